package com.elrorio.inet.imap;

import com.elrorio.inet.email.EmailMessage;

import java.io.Serializable;

/**
 * Defines an email message from an IMAP mail server.
 * 
 * {@link EmailMessage}
 */

public class ImapMessage implements Serializable {

  private EmailMessage message;
  /**
   * Null means no flags were given, and every is* query then returns false.
   */
  private String flags = null;
  private int id;

  /**
   * Wraps message with id, in addition to flags in an IMAP message.
   * 
   * @param message
   *          {@link EmailMessage}
   * @param id
   *          message number
   * @param flags
   *          the IMAP flags associated with the email message
   */

  public ImapMessage(EmailMessage message, int id, String flags) {
    this.message = message;
    this.id = id;
    if (flags != null) {
      // Lowercased once here so the lowercase constants in check() match any case the server used,
      // e.g. \Seen or \SEEN.
      this.flags = flags.toLowerCase();
    }
  }

  /**
   * Whether the message has the seen flag.
   * 
   * @return <code>true</code> to indicate that the message has the seen flag
   */

  public boolean isSeen() {
    return check("\\seen");
  }

  /**
   * Whether the message has the recent flag.
   * 
   * @return <code>true</code> to indicate that the message has the recent flag
   */

  public boolean isRecent() {
    return check("\\recent");
  }

  /**
   * Whether the message is a draft.
   * 
   * @return <code>true</code> to indicate that the message is a draft
   */

  public boolean isDraft() {
    return check("\\draft");
  }

  /**
   * Whether the message is marked for deletion.
   * 
   * @return <code>true</code> to indicate that the message is marked for
   *         deletion
   */

  public boolean isDeleted() {
    return check("\\deleted");
  }

  /**
   * Whether the message has the answered flag.
   * 
   * @return <code>true</code> to indicate that the message has the flag
   */

  public boolean isAnswered() {
    return check("\\answered");
  }

  /**
   * Returns the email message.
   * 
   * @return {@link EmailMessage}
   */

  public EmailMessage getMessage() {
    return message;
  }

  /**
   * Returns the numeric message identifier of the Imap message.
   * 
   * @return the numeric message identifier of the Imap message
   */

  public int getId() {
    return id;
  }

  private boolean check(String flag) {
    if (flags == null) {
      return false;
    }

    // A plain substring search over the whole flag string, so flag order and separators do not
    // matter.
    return flags.indexOf(flag) != -1;
  }

}
