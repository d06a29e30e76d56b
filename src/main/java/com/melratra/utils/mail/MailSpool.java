/*
 * Queues outgoing MIME mails in memory and sends them in batches over one SMTP connection, through
 * a single shared instance that getInstance(config, logger) creates. The sendMail overloads build
 * each message with its recipients, subject, text and HTML bodies and file attachments, wrap it in
 * an Email record and append it to the shared spool without sending it. commit drains the spool
 * over SMTP, tells each mail's MailSpoolListener about success or final rejection, and puts failed
 * mails back for a later commit until their attempt count reaches maxRetryForBadEmail. A
 * one-minute AITimer drives tick, which commits when the last commit is older than the timeout or
 * the queue is larger than the size limit; finalize stops the timer and commits whatever remains.
 */
package com.melratra.utils.mail;

import com.melratra.utils.StringTools;
import com.melratra.utils.timer.AITimer;
import com.melratra.utils.timer.AITimerListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.log4j.Logger;

// ---------------------------------------------------------
public class MailSpool implements AITimerListener {
// ---------------------------------------------------------

    // ------------------
    // Return codes :
    // ------------------
    public static final int MAILSENT_SUCCESS = 1;
    /**
     * These are the values passed as ret to notifMailSent: MAILSENT_SUCCESS right after a send
     * succeeds, and MAILSENT_FAILED, with the exception message, once a mail has used up its
     * attempts.
     */
    public static final int MAILSENT_FAILED = -1;

    /**
     * The singleton is set only by getInstance(config, logger), so config and logger from any
     * later call are ignored.
     */
    private static MailSpool instance = null;
    
    // queue size limit for auto commit trigger
    // -----------------------------------------
    private int autoCommitWhenSizeReached = 100;

    // queue timeout for auto commit trigger
    // -------------------------------------
    private int autoCommitWhenTimeout = 60;

    // number of time we try to send a mail
    // before rejecting it
    // -------------------------------------
    private int maxRetryForBadEmail = 3;

    // default value for mailhost
    // ---------------------------
    private String mailhost = "smtp.example";

    /**
     * The static spool is created by the constructor and shared by sendMail (which appends),
     * commit (which drains and refills it), tick and size; as a Vector, each single add, remove or
     * size call is synchronized on the list itself.
     */
    private static List spool = null;
    private Logger logger = null;
    private AITimer timer = null;

    // last time we commit the queue
    // -----------------------------
    private long lastCommit = System.currentTimeMillis();

    // --------------------------------------------------------------------------------------------------
    private class Email {
    // --------------------------------------------------------------------------------------------------

        public MimeMessage message = null;
        /**
         * The caller's id is handed back unchanged to the listener so it can match notifications
         * to its own requests.
         */
        public String id = null;
        /**
         * Counts send attempts across commits, not within one; commit increments it before each
         * try and compares it with maxRetryForBadEmail.
         */
        public int numSend = 0;
        /**
         * A null listener is allowed; commit then skips notification for this mail.
         */
        public MailSpoolListener listener = null;

        public Email(MailSpoolListener listener, String id, MimeMessage message) throws Exception {
            this.listener = listener;
            this.id = id;
            this.message = message;
            this.numSend = 0;
        }
    }

    // --------------------------------------------------------------------------------------------------
    private MailSpool(Properties config, Logger logger) throws Exception {
    // --------------------------------------------------------------------------------------------------
        spool = new Vector();
        // The mailhost property overrides the built-in default; the same host is used both in the
        // system property below and in transport.connect.
        this.mailhost = config.getProperty("mailspool.mailhost", this.mailhost);

		// For each numeric setting, the current field value is passed both as the property default
		// and as the fallback second argument to StringTools.toInt.
		this.autoCommitWhenSizeReached = StringTools.toInt(config.getProperty("mailspool.autoCommitWhenSizeReached", String.valueOf(this.autoCommitWhenSizeReached)),this.autoCommitWhenSizeReached);
		this.autoCommitWhenTimeout = StringTools.toInt(config.getProperty("mailspool.autoCommitWhenTimeout", String.valueOf(this.autoCommitWhenTimeout)),this.autoCommitWhenTimeout);
		this.maxRetryForBadEmail = StringTools.toInt(config.getProperty("mailspool.maxRetryForBadEmail", String.valueOf(this.maxRetryForBadEmail)),this.maxRetryForBadEmail);

        // Both sendMail and commit build their Session from System.getProperties(), so this global
        // property is how the host reaches them and it affects every JavaMail user in the JVM;
        // since Session.getDefaultInstance keeps the first session it creates, properties set
        // later may not reach it.
        System.getProperties().put("mail.smtp.host", this.mailhost);

        this.logger = logger;

        if (logger != null) logger.debug("MailSpool started: mailhost="+mailhost+" maxSize="+autoCommitWhenSizeReached+" timeout="+autoCommitWhenTimeout);

        // The timer starts only after the fields and logger are set, because tick reads them.
        setTimer();
    }

