package com.prilevik.pvrservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The HMD device the VR service drives.
 * Reading is positional, so the Parcel constructor reads the fields in the order writeToParcel
 * writes them.
 */
public class DeviceInfo implements Parcelable {
    private String mDeviceName;

    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {

        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    protected DeviceInfo(Parcel in) {
        mDeviceName = in.readString();
    }

    public DeviceInfo(String deviceName) {
        this.mDeviceName = deviceName;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	@Override
	public String toString() {
		return "DeviceInfo:" + "\ndeviceName:" + getDeviceName();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mDeviceName);
	}
}
