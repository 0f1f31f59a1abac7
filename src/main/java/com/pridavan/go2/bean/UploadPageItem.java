/*
 * Describes one piece of content to upload for a page: its page number, item id, text or image
 * type, flag, sort order, content and length, plus the View that shows it. Each constructor fills
 * a different subset of these fields. Parcelling keeps every field except the view. A copy read
 * from a parcel therefore has a null view and needs setView if one is required.
 */
package com.pridavan.go2.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class UploadPageItem implements Parcelable{

	/**页码 用于排序使用*/
	private int page_no;
	
	/**客户端唯一标识  服务器端为数据库ID  并且必须唯一*/
	private int paramId;
	
	/**类型设置 文字 图片*/
	private String type;
	
	/**标签 名字哦  如  dxt  i_1 i_2 ... */
	private String flag;
	
	/**修改时使用*/
	private String actionFlag;
	
	/**图片时设置序号*/
	private int sort = 0;
	
	/**描述信息*/
	private String content;
	
	/**内容的长度  一般指文字内容的长度*/
	private int length;
	
	/**内容使用到的view*/
	private View view;

	public UploadPageItem() {
		
	}
	
	/**
	 * Constructors that take item_no store it in paramId, which getItem_no and setItem_no expose
	 * under that name.
	 */
	public UploadPageItem(int page_no, int item_no, String type, String content, String flag) {
		this.page_no = page_no;
		this.paramId = item_no;
		this.type = type;
		this.content = content;
		this.flag = flag;
	}
	
	public UploadPageItem(int page_no, int item_no, String type, String content, String flag, int length) {
		this.page_no = page_no;
		this.paramId = item_no;
		this.type = type;
		this.content = content;
		this.flag = flag;
		this.length = length;
	}
	
	/**
	 * Of the constructors, only this one and the four-argument one below set sort; all others
	 * leave it at 0.
	 */
	public UploadPageItem(int page_no, int paramId, String type, String content, String flag, int sort, int length) {
		this.page_no = page_no;
		this.paramId = paramId;
		this.type = type;
		this.content = content;
		this.flag = flag;
		this.sort = sort;
		this.length = length;
	}
	
	public UploadPageItem(int page_no, int item_no, String type, String content, String flag, int length, View v) {
		this.page_no = page_no;
		this.paramId = item_no;
		this.type = type;
		this.content = content;
		this.flag = flag;
		this.length = length;
		this.view = v;
	}
	
	public UploadPageItem(int page_no, int item_no, String type, String content, String flag, View view) {
		this.page_no = page_no;
		this.paramId = item_no;
		this.type = type;
		this.content = content;
		this.flag = flag;
		this.view = view;
	}
	
	public UploadPageItem(int item_no, String flag, String type) {
		this.paramId = item_no;
		this.flag = flag;
		this.type = type;
	}
	
	public UploadPageItem(int item_no, String flag, String type, String content) {
		this.paramId = item_no;
		this.flag = flag;
		this.type = type;
		this.content = content;
	}
	
	/**
	 * Derives type from flag: any flag containing i_1 gives 图片 (image), and everything else gives
	 * 文字 (text). For example, i_1 and i_12 both give 图片, while dxt and i_2 give 文字. flag must not
	 * be null, since contains is called on it. page_no stays 0.
	 */
	public UploadPageItem(int paramId, String content, String flag, int sort) {
		this.paramId = paramId;
		this.content = content;
		this.flag = flag;
		if (flag.contains("i_1")) {
			this.type = "图片";
		} else {
			this.type = "文字";
		}
		this.sort = sort;
	}
	
	/**
	 * Reads in the same order writeToParcel writes. The last value is always the null written in
	 * place of the view, so view ends up null. That value must still be read so that any data
	 * after this item stays aligned.
	 */
	public UploadPageItem(Parcel source) {
		page_no = source.readInt();
		paramId = source.readInt();
		type = source.readString();
		content = source.readString();
		flag = source.readString();
		actionFlag = source.readString();
		sort = source.readInt();
		length = source.readInt();
		view = (View) source.readValue(View.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(page_no);
		dest.writeInt(paramId);
		dest.writeString(type);
		dest.writeString(content);
		// The parameter named flag hides the field, so this.flag is written.
		dest.writeString(this.flag);
		dest.writeString(actionFlag);
		dest.writeInt(sort);
		dest.writeInt(length);
		// A view can't be written to a parcel, so the copy comes back without it.
		dest.writeValue(null);
	}

	public static final Parcelable.Creator<UploadPageItem> CREATOR = new Creator<UploadPageItem>() {

		@Override
		public UploadPageItem[] newArray(int size) {
			return new UploadPageItem[size];
		}

		@Override
		public UploadPageItem createFromParcel(Parcel source) {
			return new UploadPageItem(source);
		}
	};
	
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getActionFlag() {
		return actionFlag;
	}

	public void setActionFlag(String actionFlag) {
		this.actionFlag = actionFlag;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public int getPage_no() {
		return page_no;
	}

	public void setPage_no(int page_no) {
		this.page_no = page_no;
	}

	public int getItem_no() {
		return paramId;
	}

	public void setItem_no(int item_no) {
		this.paramId = item_no;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		// Prints only the page, item id, type and content.
		return "Upload_page_item [page_no=" + page_no + ", item_no=" + paramId + ", type=" + type + ", content=" + content + "]";
	}
}
