package org.selrivo.items;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One button of ActionSheetActivity, passed in its "actionList" extra. Id comes back as
 * "selected"; color picks the button style.
 */
public class ActionItem implements Parcelable {

	public int Id;
	public String title;
	public int color;

	public ActionItem(int id, String title, int color) {
		this.Id = id;
		this.title = title;
		this.color = color;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(Id);
		dest.writeString(title);
		dest.writeInt(color);
	}

	public static final Parcelable.Creator<ActionItem> CREATOR = new Parcelable.Creator<ActionItem>() {
		@Override
		public ActionItem createFromParcel(Parcel in) {
			return new ActionItem(in.readInt(), in.readString(), in.readInt());
		}

		@Override
		public ActionItem[] newArray(int size) {
			return new ActionItem[size];
		}
	};
}
