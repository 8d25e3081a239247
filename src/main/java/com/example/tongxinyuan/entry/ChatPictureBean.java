/*
 * Wraps one picture path and bases equality and hashing on that path alone, so two beans with the
 * same path count as one in hash-based collections.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;

public class ChatPictureBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String picturePathString;

	public String getPicturePathString() {
		return picturePathString;
	}

	public void setPicturePathString(String picturePathString) {
		this.picturePathString = picturePathString;
	}

	/**
	 * A null path hashes to 31*1+0 = 31; otherwise the result is 31 plus the string's hash.
	 * Changing the path after adding the bean to a HashSet leaves it in the wrong bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((picturePathString == null) ? 0 : picturePathString.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so a subclass instance never equals a ChatPictureBean,
		// even with the same path.
		if (getClass() != obj.getClass())
			return false;
		ChatPictureBean other = (ChatPictureBean) obj;
		if (picturePathString == null) {
			if (other.picturePathString != null)
				return false;
		} else if (!picturePathString.equals(other.picturePathString))
			return false;
		return true;
	}

}