    // --------------------------------------------------------------------------------------------------
    public static synchronized MailSpool getInstance() throws Exception {
    // --------------------------------------------------------------------------------------------------
        if (instance == null) {
            // This overload never creates the spool, so the configured overload must run first.
            throw new Exception("You must first call the getInstance with parameters at least one time");
        }
        return instance;
    }

    // --------------------------------------------------------------------------------------------------
    public static synchronized MailSpool getInstance(Properties config, Logger logger) throws Exception {
    // --------------------------------------------------------------------------------------------------
        if (instance == null) {
            // Creation happens inside the synchronized static method, so two threads calling at
            // once still get one instance and one timer.
            instance = new MailSpool(config,logger);
        }
        return instance;
    }

    // --------------------------------------------------------------------------------------------------
    public synchronized void commit() throws Exception {
    // --------------------------------------------------------------------------------------------------
        lastCommit = System.currentTimeMillis();

        // lastCommit is already updated at this point, so an empty queue still restarts the
        // timeout window and no SMTP connection is opened.
        if (spool.size() == 0) return;

        // when we cannot send a mail, put it in this vector
        // and put back in the spool (we try latter)
        // ----------------------------------------------------------
        List failedspool = new Vector();

        // A failure to open the session, get the transport or connect lands in the outer catch,
        // and the mails not yet taken off the spool stay queued for the next commit.
        try {
            Session session = Session.getDefaultInstance(System.getProperties(), null) ;
            Transport transport = session.getTransport("smtp");

            // Connects with null user and password, so no authentication is given to the server.
            transport.connect(this.mailhost, null, null);

            Email email = null;

            // Draining from index 0 sends mails in the order they were queued; because sendMail
            // does not take this object's lock, mails added during the loop are sent in the same
            // commit.
            while (spool.size() > 0) {
                email = (Email) spool.remove(0);
                email.message.setSentDate(new Date());
                email.message.saveChanges();
                try {
                    // The count goes up before the attempt, so a failure on the first try leaves
                    // numSend at 1.
                    email.numSend ++;
                    // getAllRecipients covers the TO, CC and BCC addresses set by sendMail.
                    transport.sendMessage(email.message, email.message.getAllRecipients());
                    if (logger != null) logger.debug("MailSpool commit: mail sent successfully with id="+email.id+" and subject '"+email.message.getSubject()+"'");
                    // Listeners run inside this synchronized commit, often on the timer thread, so
                    // a slow listener holds up the queue. A listener error does not make the sent
                    // mail count as failed.
                    if (email.listener != null) {
                        try { email.listener.notifMailSent(email.id,MAILSENT_SUCCESS,null); }
                        catch (Exception le) { if (logger != null) logger.error("MailSpool commit: listener error for mail with id="+email.id, le); }
                    }
                }
                catch (Exception e) {
                    if (logger != null) logger.debug("MailSpool commit: mail sent unsuccessfully "+email.numSend+" time(s) with id="+email.id+" and subject '"+email.message.getSubject()+"': "+e.getMessage());
                    // With maxRetryForBadEmail 3, a mail that always fails is retried after
                    // attempts 1 and 2 (1 < 3, 2 < 3) and rejected after attempt 3, so it gets
                    // three tries over three commits.
                    if (email.numSend < maxRetryForBadEmail) {
                        failedspool.add(email);
                        if (logger != null) logger.debug("MailSpool commit: will try again later for mail with id="+email.id+" and subject '"+email.message.getSubject()+"'");
                    }
                    else {
                        if (logger != null) logger.debug("MailSpool commit: mail rejected with id="+email.id+" and subject '"+email.message.getSubject()+"'");
                        // The listener is told about a rejection only once, when the mail is
                        // dropped; retries are silent.
                        if (email.listener != null) email.listener.notifMailSent(email.id,MAILSENT_FAILED,e.getMessage());
                    }
                }
            }
            transport.close();
        }
        catch (Exception e) {
            if (logger != null) logger.error("MailSpool commit error: ", e);
        }

        // Failed mails are added back only after the loop ends, so the while loop does not pick
        // them up again in the same commit; they wait for the next commit.
        spool.addAll(failedspool);
    }

