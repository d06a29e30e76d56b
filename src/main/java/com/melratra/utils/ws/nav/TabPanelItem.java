/*
 * Carries one tab's level, id, client id, key, url and the image names used to draw it, with a
 * getter and setter per field; it does no work of its own.
 */
package com.melratra.utils.ws.nav;

/**
 * One tab, as TabPanel.loadPanels reads it from the file named by tabpanel.configfile, with
 * the images of its section.
 */
public class TabPanelItem {
	/**
	 * Before any setter runs, level is 0 and both ids are -1. The fields are package-private, so
	 * classes of this package can also read or set them without the accessors.
	 */
	int level = 0;
	int id = -1;
	int clientId = -1;
	String key = null;
	String url = null;
	/**
	 * Background, left and right images each come as a plain field and an _s field, and each has
	 * its own accessors; a value set on one does not fill the other.
	 */
	String imgBg = null;
	String imgBg_s = null;
	String imgLeft = null;
	String imgLeft_s = null;
	String imgRight = null;
	String imgRight_s = null;
	/**
	 * The three junction images have no _s pair, unlike the background, left and right images
	 * above.
	 */
	String imgJunctionLeft = null;
	String imgJunctionRight = null;
	String imgJunction = null;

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

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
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

	public String getImgBg() {
		return imgBg;
	}

	public void setImgBg(String imgBg) {
		this.imgBg = imgBg;
	}

	public String getImgBg_s() {
		return imgBg_s;
	}

	public void setImgBg_s(String imgBg_s) {
		this.imgBg_s = imgBg_s;
	}

	public String getImgLeft() {
		return imgLeft;
	}

	public void setImgLeft(String imgLeft) {
		this.imgLeft = imgLeft;
	}

	public String getImgLeft_s() {
		return imgLeft_s;
	}

	public void setImgLeft_s(String imgLeft_s) {
		this.imgLeft_s = imgLeft_s;
	}

	public String getImgRight() {
		return imgRight;
	}

	public void setImgRight(String imgRight) {
		this.imgRight = imgRight;
	}

	public String getImgRight_s() {
		return imgRight_s;
	}

	public void setImgRight_s(String imgRight_s) {
		this.imgRight_s = imgRight_s;
	}

	public String getImgJunctionLeft() {
		return imgJunctionLeft;
	}

	public void setImgJunctionLeft(String imgJunctionLeft) {
		this.imgJunctionLeft = imgJunctionLeft;
	}

	public String getImgJunctionRight() {
		return imgJunctionRight;
	}

	public void setImgJunctionRight(String imgJunctionRight) {
		this.imgJunctionRight = imgJunctionRight;
	}

	public String getImgJunction() {
		return imgJunction;
	}

	public void setImgJunction(String imgJunction) {
		this.imgJunction = imgJunction;
	}

}
