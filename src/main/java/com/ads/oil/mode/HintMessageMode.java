/*
 * Carries a hint and a message, each as text and as a resource id, and implements Parcelable so it
 * can be passed between Android components. Each constructor fills a different combination of
 * these fields. Anything a constructor leaves out stays null or 0.
 */
package com.ads.oil.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提示和消息对象
 */
public class HintMessageMode implements Parcelable {
	
	private String mHint;
	private int mHintRes;
	private String mMessage;
	private int mMessageRes;
	public HintMessageMode(String Hint, int HintRes, String Message, int MessageRes) {
		mHint = Hint;
		mHintRes = HintRes;
		mMessage = Message;
		mMessageRes = MessageRes;
	}
	public HintMessageMode(int hintRes, String message) {
		mHintRes = hintRes;
		mMessage = message;
	}
	public HintMessageMode(String Hint, String Message) {
		mHint = Hint;
		mMessage = Message;
	}
	/**
	 * Reads fields in the same order writeToParcel writes them (hint, hintRes, message,
	 * messageRes); changing one order without the other mixes up the values.
	 */
	protected HintMessageMode(Parcel in) {
		mHint = in.readString();
		mHintRes = in.readInt();
		mMessage = in.readString();
		mMessageRes = in.readInt();
	}

	public String getHint() {
		return mHint;
	}

	public void setHint(String Hint) {
		mHint = Hint;
	}

	public int getHintRes() {
		return mHintRes;
	}

	public void setHintRes(int HintRes) {
		mHintRes = HintRes;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String Message) {
		mMessage = Message;
	}

	public int getMessageRes() {
		return mMessageRes;
	}

	public void setMessageRes(int MessageRes) {
		mMessageRes = MessageRes;
	}

	@Override
	public String toString() {
		// Joins only the two text fields with a newline, and a null hint prints as the word null,
		// so new HintMessageMode(5, "m") gives "null", a newline, then "m".
		return
				mHint + '\n' +
				mMessage;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
dest.writeString(mHint);
dest.writeInt(mHintRes);
dest.writeString(mMessage);
dest.writeInt(mMessageRes);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Android looks up this static CREATOR field to rebuild instances, and it delegates to the
	 * Parcel constructor.
	 */
	public static final Creator<HintMessageMode> CREATOR = new Creator<HintMessageMode>() {
		@Override
		public HintMessageMode createFromParcel(Parcel in) {
			return new HintMessageMode(in);
		}
		@Override
		public HintMessageMode[] newArray(int size) {
			return new HintMessageMode[size];
		}
	};

	}
