/*
 * Holds the same nine fields, with the same names and types, as Electronic, each behind a plain
 * getter and setter. The two classes share no supertype, so moving a record between them means
 * copying field by field.
 */
package com.zalvedor.bean;

public class Rail {
    private String FencceId;
    private String FencceStyle;
    private String FencceName;
    private String Address;
    private String EndTime;
    private String StartTime;
    private String Marker;
    /**
     * Radius is the only int field; it starts at 0 rather than null, so an unset value reads as 0.
     */
    private int Radius;
    private String Week;
    public String getFencceId() {
        return FencceId;
    }
    public void setFencceId(String fencceId) {
        this.FencceId = fencceId;
    }
    public String getMarker() {
        return Marker;
    }
    public void setMarker(String marker) {
        this.Marker = marker;
    }
    public int getRadius() {
        return Radius;
    }
    public void setRadius(int radius) {
        this.Radius = radius;
    }
    public String getAddress() {
        return Address;
    }
    public void setAddress(String address) {
        this.Address = address;
    }
    public String getFencceStyle() {
        return FencceStyle;
    }
    public void setFencceStyle(String fencceStyle) {
        this.FencceStyle = fencceStyle;
    }
    public String getStartTime() {
        return StartTime;
    }
    public void setStartTime(String startTime) {
        this.StartTime = startTime;
    }
    public String getEndTime() {
        return EndTime;
    }
    public void setEndTime(String endTime) {
        this.EndTime = endTime;
    }
    public String getWeek() {
        return Week;
    }
    public void setWeek(String week) {
        this.Week = week;
    }

    /**
     * The FencceName accessors sit after the others but behave like the rest, storing and
     * returning the string unchanged.
     */
    public String getFencceName() {
        return FencceName;
    }

    public void setFencceName(String fencceName) {
        this.FencceName = fencceName;
    }
    

   

}
