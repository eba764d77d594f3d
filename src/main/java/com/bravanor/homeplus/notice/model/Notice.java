package com.bravanor.homeplus.notice.model;

import java.io.Serializable;

/**
 * A notice or study item; creDate comes as "yyyy/MM/dd", year and month are split from it by the adapters.
 */
public class Notice implements Serializable {

	private String noticeTitle;
	private String noticeContent;
	private String creDate;
	private String year;
	private String month;
	private boolean show;

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public String getCreDate() {
		return creDate;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public boolean isShow() {
		return show;
	}
}
