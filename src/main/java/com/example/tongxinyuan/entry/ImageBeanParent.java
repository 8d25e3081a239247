package com.example.tongxinyuan.entry;

import java.io.Serializable;

/**
 * One picture folder: its name, its first picture, how many pictures it holds and whether it is
 * the chosen one.
 */
public class ImageBeanParent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String folderName;
	/**
	 * Nothing here keeps the flag unique; whoever checks one folder must clear the others.
	 */
	private boolean isCheck;
	/**
	 * This is a stored number, set apart from the folder's pictures, so it must be updated
	 * whenever they change.
	 */
	private int imageCounts;
	private String topImagePath;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public int getImageCounts() {
		return imageCounts;
	}

	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}

	public String getTopImagePath() {
		return topImagePath;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}

}
