package com.elrorio.inet.mft.transport.web.http.handlers.email;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.Date;

public class EmailFileDescriptor {

  private String id;
  private String scheme;
  private String login;
  private String password;
  private String path;
  private String recipient;
  private Date expirationDate;
  private long size;
  public static boolean descriptorFlag;

  public EmailFileDescriptor() {
  }

  public EmailFileDescriptor(String id) {
    setId(id);
  }

  /**
   * This method returns the value of the id property.
   *
   * @return the value of the id property.
   */
  public String getId() {
    return id;
  }

  /**
   * This method sets the value of the id property.
   *
   * @param id the new value of the id property. Must be a valid String.
   */
  public void setId(String id) {
    Assert.isValidString(id);
    this.id = id;
  }

  /**
   * This method returns the value of the scheme property.
   *
   * @return the value of the scheme property.
   */
  public String getScheme() {
    return scheme;
  }

  /**
   * This method sets the value of the scheme property.
   *
   * @param scheme the new value of the scheme property. Must be a valid String.
   */
  public void setScheme(String scheme) {
    Assert.isValidString(scheme);
    this.scheme = scheme;
  }

  /**
   * This method returns the value of the login property.
   *
   * @return the value of the login property.
   */
  public String getLogin() {
    return login;
  }

  /**
   * This method sets the value of the login property.
   *
   * @param login the new value of the login property. Must be a valid String.
   */
  public void setLogin(String login) {
    Assert.isValidString(login);
    this.login = login;
  }

  /**
   * This method returns the value of the password property.
   *
   * @return the value of the password property.
   */
  public String getPassword() {
    return password;
  }

  /**
   * This method sets the value of the password property.
   *
   * @param password the new value of the password property. Must be not null.
   */
  public void setPassword(String password) {
    Assert.notNull(password);
    this.password = password;
  }

  /**
   * This method returns the value of the path property.
   *
   * @return the value of the path property.
   */
  public String getPath() {
    return path;
  }

  /**
   * This method sets the value of the path property.
   *
   * @param path the new value of the path property. Must be a valid String.
   */
  public void setPath(String path) {
    Assert.isValidString(path);
    this.path = path;
  }

  /**
   * This method returns the value of the recipient property.
   *
   * @return the value of the recipient property.
   */
  public String getRecipient() {
    return recipient;
  }

  /**
   * This method sets the value of the recipient property.
   *
   * @param recipient the new value of the recipient property. Must be a valid String.
   */
  public void setRecipient(String recipient) {
    Assert.isValidString(recipient);
    this.recipient = recipient;
  }

  /**
   * This method returns the value of the expirationDate property.
   *
   * @return the value of the expirationDate property.
   */
  public Date getExpirationDate() {
    return expirationDate;
  }

  /**
   * This method sets the value of the expirationDate property.
   *
   * @param expirationDate the new value of the expirationDate property. Must be not null.
   */
  public void setExpirationDate(Date expirationDate) {
    Assert.notNull(expirationDate);
    this.expirationDate = expirationDate;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public long getSize() {
    return size;
  }

  public VirtualFile asFile(FtpSession ftpSession) throws Exception {
    boolean flag = EmailFileDescriptor.descriptorFlag;
    VirtualFile file = ftpSession.post(new AccountRequest(login, password, ftpSession.getSession().getRemoteAddress()))
        .getFileSystem()
        .getFile(path);
    if (flag) {
      AbstractEvent.eventFlag = !AbstractEvent.eventFlag;
    }
    return file;
  }

  
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    EmailFileDescriptor that = (EmailFileDescriptor) o;

    if (!id.equals(that.id)) {
    	return false;
    }

    return true;
  }

  
  public int hashCode() {
    return id.hashCode();
  }

  public boolean isExpired() {
    boolean flag = EmailFileDescriptor.descriptorFlag;
    boolean expired = System.currentTimeMillis() > expirationDate.getTime();
    if (AbstractEvent.eventFlag) {
      EmailFileDescriptor.descriptorFlag = !flag;
    }
    return expired;
  }
}
