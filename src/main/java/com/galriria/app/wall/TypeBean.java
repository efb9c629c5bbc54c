/*
 * Holds one app category's id, name and icon reference as plain strings behind getters and
 * setters; TypeView reads the name for its label and passes the icon string to the image loader.
 */
package com.galriria.app.wall;

/** 应用分类 */
public class TypeBean {
	private String categoryID;
	private String categoryName;
	private String categoryIcon;

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryIcon() {
		return categoryIcon;
	}

	public void setCategoryIcon(String categoryIcon) {
		this.categoryIcon = categoryIcon;
	}
}
