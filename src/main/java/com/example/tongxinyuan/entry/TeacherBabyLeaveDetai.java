/*
 * Mutable holder of ten string fields: CUID, student name and number, a START_TIME/END_TIME span,
 * LEAVE_REASON, teacher-side update fields and LEAVE_STATUS. Accessors only read and write fields,
 * so ranges, formats and allowed states are not enforced here.
 */
package com.example.tongxinyuan.entry;

public class TeacherBabyLeaveDetai {
    private String CUID;
    private String STUDENT_NAME;
    private String STUDENT_NUM;
    /**
     * START_TIME and END_TIME are plain strings. Nothing checks that END_TIME follows START_TIME
     * or that both use the same format.
     */
    private String START_TIME;
    private String END_TIME;
    private String LEAVE_REASON;
    /**
     * TNAME, TEACHER_UPDATE_TIME and UPDATE_CONTENT are set independently. Updating UPDATE_CONTENT
     * does not refresh TEACHER_UPDATE_TIME, so a caller recording an update should set both.
     */
    private String TNAME;
    private String TEACHER_UPDATE_TIME;
    private String UPDATE_CONTENT;
    /**
     * LEAVE_STATUS is an unconstrained string, and this class defines no valid values or
     * transitions for it.
     */
    private String LEAVE_STATUS;

    public String getCUID() {
        return CUID;
    }

    public void setCUID(String CUID) {
        this.CUID = CUID;
    }

    public String getSTUDENT_NAME() {
        return STUDENT_NAME;
    }

    public void setSTUDENT_NAME(String STUDENT_NAME) {
        this.STUDENT_NAME = STUDENT_NAME;
    }

    public String getSTUDENT_NUM() {
        return STUDENT_NUM;
    }

    public void setSTUDENT_NUM(String STUDENT_NUM) {
        this.STUDENT_NUM = STUDENT_NUM;
    }

    public String getSTART_TIME() {
        return START_TIME;
    }

    public void setSTART_TIME(String START_TIME) {
        this.START_TIME = START_TIME;
    }

    public String getEND_TIME() {
        return END_TIME;
    }

    public void setEND_TIME(String END_TIME) {
        this.END_TIME = END_TIME;
    }

    public String getLEAVE_REASON() {
        return LEAVE_REASON;
    }

    public void setLEAVE_REASON(String LEAVE_REASON) {
        this.LEAVE_REASON = LEAVE_REASON;
    }

    public String getTNAME() {
        return TNAME;
    }

    public void setTNAME(String TNAME) {
        this.TNAME = TNAME;
    }

    public String getTEACHER_UPDATE_TIME() {
        return TEACHER_UPDATE_TIME;
    }

    public void setTEACHER_UPDATE_TIME(String TEACHER_UPDATE_TIME) {
        this.TEACHER_UPDATE_TIME = TEACHER_UPDATE_TIME;
    }

    public String getUPDATE_CONTENT() {
        return UPDATE_CONTENT;
    }

    public void setUPDATE_CONTENT(String UPDATE_CONTENT) {
        this.UPDATE_CONTENT = UPDATE_CONTENT;
    }

    public String getLEAVE_STATUS() {
        return LEAVE_STATUS;
    }

    public void setLEAVE_STATUS(String LEAVE_STATUS) {
        this.LEAVE_STATUS = LEAVE_STATUS;
    }
}
