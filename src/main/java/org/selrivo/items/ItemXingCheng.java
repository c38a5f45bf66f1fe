/*
 * Holds one record as eleven string fields filled from a json-simple object, with getters and
 * setters for each. setPropertys fills every field, recycle clears every field, and copyData
 * builds a new instance field by field. Every field starts as "" and setPropertys keeps them
 * non-null.
 */
package org.selrivo.items;

import org.json.simple.JSONObject;

public class ItemXingCheng {
	private String ProductId = "";
	private String Distance = "";
	private String TransePrice = "";
	private String StartArea = "";
	private String EndArea = "";
	private String StartTime = "";
	private String UserMobile = "";
	private String Remark = "";
	private String PathId = "";
	private String EndTime = "";
	private String PayMethod = "";
	
	public ItemXingCheng() {
		
	}
	
	/**
	 * A key that is missing or null becomes "", and a null obj leaves all fields as they were.
	 * Each value is cast to String, so a number in the JSON (parsed as Long) throws
	 * ClassCastException.
	 */
	public void setPropertys(JSONObject obj)
	{
		if (obj  != null)
		{
			ProductId = (obj.get("ProductId") == null) ? "" : (String)obj.get("ProductId");
			Distance = (obj.get("Distance") == null) ? "" : (String)obj.get("Distance");
			TransePrice = (obj.get("TransePrice") == null) ? "" : (String)obj.get("TransePrice");
			StartArea = (obj.get("StartArea") == null) ? "" : (String)obj.get("StartArea");
			EndArea = (obj.get("EndArea") == null) ? "" : (String)obj.get("EndArea");
			StartTime = (obj.get("StartTime") == null) ? "" : (String)obj.get("StartTime");
			UserMobile = (obj.get("UserMobile") == null) ? "" : (String)obj.get("UserMobile");
			Remark = (obj.get("Remark") == null) ? "" : (String)obj.get("Remark");
			PathId = (obj.get("PathId") == null) ? "" : (String)obj.get("PathId");
			EndTime = (obj.get("EndTime") == null) ? "" : (String)obj.get("EndTime");
			PayMethod = (obj.get("PayMethod") == null) ? "" : (String)obj.get("PayMethod");
		}
	}
	
	/**
	 * Resets every field to "" so the instance can be filled again.
	 */
	public void recycle()
	{
		ProductId = "";
		Distance = "";
		TransePrice = "";
		StartArea = "";
		EndArea = "";
		StartTime = "";
		UserMobile = "";
		Remark = "";
		PathId = "";
		EndTime = "";
		PayMethod = "";
	}
	
	/**
	 * Copies each of the eleven fields through the setters; a null info throws
	 * NullPointerException at the first getter.
	 */
	public static ItemXingCheng copyData(ItemXingCheng info)
    {
		ItemXingCheng tmp = new ItemXingCheng();
    	tmp.setDistance(info.getDistance());
    	tmp.setEndArea(info.getEndArea());
    	tmp.setProductId(info.getProductId());
    	tmp.setRemark(info.getRemark());
    	tmp.setStartArea(info.getStartArea());
    	tmp.setStartTime(info.getStartTime());
    	tmp.setTransePrice(info.getTransePrice());
    	tmp.setUserMobile(info.getUserMobile());
    	tmp.setPathId(info.getPathId());
    	tmp.setEndTime(info.getEndTime());
    	tmp.setPayMethod(info.getPayMethod());
    	
    	return tmp;
    }
	
	public String getProductId() {
		return ProductId;
	}
	
	public String getPathId() {
		return PathId;
	}
	
	public void setPathId(String pathId) {
		PathId = pathId;
	}

	public String getEndTime() {
		return EndTime;
	}
	
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	
	public String getPayMethod() {
		return PayMethod;
	}
	
	public void setPayMethod(String payMethod) {
		PayMethod = payMethod;
	}
	
	public void setProductId(String productId) {
		ProductId = productId;
	}
	public String getDistance() {
		return Distance;
	}
	public void setDistance(String distance) {
		Distance = distance;
	}
	public String getTransePrice() {
		return TransePrice;
	}
	public void setTransePrice(String transePrice) {
		TransePrice = transePrice;
	}
	public String getStartArea() {
		return StartArea;
	}
	public void setStartArea(String startArea) {
		StartArea = startArea;
	}
	public String getEndArea() {
		return EndArea;
	}
	public void setEndArea(String endArea) {
		EndArea = endArea;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getUserMobile() {
		return UserMobile;
	}
	public void setUserMobile(String userMobile) {
		UserMobile = userMobile;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
}
