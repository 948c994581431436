/*
 * Carries one tracking sample between processes as a Parcelable: a rotation of four floats, a
 * position of three floats, an int type and a 128-byte buffer. writeToParcel and the Parcel
 * constructor, reached through CREATOR, use the same field order. The constructor reads into
 * arrays preallocated to those sizes.
 */
package com.prilevik.pvrservice;

import android.os.Parcel;
import android.os.Parcelable;

  public class TrackingData implements Parcelable {   
    private float[] mRotation = new float[4];
    private float[] mPosition = new float[3];
    private int mType;
    /**
     * readByteArray copies into this array in place and throws on a length mismatch, so a sent
     * buffer must be exactly 128 bytes; the same holds for the 4-float and 3-float arrays.
     */
    private byte[] mBuffer = new byte[128];

    public static final Parcelable.Creator<TrackingData> CREATOR = new Parcelable.Creator<TrackingData>() {  
  
        @Override  
  
        public TrackingData createFromParcel(Parcel source) {  
            return new TrackingData(source);  
        }  
  
        @Override  
  
        public TrackingData[] newArray(int size) {  
            return new TrackingData[size];  
        }  
  
    };  
  
    protected TrackingData(Parcel in) {  
        in.readFloatArray(mRotation);
        in.readFloatArray(mPosition);
        mType = in.readInt();
        in.readByteArray(mBuffer); 
    }  
  
    /**
     * Keeps the given arrays by reference, replacing the preallocated defaults.
     */
    public TrackingData(float[] rotation, float[] position , int type, byte[] buffer) {  
        mRotation = rotation;
        mPosition = position;
        mType = type;
        mBuffer = buffer;
    }  

    @Override  
    public int describeContents() {  
        return 0;  
    }  
    
    public byte[] getBuffer(){
    	return mBuffer;
    }
    
    public float[] getPosition(){
    	return mPosition;
    }
    
    public float[] getRotation(){
    	return mRotation;
    }
    
    public int getType(){
    	return mType;
    }
    
    public void setBuffer(byte[] buffer){
    	mBuffer = buffer;
    }
    
    public void setPosition(float[] position){
    	mPosition = position;
    }
    
    public void setRotation(float[] rotation){
    	mRotation = rotation;
    }
    
    public void setType(int type){
    	mType = type;
    }
    
    @Override
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append("TackingData:");
		int i;
		for (i=0; i<getRotation().length; i++) {
			str.append("\nRotation[" + i +"] is:" + getRotation()[i]);
		}
		for (i=0; i<getPosition().length; i++) {
			str.append("\nPosition[" + i +"] is:" + getPosition()[i]);
		}
		str.append("\nData type:" + getType());
		str.append("\nBuffer:");
		// Appends each byte as a signed decimal followed by a space, so a byte holding 0xFF prints
		// as -1.
		for (i=0; i<getBuffer().length; i++) {
			str.append(getBuffer()[i] + " ");
		}
		return str.toString();
	}
  
    @Override  
    public void writeToParcel(Parcel dest, int flags) {  
        // The order here must match the reads in the Parcel constructor.
        dest.writeFloatArray(mRotation);  
        dest.writeFloatArray(mPosition); 
        dest.writeInt(mType);
        dest.writeByteArray(mBuffer);  
    }  
}
