package com.example.tongxinyuan.entry;

import java.io.Serializable;

/**
 * Declares serialVersionUID 1L. Changing that value makes previously serialized instances
 * unreadable, because the stored value will no longer match.
 */
public class SelectPictureBean  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Boolean fields prefixed with "is" get the accessor pairs isAdd and setAdd, isCheck and
	 * setCheck, and isVideo and setVideo, without the prefix doubled.
	 */
	private boolean isAdd;
	private boolean isCheck;
	private boolean isVideo;
	/**
	 * @return the isVideo
	 */
	public boolean isVideo() {
		return isVideo;
	}
	/**
	 * @param isVideo the isVideo to set
	 */
	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
	/**
	 * @return the isAdd
	 */
	public boolean isAdd() {
		return isAdd;
	}
	/**
	 * @param isAdd the isAdd to set
	 */
	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}
	/**
	 * @return the isCheck
	 */
	public boolean isCheck() {
		return isCheck;
	}
	/**
	 * @param isCheck the isCheck to set
	 */
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	/**
	 * @return the topImagePathString
	 */
	public String getTopImagePathString() {
		return topImagePathString;
	}
	/**
	 * @param topImagePathString the topImagePathString to set
	 */
	public void setTopImagePathString(String topImagePathString) {
		this.topImagePathString = topImagePathString;
	}
	/**
	 * Declared below its accessors. Placement in the class does not change behaviour.
	 */
	private String topImagePathString;
	/**
	 * num defaults to 0 when unset, so 0 cannot tell an unset number from a real 0.
	 */
	private int num;//编号
	private String nameString;//名称
	private String pathString;//地址
	
	/**
	 * @return the num
	 */
	public int getNum() {
		return num;
	}
	/**
	 * @param num the num to set
	 */
	public void setNum(int num) {
		this.num = num;
	}
	/**
	 * @return the nameString
	 */
	public String getNameString() {
		return nameString;
	}
	/**
	 * @param nameString the nameString to set
	 */
	public void setNameString(String nameString) {
		this.nameString = nameString;
	}
	/**
	 * @return the pathString
	 */
	public String getPathString() {
		return pathString;
	}
	/**
	 * @param pathString the pathString to set
	 */
	public void setPathString(String pathString) {
		this.pathString = pathString;
	}
	
	
}
