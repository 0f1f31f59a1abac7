/*
 * A rectangle stored as whole numbers that can be passed between Android components as a
 * Parcelable.
 */
package com.pridavan.go2.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 裁剪区域：位置和宽高
 */
public class CliV implements Parcelable {

	private int x;
	private int y;
	private int width;
	private int height;

	public static final Parcelable.Creator<CliV> CREATOR = new Parcelable.Creator<CliV>() {
		public CliV createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes: x, y, width, height. Java evaluates
			// arguments left to right, so this order holds.
			return new CliV(source.readInt(), source.readInt(), source.readInt(), source.readInt());
		}

		public CliV[] newArray(int size) {
			return new CliV[size];
		}
	};

	/**
	 * Each float is cast, which truncates toward zero: 10.9 becomes 10 and -0.5 becomes 0.
	 */
	public CliV(float x, float y, float width, float height) {
		this.x = (int) x;
		this.y = (int) y;
		this.width = (int) width;
		this.height = (int) height;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(x);
		dest.writeInt(y);
		dest.writeInt(width);
		dest.writeInt(height);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
