/*
 * Holds a menu entry as a name string and an int logores, and is Parcelable with the name written
 * before the int. The Parcel constructor reads in that same order. There is no no-argument
 * constructor, so instances come only from the two-argument constructor or from a Parcel.
 */
package com.pridavan.go2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuLeft implements Parcelable{
	
	private String menuname;
    private int logores ;
    

    
    public static final Creator<MenuLeft> CREATOR = new Creator<MenuLeft>() {
		
		@Override
		public MenuLeft[] newArray(int size) {
			return new MenuLeft[size];
		}
		
		@Override
		public MenuLeft createFromParcel(Parcel source) {
			return new MenuLeft(source);
		}
	};


	
	public MenuLeft(String menuname, int logores) {
		super();
		this.menuname = menuname;
		this.logores = logores;
	}


		
	    public MenuLeft(Parcel source) {
			menuname = source.readString();
			logores = source.readInt();
		}


		@Override
		public int describeContents() {
			return 0;
		}


		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(menuname);
			dest.writeInt(logores);
		}

		


		public String getMenuname() {
			return menuname;
		}


		public void setMenuname(String menuname) {
			this.menuname = menuname;
		}

		public int getLogores() {
			return logores;
		}


		public void setLogores(int logores) {
			this.logores = logores;
		}
		

	  
	  
}
