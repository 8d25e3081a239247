/*
 * Serializable holder for four strings: SNUMBER, SNAME, CHILDORG and CHILDORGNAME. Each has a
 * getter and setter that pass the value through untouched.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;

public class StudentBasicInfoEntry implements Serializable {
    /**
     * The fixed serial version lets serialized instances be read back while the fields stay
     * compatible. Changing it makes Java reject previously serialized data.
     */
    private static final long serialVersionUID = 1L;
    private String SNUMBER;
    private String SNAME;
    private String CHILDORG;
    private String CHILDORGNAME;

    public String getCHILDORG() {
        return CHILDORG;
    }

    public void setCHILDORG(String CHILDORG) {
        this.CHILDORG = CHILDORG;
    }

    public String getCHILDORGNAME() {
        return CHILDORGNAME;
    }

    public void setCHILDORGNAME(String CHILDORGNAME) {
        this.CHILDORGNAME = CHILDORGNAME;
    }

    public String getSNAME() {
        return SNAME;
    }

    public void setSNAME(String SNAME) {
        this.SNAME = SNAME;
    }

    public String getSNUMBER() {
        return SNUMBER;
    }

    public void setSNUMBER(String SNUMBER) {
        this.SNUMBER = SNUMBER;
    }
}
