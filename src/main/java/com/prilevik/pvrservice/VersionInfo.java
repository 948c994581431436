package com.prilevik.pvrservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Version of the VR service's software, as the service reports it.
 * Reading is positional, so the Parcel constructor reads the fields in the order writeToParcel
 * writes them.
 */
public class VersionInfo implements Parcelable {
    private String mVersion;

    public static final Parcelable.Creator<VersionInfo> CREATOR = new Parcelable.Creator<VersionInfo>() {

        @Override
        public VersionInfo createFromParcel(Parcel source) {
            return new VersionInfo(source);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };

    protected VersionInfo(Parcel in) {
        mVersion = in.readString();
    }

    public VersionInfo(String version) {
        this.mVersion = version;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	public String getVersion() {
		return mVersion;
	}

	@Override
	public String toString() {
		return "VersionInfo:" + "\nversion:" + getVersion();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mVersion);
	}
}
