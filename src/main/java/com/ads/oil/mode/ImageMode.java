/*
 * Holds an image's name, an ImageIdr string and an integer version, and implements Parcelable so
 * instances can travel inside a Parcel.
 */
package com.ads.oil.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片的相关信息
 */
public class ImageMode implements Parcelable{
	private String ImageName;
	private String ImageIdr;
	private int ImageVer;
	public ImageMode() {
		super();
	}
	public ImageMode(String imageName, String imageIdr, int imageVer) {
		super();
		ImageName = imageName;
		ImageIdr = imageIdr;
		ImageVer = imageVer;
	}
	/**
	 * Reads the name, then ImageIdr, then the version, matching writeToParcel; both strings are
	 * read the same way, so swapping the order in only one method would silently exchange them.
	 */
	protected ImageMode(Parcel in) {
		ImageName = in.readString();
		ImageIdr = in.readString();
		ImageVer = in.readInt();
	}

	public String getImageName() {
		return ImageName;
	}

	public void setImageName(String imageName) {
		ImageName = imageName;
	}

	public String getImageIdr() {
		return ImageIdr;
	}

	public void setImageIdr(String imageIdr) {
		ImageIdr = imageIdr;
	}

	public int getImageVer() {
		return ImageVer;
	}
	public void setImageVer(int imageVer) {
		ImageVer = imageVer;
	}
	@Override
	public String toString() {
		// Example output: ImageMode{ImageName='a', ImageIdr='b', ImageVer=2}.
		return "ImageMode{" +
				"ImageName='" + ImageName + '\'' +
				", ImageIdr='" + ImageIdr + '\'' +
				", ImageVer=" + ImageVer +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ImageName);
		dest.writeString(ImageIdr);
		dest.writeInt(ImageVer);
	}
	public static final Parcelable.Creator<ImageMode> CREATOR = new Parcelable.Creator<ImageMode>() {

		@Override
		public ImageMode createFromParcel(Parcel source) {
			return new ImageMode(source);
		}

		@Override
		public ImageMode[] newArray(int size) {
			return new ImageMode[size];
		}
	};
	}
