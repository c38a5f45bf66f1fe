/*
 * Carries twenty-four String fields loaded from a JSON object whose keys match the field names,
 * among them ids, sender and receiver mobiles, names, areas and coordinates, distances, price and
 * times. setPropertys, recycle and copyData each touch every field, so a new field has to be added
 * to all three and given a getter and setter to keep them consistent. Values such as coordinates,
 * distances and prices stay text, and nothing here parses them.
 */
package org.selrivo.items;

import org.json.simple.JSONObject;

public class ItemJiedan {
	private String ProductId = "";
	private String IsHelpMe = "";
	private String Distance = "";
	private String TransePrice = "";
	private String ObjName = "";
	private String ObjCount = "";
	private String SenderArea = "";
	private String PathDistance = "";
	private String RecieverArea = "";
	private String DispatchTime = "";
	private String SenderMobile = "";
	private String Remark = "";
	/**
	 * Coordinates are kept as the text received, with no parsing or range check here.
	 */
	private String SenderLatitude = "";
	private String SenderLongitude = "";
	private String RecieverMobile = "";
	private String RecieverLatitude = "";
	private String RecieverLongitude = "";
	private String PayMethod = "";
	private String SerialNum = "";
	private String AccepterMobile = "";
	private String Time= "";
	private String SenderName = "";
	private String RecieverName = "";
	private String IsPassed = "";
	
	
	public ItemJiedan() {
		super();
	}
	
	/**
	 * Each key that is absent or maps to null becomes "", so a freshly loaded item never holds
	 * null. A value of another type, such as a parsed JSON number, throws ClassCastException on
	 * the cast.
	 */
	public void setPropertys(JSONObject jobj) {
		if (jobj != null) {
			ProductId = jobj.get("ProductId") == null ? "" : (String) jobj
					.get("ProductId");
			IsHelpMe = jobj.get("IsHelpMe") == null ? "" : (String) jobj
					.get("IsHelpMe");
			Distance = jobj.get("Distance") == null ? "" : (String) jobj
					.get("Distance");
			TransePrice = jobj.get("TransePrice") == null ? "" : (String) jobj
					.get("TransePrice");
			ObjName = jobj.get("ObjName") == null ? "" : (String) jobj.get("ObjName");
			ObjCount = jobj.get("ObjCount") == null ? "" : (String) jobj
					.get("ObjCount");
			SenderArea = jobj.get("SenderArea") == null ? "" : (String) jobj
					.get("SenderArea");
			PathDistance = jobj.get("PathDistance") == null ? "" : (String) jobj
					.get("PathDistance");
			RecieverArea = jobj.get("RecieverArea") == null ? "" : (String) jobj
					.get("RecieverArea");
			DispatchTime = jobj.get("DispatchTime") == null ? "" : (String) jobj
					.get("DispatchTime");
			SenderMobile = jobj.get("SenderMobile") == null ? "" : (String) jobj
					.get("SenderMobile");
			Remark = jobj.get("Remark") == null ? "" : (String) jobj.get("Remark");
			SenderLatitude = jobj.get("SenderLatitude") == null ? "" : (String) jobj.get("SenderLatitude");
			SenderLongitude = jobj.get("SenderLongitude") == null ? "" : (String) jobj.get("SenderLongitude");
			RecieverMobile = jobj.get("RecieverMobile") == null ? "" : (String) jobj.get("RecieverMobile");
			RecieverLatitude = jobj.get("RecieverLatitude") == null ? "" : (String) jobj.get("RecieverLatitude");
			RecieverLongitude = jobj.get("RecieverLongitude") == null ? "" : (String) jobj.get("RecieverLongitude");
			PayMethod = jobj.get("PayMethod") == null ? "" : (String) jobj.get("PayMethod");
			SerialNum = jobj.get("SerialNum") == null ? "" : (String) jobj.get("SerialNum");
			AccepterMobile = jobj.get("AccepterMobile") == null ? "" : (String) jobj.get("AccepterMobile");
			Time = jobj.get("Time") == null ? "" : (String) jobj.get("Time");
			SenderName = jobj.get("SenderName") == null ? "" : (String) jobj.get("SenderName");
			RecieverName  = jobj.get("RecieverName") == null ? "" : (String) jobj.get("RecieverName");
			IsPassed  = jobj.get("IsPassed") == null ? "" : (String) jobj.get("IsPassed");
		}
	}

	/**
	 * Sets all twenty-four fields back to "", the same state as a new instance, so one object can
	 * be refilled by setPropertys.
	 */
	public void recycle() {
		ProductId = "";
		IsHelpMe = "";
		Distance = "";
		TransePrice = "";
		ObjName = "";
		ObjCount = "";
		SenderArea = "";
		PathDistance = "";
		RecieverArea = "";
		DispatchTime = "";
		SenderMobile = "";
		Remark = "";
		SenderLatitude = "";
		SenderLongitude = "";
		RecieverMobile = "";
		RecieverLatitude = "";
		RecieverLongitude = "";
		PayMethod = "";
		SerialNum = "";
		AccepterMobile = "";
		Time = "";
		SenderName = "";
		RecieverName = "";
		IsPassed = "";
	}
	
