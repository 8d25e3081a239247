/*
 * Bundles a return code with seven lists of records and is Serializable with a fixed version
 * number. Only getSelectStudentBasicInfo creates an empty list on demand; every other list getter
 * returns null until its setter runs. The fields are declared as List, so any List implementation
 * may be set.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 学生档案信息实体类
 */

public class DocumentEntry implements Serializable {

	/**
	 * Fixed at 1, so an older stream still deserializes after fields are added, and the added
	 * fields read back null. Writing an instance also writes its lists, so their elements must be
	 * Serializable, or writeObject throws NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;
	private String returnCode;
	private List<StudentBasicInfoEntry> selectStudentBasicInfo;
	private List<HonorEntry> selectStudentHonorInfo;
	private List<AttenceInfoEntry> selectStudentAttenceInfo;
	private List<StudentGrowingInfoEntry> selectStudentGrowingInfo;
	private List<StudentHealthEntry> selectStudentHealthInfo;
	/**
	 * selectGrowingPic and selectVideo share the element type TeacherGrowPicEntry, so the type
	 * alone does not tell which list an entry came from.
	 */
	private List<TeacherGrowPicEntry> selectGrowingPic;
	private List<TeacherGrowPicEntry> selectVideo;

	public List<TeacherGrowPicEntry> getSelectVideo() {
		return selectVideo;
	}

	public void setSelectVideo(List<TeacherGrowPicEntry> selectVideo) {
		this.selectVideo = selectVideo;
	}

	public List<TeacherGrowPicEntry> getSelectGrowingPic() {
		return selectGrowingPic;
	}

	public void setSelectGrowingPic(List<TeacherGrowPicEntry> selectGrowingPic) {
		this.selectGrowingPic = selectGrowingPic;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public List<StudentBasicInfoEntry> getSelectStudentBasicInfo() {
		// Stores a new empty ArrayList when the field is null, so this getter never returns null.
		// A fresh instance yields a list of size 0, and a second call returns that same list, so
		// adds made through it change this object. Setting null later just makes the next call
		// create another empty list.
		if (selectStudentBasicInfo == null) {
			selectStudentBasicInfo = new ArrayList<StudentBasicInfoEntry>();
		}
		return selectStudentBasicInfo;
	}

	public void setSelectStudentBasicInfo(
			List<StudentBasicInfoEntry> selectStudentBasicInfo) {
		this.selectStudentBasicInfo = selectStudentBasicInfo;
	}

	/**
	 * Unlike the basic-info getter, this returns null when the list is unset.
	 */
	public List<HonorEntry> getSelectStudentHonorInfo() {
		return selectStudentHonorInfo;
	}

	public void setSelectStudentHonorInfo(
			List<HonorEntry> selectStudentHonorInfo) {
		this.selectStudentHonorInfo = selectStudentHonorInfo;
	}

	public List<AttenceInfoEntry> getSelectStudentAttenceInfo() {
		return selectStudentAttenceInfo;
	}

	public void setSelectStudentAttenceInfo(
			List<AttenceInfoEntry> selectStudentAttenceInfo) {
		this.selectStudentAttenceInfo = selectStudentAttenceInfo;
	}

	public List<StudentGrowingInfoEntry> getSelectStudentGrowingInfo() {
		return selectStudentGrowingInfo;
	}

	public void setSelectStudentGrowingInfo(
			List<StudentGrowingInfoEntry> selectStudentGrowingInfo) {
		this.selectStudentGrowingInfo = selectStudentGrowingInfo;
	}

	public List<StudentHealthEntry> getSelectStudentHealthInfo() {
		return selectStudentHealthInfo;
	}

	public void setSelectStudentHealthInfo(
			List<StudentHealthEntry> selectStudentHealthInfo) {
		this.selectStudentHealthInfo = selectStudentHealthInfo;
	}

}
