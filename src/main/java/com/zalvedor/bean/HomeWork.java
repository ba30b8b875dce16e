/*
 * Carries six String fields through plain getters and setters with no checks or logic, so every
 * value starts as null and is stored exactly as given.
 */
package com.zalvedor.bean;

public class HomeWork {
        private String Homework;
        private String SubmitTime;
        /**
         * SubmitTime and ArrangementTime are kept as raw text; nothing here parses them or checks
         * that one comes before the other.
         */
        private String ArrangementTime;
        /**
         * PicAttachment and AttachmentInfo are independent strings; setting one neither sets nor
         * clears the other.
         */
        private String PicAttachment;
        private String AttachmentInfo;
        private String ArrangementPeople;
        public String getHomework() {
            return Homework;
        }
        public void setHomework(String homework) {
            this.Homework = homework;
        }
        public String getSubmitTime() {
            return SubmitTime;
        }
        public void setSubmitTime(String submitTime) {
            this.SubmitTime = submitTime;
        }
        public String getArrangementTime() {
            return ArrangementTime;
        }
        public void setArrangementTime(String arrangementTime) {
            this.ArrangementTime = arrangementTime;
        }
        public String getPicAttachment() {
            return PicAttachment;
        }
        public void setPicAttachment(String picAttachment) {
            this.PicAttachment = picAttachment;
        }
        public String getAttachmentInfo() {
            return AttachmentInfo;
        }
        public void setAttachmentInfo(String attachmentInfo) {
            this.AttachmentInfo = attachmentInfo;
        }
        public String getArrangementPeople() {
            return ArrangementPeople;
        }
        public void setArrangementPeople(String arrangementPeople) {
            this.ArrangementPeople = arrangementPeople;
        }
    }
