/*
 * Holds one parameter slot of a template page and carries it across Android parcels: its ids,
 * upload type, position, size, resource path, and extra flag, image, size and numeric url values.
 * The Parcel constructor and writeToParcel move twelve fields in one fixed order, so both must
 * change together. The CREATOR rebuilds instances through that constructor. The positional
 * constructors each fill a different subset of fields and leave the rest at 0 or null.
 */
package com.pridavan.go2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TempletItem implements Parcelable{

	/**
	 * 参数主键ID
	 */
	protected int paramId;
	
	/**
	 * 模板页主键
	 */
	protected int  modelPageId;
	
	/**
	 * 上传类型
	 */
	protected String uploadType;
	
	/*x坐标位置*/
	protected int x;

	/**y坐标位置*/
	protected int y;

	/*参数的高度*/
	protected int paramHeight;

	/**参数的宽度*/
	protected int paramWidth;

	/**参数的资源路径*/
	protected String resource;

	/*图片类图片类型*/
	protected String flag;
	
	/*备注信息*/
	protected String image;
	
	/*字号*/
	protected String size;
	
	/**
	 * Numeric value, not a string: the eight-argument constructor ending in an int sets it, while
	 * the one ending in a String sets resource instead.
	 */
	protected int url;
	
	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, with width before height; any
	 * change in order or type would shift every later value.
	 */
	public TempletItem(Parcel source){
		paramId = source.readInt();
		modelPageId = source.readInt();
		uploadType = source.readString();
		x = source.readInt();
		y = source.readInt();
		paramWidth = source.readInt();
		paramHeight = source.readInt();
		resource = source.readString();
		image = source.readString();
		url = source.readInt();
		flag = source.readString();
		size = source.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(paramId);
		dest.writeInt(modelPageId);
		dest.writeString(uploadType);
		dest.writeInt(x);
		dest.writeInt(y);
		dest.writeInt(paramWidth);
		dest.writeInt(paramHeight);
		dest.writeString(resource);
		dest.writeString(image);
		dest.writeInt(url);
		dest.writeString(this.flag);
		dest.writeString(size);
	}
	
	/**
	 * Android needs a static field with this name to rebuild instances, and arrays of them, from a
	 * parcel.
	 */
	public static final Parcelable.Creator<TempletItem> CREATOR = new Creator<TempletItem>() {

		@Override
		public TempletItem[] newArray(int size) {
			return new TempletItem[size];
		}

		@Override
		public TempletItem createFromParcel(Parcel source) {
			return new TempletItem(source);
		}
	};
	
	public TempletItem() {
		
	}

	/**
	 * Takes height before width, the reverse of the parcel order; flag, image, size and url stay
	 * unset.
	 */
	public TempletItem(int paramId, int modelPageId, String uploadType, int x, int y, int paramHeight, int paramWidth,
			String resourceUrl) {
		this.paramId = paramId;
		this.modelPageId = modelPageId;
		this.uploadType = uploadType;
		this.x = x;
		this.y = y;
		this.paramHeight = paramHeight;
		this.paramWidth = paramWidth;
		this.resource = resourceUrl;
	}
	
	/**
	 * Sets only the ids, upload type, resource and flag; position and size stay 0.
	 */
	public TempletItem(int paramId, int modelPageId, String uploadType, String resourceUrl, String flag) {
		this.paramId = paramId;
		this.modelPageId = modelPageId;
		this.uploadType = uploadType;
		this.flag = flag;
		this.resource = resourceUrl;
	}

	public TempletItem(int paramId, int modelPageId, String uploadType, int x, int y, int paramHeight, int paramWidth,
			int url) {
		this.paramId = paramId;
		this.modelPageId = modelPageId;
		this.uploadType = uploadType;
		this.x = x;
		this.y = y;
		this.paramHeight = paramHeight;
		this.paramWidth = paramWidth;
		this.url = url;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public int getUrl() {
		return url;
	}

	public void setUrl(int url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// Lists only the ids, position, size and resource; flag, image, size and url are left out.
		return "Templet_item [paramId=" + paramId + ", modelPageId=" + modelPageId + ", uploadType=" + uploadType
				+ ", x=" + x + ", y=" + y + ", paramHeight=" + paramHeight + ", paramWidth=" + paramWidth
				+ ", resourceUrl=" + resource + "]";
	}

	public int getParamId() {
		return paramId;
	}

	public void setParamId(int paramId) {
		this.paramId = paramId;
	}

	public int getModelPageId() {
		return modelPageId;
	}

	public void setModelPageId(int modelPageId) {
		this.modelPageId = modelPageId;
	}

	public String getUploadType() {
		return uploadType;
	}

	public void setUploadType(String uploadType) {
		this.uploadType = uploadType;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getParamHeight() {
		return paramHeight;
	}

	public void setParamHeight(int paramHeight) {
		this.paramHeight = paramHeight;
	}

	public int getParamWidth() {
		return paramWidth;
	}

	public void setParamWidth(int paramWidth) {
		this.paramWidth = paramWidth;
	}

	/**
	 * Exposes the resource field under the name resourceUrl.
	 */
	public String getResourceUrl() {
		return resource;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resource = resourceUrl;
	}
}
