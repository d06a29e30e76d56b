/*
 * Holds one menu entry's level, id, key, url and left and right image names, each with a getter
 * and setter; it does no work of its own.
 */
package com.melratra.utils.ws.nav;

/**
 * One menu entry, as Menu.loadMenus reads it from the file named by menu.configfile.
 */
public class MenuItem {
	/**
	 * The fields are package-private, so classes of this package can also set them without the
	 * accessors; level stays 0 and id stays -1 until set.
	 */
	int level = 0;
	int id = -1;
	String key = null;
	String url = null;
	String imgLeft = null;
	String imgRight = null;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgLeft() {
		return imgLeft;
	}

	public void setImgLeft(String imgLeft) {
		this.imgLeft = imgLeft;
	}

	public String getImgRight() {
		return imgRight;
	}

	public void setImgRight(String imgRight) {
		this.imgRight = imgRight;
	}

}
