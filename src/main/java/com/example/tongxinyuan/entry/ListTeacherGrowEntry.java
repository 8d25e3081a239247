/*
 * Groups a return code with four lists of teacher growth data: entries, pictures, praise and
 * comments. Each list getter creates an empty ArrayList when its field is null and keeps it, so
 * callers never receive null and can add to the returned list directly. Setters accept any List
 * implementation, or null, and the next getter call turns a null back into an empty list.
 */
package com.example.tongxinyuan.entry;

import java.util.ArrayList;
import java.util.List;

public class ListTeacherGrowEntry {
    private String returnCode;
    private List<TeacherGrowEntry> selectGrowing;
    private List<TeacherGrowPicEntry> selectPic; //PIC
    private List<TeacherGrowPraiseEntry> selectPraise;
    private List<TeacherGrowCommentEntry> selectComment; //回复
    
    public String getReturnCode() {
        return returnCode;
    }
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
    public List<TeacherGrowEntry> getSelectGrowing() {
        // The fields are typed List, but the default created here is always an ArrayList. A list
        // passed to a setter keeps its own type, so an unmodifiable one will reject additions.
        if (selectGrowing==null) {
            selectGrowing = new ArrayList<TeacherGrowEntry>();
        }
        return selectGrowing;
    }
    public void setSelectGrowing(List<TeacherGrowEntry> selectGrowing) {
        this.selectGrowing = selectGrowing;
    }
    public List<TeacherGrowPicEntry> getSelectPic() {
        if (selectPic==null) {
            selectPic = new ArrayList<TeacherGrowPicEntry>();
        }
        return selectPic;
    }
    public void setSelectPic(List<TeacherGrowPicEntry> selectPic) {
        this.selectPic = selectPic;
    }
    public List<TeacherGrowPraiseEntry> getSelectPraise() {
        if (selectPraise==null) {
            selectPraise = new ArrayList<TeacherGrowPraiseEntry>();
        }
        return selectPraise;
    }
    public void setSelectPraise(List<TeacherGrowPraiseEntry> selectPraise) {
        this.selectPraise = selectPraise;
    }
    public List<TeacherGrowCommentEntry> getSelectComment() {
        if (selectComment==null) {
            selectComment = new ArrayList<TeacherGrowCommentEntry>();
        }
        return selectComment;
    }
    public void setSelectComment(List<TeacherGrowCommentEntry> selectComment) {
        this.selectComment = selectComment;
    }

    
    
}
