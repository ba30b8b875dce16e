/*
 * Plain holder of five String fields, each with a getter and setter that store and return the
 * value unchanged, with no validation.
 */
package com.zalvedor.bean;

public class Life {
    private String ProgectId;    
    private String ProgectName;
    /**
     * ProgectAmount is text rather than a number, and EndTime is likewise an unparsed string, so
     * numeric or date handling belongs to the caller.
     */
    private String ProgectAmount;
    private String ProgectDescript;
    private String EndTime;
    public String getProgectId() {
        return ProgectId;
    }
    public void setProgectId(String progectId) {
        this.ProgectId = progectId;
    }
    public String getProgectName() {
        return ProgectName;
    }
    public void setProgectName(String progectName) {
        this.ProgectName = progectName;
    }
    public String getProgectAmount() {
        return ProgectAmount;
    }
    public void setProgectAmount(String progectAmount) {
        this.ProgectAmount = progectAmount;
    }
    public String getProgectDescript() {
        return ProgectDescript;
    }
    public void setProgectDescript(String progectDescript) {
        this.ProgectDescript = progectDescript;
    }
    public String getEndTime() {
        return EndTime;
    }
    public void setEndTime(String endTime) {
        this.EndTime = endTime;
    }

    
}
