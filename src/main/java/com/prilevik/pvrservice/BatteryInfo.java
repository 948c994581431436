/*
 * Carries the HMD battery's two int values from the VR service to its client: the service side
 * writes them with writeToParcel, and the client rebuilds them through CREATOR, which hands the
 * received Parcel to the protected constructor.
 */
package com.prilevik.pvrservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The HMD battery: charge level and charging status.
 * Reading is positional, so the Parcel constructor reads the fields in the order writeToParcel
 * writes them.
 */
public class BatteryInfo implements Parcelable {
    private int mLevel;
    private int mStatus;

    public static final Parcelable.Creator<BatteryInfo> CREATOR = new Parcelable.Creator<BatteryInfo>() {

        @Override
        public BatteryInfo createFromParcel(Parcel source) {
            return new BatteryInfo(source);
        }

        @Override
        public BatteryInfo[] newArray(int size) {
            return new BatteryInfo[size];
        }
    };

    /**
     * Each readInt takes four bytes, so a BatteryInfo fills eight bytes of the reply after the
     * presence flag that the binder proxy reads first.
     */
    protected BatteryInfo(Parcel in) {
        mLevel = in.readInt();
        mStatus = in.readInt();
    }

    public BatteryInfo(int level, int status) {
        this.mLevel = level;
        this.mStatus = status;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	public int getLevel() {
		return mLevel;
	}

	public int getStatus() {
		return mStatus;
	}

	@Override
	public String toString() {
		return "BatteryInfo:" + "\nlevel:" + getLevel() + "\nstatus:" + getStatus();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mLevel);
		dest.writeInt(mStatus);
	}
}
