package com.elrorio.inet.mft.transport.web.http.handlers.email;

import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.Connection2;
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
    public static int counter;

    public EmailFileDescriptor() {}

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
        return expirationDate;
    }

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

    public VirtualFile asFile(Connection2 connection2) throws Exception {
        int counter = EmailFileDescriptor.counter;
        VirtualFile file = connection2
                .post(new AuthenticationRequest(login, password, connection2.getContext().getRemoteAddress()))
                .getFileSystem()
                .getFile(path);
        if (counter != 0) {
            AbstractEvent.eventFlag = !AbstractEvent.eventFlag;
        }
        return file;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            EmailFileDescriptor descriptor = (EmailFileDescriptor) o;
            return id.equals(descriptor.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public boolean isExpired() {
        int counter = EmailFileDescriptor.counter;
        boolean expired = System.currentTimeMillis() > expirationDate.getTime();
        if (AbstractEvent.eventFlag) {
            counter++;
            EmailFileDescriptor.counter = counter;
        }
        return expired;
    }
}
