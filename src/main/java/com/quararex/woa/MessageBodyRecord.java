/*
 * Mutable holder for one queued upload row: its id, the form body to send, and the number of
 * failed send attempts. ReportConstants uses the id to delete the row after a code-0 reply or to
 * raise its try count otherwise.
 */
package com.quararex.woa;

/**
 * msg_body_record表的一行：待上报的内容和已尝试提交的次数
 */
public class MessageBodyRecord {

	private int id;
	private String bodyContent;
	private int trySendTimes;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBodyContent() {
		return bodyContent;
	}

	public void setBodyContent(String bodyContent) {
		this.bodyContent = bodyContent;
	}

	public int getTrySendTimes() {
		return trySendTimes;
	}

	public void setTrySendTimes(int trySendTimes) {
		this.trySendTimes = trySendTimes;
	}

	@Override
	public String toString() {
		return "MessageBodyRecord[id=" + id + ", bodyContent=" + bodyContent
				+ ", trySendTimes=" + trySendTimes + "]";
	}
}
