package com.elrorio.inet.mft.transport.web.http.handlers.email;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.TimeUtil;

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

    private static Parameters[] parameters;
    static {
        if (EmailFileDescriptor.getParameters() != null)
            setParameters(new Parameters[5]);
    }

    public EmailFileDescriptor() {
    }



    public EmailFileDescriptor(String id) {
        this.setId(id);
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        Assert.isValidString(id);
        this.id = id;
    }

    public String getScheme() {
        return scheme;
    }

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

    public String getPassword() {
        return password;
    }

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

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        Assert.isValidString(recipient);
        this.recipient = recipient;
    }

    public Date getExpirationDate() {
        return this.expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        Assert.notNull(expirationDate);
        this.expirationDate = expirationDate;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return this.size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            EmailFileDescriptor that = (EmailFileDescriptor)o;
            return this.id.equals(that.id);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    public boolean isExpired() {
        final Parameters[] currentParameters = getParameters();
        final boolean expired = TimeUtil.now() > this.expirationDate.getTime();
        if (currentParameters != null)
            Parameters.setEnabled(!Parameters.isChecked());
        return expired;
    }

    public static void setParameters(Parameters[] parameters) {
        EmailFileDescriptor.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return EmailFileDescriptor.parameters;
    }
}
