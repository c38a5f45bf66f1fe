/*
 * Holds eleven String fields of one record whose names are also its JSON keys, including
 * express_id, address, phone, door_number, amount and several time values. setPropertys loads them
 * with "" for missing keys, recycle clears all of them, and copyData duplicates all of them
 * through the setters. The three methods and the getter and setter pairs must change together when
 * a field is added.
 */
package org.selrivo.items;

import org.json.simple.JSONObject;

public class ItemKuaijian {
	private String express_id = "";
	private String address = "";
	private String company_id = "";
	private String phone = "";
	private String put_time = "";
	private String pick_time = "";
	private String door_number = "";
	private String amount = "";
	private String express_number = "";
	private String saved_time = "";
	private String is_free = "";

	public ItemKuaijian() {
		super();
	}

	public void setPropertys(JSONObject jobj) {
		if (jobj != null) {
			// Absent or null keys become "". A value that is not a String, such as a parsed JSON
			// number, throws ClassCastException.
			express_id = jobj.get("express_id") == null ? "" : (String) jobj.get("express_id");
			address = jobj.get("address") == null ? "" : (String) jobj.get("address");
			company_id = jobj.get("company_id") == null ? "" : (String) jobj.get("company_id");
			phone = jobj.get("phone") == null ? "" : (String) jobj.get("phone");
			// The time fields are stored as received, with no format check.
			put_time = jobj.get("put_time") == null ? "" : (String) jobj.get("put_time");
			pick_time = jobj.get("pick_time") == null ? "" : (String) jobj.get("pick_time");
			door_number = jobj.get("door_number") == null ? "" : (String) jobj.get("door_number");
			amount = jobj.get("amount") == null ? "" : (String) jobj.get("amount");
			express_number = jobj.get("express_number") == null ? "" : (String) jobj.get("express_number");
			saved_time = jobj.get("saved_time") == null ? "" : (String) jobj.get("saved_time");
			is_free = jobj.get("is_free") == null ? "" : (String) jobj.get("is_free");
		}
	}

	/**
	 * Returns the item to its freshly constructed state so it can be reused before the next
	 * setPropertys call.
	 */
	public void recycle() {
		express_id = "";
		address = "";
		company_id = "";
		phone = "";
		put_time = "";
		pick_time = "";
		door_number = "";
		amount = "";
		express_number = "";
		saved_time = "";
		is_free ="";
	}
	 
	/**
	 * The copy is a new object holding the same immutable String references. Passing null throws
	 * NullPointerException.
	 */
	public static ItemKuaijian copyData(ItemKuaijian item) {
		ItemKuaijian tmp = new ItemKuaijian();

		tmp.setAddress(item.getAddress());
		tmp.setAmount(item.getAmount());
		tmp.setCompany_id(item.getCompany_id());
		tmp.setDoor_number(item.getDoor_number());
		tmp.setExpress_id(item.getExpress_id());
		tmp.setPhone(item.getPhone());
		tmp.setPick_time(item.getPick_time());
		tmp.setPut_time(item.getPut_time());
		tmp.setExpress_number(item.getExpress_number());
		tmp.setSaved_time(item.getSaved_time());
		tmp.setIs_free(item.getIs_free());
		
		return tmp;
	}

	public String getExpress_id() {
		return express_id;
	}

	public String getIs_free() {
		return is_free;
	}

	public void setIs_free(String is_free) {
		// Setters store the argument unchanged, null included, whereas setPropertys turns null
		// into "".
		this.is_free = is_free;
	}

	public String getSaved_time() {
		return saved_time;
	}

	public void setSaved_time(String saved_time) {
		this.saved_time = saved_time;
	}

	public String getExpress_number() {
		return express_number;
	}

	public void setExpress_number(String express_number) {
		this.express_number = express_number;
	}

	public void setExpress_id(String express_id) {
		this.express_id = express_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPut_time() {
		return put_time;
	}

	public void setPut_time(String put_time) {
		this.put_time = put_time;
	}

	public String getPick_time() {
		return pick_time;
	}

	public void setPick_time(String pick_time) {
		this.pick_time = pick_time;
	}

	public String getDoor_number() {
		return door_number;
	}

	public void setDoor_number(String door_number) {
		this.door_number = door_number;
	}

	public String getAmount() {
		return amount;
	}

	/**
	 * amount stays text, so any numeric use needs the caller to parse it.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

}
