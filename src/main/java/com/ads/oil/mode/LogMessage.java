/*
 * One error log entry for the xUtils database: an id, the time in milliseconds, a date string, an
 * error code, the message and a type, each mapped to a column of the same name.
 */
package com.ads.oil.mode;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 错误日志的数据表
 */
@Table(name = "LogMessage")
public class LogMessage {
	/**
	 * autoGen makes the table assign the id, which is why neither constructor sets it.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	/**
	 * 记录时间(毫秒),日志列表按它倒序
	 */
	@Column(name = "LogTime")
	private long LogTime;
	@Column(name = "LogDate")
	private String LogDate;
	@Column(name = "ErrorCode")
	private int ErrorCode;
	@Column(name = "LogMessage")
	private String LogMessage;
	@Column(name = "LogType")
	private String LogType;

	public LogMessage() {
		super();
	}

	public LogMessage(long logTime, String logDate, int errorCode, String logMessage, String logType) {
		super();
		LogTime = logTime;
		LogDate = logDate;
		ErrorCode = errorCode;
		LogMessage = logMessage;
		LogType = logType;
	}

	public long getLogTime() {
		return LogTime;
	}

	public int getErrorCode() {
		return ErrorCode;
	}

	public String getLogMessage() {
		return LogMessage;
	}
}
