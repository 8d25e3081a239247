package com.example.tongxinyuan.entry;

import java.io.Serializable;

/**
 * One cell of the chat attachment panel: icon, label and kind.
 */
public class BottomBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String text;
	/**
	 * The icon is held as an int, not as a path.
	 */
	private int pic;
	private String type;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getPic() {
		return pic;
	}

	public void setPic(int pic) {
		this.pic = pic;
	}

	public void setType(String type) {
		this.type = type;
	}

}