	/**
	 * Builds a new item through the setters, one field at a time. The copy holds the same String
	 * objects, which cannot change, so later setter calls on either item leave the other as it
	 * was. A null argument throws NullPointerException on the first getter.
	 */
	public static ItemJiedan copyData(ItemJiedan item) {
		ItemJiedan tmp = new ItemJiedan();
		
		tmp.setDispatchTime(item.getDispatchTime());
		tmp.setDistance(item.getDistance());
		tmp.setIsHelpMe(item.getIsHelpMe());
		tmp.setObjCount(item.getObjCount());
		tmp.setObjName(item.getObjName());
		tmp.setPathDistance(item.getPathDistance());
		tmp.setProductId(item.getProductId());
		tmp.setRecieverArea(item.getRecieverArea());
		tmp.setRemark(item.getRemark());
		tmp.setSenderArea(item.getSenderArea());
		tmp.setSenderMobile(item.getSenderMobile());
		tmp.setTransePrice(item.getTransePrice());
		tmp.setSenderLatitude(item.getSenderLatitude());
		tmp.setSenderLongitude(item.getSenderLongitude());
		tmp.setRecieverMobile(item.getRecieverMobile());
		tmp.setRecieverLatitude(item.getRecieverLatitude());
		tmp.setRecieverLongitude(item.getRecieverLongitude());
		tmp.setPayMethod(item.getPayMethod());
		tmp.setSerialNum(item.getSerialNum());
		tmp.setAccepterMobile(item.getAccepterMobile());
		tmp.setTime(item.getTime());
		tmp.setSenderName(item.getSenderName());
		tmp.setRecieverName(item.getRecieverName());
		tmp.setIsPassed(item.getIsPassed());
		
		return tmp;
	}
	
	
	public String getProductId() {
		return ProductId;
	}
	
	/**
	 * Returns "" for a key missing from the last JSON load, not null.
	 */
	public String getIsPassed() {
		return IsPassed;
	}

	/**
	 * Like every setter here, stores the argument unchanged, null included, so a getter can return
	 * null only after such a call.
	 */
	public void setIsPassed(String isPassed) {
		IsPassed = isPassed;
	}

	public String getSenderLatitude() {
		return SenderLatitude;
	}



	/**
	 * Setting one coordinate of a pair leaves the other as it was, and nothing keeps latitude and
	 * longitude in step.
	 */
	public void setSenderLatitude(String senderLatitude) {
		SenderLatitude = senderLatitude;
	}



	public String getSenderLongitude() {
		return SenderLongitude;
	}



	public void setSenderLongitude(String senderLongitude) {
		SenderLongitude = senderLongitude;
	}



	public String getRecieverMobile() {
		return RecieverMobile;
	}



	public void setRecieverMobile(String recieverMobile) {
		RecieverMobile = recieverMobile;
	}



	public String getRecieverLatitude() {
		return RecieverLatitude;
	}



	public void setRecieverLatitude(String recieverLatitude) {
		RecieverLatitude = recieverLatitude;
	}



	public String getRecieverLongitude() {
		return RecieverLongitude;
	}



	public void setRecieverLongitude(String recieverLongitude) {
		RecieverLongitude = recieverLongitude;
	}



	public String getPayMethod() {
		return PayMethod;
	}



	/**
	 * PayMethod is stored verbatim, and no set of allowed values is enforced.
	 */
	public void setPayMethod(String payMethod) {
		PayMethod = payMethod;
	}



	public void setProductId(String productId) {
		ProductId = productId;
	}
	public String getIsHelpMe() {
		return IsHelpMe;
	}
	public void setIsHelpMe(String isHelpMe) {
		IsHelpMe = isHelpMe;
	}
	public String getDistance() {
		return Distance;
	}
	/**
	 * Distance and PathDistance are separate keys, each passed through as text.
	 */
	public void setDistance(String distance) {
		Distance = distance;
	}
	public String getTransePrice() {
		return TransePrice;
	}
	/**
	 * The price is text as well, so any arithmetic needs the caller to parse it.
	 */
	public void setTransePrice(String transePrice) {
		TransePrice = transePrice;
	}
	public String getObjName() {
		return ObjName;
	}
	public void setObjName(String objName) {
		ObjName = objName;
	}
	public String getObjCount() {
		return ObjCount;
	}
	/**
	 * ObjCount is stored as text, so a count arrives and stays as a string such as "3".
	 */
	public void setObjCount(String objCount) {
		ObjCount = objCount;
	}
	public String getSenderArea() {
		return SenderArea;
	}
	public void setSenderArea(String senderArea) {
		SenderArea = senderArea;
	}
	public String getPathDistance() {
		return PathDistance;
	}
	public void setPathDistance(String pathDistance) {
		PathDistance = pathDistance;
	}
	public String getRecieverArea() {
		return RecieverArea;
	}
	public void setRecieverArea(String recieverArea) {
		RecieverArea = recieverArea;
	}
	public String getDispatchTime() {
		return DispatchTime;
	}
	public void setDispatchTime(String dispatchTime) {
		DispatchTime = dispatchTime;
	}
	public String getSenderMobile() {
		return SenderMobile;
	}
	public void setSenderMobile(String senderMobile) {
		SenderMobile = senderMobile;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getSerialNum() {
		return SerialNum;
	}
	public void setSerialNum(String serialNum) {
		SerialNum = serialNum;
	}
	public String getAccepterMobile() {
		return AccepterMobile;
	}
	public void setAccepterMobile(String accepterMobile) {
		AccepterMobile = accepterMobile;
	}
	public String getTime() {
		return Time;
	}
	/**
	 * Time is a separate key from DispatchTime, and both are stored as given without format
	 * checks.
	 */
	public void setTime(String time) {
		Time = time;
	}
	public String getSenderName() {
		return SenderName;
	}
	public void setSenderName(String senderName) {
		SenderName = senderName;
	}
	public String getRecieverName() {
		return RecieverName;
	}
	public void setRecieverName(String recieverName) {
		RecieverName = recieverName;
	}
	
	
}
