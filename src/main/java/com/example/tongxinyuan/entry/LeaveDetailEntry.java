/*
 * Holds one student leave record as plain string fields with getters and setters. The fields cover
 * the leave type, student number, start and end, reason, the teacher who handled it, when and how
 * it was handled, and its status. Nothing is parsed or validated, and a field that is never set
 * stays null.
 */
package com.example.tongxinyuan.entry;

/**
 * Unlike LeaveDetailBean, this class is not Serializable, so it cannot be passed through object
 * streams as it stands.
 */
public class LeaveDetailEntry {
    
    private String LEAVE_TYPE; //请假类型:事假
    private String STUDENT_NUM; //学号
    private String START_TIME; //开始时间:2017-05-15 18:00
    private String END_TIME; //结束时间:2017-05-17 10:00
    private String LEAVE_REASON; //请假原因:
    private String TNAME; //老师姓名
    /**
     * These two fields and TNAME are set independently and nothing ties them together. Any mix of
     * null and filled values can therefore occur.
     */
    private String TEACHER_UPDATE_TIME; //受理时间:
    private String UPDATE_CONTENT; //受理内容:
    private String LEAVE_STATUS; //状态
    
    public String getLEAVE_TYPE() {
        return LEAVE_TYPE;
    }
    public void setLEAVE_TYPE(String LEAVE_TYPE) {
        this.LEAVE_TYPE = LEAVE_TYPE;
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
