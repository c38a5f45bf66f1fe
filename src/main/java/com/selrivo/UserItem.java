/*
 * Holds one user's profile as string fields, fills them from a server JSON object, and mirrors
 * them into a private SharedPreferences file so they survive restarts. Each setter updates its
 * field and at once writes the same value to storage, so setPropertys both loads the object and
 * persists it. readAllValueHistory restores every field from storage, saveAllValueHistory writes
 * them all in one commit, and removeAllValuesHistory blanks the stored entries. recycle resets
 * only the in-memory fields and removeAllValuesHistory only the stored ones, so a full reset needs
 * both calls.
 */
package com.selrivo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.simple.JSONObject;

public class UserItem {
	
	/**
	 * Every field starts as "" and setters ignore null, while reads from storage default to "", so
	 * getters hand back strings rather than null.
	 */
	private String userIdx = "";
	private String pushFlag = "";
	private String otherUserId = "";
	private String stateRecTime = "";
	private String activeState = "";
	private String kuaidiIsOk = "";
	private String IDPicFront = "";
	private String IDPicBack = "";
	private String realName = "";
	private String IDCard = "";
	private String schoolName = "";
	private String kuaidiID = ""; 
	private String userToken = "";
	private String userKind = "";
	private String userName = "";
	private String userAddress = "";
	private String userPhoto = "";
	private String userPhone = "";
	private String userPass = "";
	private String userType = "";
	
	/**
	 * Values for userType; setPropertys copies whatever string the server sends without comparing
	 * it to these.
	 */
	public static final String USER_TYPE_USER = "0";
	public static final String USER_TYPE_KUAIDI = "1";
	
	/**
	 * Public keys let other code read or write a single stored field through readHistory and
	 * saveHistory; the name, address and file-name keys are private and reachable only through
	 * this class.
	 */
	public static final String PREF_KEY_REAL_NAME = "pref_key_kuaidi_real_name";
	public static final String PREF_KEY_USER_IDX = "pref_key_user_idx";
	public static final String PREF_KEY_OTHER_USER_IDX = "pref_key_other_user_idx";
	public static final String PREF_KEY_STATE_REC_TIME = "pref_key_state_rec_time";
	public static final String PREF_KEY_ACTIVE_STATE = "pref_key_active_state";
	public static final String PREF_KEY_KUAIDI_IS_OK = "pref_key_kuaidi_is_ok";
	public static final String PREF_KEY_PUSH_FLAG = "isTuisong";
	public static final String PREF_KEY_IDCARD_FRONT = "pref_key_id_card_front";
	public static final String PREF_KEY_IDCARD_BACK = "pref_key_id_card_back";
	public static final String PREF_KEY_KUAIDI_IDX = "pref_key_kuaidi_idx";
	public static final String PREF_KEY_USER_TOKEN = "pref_key_user_token";
	public static final String PREF_KEY_USER_KIND = "pref_key_user_kind";
	public static final String PREF_KEY_USER_PHONENUM = "pref_key_user_phonenum";
	public static final String PREF_KEY_USER_PASSWD = "pref_key_user_passwd";
	public static final String PREF_KEY_SCHOOL_NAME = "pref_key_school_name";
	public static final String PREF_KEY_ID_CARD = "pref_key_id_card";
	public static final String PREF_KEY_USER_TYPE = "pref_key_user_type";
	public static final String PREF_KEY_USER_PHOTO = "pref_key_user_photo";
	
	private static final String PREF_KEY_USER_NAME = "pref_key_user_name";
	private static final String PREF_KEY_USER_ADDRESS = "pref_key_user_address";
	/**
	 * Preferences file that every read and write in this class opens, so all keys share one
	 * namespace.
	 */
	private static final String PREF_USERINFO_NAME = "pref_kuaidi_userinfo";
	
	
	/**
	 * Maps server keys onto setters, so each field is also committed to storage one by one, giving
	 * 19 separate commits. A missing key yields null, which keeps the field's old value but stores
	 * "" for that key. Each value is cast to String, so a number or boolean in the JSON throws
	 * ClassCastException and stops the remaining assignments. userPass is not among the keys and
	 * keeps its value. A null obj changes nothing.
	 */
	public void setPropertys(JSONObject obj) {
		if (obj != null) {
			setUserIdx((String)obj.get("UserId"));
			setPushFlag((String)obj.get("PushFlag"));
			setOtherUserId((String)obj.get("OtherUserId"));
			setUserToken((String)obj.get("Oauth_Token"));
			setUserName((String)obj.get("UserName"));
			setUserPhone((String)obj.get("MobileNum"));
			setUserPhoto((String)obj.get("UserPic"));
			setUserAddress((String)obj.get("SchoolArea"));
			setUserKind((String)obj.get("IsDeliver"));
			setKuaidiID((String)obj.get("DeliveryID"));
			setSchoolName((String)obj.get("SchoolName"));
			setIDCard((String)obj.get("IDNum"));
			setRealName((String)obj.get("RealName"));
			setIDPicBack((String)obj.get("IDPicBack"));
			setIDPicFront((String)obj.get("IDPicFront"));
			setKuaidiIsOk((String)obj.get("IsOk"));
			setActiveState((String)obj.get("ActiveState"));
			setStateRecTime((String)obj.get("StateRecTime"));
			setUserType((String)obj.get("UserType"));
		}
	}	
	
