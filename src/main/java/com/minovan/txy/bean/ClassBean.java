/*
 * Carries four strings and a check flag between Android components through a Parcel, writing and
 * reading the fields in one fixed order.
 */
package com.minovan.txy.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassBean implements Parcelable{

	public String className;
	public String type;
	public String orgId;
	public String orgType;
	public boolean isCheck;
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(className);
		dest.writeString(type);
		dest.writeString(orgId);
		dest.writeString(orgType);    
		dest.writeByte((byte) (isCheck ? 1 : 0)); 
	}
	public static final Parcelable.Creator<ClassBean> CREATOR = new Creator<ClassBean>() {

		@Override
		public ClassBean[] newArray(int size) {
			return new ClassBean[size];
		}

		@Override
		public ClassBean createFromParcel(Parcel source) {
			ClassBean spouseTime=new ClassBean();
			spouseTime.className=source.readString();
			spouseTime.type=source.readString();
			spouseTime.orgId=source.readString();
			spouseTime.orgType=source.readString();
			// Any non-zero byte reads back as true, so the 1 or 0 written above restores the flag
			// exactly.
			spouseTime.isCheck = source.readByte() !=0;
			return spouseTime;
		}
	};

}
