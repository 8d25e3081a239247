// Stand-in for the Tencent street-view SDK's StepListener: told how many steps to walk.
package com.tencent.street.overlay.gesture;

public interface StepListener {
	void onStep(int steps);
}
