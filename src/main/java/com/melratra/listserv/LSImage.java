package com.melratra.listserv;

/**
 * One inline image part of a related mail. The defaults describe a base64 JPEG, and id is written
 * out as the part's Content-ID.
 */
public class LSImage {
    String type = "image/jpeg" ;
    String encoding = "base64" ;
    String id = null ;
    String body = null ;
/**
 * Return the body
 * @return Returns a String
 */
public String getBody() {
	return body;
}
/**
 * Return the encoding
 * @return Returns a String
 */
public String getEncoding() {
	return encoding;
}
/**
 * Return the id
 * @return Returns a String
 */
public String getId() {
	return id;
}
/**
 * Return the type
 * @return Returns a String
 */
public String getType() {
	return type;
}

public LSImage() {
	super();
}

/**
 * Arguments are type, encoding, id and body, in that order. The body is written out unchanged, so
 * it must already be in the given encoding.
 */
public LSImage(String typ, String encod, String idr, String bo) {
	super();
    type = typ;
    encoding = encod;
    id = idr;
    body = bo;
}

/**
 * Sets the body
 * @param body The body to set
 */
public void setBody(String body) {
	this.body = body;
}

/**
 * Sets the encoding
 * @param encoding The encoding to set
 */
public void setEncoding(String encoding) {
	this.encoding = encoding;
}

/**
 * Sets the id
 * @param id The id to set
 */
public void setId(String id) {
	this.id = id;
}

/**
 * Sets the type
 * @param type The type to set
 */
public void setType(String type) {
	this.type = type;
}

}