	/**
	 * Resets memory only; stored entries stay until removeAllValuesHistory or saveAllValueHistory
	 * overwrites them.
	 */
	public void recycle() {
		userIdx = "";
		pushFlag = "";
		otherUserId = "";
		stateRecTime = "";
		activeState = "";
		kuaidiIsOk = "";
		IDPicBack = "";
		IDPicFront = "";
		realName = "";
		IDCard = "";
		schoolName = "";
		kuaidiID = ""; 
		userToken = "";
		userKind = "";
		userName = "";
		userPhone = "";
		userPass = "";
		userAddress = "";
		userPhoto = "";
		userType="";
	}
	
	/**
	 * A null value is stored as "", so readHistory cannot tell a cleared key from one never
	 * written. commit writes synchronously and its boolean result is ignored; when the preferences
	 * object is null nothing is written.
	 */
	public static void saveHistory(String key, String value) {
		if (value == null) {
			value = "";
		}
		// MODE_PRIVATE keeps the file readable by this app only.
		SharedPreferences mySharedPreferences = MyGlobal.getInstance().getSharedPreferences(PREF_USERINFO_NAME, Context.MODE_PRIVATE);
		if (mySharedPreferences != null) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}
	
	/**
	 * Returns "" both for an absent key and when the preferences object is null.
	 */
	public static String readHistory(String key) {
		String result = "";
		SharedPreferences mySharedPreferences = MyGlobal.getInstance().getSharedPreferences(PREF_USERINFO_NAME, Context.MODE_PRIVATE);
		if (mySharedPreferences != null) {
			result = mySharedPreferences.getString(key, "");
		}
		return result;
	}
	
