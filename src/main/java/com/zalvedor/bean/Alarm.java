/*
 * Holds one alarm record as four strings with a plain getter and setter each. AlarmActivity fills
 * these from each element of the JSON "list" array.
 */
package com.zalvedor.bean;

// 报警信息
public class Alarm {
    private String StudentName;
    private String AlarmAddress;
    private String AlarmTime;
    /**
     * Kept as the raw string from the server; nothing here interprets it.
     */
    private String DealState;
    public String getStudentName() {
        return StudentName;
    }
    public void setStudentName(String studentName) {
        this.StudentName = studentName;
    }
    public String getAlarmAddress() {
        return AlarmAddress;
    }
    public void setAlarmAddress(String alarmAddress) {
        this.AlarmAddress = alarmAddress;
    }
    public String getAlarmTime() {
        return AlarmTime;
    }
    public void setAlarmTime(String alarmTime) {
        this.AlarmTime = alarmTime;
    }
    public String getDealState() {
        return DealState;
    }
    public void setDealState(String dealState) {
        this.DealState = dealState;
    }
}