    // --------------------------------------------------------------------------------------------------
    public int size() {
    // --------------------------------------------------------------------------------------------------
        return spool.size();
    }

    // --------------------------------------------------------------------------------------------------
    /**
    * Send emails
    * @param toName name of the recipient
    * @param toAdr email address of the recipient
    * @param fromName name to display associated to the sender
    * @param fromAdr address of the sender
    * @param subject subject of the email
    * @param mailHTML body of the email in HTML
    * @param mailTXT body of the email in TEXT (not HTML)
    * @param atts attachments
    * @param replyTo info of the user we have to click "Reply"
    * @exception Exception If an exception occurs
    */
    public void sendMail(MailSpoolListener listener, String id, String toName, String toAdr, String fromName, String fromAdr, String subject, String mailHTML , String mailTXT, List atts, String replyTo) throws Exception   {
    // --------------------------------------------------------------------------------------------------
        List toNames = new ArrayList();
        // The single-recipient overloads wrap the name and address in one-element lists and
        // delegate to the list-based builder.
        List toAdrs = new ArrayList();
        toNames.add(toName);
        toAdrs.add(toAdr);
        sendMail(listener,id,toNames,toAdrs,null,null,null,null,fromName,fromAdr,subject,mailHTML,mailTXT,atts,replyTo);
    }

    // --------------------------------------------------------------------------------------------------
    public void sendMail(MailSpoolListener listener, String id, String toName, String toAdr, String fromName, String fromAdr, String subject, String mailHTML , String mailTXT) throws Exception   {
    // --------------------------------------------------------------------------------------------------
        List toNames = new ArrayList();
        List toAdrs = new ArrayList();
        toNames.add(toName);
        toAdrs.add(toAdr);
        // Passes null for attachments and reply-to, so the message has neither.
        sendMail(listener,id,toNames,toAdrs,null,null,null,null,fromName,fromAdr,subject,mailHTML,mailTXT,null,null);
    }

    // --------------------------------------------------------------------------------------------------
    public void sendMail(MailSpoolListener listener, String id, String toName, String toAdr, String bccName, String bccAdr, String fromName, String fromAdr, String subject, String mailHTML , String mailTXT, List atts, String replyTo) throws Exception   {
    // --------------------------------------------------------------------------------------------------
        List toNames = new ArrayList();
        List toAdrs = new ArrayList();
        List bccNames = new ArrayList();
        List bccAdrs = new ArrayList();
        toNames.add(toName);
        toAdrs.add(toAdr);
        bccNames.add(bccName);
        bccAdrs.add(bccAdr);
        // Without a BCC address no BCC lists are passed, so no BCC recipient is added.
        sendMail(listener,id,toNames,toAdrs,null,null,(bccAdr == null ? null : bccNames),(bccAdr == null ? null : bccAdrs),fromName,fromAdr,subject,mailHTML,mailTXT,atts,replyTo);
    }


    // --------------------------------------------------------------------------------------------------
    public void sendMail(MailSpoolListener listener, String id, List toName, List toAdr, String fromName, String fromAdr, String subject, String mailHTML , String mailTXT, List atts) throws Exception   {
    // --------------------------------------------------------------------------------------------------
        sendMail(listener,id,toName,toAdr,null,null,null,null,fromName,fromAdr,subject,mailHTML,mailTXT,atts,null);
    }

