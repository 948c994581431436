/*
 * Holds a lens description and moves it across processes as a Parcelable: separation, field of
 * view, meters per tangent angle, a distortion equation type, and distortion, chromatic aberration
 * and reserved arrays. writeToParcel writes the four scalars and then the three arrays. The Parcel
 * constructor, reached through CREATOR, reads them back in the same order into arrays preallocated
 * at 20, 4 and 4 entries. The getters and setters hand out and replace the stored arrays by
 * reference, and toString lists every field and array element.
 */
package com.prilevik.pvrservice;

import android.os.Parcel;
import android.os.Parcelable;

public class LensParameters implements Parcelable {
    private float mLensSeparation;
    private float FOV;
    private float mMetersPerTanAngleAtCenter;
    private int mDistortionEqnType;

    /**
     * Sized for the parcel path: readFloatArray fills this array in place and throws if the
     * written array has a different length, so a sender must supply exactly 20 coefficients.
     */
    private float[] mDistortionCoefficients = new float[20];
    private float[] mChromaticAberration = new float[4];

    private int[] mReserved = new int[4];
    
    public static final Parcelable.Creator<LensParameters> CREATOR = new Parcelable.Creator<LensParameters>() {  
    	  
        @Override  
  
        public LensParameters createFromParcel(Parcel source) {  
            return new LensParameters(source);  
        }  
  
        @Override  
  
        public LensParameters[] newArray(int size) {  
            return new LensParameters[size];  
        }  
  
    };  

   /**
    * Reads must stay in the order writeToParcel writes; a swapped line shifts every later value,
    * for example FOV would receive the lens separation.
    */
   protected LensParameters(Parcel in) {
       mLensSeparation = in.readFloat();
       FOV = in.readFloat();
       mMetersPerTanAngleAtCenter = in.readFloat();
       mDistortionEqnType = in.readInt();
       in.readFloatArray(mDistortionCoefficients);
       in.readFloatArray(mChromaticAberration);
       in.readIntArray(mReserved);
   }

   /**
    * Stores the arrays it is given without copying, so their lengths replace the 20/4/4 defaults
    * and later changes by the caller show through.
    */
   protected LensParameters(float mLensSeparation, float FOV, float mMetersPerTanAngleAtCenter, int mDistortionEqnType,
		 				float[] mDistortionCoefficients, float[] mChromaticAberration, int[] mReserved) {
       this.mLensSeparation = mLensSeparation;
       this.FOV = FOV;
       this.mMetersPerTanAngleAtCenter = mMetersPerTanAngleAtCenter;
       this.mDistortionEqnType = mDistortionEqnType;
       this.mDistortionCoefficients = mDistortionCoefficients;
       this.mChromaticAberration = mChromaticAberration;
       this.mReserved = mReserved;
    }

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Returns the internal array itself, so writes into it change this object.
	 */
	public float[] getChromaticAberration() {
		return mChromaticAberration;
	}

	public float[] getDistortionCoefficients() {
		return mDistortionCoefficients;
	}

	public int getDistortionEqnType() {
		return mDistortionEqnType;
	}

	public float getFOV() {
		return FOV;
	}

	public float getLensSeparation() {
		return mLensSeparation;
	}

	public float getMetersPerTanAngleAtCenter() {
		return mMetersPerTanAngleAtCenter;
	}

	public int[] getReserve(){  
        return mReserved;  
    }
	
	/**
	 * Replacing an array with one of a different length makes a later parcel round trip throw when
	 * the receiver reads into its fixed-size array.
	 */
	public void setChromaticAberration(float[] chromaticAberration) {
		this.mChromaticAberration = chromaticAberration;
	}

	public void setDistortionCoefficients(float[] distortionCoefficients) {
		this.mDistortionCoefficients =distortionCoefficients;
	}


	public void setDistortionEqnType(int distortionEqnType) {
		this.mDistortionEqnType = distortionEqnType;
	}

	public void setFOV(float FOV) {
		this.FOV = FOV;
	}

	public void setLensSeparation(float lensSeparation) {
		this.mLensSeparation = lensSeparation;
	}

	public void setMetersPerTanAngleAtCenter(float metersPerTanAngleAtCenter) {
		this.mMetersPerTanAngleAtCenter = metersPerTanAngleAtCenter;
	}

	public void setReserve(int[] reserved){  
		this.mReserved = reserved;  
    } 
	
	@Override
	public String toString() {
		// Builds one line per scalar and per array element, for example 20 coefficient lines, 4
		// aberration lines and 4 reserved lines with the default arrays.
		StringBuffer str = new StringBuffer();
		str.append("LensParameters:\n");
		str.append("lensSeparation:" + getLensSeparation() + 
				 "\nFOV:" + getFOV() + 
				 "\nmetersPerTanAngleAtCenter:" + getMetersPerTanAngleAtCenter() +
				 "\ndistortionEqnType:" + getDistortionEqnType());
		int i;
		for (i=0; i<getDistortionCoefficients().length; i++) {
			str.append("\ndistprtionCoefficients[" + i +"] is:" + getDistortionCoefficients()[i]);
		}
		for (i=0; i<getChromaticAberration().length; i++) {
			str.append("\nchromaticAberration[" + i +"] is:" + getChromaticAberration()[i]);
		}
		for (i=0; i<getReserve().length; i++) {
			str.append("\nreserved[" + i +"] is:" + getReserve()[i]);
		}
		return str.toString();
	} 

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(mLensSeparation);  
        dest.writeFloat(FOV);  
        dest.writeFloat(mMetersPerTanAngleAtCenter);  
        dest.writeInt(mDistortionEqnType);
        // Each array is written as its length followed by its elements, and that length is what
        // the receiving readFloatArray checks.
        dest.writeFloatArray(mDistortionCoefficients);
        dest.writeFloatArray(mChromaticAberration);
        dest.writeIntArray(mReserved);
	}
}
