/*
 * Groups a return code with four lists: growth entries, pictures, praise and comments. Each list
 * getter creates and stores an empty ArrayList when its field is null, so callers can iterate or
 * add without a null check, and items added to that list stay in the bean. Setters store whatever
 * is passed, including null, and the next getter call replaces a null with a fresh empty list.
 */
package com.example.tongxinyuan.entry;

import java.util.ArrayList;

public class ListParentGrowEntry {
    private String returnCode;
    private ArrayList<GrowingForParent> selectGrowingForParents;
    private ArrayList<PicForParent> selectPicForParents; //PIC
    private ArrayList<PraiseParent> selectPraise;
    private ArrayList<CommentParent> selectComment; //回复
    
    public String getReturnCode() {
        return returnCode;
    }
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
    public ArrayList<GrowingForParent> getSelectGrowingForParents() {
    	// The new list is stored in the field rather than returned as a temporary object, so
    	// additions made through it are kept and a second call returns the same object.
    	if (selectGrowingForParents==null) {
    		selectGrowingForParents = new ArrayList<GrowingForParent>();
		}
        return selectGrowingForParents;
    }
    public void setSelectGrowingForParents(ArrayList<GrowingForParent> selectGrowingForParents) {
        this.selectGrowingForParents = selectGrowingForParents;
    }
    public ArrayList<PicForParent> getSelectPicForParents() {
    	if (selectPicForParents==null) {
    		selectPicForParents = new ArrayList<PicForParent>();
		}
        return selectPicForParents;
    }
    public void setSelectPicForParents(ArrayList<PicForParent> selectPicForParents) {
        this.selectPicForParents = selectPicForParents;
    }
    public ArrayList<PraiseParent> getSelectPraise() {
    	if (selectPraise==null) {
    		selectPraise = new ArrayList<PraiseParent>();
		}
        return selectPraise;
    }
    public void setSelectPraise(ArrayList<PraiseParent> selectPraise) {
        this.selectPraise = selectPraise;
    }
    public ArrayList<CommentParent> getSelectComment() {
    	if (selectComment==null) {
    		selectComment = new ArrayList<CommentParent>();
		}
        return selectComment;
    }
    public void setSelectComment(ArrayList<CommentParent> selectComment) {
        this.selectComment = selectComment;
    }
    
    
    
}