    // --------------------------------------------------------------------------------------------------
    public void sendMail(MailSpoolListener listener, String id, List toName, List toAdr, String fromName, String fromAdr, String subject, String mailHTML , String mailTXT, List atts, String replyTo) throws Exception   {
    // --------------------------------------------------------------------------------------------------
        sendMail(listener,id,toName,toAdr,null,null,null,null,fromName,fromAdr,subject,mailHTML,mailTXT,atts,replyTo);
    }

    // --------------------------------------------------------------------------------------------------
    public void sendMail(MailSpoolListener listener, String id, List toName, List toAdr, List ccName, List ccAdr, List bccName, List bccAdr, String fromName, String fromAdr, String subject, String mailHTML , String mailTXT, List atts, String replyTo) throws Exception   {
    // --------------------------------------------------------------------------------------------------
        Session session = Session.getDefaultInstance(System.getProperties(), null) ;

        // The message is bound to the default session here, but sending happens later in commit
        // over its own transport.
        MimeMessage msg = new MimeMessage(session);

        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart bodyPartHTML   = new MimeBodyPart();
        MimeBodyPart bodyPartTXT   = new MimeBodyPart();

        // Set per RFC 822
        msg.setFrom(new InternetAddress(fromAdr, fromName));

        // direct to
        // ---------
        Address[] to = new InternetAddress[toName.size()];

        for (int i = 0; i < toName.size(); i++) {
            // The array is sized from toName and toAdr is read at the same index, so toAdr must
            // have at least as many entries as toName.
            to[i] = new InternetAddress((String)toAdr.get(i),(String)toName.get(i));
        }

        msg.setRecipients(Message.RecipientType.TO, to);

        // cc
        // --
        if (ccAdr != null) {
            // When ccAdr is given, ccName must also be non-null and at least as long, because it
            // is read at every index of ccAdr.
            Address[] cc = new InternetAddress[ccAdr.size()];
            for (int i = 0; i < ccAdr.size(); i++) {
                cc[i] = new InternetAddress((String)ccAdr.get(i),(String)ccName.get(i));
            }
            msg.setRecipients(Message.RecipientType.CC,cc);
        }

        // bcc
        // ---
        if (bccAdr != null) {
            // The same pairing rule holds for BCC: bccName is read at every index of bccAdr.
            Address[] bcc = new InternetAddress[bccAdr.size()];
            for (int i = 0; i < bccAdr.size(); i++) {
                bcc[i] = new InternetAddress((String)bccAdr.get(i),(String)bccName.get(i));
            }
            msg.setRecipients(Message.RecipientType.BCC,bcc);
        }

        // replyTo
        // -------
        if (replyTo != null) {
            // The reply-to address is also used as its own display name.
            Address[] replyto = {new InternetAddress(replyTo,replyTo)};
            msg.setReplyTo(replyto);
        }

        // encode the subject in iso-8859-1 unless it is already encoded
        // -------------------------------------------------------------
        if (subject != null && subject.toLowerCase().indexOf("=?") == -1) {
            // A subject containing the encoded-word marker "=?" is treated as already encoded and
            // set as given; a null subject also goes to the else branch.
            msg.setSubject(MimeUtility.encodeText(subject,"iso-8859-1",null));
        }
        else {
            msg.setSubject(subject);
        }

        // TXT part
        // --------
        if (mailTXT != null) {
            // An explicit Content-Type and 8bit transfer encoding are set after setText, replacing
            // the headers setText chose.
            bodyPartTXT.setText(mailTXT, "iso-8859-1");

            bodyPartTXT.setHeader("Content-Type", "text/plain; charset=iso-8859-1");
            bodyPartTXT.setHeader("Content-Transfer-Encoding","8bit");

            multipart.addBodyPart(bodyPartTXT);
        }

        // HTML part
        // --------
        if (mailHTML != null) {
            bodyPartHTML.setText(mailHTML, "iso-8859-1");

            bodyPartHTML.setHeader("Content-Transfer-Encoding","8bit");

            bodyPartHTML.setHeader("Content-Type", "text/html; charset=iso-8859-1");

            multipart.addBodyPart(bodyPartHTML);
        }

        // it's TXT or HTML or both ?
        // --------------------------
        if (mailHTML != null && mailTXT != null) {
            // With attachments, this alternative multipart is nested in a "mixed" one below.
            multipart.setSubType("alternative");
        }
        else {
            // Mixed is chosen when at most one body is present, including when neither is given.
            multipart.setSubType("mixed");
        }

        // attachments
        // ------------
        if (atts != null && atts.size() > 0) {
            // Only when both bodies form an alternative part is the multipart swapped for the
            // result of MailTools.mixed; otherwise the attachments go into the existing mixed
            // part.
            if (mailHTML != null && mailTXT != null) multipart = MailTools.mixed(multipart);
            for (int i = 0; i < atts.size(); i ++) {
                String filename = (String) atts.get(i);
                // Null entries in the attachment list are skipped.
                if (filename != null) {
                    BodyPart bodyPart = new MimeBodyPart();
                    // The file is read through FileDataSource when the message is written, not
                    // here.
                    DataSource source = new FileDataSource(filename);
                    bodyPart.setDataHandler(new DataHandler(source));

                    // The backslash is checked first, so "C:\docs\a.pdf" becomes "a.pdf",
                    // "/tmp/b.txt" becomes "b.txt", and a path holding both separators is cut
                    // after its last backslash.
                    if (filename.lastIndexOf('\\') > -1) {
                        bodyPart.setFileName(filename.substring(filename.lastIndexOf('\\') + 1, filename.length()));
                    } // Returns only the filename attribute of the fully qualified file path
                    else if (filename.lastIndexOf('/') > -1) {
                        bodyPart.setFileName(filename.substring(filename.lastIndexOf('/') + 1, filename.length()));
                    } // Returns only the filename attribute of the fully qualified file path
                    else {
                        bodyPart.setFileName(filename);
                    }

                    multipart.addBodyPart(bodyPart);
                }
            }
        }

        // The message is only queued; nothing is sent until commit runs.
        msg.setContent(multipart);

        Email email = new Email(listener,id,msg);
        // Adding does not check the size limit, so a full queue is flushed only at the next tick,
        // up to a minute later.
        spool.add(email);

        if (logger != null) logger.debug("MailSpool sendMail: added mail in queue, id="+email.id+" and subject="+subject+" queue size="+spool.size());
    }

