// Stand-in for the attendance calendar library's ParentAttend: one day's arrival and departure times.
package com.mustafaferhan.attendance;

import java.io.Serializable;

public class ParentAttend implements Serializable {
	private static final long serialVersionUID = 1L;
	/** Arrival, "yyyy-MM-dd HH:mm..." (empty when none). */
	public String START_TIME;
	/** Departure, "yyyy-MM-dd HH:mm..." (empty when none). */
	public String END_TIME;
}
