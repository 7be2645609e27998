/*
 * Plain holder for one captured view node: its id, class name, type, path, text content,
 * description, a snapshot bitmap and a selection flag. Fields start null or false, are set only
 * through setters, and nothing is validated or derived.
 */
package com.prilania.cysdk.beans;

import android.graphics.Bitmap;

public class ViewNodeShotInfo {

	private String desc;
	private Bitmap bitmap;
	private String nodeId;
	private String content;
	private String path;
	private String clazzName;
	private String type;
	private boolean isSelected;

	public void setClazzName(String clazzName) {
		this.clazzName = clazzName;
	}
	
	public String getClazzName(){
		return this.clazzName;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return this.desc;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public String toString() {
		// The bitmap appears through its own toString, so no pixel data is printed.
		return "ViewNodeShotInfo [desc=" + desc + ", bitmap=" + bitmap
				+ ", nodeId=" + nodeId + ", content=" + content + ", path="
				+ path + ", clazzName=" + clazzName + ", type=" + type
				+ ", isSelected=" + isSelected + "]";
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/**
	 * The bitmap is kept by reference, not copied, so changes to it by other holders are visible
	 * here.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}
}
