/*
 * Describes a model entry: id, name, type string, share value, picture and link strings, stars,
 * price, page count, download time, status, parent id, width and height. It is Parcelable. Several
 * accessors use names that differ from their fields: getMoney and setMoney work on modelPrice,
 * getPageCount and setPageCount on pagesNum, getUrl and setUrl on modelUrl, and getParentId and
 * setParentId on parents. toString shows only the first nine fields, and it labels three of them
 * url, money and pageCount.
 */
package com.pridavan.go2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Model_item implements Parcelable {

    public static final Creator<Model_item> CREATOR = new Creator<Model_item>() {

        @Override
        public Model_item[] newArray(int size) {
            return new Model_item[size];
        }

        @Override
        public Model_item createFromParcel(Parcel source) {
            return new Model_item(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fourteen values in the order that writeToParcel writes them, including modelId a
     * second time in twelfth place, which overwrites the first read with the same value; moving or
     * dropping either copy on only one side would shift width and height.
     */
    public Model_item(Parcel source) {
        modelId = source.readInt();
        modelName = source.readString();
        modelType = source.readString();
        modelShare = source.readInt();
        modelPictureUrl = source.readString();
        modelUrl = source.readString();
        modelStars = source.readInt();
        modelPrice = source.readDouble();
        pagesNum = source.readInt();
        modelDownTime = source.readString();
        modelStatus = source.readString();
        modelId = source.readInt();
        width = source.readInt();
        height = source.readInt();
    }

    /**
     * parents is not written, so an object rebuilt from this Parcel has parentId 0, whatever the
     * original held.
     */
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(modelId);
        dest.writeString(modelName);
        dest.writeString(modelType);
        dest.writeInt(modelShare);
        dest.writeString(modelPictureUrl);
        dest.writeString(modelUrl);
        dest.writeInt(modelStars);
        dest.writeDouble(modelPrice);
        dest.writeInt(pagesNum);
        dest.writeString(modelDownTime);
        dest.writeString(modelStatus);
        dest.writeInt(modelId);
        dest.writeInt(width);
        dest.writeInt(height);

    }

    private int modelId;
    private String modelName;
    private String modelType;
    private int modelShare;
    private String modelPictureUrl;
    private String modelUrl;
    private int modelStars;
    private double modelPrice;
    private int pagesNum;
    private String modelDownTime;
    private String modelStatus;
    private int parents;
    private int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private int height;

    /**
     * Leaves every field at its default of 0 or null for the setters to fill.
     */
    public Model_item() {
    }

    public String getModelDownTime() {
        return modelDownTime;
    }

    public void setModelDownTime(String getTime) {
        this.modelDownTime = getTime;
    }

    public String getModelStatus() {
        return modelStatus;
    }

    public void setModelStatus(String status) {
        this.modelStatus = status;
    }



    /**
     * The money and pageCount parameters fill modelPrice and pagesNum.
     * modelDownTime, modelStatus, parents, width and height keep their defaults of null or 0.
     */
    public Model_item(int modelId, String modelName, String modelType,
                      int shareModel, String modelPictureUrl, String url,
                      int modelStars, double money, int pageCount) {
        super();
        this.modelId = modelId;
        this.modelName = modelName;
        this.modelType = modelType;
        this.modelShare = shareModel;
        this.modelPictureUrl = modelPictureUrl;
        this.modelUrl = url;
        this.modelStars = modelStars;
        this.modelPrice = money;
        this.pagesNum = pageCount;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public int getModelShare() {
        return modelShare;
    }

    public void setModelShare(int shareModel) {
        this.modelShare = shareModel;
    }

    public String getModelPictureUrl() {
        return modelPictureUrl;
    }

    public void setModelPictureUrl(String modelPictureUrl) {
        this.modelPictureUrl = modelPictureUrl;
    }

    public String getUrl() {
        return modelUrl;
    }

    public void setUrl(String url) {
        this.modelUrl = url;
    }

    public int getModelStars() {
        return modelStars;
    }

    public void setModelStars(int modelStars) {
        this.modelStars = modelStars;
    }

    public double getMoney() {
        return modelPrice;
    }

    public void setMoney(double money) {
        this.modelPrice = money;
    }

    public int getPageCount() {
        return pagesNum;
    }

    public void setPageCount(int pageCount) {
        this.pagesNum = pageCount;
    }


    public int getParentId() {
        return parents;
    }

    public void setParentId(int parentId) {
        this.parents = parentId;
    }

    @Override
    public String toString() {
        return "Model_item [modelId=" + modelId + ", modelName=" + modelName
                + ", modelType=" + modelType + ", modelShare=" + modelShare
                + ", modelPictureUrl=" + modelPictureUrl + ", url=" + modelUrl
                + ", modelStars=" + modelStars + ", money=" + modelPrice + ", pageCount="
                + pagesNum + "]";
    }

}
