// Stand-in for the camera cloud SDK's CameraInfo: one camera, passed between screens as a Parcelable.
package com.videogo.openapi.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraInfo implements Parcelable {
	private String cameraId;
	/** 1 = online, 0 = offline. */
	private int status;

	public CameraInfo(String cameraId, int status) {
		this.cameraId = cameraId;
		this.status = status;
	}

	public String getCameraId() {
		return cameraId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cameraId);
		dest.writeInt(status);
	}

	public static final Parcelable.Creator<CameraInfo> CREATOR = new Parcelable.Creator<CameraInfo>() {
		@Override
		public CameraInfo createFromParcel(Parcel source) {
			return new CameraInfo(source.readString(), source.readInt());
		}

		@Override
		public CameraInfo[] newArray(int size) {
			return new CameraInfo[size];
		}
	};
}
