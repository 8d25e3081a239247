/*
 * Serializable holder for one dated set of measurements and flags, all kept as strings. Getters
 * and setters store and return values untouched, so every format or range rule lives with the
 * caller.
 */
package com.example.tongxinyuan.entry;

import java.io.Serializable;

public class StudentHealthEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    private String CURRENT_DAY;
    /**
     * HEIGHT, WEIGHT and TEMPERATURE are strings, not numbers. Arithmetic or comparison needs
     * parsing first, and a null or non-numeric value only fails at that point, not when it is set
     * here.
     */
    private String HEIGHT;
    private String WEIGHT;
    private String TEMPERATURE;
    /**
     * LEFT_VISION and RIGHT_VISION are separate strings. Nothing ties them together or checks that
     * both are set.
     */
    private String LEFT_VISION;
    private String RIGHT_VISION;
    /**
     * IS_ANOREXIA, IS_COLD and IS_ALLERGY are strings rather than booleans, so this class fixes no
     * set of allowed values. Writers and readers must agree on the encoding, and a null is
     * indistinguishable from "not set".
     */
    private String IS_ANOREXIA;
    private String IS_COLD;
    private String IS_ALLERGY;

    public String getCURRENT_DAY() {
        return CURRENT_DAY;
    }

    public void setCURRENT_DAY(String CURRENT_DAY) {
        this.CURRENT_DAY = CURRENT_DAY;
    }

    public String getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(String HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public String getWEIGHT() {
        return WEIGHT;
    }

    public void setWEIGHT(String WEIGHT) {
        this.WEIGHT = WEIGHT;
    }

    public String getTEMPERATURE() {
        return TEMPERATURE;
    }

    public void setTEMPERATURE(String TEMPERATURE) {
        this.TEMPERATURE = TEMPERATURE;
    }

    public String getLEFT_VISION() {
        return LEFT_VISION;
    }

    public void setLEFT_VISION(String LEFT_VISION) {
        this.LEFT_VISION = LEFT_VISION;
    }

    public String getRIGHT_VISION() {
        return RIGHT_VISION;
    }

    public void setRIGHT_VISION(String RIGHT_VISION) {
        this.RIGHT_VISION = RIGHT_VISION;
    }

    public String getIS_ANOREXIA() {
        return IS_ANOREXIA;
    }

    public void setIS_ANOREXIA(String IS_ANOREXIA) {
        this.IS_ANOREXIA = IS_ANOREXIA;
    }

    public String getIS_COLD() {
        return IS_COLD;
    }

    public void setIS_COLD(String IS_COLD) {
        this.IS_COLD = IS_COLD;
    }

    public String getIS_ALLERGY() {
        return IS_ALLERGY;
    }

    public void setIS_ALLERGY(String IS_ALLERGY) {
        this.IS_ALLERGY = IS_ALLERGY;
    }
}
