/*
 * Builds and sends MIME e-mail over SMTP with JavaMail, in two independent ways. An instance is
 * filled through its setters, then initSession stores a Session and send() builds a fresh
 * MimeMessage from the fields, choosing the body layout by the format string "text", "html" or
 * "sensing". The static sendMail overloads wrap single values into lists and all end in the
 * twelve-argument version, which builds its own session and message from the arguments alone. Both
 * paths write the SMTP host into the JVM-wide System properties and may nest an "alternative"
 * text/HTML multipart inside a "mixed" one when files are attached.
 */
package com.melratra.utils.mail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MailTools {

  /**
   * Set only by initSession; send() builds its message on this value, so initSession has to run
   * before send().
   */
  private Session session       = null;   //mail session
  /**
   * Replaced by a new MimeMessage on every send() call, so nothing carries over between sends.
   */
  private MimeMessage msg       = null;   //mail msg structure
  private String fieldFromName  = new String();
  private String fieldToName    = new String();
  private String fieldToAddress = new String();
  private String fieldFromAddress = new String();
  private String fieldCcName    = new String();
  private String fieldCcAddress = new String();
  private String fieldSubject   = new String();
  private String fieldText      = new String();
  /**
   * Compared with equals in send(): "text", "html" and "sensing" each pick a layout, and any other
   * value builds no body and sends nothing, yet send() still returns true.
   */
  private String fieldFormatMsg = new String();
  /**
   * Path of the single file to attach; an empty string means no attachment.
   */
  private String fieldAttachment = new String();
  /**
   * When not empty, this name replaces the one taken from the attachment path; it is read with
   * equals, so it must not be null.
   */
  private String fieldFilename  = new String();
  /**
   * Read only by the "sensing" layout, as the plain-text alternative.
   */
  private String fieldMailTXT   = new String();
  private String fieldMailHTML  = new String();
  /**
   * Parallel to liCcAddress, matched by index; it must hold at least as many entries as the
   * address list.
   */
  private List liCcName = null;
  /**
   * When not null, this list replaces the single fieldCcAddress/fieldCcName pair entirely.
   */
  private List liCcAddress = null;
  

  public String getAttachment() {
    return fieldAttachment;
  }
  public String getCcAddress() {
    return fieldCcAddress;
  }
  public String getCcName() {
    return fieldCcName;
  }
  public String getFormatMsg() {
    return fieldFormatMsg;
  }
  public String getFromAddress() {
    return fieldFromAddress;
  }
  public String getFromName() {
    return fieldFromName;
  }
  public String getSubject() {
    return fieldSubject;
  }
  public String getText() {
    return fieldText;
  }
  public String getToAddress() {
    return fieldToAddress;
  }
  public String getToName() {
    return fieldToName;
  }
  public void setAttachment(String s) {
    fieldAttachment = s;
  }
  public void setCcAddress(String s) {
    fieldCcAddress = s;
  }
  public void setCcName(String s) {
    fieldCcName = s;
  }
  public void setFormatMsg(String s) {
    fieldFormatMsg = s;
  }
  public void setFromAddress(String s) {
    fieldFromAddress = s;
  }
  public void setFromName(String s) {
    fieldFromName = s;
  }
  public void setSubject(String s) {
    fieldSubject = s;
  }
  public void setText(String s) {
    fieldText = s;
  }
  public void setToAddress(String s) {
    fieldToAddress = s;
  }
  public void setToName(String s) {
    fieldToName = s;
  }

  /**
    * Initialize mail session
    * @param mailhost
    */
  public void initSession(String mailhost) {
    try {
        //Init Properties
          Properties props = System.getProperties();
          // The host goes into the shared System properties, the same object the static sendMail
          // writes its host into.
          props.put("mail.smtp.host", mailhost);

      //Init session
          session = Session.getDefaultInstance(props, null);

    } catch (Throwable e) {
       // A failure is only printed: the caller gets no signal and session keeps whatever value it
       // had before.
       System.out.println("Error during initialize session -> "+e);
    }

  }

  /**
   * Puts the alternative text and HTML bodies in the first part of a "mixed" multipart, which the
   * attachments then join, so that they are not taken for alternatives of the body.
   */
  static MimeMultipart mixed(MimeMultipart alternative) throws MessagingException {
      // The whole alternative multipart becomes the content of one body part, so it counts as a
      // single entry in the outer multipart.
      MimeBodyPart bodies = new MimeBodyPart();
      bodies.setContent(alternative);
      MimeMultipart mixed = new MimeMultipart("mixed");
      // The caller appends attachments after this part, giving mixed[alternative[text, html],
      // file...].
      mixed.addBodyPart(bodies);
      return mixed;
  }

  /**
     * Send mail
     * @return false when the mail could not be built or sent
     */
  public boolean send() {
     // filename stays null when there is neither an explicit name nor an attachment; it is only
     // read when a file is attached.
     String filename = null;
     if (!fieldFilename.equals("")) {
         filename = fieldFilename;
     } else {
        if (fieldAttachment.length()>0) {
           //Get filename (part after the last backslash or slash)
            filename = fieldAttachment.substring(Math.max(fieldAttachment.lastIndexOf("\\"), fieldAttachment.lastIndexOf("/"))+1, fieldAttachment.length());
           System.out.println("Filename:"+filename);
        }
     }


     //Init Message
      msg = new MimeMessage(session);

      // Any Throwable from here on, including bad addresses and I/O on the attached file, ends in
      // a false return.
      try {

            //Set msg From
             msg.setFrom(new InternetAddress(fieldFromAddress, fieldFromName));
             System.out.println("Mail From Set");

          //Set msg Recipients
            System.out.println("Set recipient");
             // Exactly one To recipient, built from the single address/name fields.
             Address[] to = {new InternetAddress(fieldToAddress,fieldToName)};
             msg.setRecipients(Message.RecipientType.TO,to);

             //Set msg Cc Recipients List
             if (liCcAddress!=null) {
                Address[] cc =  new InternetAddress[liCcAddress.size()];
                for (int i=0;i<liCcAddress.size();i++) {
                    // Each address is paired with the name at the same index; a shorter name list
                    // throws IndexOutOfBoundsException, which makes send() return false.
                    cc[i] = new InternetAddress((String)liCcAddress.get(i),(String)liCcName.get(i));
                }
                msg.setRecipients(Message.RecipientType.CC,cc);

             } else {
                 //Set msg Cc Recipient
                 if (!fieldCcAddress.equals("")) {
                    if (fieldCcName.equals("")) {
                        // With no name given, the address itself is used as the display name.
                        fieldCcName=fieldCcAddress;
                    }
                    Address[] cc = {new InternetAddress(fieldCcAddress,fieldCcName)};
                    msg.setRecipients(Message.RecipientType.CC,cc);
                 }
             }
             

          //Set subject
             System.out.println("Set Subject");
             msg.setSubject(fieldSubject);


          //send message as text
             if (fieldFormatMsg.equals("text")) {
                 // With a file: a mixed multipart of the text part followed by the file part;
                 // without a file the message itself is a single text/plain part.
                 if (fieldAttachment.length()>0) {
                        //Mixed body
                          MimeMultipart multipart = new MimeMultipart();
                          multipart.setSubType("mixed");

                          //add body text
                            MimeBodyPart bodyPartText = new MimeBodyPart();
                            bodyPartText.setText(fieldText, "iso-8859-1");
                            multipart.addBodyPart(bodyPartText);

                         //add body file
                            BodyPart bodyPart = new MimeBodyPart();

                            //Set file
                               System.out.println("Set File");
                               DataSource source = new FileDataSource(fieldAttachment);
                               bodyPart.setDataHandler(new DataHandler(source));
                               bodyPart.setFileName(filename);
                            multipart.addBodyPart(bodyPart);

                         //Set Message Content
                             msg.setContent(multipart);

                             //Set Header (this is optional)
                                System.out.println("Set Header");
                                msg.setHeader("X-Mailer", "ExampleMailer");

                            //Set Date
                               msg.setSentDate(new Date());

                            //Send
                               Transport.send(msg);
                 } else {

                       //set message text
                           msg.setText(fieldText, "iso-8859-1");

                           //Set Header (this is optional)
                              msg.setHeader("X-Mailer", "ExampleMailer");
                           	  // Declares again the ISO-8859-1 charset in which setText encoded the text.
                           	  msg.setHeader("Content-Type", "text/plain; charset=iso-8859-1");

                          //Set Date
                             msg.setSentDate(new Date());

                          //Send
                             Transport.send(msg);
                   }


          //send message as html
             } else if (fieldFormatMsg.equals("html")) {

                        //Mixed body
                           MimeMultipart multipart = new MimeMultipart();
                           // This layout is always multipart, even without an attachment, when it
                           // holds only the HTML part.
                           multipart.setSubType("mixed");

                        //add body text
                           MimeBodyPart bodyPartHTML = new MimeBodyPart();
                           bodyPartHTML.setText(fieldText, "iso-8859-1");
                           // setText has already set text/plain, so these two headers must come
                           // after it to turn the part into 8-bit HTML.
                           bodyPartHTML.setHeader("Content-Transfer-Encoding", "8bit");
							bodyPartHTML.setHeader("Content-Type", "text/html; charset=iso-8859-1");
                           multipart.addBodyPart(bodyPartHTML );

                        //add body file
                           if (fieldAttachment.length()>0) {
                              BodyPart bodyPart = new MimeBodyPart();

                              //Set file
                                System.out.println("Set File");
                                DataSource source = new FileDataSource(fieldAttachment);
                                bodyPart.setDataHandler(new DataHandler(source));
                                bodyPart.setFileName(filename);
                              multipart.addBodyPart(bodyPart);
                           }

                        //Set Message Content
                           msg.setContent(multipart);

                        //Set Header (this is optional)
                           msg.setHeader("X-Mailer", "ExampleMailer");

                           //Set Date
                              msg.setSentDate(new Date());

                           //Send
                              Transport.send(msg);

          //send message as html + text + attachment file
             } else if (fieldFormatMsg.equals("sensing")) {


                        //Multipart body (subtype set at the end)
                           MimeMultipart multipart = new MimeMultipart();

                        //Set body
                           MimeBodyPart bodyPartHTML = new MimeBodyPart();
                           // Unlike the static sendMail, which only skips null, an empty string
                           // also leaves a body out here.
                           MimeBodyPart bodyPartTXT  = new MimeBodyPart();
                           // An empty body (the fields' default) is left out.
                           boolean withTXT = fieldMailTXT!=null && fieldMailTXT.length()>0;
                           // Example: text "Hi" and HTML "" give withTXT true and withHTML false,
                           // so only the text part is added and the subtype becomes "mixed".
                           boolean withHTML = fieldMailHTML!=null && fieldMailHTML.length()>0;


                         //add text body
                         if (withTXT) {
                            // setText sets the charset first, and the later headers restate the
                            // type and switch the transfer encoding to 8bit.
                            bodyPartTXT.setText(fieldMailTXT, "iso-8859-1");
                            bodyPartTXT.setHeader("Content-Type", "text/plain; charset=iso-8859-1");
                            bodyPartTXT.setHeader("Content-Transfer-Encoding", "8bit");
                            multipart.addBodyPart(bodyPartTXT);
                         }

                         //add html body
                         if (withHTML) {
                            bodyPartHTML.setText(fieldMailHTML, "iso-8859-1");
                            bodyPartHTML.setHeader("Content-Transfer-Encoding", "8bit");
                            bodyPartHTML.setHeader("Content-Type", "text/html; charset=iso-8859-1");
                            multipart.addBodyPart(bodyPartHTML);
                         }


                         //set subtype
                            if (withHTML && withTXT) {
                                // The text part is added before the HTML part, so the HTML version
                                // is the last one, which RFC 2046 treats as the preferred
                                // alternative.
                                multipart.setSubType("alternative");
                            } else {
                                multipart.setSubType("mixed");
                            }

                        //add body file
                           if (fieldAttachment.length()>0) {
                              // Only an alternative multipart is wrapped; a single-body "mixed"
                              // multipart takes the file directly next to its body.
                              if (withHTML && withTXT) multipart = mixed(multipart);
                              BodyPart bodyPart = new MimeBodyPart();

                              //Set file
                               System.out.println("Set File");
                               DataSource source = new FileDataSource(fieldAttachment);
                               bodyPart.setDataHandler(new DataHandler(source));
                               bodyPart.setFileName(filename);
                              multipart.addBodyPart(bodyPart);
                           }

                         //Set Message Content
                            msg.setContent(multipart);

                         //Set Date
                            msg.setSentDate(new Date());

                         //Send
                            Transport.send(msg);
             }


      } catch(Throwable e) {
          // getMessage() may be null, in which case the printed text ends with "null".
          System.out.println("Error during SendMail -> "+e.getMessage());
          return false;
      }
      // Also reached when the format matched none of the three values and nothing was sent.
      return true;
  }

  /**
   * Demonstrates the instance path: reads two templates, sets two Cc recipients through the
   * parallel lists and sends the HTML text in the "html" layout.
   */
  public static void main (String[] args) {

      String tmp = null;
      StringBuffer buf = new StringBuffer(10000);
      String msg_fr_text = null;
      String msg_fr_html = null;
      MailTools mail = new MailTools();

      //Read mail template
      try {
         File f = new File("C:/htdocs/configs/resto/mails/reserve_online_fr.txt");
         FileReader fr = new FileReader(f);
         BufferedReader br = new BufferedReader(fr);

         // Every line read gets a "\n" appended, so the result uses "\n" line ends and always ends
         // with one when the file has any lines.
         tmp = br.readLine();
         while (tmp!=null) {
             buf.append(tmp+"\n");
             tmp = br.readLine();
         }

         // close() runs only when reading succeeds; an exception skips it and goes to the catch.
         br.close();
         System.out.println("French mail text template read");
         msg_fr_text = buf.toString();


         //HTML
         tmp=null;
         // A fresh buffer keeps the HTML text from being appended to the plain-text template.
         buf = new StringBuffer(10000);
         f = new File("C:/htdocs/configs/resto/mails/reserve_online_fr.txt");
         fr = new FileReader(f);
         br = new BufferedReader(fr);

         tmp = br.readLine();
         while (tmp!=null) {
             buf.append(tmp+"\n");
             tmp = br.readLine();
         }

         br.close();
         System.out.println("French mail html template read");
         msg_fr_html = buf.toString();


      } catch (IOException e) {
         // After a failure, msg_fr_text and msg_fr_html stay null, and the null HTML text still
         // reaches setText below.
         System.out.println("Error during loading mail template");
       }


      //set parameters
      mail.setFieldFilename("test123.txt");
      mail.setFromAddress("jdoe@company.example");
      mail.setFromName("Jane Doe");
      mail.setToAddress("jdoe@company.example");
      mail.setToName("Jane Doe");

      // Index 0 of each list forms one Cc recipient and index 1 the other, so both lists must be
      // filled in step.
      List liCcAddress = new ArrayList();
      List liCcName = new ArrayList();
      liCcAddress.add(0, "jdoe@webmail.example");
      liCcName.add(0,"Jane");
      liCcAddress.add(1, "jdoe@company.example");
      liCcName.add(1,"Example Shop");

      mail.setLiCcAddress(liCcAddress);
      mail.setLiCcName(liCcName);

      mail.setSubject("Test");
      mail.setText(msg_fr_html);
      mail.setFormatMsg("html");
      System.out.println("Data message set");

      //Init session
      System.out.println("Init session");
      String mailhost="mail.company.example";
      mail.initSession(mailhost);

      //send the mail
      System.out.println("Starting sending mail");
      // The boolean result is ignored, so the next line prints even when sending failed.
      mail.send();

      System.out.println("Mail send");

  }

    public String getFieldFilename() {
        return fieldFilename;
    }

    public void setFieldFilename(String string) {
        fieldFilename = string;
    }


    /**
     * Wraps the single recipient into one-element lists and passes null for both Bcc lists, so no
     * Bcc header is set.
     */
    public static void sendMail(String mailHost, String toName, String toAdr, String fromName, String fromAdr,
                                String subject, String mailHTML, String mailTXT, List attachments, String replyTo) throws Exception {
        List toNames = new ArrayList();
        List toAdrs = new ArrayList();
        toNames.add(toName);
        toAdrs.add(toAdr);
        sendMail(mailHost, toNames, toAdrs, null, null, fromName, fromAdr, subject, mailHTML, mailTXT, attachments, replyTo);
    }



     /**
      * Same as above with no attachments and no Reply-To.
      */
     public static void sendMail(String mailHost, String toName, String toAdr, String fromName, String fromAdr,
                                 String subject, String mailHTML, String mailTXT) throws Exception {
        List toNames = new ArrayList();
        List toAdrs = new ArrayList();
        toNames.add(toName);
        toAdrs.add(toAdr);
        sendMail(mailHost, toNames, toAdrs, null, null, fromName, fromAdr, subject, mailHTML, mailTXT, null, null);
    }


    /**
     * The Bcc pair is also wrapped, so the advanced method always gets non-null Bcc lists from
     * this overload and always sets a Bcc header.
     */
    public static void sendMail(String mailHost, String toName, String toAdr, String bccName, String bccAdr, String fromName, String fromAdr,
                    String subject, String mailHTML, String mailTXT, List attachments, String replyTo) throws Exception {
      List toNames = new ArrayList();
      List toAdrs = new ArrayList();
      List bccNames = new ArrayList();
      List bccAdrs = new ArrayList();

      toNames.add(toName);
      toAdrs.add(toAdr);
      bccNames.add(bccName);
      bccAdrs.add(bccAdr);
      sendMail(mailHost,toNames,toAdrs,bccNames, bccAdrs,fromName,fromAdr,subject,mailHTML,mailTXT,attachments, replyTo);

   }



    /** Send e-mail */
    public static void sendMail(String mailHost, List toName, List toAdr, String fromName, String fromAdr,
                                String subject, String mailHTML, String mailTXT, List attachments) throws Exception {
        // Delegates with no Bcc and no Reply-To.
        sendMail(mailHost, toName, toAdr, null, null, fromName, fromAdr, subject, mailHTML, mailTXT, attachments, null);
    }


    /** Send e-mail */
   public static void sendMail(String mailHost, List toName, List toAdr, String fromName, String fromAdr,
                               String subject, String mailHTML, String mailTXT, List attachments, String replyTo) throws Exception {
       // Delegates with no Bcc; only the Reply-To is passed on.
       sendMail(mailHost, toName, toAdr, null, null, fromName, fromAdr, subject, mailHTML, mailTXT, attachments, replyTo);
   }



   /** Send e-mail : Advanced function */
    public static void sendMail(String mailHost, List toName, List toAdr, List bccName, List bccAdr, String fromName, String fromAdr,
         String subject, String mailHTML, String mailTXT, List attachments, String replyTo) throws Exception {

         //set the default host if there is none
         if (mailHost==null || mailHost.length()==0) mailHost = "mail.company.example";
         // Writes into the JVM-wide System properties, the same key initSession sets.
         System.getProperties().put("mail.smtp.host", mailHost);

         //Init Session
         Session session = Session.getDefaultInstance(System.getProperties(), null);
         // A new message on every call; none of the instance fields are touched, so this path
         // shares no state with send() except the System properties.
         MimeMessage msg = new MimeMessage(session);
         MimeMultipart multipart = new MimeMultipart();
         MimeBodyPart bodyPartHTML    = new MimeBodyPart();
         MimeBodyPart bodyPartTXT     = new MimeBodyPart();

         //*** MAIL HEADER *** //

         //Set From
         msg.setFrom(new InternetAddress(fromAdr, fromName));

         //Set Recipient
         Address[] to = new InternetAddress[toName.size()];
         // The loop runs over toName, so toAdr needs at least as many entries. Example: two names
         // and three addresses send to the first two addresses only.
         for (int i=0;i<toName.size();i++) {
             to[i] = new InternetAddress((String)toAdr.get(i),(String)toName.get(i));
         }
         msg.setRecipients(Message.RecipientType.TO,to);

         //bcc
         if (bccAdr!=null) {
             Address[] bcc =  new InternetAddress[bccAdr.size()];
             for (int i=0; i<bccAdr.size();i++) {
                 // Sized by the address list; bccName must be at least as long, or get throws and
                 // the exception reaches the caller.
                 bcc[i] = new InternetAddress((String)bccAdr.get(i), (String)bccName.get(i));
             }
             msg.setRecipients(Message.RecipientType.BCC,bcc);
         }
    	 // Reply To is only set when given
         if (replyTo!=null) {
         	// The address is also used as its display name.
         	Address[] replyto = {new InternetAddress(replyTo,replyTo)};
         	msg.setReplyTo(replyto);         	
         }
         
         //set subject (encoded unless it is already MIME-encoded)
         if (subject!=null && subject.toLowerCase().indexOf("=?")==-1) {
        	 // A subject without "=?" is encoded as ISO-8859-1 encoded-words when it has non-ASCII
        	 // characters; a null subject falls to the else branch.
        	 msg.setSubject(MimeUtility.encodeText(subject, "iso-8859-1", null));
         } else {
             msg.setSubject(subject);
         }
         
         //*** MAIL BODY ***/


            //add txt body
              if (mailTXT!=null) {
                  // Only null leaves a body out here; an empty string still yields an empty text
                  // part.
                  bodyPartTXT.setText(mailTXT, "iso-8859-1");
                  bodyPartTXT.setHeader("Content-Type", "text/plain; charset=iso-8859-1");
                  bodyPartTXT.setHeader("Content-Transfer-Encoding", "8bit");
                  multipart.addBodyPart(bodyPartTXT);
               }

             //add html body
                if (mailHTML!=null) {
                   bodyPartHTML.setText(mailHTML, "iso-8859-1");
                   bodyPartHTML.setHeader("Content-Transfer-Encoding", "8bit");
                   bodyPartHTML.setHeader("Content-Type", "text/html; charset=iso-8859-1");
                   multipart.addBodyPart(bodyPartHTML);
                }


              //set subtype
                 if (mailHTML!=null && mailTXT!=null) {
                     // With attachments, this "alternative" part is nested in a "mixed" one below.
                     multipart.setSubType("alternative");
                 } else {
                     // Zero or one body gives "mixed", so attachments can then be appended
                     // straight to it.
                     multipart.setSubType("mixed");
                 }


          //add body file
             if (attachments!=null && attachments.size()>0) {
                 // With both bodies and files the result is mixed[alternative[text, html], file1,
                 // file2...].
                 if (mailHTML!=null && mailTXT!=null) multipart = mixed(multipart);
                 for (int i=0;i<attachments.size();i++) {
                     String filename = (String)attachments.get(i);
                     // Null entries are skipped without error, so the list may contain gaps.
                     if (filename!=null) {
                        BodyPart bodyPart = new MimeBodyPart();
                        DataSource source = new FileDataSource(filename);
                        bodyPart.setDataHandler(new DataHandler(source));
                        // The backslash is checked first. Example: "/tmp/x.pdf" has no backslash,
                        // so the '/' at index 4 gives "x.pdf"; "a\b/c.txt" yields "b/c.txt".
                        if (filename.lastIndexOf('\\')>-1) {
                           bodyPart.setFileName(filename.substring(filename.lastIndexOf('\\')+1, filename.length()));
                       } else if (filename.lastIndexOf('/')>-1) {
                           bodyPart.setFileName(filename.substring(filename.lastIndexOf('/')+1, filename.length()));
                       } else {
                           bodyPart.setFileName(filename);
                       }
                         multipart.addBodyPart(bodyPart);
                     }
                 }
             }

         //Set Message
         msg.setContent(multipart);

         //Set Send date
            msg.setSentDate(new Date());

         //Send Email
            Transport.send(msg);


    }


    public String getFieldMailHTML() {
        return fieldMailHTML;
    }

    public String getFieldMailTXT() {
        return fieldMailTXT;
    }

    public void setFieldMailHTML(String string) {
        fieldMailHTML = string;
    }

    public void setFieldMailTXT(String string) {
        fieldMailTXT = string;
    }

    public List getLiCcAddress() {
        return liCcAddress;
    }

    public List getLiCcName() {
        return liCcName;
    }

    /**
     * The list is stored as given, so changes the caller makes to it afterwards show up in the
     * next send().
     */
    public void setLiCcAddress(List list) {
        liCcAddress = list;
    }

    /**
     * Must be index-aligned with the list given to setLiCcAddress.
     */
    public void setLiCcName(List list) {
        liCcName = list;
    }

}
