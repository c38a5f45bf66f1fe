/*
 * Carries one feedback entry as strings loaded from a JSON object: the opinion id, text and time,
 * plus the answer flag, text and time.
 */
package org.selrivo.items;

import org.json.simple.JSONObject;

/*
 * 
 * 
 * 文件类型：JAVA文件
 * 内容概要：        帮助 和 反馈 的 每条信息
 * 
 */


public class FeedbackItem {
	private String OpinionId= "";
	private String OpinionText= "";
	private String OpinionTime= "";
	private String IsAnswer= "";
	private String AnswerText = "";
	private String AnswerTime = "";
	
	
	
	public FeedbackItem() {
		super();
	}
	
	public void setPropertys(JSONObject jobj) { 
		if (jobj != null) {
			// Each key that is absent or null becomes "", so after a load every getter returns
			// non-null. The plain setters below store null as given. A non-String value throws
			// ClassCastException.
			OpinionId= jobj.get("OpinionId") == null ? "" : (String) jobj.get("OpinionId");
			OpinionText= jobj.get("OpinionText") == null ? "" : (String) jobj.get("OpinionText");
			OpinionTime= jobj.get("OpinionTime") == null ? "" : (String) jobj.get("OpinionTime");
			IsAnswer= jobj.get("IsAnswer") == null ? "" : (String) jobj.get("IsAnswer");
			AnswerText = jobj.get("AnswerText") == null ? "" : (String) jobj.get("AnswerText");
			AnswerTime = jobj.get("AnswerTime") == null ? "" : (String) jobj.get("AnswerTime");
		}
	}
	
	public String getOpinionId() {
		return OpinionId;
	}
	public void setOpinionId(String opinionId) {
		OpinionId = opinionId;
	}
	public String getOpinionText() {
		return OpinionText;
	}
	public void setOpinionText(String opinionText) {
		OpinionText = opinionText;
	}
	public String getOpinionTime() {
		return OpinionTime;
	}
	public void setOpinionTime(String opinionTime) {
		OpinionTime = opinionTime;
	}
	public String getIsAnswer() {
		return IsAnswer;
	}
	public void setIsAnswer(String isAnswer) {
		// IsAnswer stays a string, and nothing here turns it into a boolean.
		IsAnswer = isAnswer;
	}
	public String getAnswerText() {
		return AnswerText;
	}
	public void setAnswerText(String answerText) {
		AnswerText = answerText;
	}
	public String getAnswerTime() {
		return AnswerTime;
	}
	public void setAnswerTime(String answerTime) {
		AnswerTime = answerTime;
	}
	
	
}
