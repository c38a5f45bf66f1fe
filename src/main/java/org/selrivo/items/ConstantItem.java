/*
 * Holds a parent id, id, name and checked flag for one entry, filled from a JSON object under one
 * of two key sets or from the current row of a Cursor. The String setters skip null, so a missing
 * key or null column keeps the previous value and the fields never become null. recycle() puts
 * back the initial empty values so the object can be reused.
 */
package org.selrivo.items;

import android.database.Cursor;

import org.json.simple.JSONObject;

/*
 * 
 * 
 * 文件类型：JAVA文件
 * 内容概要：        基本数据项目（ID、NAME、ISCHECK） 
 * 
 */


public class ConstantItem {

	private String parentIdx = "";
	private String constantIdx = "";
	private String constantName = "";
	private boolean isCheck = false;	

	/**
	 * 获取父ID
	 * 
	 * @return parentIdx
	 */
	public String getParentIdx() {
		return parentIdx;
	}
	
	/**
	 * 设定父ID
	 * 
	 * @param parentIdx 父ID(String)
	 */
	public void setParentIdx(String parentIdx) {
		if (parentIdx != null)
			this.parentIdx = parentIdx;
	}
	/**
	 * 获取ID
	 * 
	 * @return constantIdx
	 */
	public String getConstantIdx() {
		return constantIdx;
	}
	
	/**
	 * 设定ID
	 * 
	 * @param constantIdx ID(String)
	 */
	public void setConstantIdx(String constantIdx) {
		if (constantIdx != null)
			this.constantIdx = constantIdx;
	}
	/**
	 * 获取NAME
	 * 
	 * @return constantName
	 */
	public String getConstantName() {
		return constantName;
	}
	
	/**
	 * 设定NAME
	 * 
	 * @param constantName NAME(String)
	 */
	public void setConstantName(String constantName) {
		if (constantName != null)
			this.constantName = constantName;
	}
	/**
	 * 获取ISCHECK
	 * 
	 * @return isCheck
	 */
	public boolean getIsCheck() {
		return isCheck;
	}
	
	/**
	 * 设定ISCHECK
	 * 
	 * @param isCheck ISCHECK(boolean)
	 */
	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	/**
	 * 设定ISCHECK（"1"为未选中，其他为选中）
	 * 
	 * @param isCheck ISCHECK(String)
	 */
	public void setIsCheck(String isCheck) {
		if (isCheck != null){
			// Only "1" clears the flag. Any other text, the empty string included, sets it, and
			// null leaves it unchanged.
			if (isCheck.equals("1")) 
				this.isCheck = false;
			else
				this.isCheck = true;
		}
	}
	
	
	/**
	 * 设定属性
	 * 
	 * @param JSON对象
	 */
	public void setPropertys(JSONObject jobj) {
		if (jobj != null) {
			// A missing key gives null, which the setter ignores. A value that is not a String
			// throws ClassCastException.
			setParentIdx((String) jobj.get("parentIdx"));
			setConstantIdx((String) jobj.get("constantIdx"));
			setConstantName((String) jobj.get("constantName"));
		}
	}

	/**
	 * 设定  搜索关键字 的属性(用于搜索关键字后向的接送属性设定)
	 * 
	 * @param JSON对象
	 */
	public void setSearchKeyPropertys(JSONObject jobj) {
		if (jobj != null) {
			setParentIdx((String) jobj.get("parentIdx"));
			setConstantIdx((String) jobj.get("spkPIdx"));
			setConstantName((String) jobj.get("spkContent"));
			// Goes through the String overload, so spkType "1" means unchecked and any other text
			// means checked.
			setIsCheck((String) jobj.get("spkType")); 
		}
	}
	
	/**
	 * 设定属性
	 * 
	 * @param 基本数据Cursor
	 */
	public boolean setDBPropertys(Cursor cur) {
		if (cur != null){
			// parentIdx is optional in the row, but constantIdx and constantName are read without
			// this check, so the query must select them. The cursor is read at its current
			// position and never moved.
			if (cur.getColumnIndex("parentIdx") != -1)
				setParentIdx(cur.getString(cur.getColumnIndex("parentIdx")));
				
			setConstantIdx(cur.getString(cur.getColumnIndex("constantIdx")));
			setConstantName(cur.getString(cur.getColumnIndex("constantName")));
			// Every cursor load clears the flag, whatever it held before.
			isCheck = false;
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * 消毁资源
	 */
	public void recycle() {
		parentIdx = "";
		constantIdx = "";
		constantName = "";
		isCheck = false;
	}
}