    // --------------------------------------------------------------------------------------------------
    public void finalize() {
    // --------------------------------------------------------------------------------------------------
        System.out.println("****** Commiting MailSpool") ;
        // Stopping the timer first keeps a tick from starting another commit while this last one
        // runs.
        timer.stopIt();
        try {
            commit();
        } catch (Exception e) { System.err.println("Error commiting MailSpool: "+e.getMessage()); }
    }

    // --------------------------------------------------------------------------------------------------
    private void setTimer() {
    // --------------------------------------------------------------------------------------------------
        if (timer != null) timer.stopIt();
        // The one-minute tick also sets how precisely the timeout works: a commit happens at the
        // first tick after the timeout has passed.
        long delay = 1000 * 60; // every minute
        if (logger != null) logger.debug("MailSpool: setting timer to "+delay);
        // This instance is handed to the timer as its listener; tick is the callback that runs the
        // checks.
        timer = new AITimer(this,delay);
    }

    // --------------------------------------------------------------------------------------------------
    public void tick(AITimer timer) {
    // --------------------------------------------------------------------------------------------------
        if (logger != null) logger.debug("MailSpool Tick: queue size="+spool.size());
        // autoCommitWhenTimeout is in seconds: with 60, a last commit at t=0 and a tick at t=60001
        // ms gives 60001 > 60000, so it commits; with a size limit of 100, a queue of 101 also
        // triggers.
        if ( ((System.currentTimeMillis() - lastCommit) > (this.autoCommitWhenTimeout * 1000)) ||
             (spool.size() > this.autoCommitWhenSizeReached)) {

            // When both triggers hold, the size reason is logged.
            if (spool.size() > this.autoCommitWhenSizeReached) {
                if (logger != null) logger.debug("MailSpool Tick: commit because max size reached");
            }
            else {
                if (logger != null) logger.debug("MailSpool Tick: commit because timeout reached");
            }

            try {
                commit();
            }
            catch (Exception e) {
                // commit catches its own send and connect errors, so this catch only sees
                // exceptions from outside those inner handlers.
                if (logger != null) logger.debug("MailSpool commit failed: ",e);
            }
        }
    }
}
