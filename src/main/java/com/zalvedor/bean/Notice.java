/*
 * A mutable holder of five notice strings: title, content, time, attachment info and people. Each
 * has a plain getter and setter, and nothing here parses or validates the values.
 */
package com.zalvedor.bean;

public class Notice {
	private String NoticeTitle;
	private String NoticeContent;
	private String NoticeTime;
	/**
	 * It is stored as one unparsed string.
	 */
	private String AttachmentInfo;
	private String NoticePeople;

	public String getNoticeTitle() {
		return NoticeTitle;
	}
	public void setNoticeTitle(String noticeTitle) {
		NoticeTitle = noticeTitle;
	}
	public String getNoticeContent() {
		return NoticeContent;
	}
	public void setNoticeContent(String noticeContent) {
		NoticeContent = noticeContent;
	}
	public String getNoticeTime() {
		return NoticeTime;
	}
	public void setNoticeTime(String noticeTime) {
		NoticeTime = noticeTime;
	}
	public String getAttachmentInfo() {
		return AttachmentInfo;
	}
	public void setAttachmentInfo(String attachmentInfo) {
		AttachmentInfo = attachmentInfo;
	}
	public String getNoticePeople() {
		return NoticePeople;
	}
	public void setNoticePeople(String noticePeople) {
		NoticePeople = noticePeople;
	}
}
