/*
 * Holds ten per-subject scores, one String field per subject, each behind a getter and setter that
 * store the value as given. Because scores are strings, nothing here checks that they are numeric
 * or in range, and no total or average is derived.
 */
package com.zalvedor.bean;

public class Score {

    
    /**
     * An unset subject returns null, not an empty string or zero.
     */
    private String ChineseScore;
    private String MathScore;
    private String EnglishScore;
    private String ChemistryScore;
    private String BiontScore;
    private String PhysicsScore;
    private String GeographyScore;
    private String PoliticalScore;
    private String HistoryScore;
    private String PeScore;
    
    
    public String getChineseScore() {
        return ChineseScore;
    }
    public void setChineseScore(String chineseScore) {
        // Assigning without this. still reaches the field because the parameter is lowercase while
        // the field is capitalized; giving both the same name would make this line assign the
        // parameter to itself.
        ChineseScore = chineseScore;
    }
    public String getMathScore() {
        return MathScore;
    }
    public void setMathScore(String mathScore) {
        MathScore = mathScore;
    }
    public String getEnglishScore() {
        return EnglishScore;
    }
    public void setEnglishScore(String englishScore) {
        EnglishScore = englishScore;
    }
    public String getChemistryScore() {
        return ChemistryScore;
    }
    public void setChemistryScore(String chemistryScore) {
        ChemistryScore = chemistryScore;
    }
    public String getBiontScore() {
        return BiontScore;
    }
    public void setBiontScore(String biontScore) {
        BiontScore = biontScore;
    }
    public String getPhysicsScore() {
        return PhysicsScore;
    }
    public void setPhysicsScore(String physicsScore) {
        PhysicsScore = physicsScore;
    }
    public String getGeographyScore() {
        return GeographyScore;
    }
    public void setGeographyScore(String geographyScore) {
        GeographyScore = geographyScore;
    }
    public String getPoliticalScore() {
        return PoliticalScore;
    }
    public void setPoliticalScore(String politicalScore) {
        PoliticalScore = politicalScore;
    }
    public String getHistoryScore() {
        return HistoryScore;
    }
    public void setHistoryScore(String historyScore) {
        HistoryScore = historyScore;
    }
    public String getPeScore() {
        return PeScore;
    }
    public void setPeScore(String peScore) {
        PeScore = peScore;
    }
    


   

}
