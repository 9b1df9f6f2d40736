/*
 * Holds a password challenge: an id, the domain and login it was issued for, a used flag and an
 * expiration time. Equality and hash code depend on the id alone, so two challenges with the same
 * id count as one entry in sets and maps.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.util.Assert;

import java.util.Date;

public class Challenge {
    private String id;
    private String domain;
    private String login;
    private boolean used;
    private Date expirationDate;

    public Challenge() {}

    public Challenge(String id) {
        setId(id);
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

    public boolean isExpired() {
        // Expired only once the current time is strictly past the expiration, so at exactly the
        // expiration millisecond it is still valid. The expiration date must be set before this is
        // called.
        return System.currentTimeMillis() > expirationDate.getTime();
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Challenge challenge = (Challenge) o;

        return id.equals(challenge.id);

    }

    public int hashCode() {
        return id.hashCode();
    }

}
