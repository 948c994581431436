/*
 * Carries the HMD display's width, height and refresh rate from the VR service to its client.
 * writeToParcel writes two ints and then a float. CREATOR passes the received Parcel to the
 * protected constructor, which reads the same three values back.
 */
package com.prilevik.pvrservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The HMD display: size in pixels and refresh rate in Hz.
 * Reading is positional, so the Parcel constructor reads the fields in the order writeToParcel
 * writes them.
 */
public class DisplayInfo implements Parcelable {
    private int mWidth;
    private int mHeight;
    private float mRefreshRate;

    public static final Parcelable.Creator<DisplayInfo> CREATOR = new Parcelable.Creator<DisplayInfo>() {

        @Override
        public DisplayInfo createFromParcel(Parcel source) {
            return new DisplayInfo(source);
        }

        @Override
        public DisplayInfo[] newArray(int size) {
            return new DisplayInfo[size];
        }
    };

    /**
     * Parcel does not tag its fields, so swapping two reads shifts values without any error. For
     * example, a 1440 by 1600 display would come back as 1600 by 1440.
     */
    protected DisplayInfo(Parcel in) {
        mWidth = in.readInt();
        mHeight = in.readInt();
        mRefreshRate = in.readFloat();
    }

    public DisplayInfo(int width, int height, float refreshRate) {
        this.mWidth = width;
        this.mHeight = height;
        this.mRefreshRate = refreshRate;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public float getRefreshRate() {
		return mRefreshRate;
	}

	@Override
	public String toString() {
		return "DisplayInfo:" + "\nwidth:" + getWidth() + "\nheight:" + getHeight() + "\nrefreshRate:" + getRefreshRate();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mWidth);
		dest.writeInt(mHeight);
		dest.writeFloat(mRefreshRate);
	}
}
