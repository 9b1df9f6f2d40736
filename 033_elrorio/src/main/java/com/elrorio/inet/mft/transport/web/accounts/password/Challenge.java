/*
 * Records a password challenge: its id, domain, login, used flag and expiration date. Setters pass
 * values through Assert checks before storing them. isExpired compares the stored date with
 * PartnerPresenter.now(), so a date must be set first. Identity rests on id alone.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.util.Assert;
import com.elrorio.util.PartnerPresenter;

import java.util.Date;

public class Challenge {

  private String id;
  private String domain;
  private String login;
  private boolean used;
  private Date expirationDate;

  public Challenge() {
  }

  public Challenge(String id) {
    setId (id);
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    Assert.isValidString(id);
    this.id = id;
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    Assert.isValidString(domain);
    this.domain = domain;
  }

  public void setLogin(String login) {
    Assert.isValidString(login);
    this.login = login;
  }

  public String getLogin() {
    return login;
  }

  public Date getExpirationDate() {
    return expirationDate;
  }

  public void setExpirationDate(Date expirationDate) {
    Assert.notNull(expirationDate);
    this.expirationDate = expirationDate;
  }

  public boolean isUsed() {
    return used;
  }

  public void setUsed(boolean used) {
    this.used = used;
  }

  /**
   * True only once now() is strictly past the expiration instant in milliseconds; with no date set
   * this throws NullPointerException.
   */
  public boolean isExpired() {
    return PartnerPresenter.now()> expirationDate.getTime();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }

    Challenge challenge = (Challenge) o;

    // Only ids are compared, so challenges sharing an id are equal regardless of other fields; a
    // challenge from the no-arg constructor has a null id and throws here.
    return (id.equals(challenge.id));
  }

  @Override
  public int hashCode() {
    // Hashes id alone to stay consistent with equals.
    return id.hashCode();
  }
}
