/*
 * Callback that MailSpool invokes with each mail's id and send result.
 */
package com.melratra.utils.mail;

public interface MailSpoolListener {
   public void notifMailSent(String id, int ret, String errorMsg);
}
