/*
 * Groups a page number, a thumbnail path or numeric url, and the list of template items on that
 * page, and passes them through Android parcels. The items travel with the page: writeList stores
 * each TempletItem with its class name. The Parcel constructor reads the items back in the same
 * order using TempletItem's class loader.
 */
package com.pridavan.go2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TempletPage implements Parcelable{

	/**
	 * 模板页码
	 */
	private int pageNum;
	
	/**
	 * 缩略图路径
	 */
	private String img;
	
	/**
	 * 模板页对应的参数数据信息
	 */
	private List<TempletItem> items;
	
	/**编号 客户端使用*/
	private int url;
	
	public TempletPage(Parcel source) {
		pageNum = source.readInt();
		img = source.readString();
		url = source.readInt();
		// The class loader lets the parcel find TempletItem's CREATOR; a list written as null
		// comes back as null.
		items =  source.readArrayList(TempletItem.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(pageNum);
		dest.writeString(img);
		dest.writeInt(url);
		dest.writeList(items);
	}
	
	public static final Parcelable.Creator<TempletPage> CREATOR = new Creator<TempletPage>() {

		@Override
		public TempletPage[] newArray(int size) {
			return new TempletPage[size];
		}

		@Override
		public TempletPage createFromParcel(Parcel source) {
			return new TempletPage(source);
		}
	};

	public TempletPage() {
		
	}
	
	/**
	 * The two constructors differ only in the second argument: a String sets img, an int sets url.
	 */
	public TempletPage(int page_no, String img, List<TempletItem> items) {
		this.pageNum = page_no;
		this.img = img;
		this.items = items;
	}

	public TempletPage(int page_no, int url, List<TempletItem> items) {
		this.pageNum = page_no;
		this.url = url;
		this.items = items;
	}

	public int getUrl() {
		return url;
	}

	public void setUrl(int url) {
		this.url = url;
	}

	public int getPage_no() {
		return pageNum;
	}

	public void setPage_no(int page_no) {
		this.pageNum = page_no;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public List<TempletItem> getItems() {
		return items;
	}

	public void setItems(List<TempletItem> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "Templet_page [page_no=" + pageNum + ", img=" + img + ", items=" + items + "]";
	}
}
