package com.melratra.listserv;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.mail.internet.MimeUtility;

/**
 * All MIME multipart mails sent by LSMail have an iso-8859-1 encoding
 */
public class LSMail {
  public static final int TYPE_UNKNOWN = 1;
  public static final int TYPE_TXT     = 1;
  public static final int TYPE_HTML    = 2;
  public static final int TYPE_SENSING = 3;
  public static final int TYPE_RELATED = 4;
  public static final int TYPE_SENSINGRELATED = 5;
  /**
   * The type decides which headers and body parts getContent writes. Plain text is the default.
   */
  int type         = TYPE_TXT;

  // Header mandatory info
  String headerFromAddr  = null;
  String headerFromName  = null;
  String headerReplyto   = null;
  String headerSubject   = null;
  String headerAIClient  = null;
  String headerAIJob     = null;
  String headerAIUid     = null;
  /**
   * Written verbatim after the X- headers with one newline added, so it must already be valid
   * header lines.
   */
  String headerAdditional = null;

  //other
  String bodyTxt = null;
  String bodyHtml = null;
  /**
   * Holds LSImage parts. It must be set for the related types, whose loops call image.size().
   */
  List image = null;

public LSMail(int newType) {
  type = newType;
}

/**
 * Builds a "//DATA DD *,EOF" block: headers first, then the body layout chosen by type. "&*DATE;"
 * and "&*TO;" are written literally, not resolved here.
 */
public String getContent(){
  StringBuffer body = new StringBuffer();

  body.append("//DATA DD *,EOF\n");
  body.append("Date: &*DATE;\n");
  body.append("From: \"").append(headerFromName).append("\" <").append(headerFromAddr).append(">\n");

  // mime encoding for subject
  String encodedSubject = headerSubject;
  // A subject containing "=?" is taken as already encoded and left as is. Any other subject is
  // MIME-encoded as iso-8859-1; plain ASCII comes back unchanged, and an unsupported charset
  // leaves the text as it was.
  if(encodedSubject!=null && encodedSubject.toLowerCase().indexOf("=?") == -1){
    try{
      encodedSubject = MimeUtility.encodeText(encodedSubject, "iso-8859-1", null);
    }catch(UnsupportedEncodingException e){}
  }
  body.append("Subject: ").append(encodedSubject).append("\n");

  // Values are appended unchecked, and a null field prints as "null", so run check() before this.
  body.append("Reply-to: ").append(headerReplyto).append("\n");
  body.append("To: &*TO;\n");
  body.append("MIME-Version: 1.0\n");
  // Multipart types declare their boundary here. It must match the "--" delimiters written in the
  // switch below.
  if(type==TYPE_SENSING || type == TYPE_SENSINGRELATED)
    body.append("Content-Type: multipart/alternative; boundary=\"A----=_AIBoundary_001\"\n");
  if(type==TYPE_RELATED)
    body.append("Content-Type: multipart/related; boundary=\"A----=_AIBoundary_001\"\n");
  body.append("Importance: Normal\n");
  if(headerAIClient!=null)
    body.append("X-AIClient: ").append(headerAIClient).append("\n");
  if(headerAIJob!=null)
    body.append("X-AIJob: ").append(headerAIJob).append("\n");
  if(headerAIUid!=null)
    body.append("X-AIUid: ").append(headerAIUid).append("\n");

  // Other header
  if(headerAdditional!=null)
    body.append(headerAdditional).append("\n");

  // text content
  switch (type){
  // Single-part types put their Content-Type after the X- and additional headers, then a blank
  // line and the body.
  case TYPE_TXT:
    body.append("Content-Type: text/plain; charset=\"iso-8859-1\"\n");
    body.append("Content-Transfer-Encoding: 8bit\n");
    body.append("Content-Disposition: inline\n\n");
    body.append(bodyTxt);
    break;
  case TYPE_HTML:
	body.append("Content-Type: text/html; charset=\"iso-8859-1\"\n");
	// Because the part is declared 7bit, the HTML body must hold only 7-bit characters.
	body.append("Content-Transfer-Encoding: 7bit\n");
	body.append("Content-Disposition: inline\n\n");
	body.append(bodyHtml);
	break;
  // multipart/alternative: plain text comes first and HTML last, because readers show the last
  // part they support.
  case TYPE_SENSING:
    body.append("\nThis is a multi-part message in MIME format.\n");
    // Each delimiter is preceded by a newline so that it starts its own line.
    body.append("\n--A----=_AIBoundary_001\n");
    body.append("Content-Type: text/plain; charset=\"iso-8859-1\"\n");
    body.append("Content-Transfer-Encoding: 8bit\n");
    body.append("\n").append(bodyTxt).append("\n");

    body.append("\n--A----=_AIBoundary_001\n");
    body.append("Content-Type: text/html; charset=\"iso-8859-1\"\n");
    body.append("Content-Transfer-Encoding: 7bit\n");
    body.append("Content-Disposition: inline\n\n");
    body.append("\n").append(bodyHtml).append("\n");

    // The closing delimiter carries a trailing "--".
    body.append("\n--A----=_AIBoundary_001--\n");
    break;
  // multipart/related: the HTML part comes first, then one part per image, each with a Content-ID
  // that the HTML can reference.
  case TYPE_RELATED:
  	body.append("\nThis is a multi-part message in MIME format.\n");

  	// related html
  	body.append("\n--A----=_AIBoundary_001\n");
  	body.append("Content-Type: text/html; charset=\"iso-8859-1\"\n");
  	body.append("Content-Transfer-Encoding: 7bit\n");
  	body.append("Content-Disposition: inline\n\n");
  	body.append("\n").append(bodyHtml).append("\n");

  	// related image
  	for(int i=0; i<image.size(); i++){
  	  body.append("\n--A----=_AIBoundary_001\n");
  	  LSImage img = (LSImage)image.get(i);
  	  body.append("Content-Type: ").append(img.getType()).append("\n");
  	  body.append("Content-Transfer-Encoding: ").append(img.getEncoding()).append("\n");
  	  body.append("Content-ID: <").append(img.getId()).append(">\n");
  	  // body
  	  body.append("\n").append(img.getBody()).append("\n");
  	}

    body.append("\n--A----=_AIBoundary_001--\n");
  	break;
  // An alternative (boundary 001) holding plain text and a nested multipart/related part (boundary
  // 002) that carries the HTML and images.
  case TYPE_SENSINGRELATED:
    body.append("\nThis is a multi-part message in MIME format.\n");

    // text
    body.append("\n--A----=_AIBoundary_001\n");
    body.append("Content-Type: text/plain; charset=\"iso-8859-1\"\n");
    body.append("Content-Transfer-Encoding: 8bit\n");
    body.append("\n").append(bodyTxt).append("\n");

    // related html
    body.append("\n--A----=_AIBoundary_001\n");
    // The nested part uses its own boundary so its delimiters do not end the outer part.
    body.append("Content-Type: multipart/related; boundary=\"A----=_AIBoundary_002\"\n");

    // html
    body.append("\n--A----=_AIBoundary_002\n");
    body.append("Content-Type: text/html; charset=\"iso-8859-1\"\n");
    body.append("Content-Transfer-Encoding: 7bit\n");
    body.append("Content-Disposition: inline\n\n");
    body.append("\n").append(bodyHtml).append("\n");

    // related images
    for(int i=0; i<image.size(); i++){
  	  body.append("\n--A----=_AIBoundary_002\n");
  	  LSImage img = (LSImage)image.get(i);
  	  body.append("Content-Type: ").append(img.getType()).append("\n");
  	  body.append("Content-Transfer-Encoding: ").append(img.getEncoding()).append("\n");
  	  body.append("Content-ID: <").append(img.getId()).append(">\n");
  	  body.append("\n").append(img.getBody()).append("\n");
  	}

    // The inner block must be closed before the outer closing delimiter.
    body.append("\n--A----=_AIBoundary_002--");
    // Closing
    body.append("\n--A----=_AIBoundary_001--\n");
    break;
  }
  // An unknown type value still yields the headers but no body.
  return body.toString();
}

/**
 * Function allowing to check mandatory fields in the object
 *
 * @Exception com.melratra.listserv.LSException:
 */
public void check() throws LSException{
  // Exploding checking
  if(headerAIClient == null || headerAIClient.length() == 0)
    throw new LSException("Missing 'AI-Client' in header");
  // Each header must be non-empty. The first missing one is reported, checked in this order.
  if(headerFromAddr == null || headerFromAddr.length() == 0)
    throw new LSException("Missing 'From-Addr' in header");
  if(headerFromName == null || headerFromName.length() == 0)
    throw new LSException("Missing 'From-Name' in header");
  if(headerSubject == null || headerSubject.length() == 0)
    throw new LSException("Missing 'Subject' in header");
  if(headerReplyto == null || headerReplyto.length() == 0)
    throw new LSException("Missing 'Replyto' in header");
  // Only HTML, TXT and SENSING have their bodies checked here; the related types' bodies and
  // images are not.
  if(((type==TYPE_HTML) || (type==TYPE_SENSING))	 && (bodyHtml == null || bodyHtml.length() == 0))
    throw new LSException("Missing 'bodyHtml'");
  if(((type==TYPE_TXT) || (type==TYPE_SENSING))	 && (bodyTxt == null || bodyTxt.length() == 0))
    throw new LSException("Missing 'bodyTxt'");
}

public void checkBody(String destListFields) throws LSException{
}


public String getHeaderFromAddr() {
  return headerFromAddr;
}
/**
 * Sets the headerFromAddr.
 * @param headerFromAddr The headerFromAddr to set
 */
public void setHeaderFromAddr(String headerFromAddr) {
  this.headerFromAddr = headerFromAddr;
}
/**
 * Returns the headerFromName.
 * @return String
 */
public String getHeaderFromName() {
  return headerFromName;
}
/**
 * Sets the headerFromName.
 * @param headerFromName The headerFromName to set
 */
public void setHeaderFromName(String headerFromName) {
  this.headerFromName = headerFromName;
}

/**
 * Returns the headerSubject.
 * @return String
 */
public String getHeaderSubject() {
  return headerSubject;
}

/**
 * Sets the headerSubject.
 * @param headerSubject The headerSubject to set
 */
public void setHeaderSubject(String headerSubject) {
  this.headerSubject = headerSubject;
}
/**
 * Returns the headerAIClient.
 * @return String
 */
public String getHeaderAIClient() {
  return headerAIClient;
}

/**
 * Sets the headerAIClient.
 * @param headerAIClient The headerAIClient to set
 */
public void setHeaderAIClient(String headerAIClient) {
  this.headerAIClient = headerAIClient;
}
/**
 * Returns the headerAIJob.
 * @return String
 */
public String getHeaderAIJob() {
  return headerAIJob;
}

/**
 * Sets the headerAIJob.
 * @param headerAIJob The headerAIJob to set
 */
public void setHeaderAIJob(String headerAIJob) {
  this.headerAIJob = headerAIJob;
}

/**
 * Returns the headerAIUid.
 * @return String
 */
public String getHeaderAIUid() {
  return headerAIUid;
}
/**
 * Sets the headerAIUid.
 * @param headerAIUid The headerAIUid to set
 */
public void setHeaderAIUid(String headerAIUid) {
  this.headerAIUid = headerAIUid;
}
/**
 * Returns the type.
 * @return int
 */
public int getType() {
  return type;
}

/**
 * Returns the bodyHtml.
 * @return String
 */
public String getBodyHtml() {
  return bodyHtml;
}
/**
 * Sets the bodyHtml.
 * @param bodyHtml The bodyHtml to set
 */
public void setBodyHtml(String bodyHtml) {
  this.bodyHtml = bodyHtml;
}
/**
 * Returns the bodyTxt.
 * @return String
 */
public String getBodyTxt() {
  return bodyTxt;
}
/**
 * Sets the bodyTxt.
 * @param bodyTxt The bodyTxt to set
 */
public void setBodyTxt(String bodyTxt) {
  this.bodyTxt = bodyTxt;
}
/**
 * Returns the headerReplyto.
 * @return String
 */
public String getHeaderReplyto() {
  return headerReplyto;
}

/**
 * Sets the headerReplyto.
 * @param headerReplyto The headerReplyto to set
 */
public void setHeaderReplyto(String headerReplyto) {
  this.headerReplyto = headerReplyto;
}

//-----------------------------------------------------------------------------

public static void main(String[] args) throws LSException {
  // Prints a sample alternative mail. "&DESTID;" is copied into X-AIUid literally.
  LSMail mail = new LSMail(TYPE_SENSING);
  mail.setHeaderAIClient("CLNT");
  mail.setHeaderAIJob("FR");
  mail.setHeaderAIUid("&DESTID;");
  mail.setHeaderFromAddr("alice@mailer.example");
  mail.setHeaderFromName("Alice");
  mail.setHeaderSubject("Test");
  mail.setHeaderReplyto("alice@mailer.example");
  mail.setBodyTxt("Here is the text of the mail.");
  mail.setBodyHtml("<html><body><h2>Here is the text of the mail.</h2></body></html>");
  System.out.println(mail.getContent());
  System.out.println("=====================");
}
/**
 * Returns the headerAdditional.
 * @return String
 */
public String getHeaderAdditional() {
	return headerAdditional;
}

/**
 * Sets the headerAdditional.
 * @param headerAdditional The headerAdditional to set
 */
public void setHeaderAdditional(String headerAdditional) {
	this.headerAdditional = headerAdditional;
}

/**
 * Returns the image.
 * @return List
 */
public List getImage() {
	return image;
}

/**
 * Sets the image.
 * @param image The image to set
 */
public void setImage(List image) {
	this.image = image;
}

}
