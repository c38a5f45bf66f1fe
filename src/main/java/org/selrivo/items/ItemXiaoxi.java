/*
 * Holds seven String fields of one message record, loaded from a JSON object whose keys match the
 * field names. The class has only load, get and set methods, so reusing an instance means calling
 * setPropertys again, which overwrites all seven fields.
 */
package org.selrivo.items;

import org.json.simple.JSONObject;

public class ItemXiaoxi {
	private String NewsId = "";
	private String ProductId = "";
	private String IsHelpMe = "";
	private String AcceptTime = "";
	private String MobileNum = "";
	private String Content = "";
	private String IsView = "";

	public ItemXiaoxi() {
		super();
	}
	
	public void setPropertys(JSONObject jobj) {
		if (jobj != null) {
			// Absent or null keys become "", so after a load no getter returns null. A non-String
			// value throws ClassCastException.
			NewsId = jobj.get("NewsId") == null ? "" : (String) jobj
					.get("NewsId");
			ProductId = jobj.get("ProductId") == null ? "" : (String) jobj
					.get("ProductId");
			IsHelpMe = jobj.get("IsHelpMe") == null ? "" : (String) jobj
					.get("IsHelpMe");
			AcceptTime = jobj.get("AcceptTime") == null ? "" : (String) jobj
					.get("AcceptTime");
			MobileNum = jobj.get("MobileNum") == null ? "" : (String) jobj
					.get("MobileNum");
			Content = jobj.get("Content") == null ? "" : (String) jobj
					.get("Content");
			IsView = jobj.get("IsView") == null ? "" : (String) jobj
					.get("IsView");
		}
	}

	public String getProductId() {
		return ProductId;
	}

	/**
	 * ProductId and IsHelpMe are read from the same JSON keys as in ItemJiedan.
	 */
	public void setProductId(String productId) {
		ProductId = productId;
	}
	
	public String getIsHelpMe() {
		return IsHelpMe;
	}

	public void setIsHelpMe(String isHelpMe) {
		IsHelpMe = isHelpMe;
	}

	public String getNewsId() {
		return NewsId;
	}

	public void setNewsId(String newsId) {
		NewsId = newsId;
	}

	public String getAcceptTime() {
		return AcceptTime;
	}

	public void setAcceptTime(String acceptTime) {
		AcceptTime = acceptTime;
	}

	public String getMobileNum() {
		return MobileNum;
	}

	public void setMobileNum(String mobileNum) {
		MobileNum = mobileNum;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getIsView() {
		return IsView;
	}

	public void setIsView(String isView) {
		// IsView is stored as the given text, and nothing here turns it into a boolean. Null
		// passes through unchanged.
		IsView = isView;
	}

}
