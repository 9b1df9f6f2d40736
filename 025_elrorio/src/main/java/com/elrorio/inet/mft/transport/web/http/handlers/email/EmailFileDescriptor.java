package com.elrorio.inet.mft.transport.web.http.handlers.email;

import com.elrorio.util.Assert;
import com.elrorio.util.SystemClock;

import java.util.Date;

/**
 * Describes a file sent by e-mail.
 */
public class EmailFileDescriptor {

    private String id;
    private String scheme;
    private String login;
    private String password;
    private String path;
    private String recipient;
    private Date expirationDate;
    private long size;

    public EmailFileDescriptor() {
    }

    public EmailFileDescriptor(String id) {
        setId(id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        Assert.isValidString(id);

        this.id = id;
    }

    @SuppressWarnings({"WeakerAccess"})
    public String getScheme() {
        return scheme;
    }

    @SuppressWarnings({"WeakerAccess"})
    public void setScheme(String scheme) {
        Assert.isValidString(scheme);

        this.scheme = scheme;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        Assert.isValidString(login);

        this.login = login;
    }

    @SuppressWarnings({"WeakerAccess"})
    public String getPassword() {
        return password;
    }

    @SuppressWarnings({"WeakerAccess"})
    public void setPassword(String password) {
        Assert.notNull(password);

        this.password = password;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        Assert.isValidString(path);

        this.path = path;
    }

    @SuppressWarnings({"WeakerAccess"})
    public String getRecipient() {
        return recipient;
    }

    @SuppressWarnings({"WeakerAccess"})
    public void setRecipient(String recipient) {
        Assert.isValidString(recipient);

        this.recipient = recipient;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date date) {
        Assert.notNull(date);

        this.expirationDate = date;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        EmailFileDescriptor that = (EmailFileDescriptor) o;

        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public boolean isExpired() {
        return SystemClock.currentTimeMillis() > expirationDate.getTime();
    }

}
