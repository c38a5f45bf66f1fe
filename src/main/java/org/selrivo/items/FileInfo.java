package org.selrivo.items;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked or remote file, passed to ActivityGallery in its "files" extra: filePath is the local
 * copy, fileUrl the address on the server, fileType e.g. "image".
 */
public class FileInfo implements Parcelable {

	public String filePath = "";
	public String fileUrl = "";
	public String fileType = "";

	public FileInfo() {
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filePath);
		dest.writeString(fileUrl);
		dest.writeString(fileType);
	}

	public static final Parcelable.Creator<FileInfo> CREATOR = new Parcelable.Creator<FileInfo>() {
		@Override
		public FileInfo createFromParcel(Parcel in) {
			FileInfo info = new FileInfo();
			info.filePath = in.readString();
			info.fileUrl = in.readString();
			info.fileType = in.readString();
			return info;
		}

		@Override
		public FileInfo[] newArray(int size) {
			return new FileInfo[size];
		}
	};
}