	/**
	 * Uses one editor and one commit for all twenty keys, unlike the setters' one commit per call.
	 * It is the only path here that stores userPass, since setUserPass writes nothing.
	 */
	public void saveAllValueHistory() {
		SharedPreferences mySharedPreferences = MyGlobal.getInstance().getSharedPreferences(PREF_USERINFO_NAME, Context.MODE_PRIVATE);
		if (mySharedPreferences != null) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString(PREF_KEY_USER_IDX, userIdx);
			editor.putString(PREF_KEY_OTHER_USER_IDX, otherUserId);
			editor.putString(PREF_KEY_STATE_REC_TIME, stateRecTime);
			editor.putString(PREF_KEY_ACTIVE_STATE, activeState);
			editor.putString(PREF_KEY_KUAIDI_IS_OK, kuaidiIsOk);
			editor.putString(PREF_KEY_IDCARD_BACK, IDPicBack);
			editor.putString(PREF_KEY_IDCARD_FRONT, IDPicFront);
			editor.putString(PREF_KEY_REAL_NAME, realName);
			editor.putString(PREF_KEY_ID_CARD, IDCard);
			editor.putString(PREF_KEY_SCHOOL_NAME, schoolName);
			editor.putString(PREF_KEY_KUAIDI_IDX, kuaidiID);
			editor.putString(PREF_KEY_USER_TOKEN, userToken);
			editor.putString(PREF_KEY_USER_NAME, userName);
			editor.putString(PREF_KEY_USER_PHOTO, userPhoto);
			editor.putString(PREF_KEY_USER_PHONENUM, userPhone);
			editor.putString(PREF_KEY_USER_ADDRESS, userAddress);
			editor.putString(PREF_KEY_USER_PASSWD, userPass);
			editor.putString(PREF_KEY_USER_KIND, userKind);
			editor.putString(PREF_KEY_PUSH_FLAG, pushFlag);
			editor.putString(PREF_KEY_USER_TYPE, userType);
			editor.commit();
		}
	}
	
	/**
	 * Overwrites every field, including ones set since the last save; a key never written or
	 * blanked by removeAllValuesHistory comes back as "".
	 */
	public void readAllValueHistory() {
		SharedPreferences mySharedPreferences = MyGlobal.getInstance().getSharedPreferences(PREF_USERINFO_NAME, Context.MODE_PRIVATE);
		if (mySharedPreferences != null) {
			userIdx = mySharedPreferences.getString(PREF_KEY_USER_IDX, "");
			otherUserId = mySharedPreferences.getString(PREF_KEY_OTHER_USER_IDX, "");
			stateRecTime = mySharedPreferences.getString(PREF_KEY_STATE_REC_TIME, "");
			activeState = mySharedPreferences.getString(PREF_KEY_ACTIVE_STATE, "");
			kuaidiIsOk = mySharedPreferences.getString(PREF_KEY_KUAIDI_IS_OK, "");
			IDPicBack = mySharedPreferences.getString(PREF_KEY_IDCARD_BACK, "");
			IDPicFront = mySharedPreferences.getString(PREF_KEY_IDCARD_FRONT, "");
			realName = mySharedPreferences.getString(PREF_KEY_REAL_NAME, "");
			IDCard = mySharedPreferences.getString(PREF_KEY_ID_CARD, "");
			schoolName = mySharedPreferences.getString(PREF_KEY_SCHOOL_NAME, "");
			kuaidiID = mySharedPreferences.getString(PREF_KEY_KUAIDI_IDX, "");
			userToken = mySharedPreferences.getString(PREF_KEY_USER_TOKEN, "");
			userName = mySharedPreferences.getString(PREF_KEY_USER_NAME, "");
			userPhoto = mySharedPreferences.getString(PREF_KEY_USER_PHOTO, "");
			userPhone = mySharedPreferences.getString(PREF_KEY_USER_PHONENUM, "");
			userAddress = mySharedPreferences.getString(PREF_KEY_USER_ADDRESS, "");
			userPass = mySharedPreferences.getString(PREF_KEY_USER_PASSWD, "");
			userKind = mySharedPreferences.getString(PREF_KEY_USER_KIND, "");
			pushFlag = mySharedPreferences.getString(PREF_KEY_PUSH_FLAG, "");
			userType = mySharedPreferences.getString(PREF_KEY_USER_TYPE, "");
		}
	}
	
	/**
	 * Writes "" to each of the twenty keys through saveHistory, one commit per key, and leaves the
	 * in-memory fields untouched, so getters still return the old values until recycle or
	 * readAllValueHistory runs.
	 */
	public void removeAllValuesHistory() {
		saveHistory(PREF_KEY_USER_IDX, "");
		saveHistory(PREF_KEY_OTHER_USER_IDX, "");
		saveHistory(PREF_KEY_STATE_REC_TIME, "");
		saveHistory(PREF_KEY_ACTIVE_STATE, "");
		saveHistory(PREF_KEY_KUAIDI_IS_OK, "");
		saveHistory(PREF_KEY_IDCARD_FRONT, "");
		saveHistory(PREF_KEY_IDCARD_BACK, "");
		saveHistory(PREF_KEY_REAL_NAME, "");
		saveHistory(PREF_KEY_ID_CARD, "");
		saveHistory(PREF_KEY_SCHOOL_NAME, "");
		saveHistory(PREF_KEY_KUAIDI_IDX, "");
		saveHistory(PREF_KEY_USER_TOKEN, "");
		saveHistory(PREF_KEY_USER_NAME, "");
		saveHistory(PREF_KEY_USER_PHOTO, "");
		saveHistory(PREF_KEY_USER_PHONENUM, "");
		saveHistory(PREF_KEY_USER_ADDRESS, "");
		saveHistory(PREF_KEY_USER_PASSWD, "");
		saveHistory(PREF_KEY_USER_KIND, "");
		saveHistory(PREF_KEY_PUSH_FLAG, "");
		saveHistory(PREF_KEY_USER_TYPE, "");
	}
	
	public String getUserType() {
		return userType;
	}
	
	/**
	 * Pattern shared by the persisting setters: a non-null value updates the field and is stored.
	 * For null the field keeps its value, say "1", while saveHistory stores "", so a later
	 * readAllValueHistory turns the field into "".
	 */
	public void setUserType(String value) {
		if (value != null) {
			userType = value;
		}
		saveHistory(PREF_KEY_USER_TYPE, value);
	}
	
	public String getPushFlag() {
		return pushFlag;
	}
	
	public void setPushFlag(String str) {
		if (str != null) {
			pushFlag = str;
		}
		// Stored under "isTuisong", the one key outside the pref_key_ naming.
		saveHistory(PREF_KEY_PUSH_FLAG, str);
	}
	
	public String getOtherUserId() {
		return otherUserId;
	}
	
	public void setOtherUserId(String str) {
		if (str != null) {
			otherUserId = str;
		}
		saveHistory(PREF_KEY_OTHER_USER_IDX, str);
	}
	
	public String getStateRecTime() {
		return stateRecTime;
	}
	
	public void setStateRecTime(String value) {
		if (value != null) {
			stateRecTime = value;
		}
		saveHistory(PREF_KEY_STATE_REC_TIME, value);
	}
	
	public String getActiveState() {
		return activeState;
	}
	
	public void setActiveState(String value) {
		if (value != null) {
			activeState = value;
		}
		saveHistory(PREF_KEY_ACTIVE_STATE, value);
	}
	
	public String getKuaidiIsOk() {
		return kuaidiIsOk;
	}
	
	/**
	 * Same null rule as setUserType: null leaves kuaidiIsOk as it was but blanks its stored key.
	 */
	public void setKuaidiIsOk(String value) {
		if (value != null) {
			kuaidiIsOk = value;
		}
		saveHistory(PREF_KEY_KUAIDI_IS_OK, value);
	}
	
	public String getIDPicFront() {
		return IDPicFront;
	}
	
	public void setIDPicFront(String value) {
		if (value != null) {
			IDPicFront = value;
		}
		saveHistory(PREF_KEY_IDCARD_FRONT, value);
	}
	
	public String getIDPicBack() {
		return IDPicBack;
	}
	
	public void setIDPicBack(String value) {
		if (value != null) {
			IDPicBack = value;
		}
		saveHistory(PREF_KEY_IDCARD_BACK, value);
	}
	
	public String getRealName() {
		return realName;
	}
	
	public void setRealName(String value) {
		if (value != null) {
			realName = value;
		}
		saveHistory(PREF_KEY_REAL_NAME, value);
	}
	
	public String getIDCard() {
		return IDCard;
	}
	
	/**
	 * Field and key spellings differ here: IDCard is stored under PREF_KEY_ID_CARD, not the
	 * IDCARD_FRONT or IDCARD_BACK picture keys.
	 */
	public void setIDCard(String value) {
		if (value != null) {
			IDCard = value;
		}
		saveHistory(PREF_KEY_ID_CARD, value);
	}
	
	public String getSchoolName() {
		return schoolName;
	}
	
	public void setSchoolName(String value) {
		if (value != null) {
			schoolName = value;
		}
		saveHistory(PREF_KEY_SCHOOL_NAME, value);
	}
	
	public String getUserIdx() {
		return userIdx;
	}

	/**
	 * Called first by setPropertys, so the log below is the earliest trace of a JSON load.
	 */
	public void setUserIdx(String value) {
		if (value != null) {
			userIdx = value;
		}
		// Logs the field after the update, which on null input is the previous id rather than the
		// value passed in.
		Log.w("userIdx", userIdx);
		saveHistory(PREF_KEY_USER_IDX, value);
	}
	
	public String getKuaidiID() {
		return kuaidiID;
	}

	/**
	 * Stored under PREF_KEY_KUAIDI_IDX; readAllValueHistory reads the same key back into kuaidiID.
	 */
	public void setKuaidiID(String value) {
		if (value != null) {
			kuaidiID = value;
		}
		saveHistory(PREF_KEY_KUAIDI_IDX, value);
	}
	
	public String getUserToken() {
		return userToken;
	}

	/**
	 * The token arrives from the server key "Oauth_Token" through setPropertys and persists like
	 * the other fields.
	 */
	public void setUserToken(String value) {
		if (value != null) {
			userToken = value;
		}
		saveHistory(PREF_KEY_USER_TOKEN, value);
	}
	
	public String getUserKind() {
		return userKind;
	}

	public void setUserKind(String value) {
		if (value != null) {
			userKind = value;
		}
		saveHistory(PREF_KEY_USER_KIND, value);
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String value) {
		if (value != null) {
			userName = value;
		}
		saveHistory(PREF_KEY_USER_NAME, value);
	}
	
	public String getUserPhone() {
		return userPhone;
	}
	
	public void setUserPhone(String value) {
		if (value != null) {
			userPhone = value;
		}
		saveHistory(PREF_KEY_USER_PHONENUM, value);
	}
	
	public String getUserPass() {
		return userPass;
	}
	
	/**
	 * The only setter that does not persist; the value reaches storage only through
	 * saveAllValueHistory.
	 */
	public void setUserPass(String value) {
		if (value != null) {
			userPass = value;
		}
	}
	
	public String getUserAddress() {
		return userAddress;
	}
	
	/**
	 * setPropertys fills this from the server key "SchoolArea"; the stored key is private, so
	 * outside code reads it back only through readAllValueHistory.
	 */
	public void setUserAddress(String value) {
		if (value != null) {
			userAddress = value;
		}
		saveHistory(PREF_KEY_USER_ADDRESS, value);
	}
	
	public String getUserPhoto() {
		return userPhoto;
	}
	
	/**
	 * Stores whatever string the server sent under "UserPic" without checking its form.
	 */
	public void setUserPhoto(String value) {
		if (value != null) {
			userPhoto = value;
		}
		saveHistory(PREF_KEY_USER_PHOTO, value);
	}
}
