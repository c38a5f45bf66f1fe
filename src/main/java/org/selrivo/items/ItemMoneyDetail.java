/*
 * Holds a title, date-time and money amount as strings, loaded from JSON with "" for missing keys,
 * cleared by recycle and duplicated by copyData.
 */
package org.selrivo.items;

import org.json.simple.JSONObject;

public class ItemMoneyDetail {
	private String title = "";
	private String dateTime = "";
	private String money = "";

	public ItemMoneyDetail() {
		super();
	}
	
	public void setPropertys(JSONObject jobj) {
		if (jobj != null) {
			title = jobj.get("title") == null ? "" : (String) jobj.get("title");
			dateTime = jobj.get("dateTime") == null ? ""
					: (String) jobj.get("dateTime");
			money = jobj.get("money") == null ? "" : (String) jobj.get("money");
		}
	}

	public void recycle() {
		// Clears through the setters rather than the fields, so any logic later added to a setter
		// also applies here.
		setDateTime("");
		setMoney("");
		setTitle("");
	}

	/**
	 * Null input throws NullPointerException, and the copy holds the same immutable strings.
	 */
	public static ItemMoneyDetail copyData(ItemMoneyDetail item) {
		ItemMoneyDetail tmp = new ItemMoneyDetail();

		tmp.setDateTime(item.getDateTime());
		tmp.setMoney(item.getMoney());
		tmp.setTitle(item.getTitle());
		
		return tmp;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

}
