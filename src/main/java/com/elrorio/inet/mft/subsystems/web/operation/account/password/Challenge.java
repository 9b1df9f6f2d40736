package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.Clock;

import java.io.Serializable;
import java.util.Date;

public class Challenge implements Serializable {
    private String id;
    private String domain;
    private String login;
    private boolean used;
    private Date expirationDate;

    public Challenge(String id, String domain, String login, boolean used, Date expirationDate) {
        Parameters.assertNotNull(id);
        this.id = id;
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters.assertNotNull(login);
        this.login = login;
        this.used = used;
        Parameters.assertNotNull(expirationDate);
        this.expirationDate = expirationDate;
    }

    public Challenge() {}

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
        return Clock.hasPassed(expirationDate.getTime());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Challenge challenge = (Challenge) o;
        return id.equals(challenge.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
