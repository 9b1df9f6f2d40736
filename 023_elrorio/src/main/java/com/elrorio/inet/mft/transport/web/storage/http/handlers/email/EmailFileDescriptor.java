package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.FileAccessEvent;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.Assert;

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
    public static int breakLoops;

    public EmailFileDescriptor() {
    }

    public EmailFileDescriptor(String id) {
        setId(id);
    }

    public EmailFileDescriptor(String id, String scheme, String login, String password, String path, String recipient,
                               Date expirationDate, long size) {
        this.id = id;
        this.scheme = scheme;
        this.login = login;
        this.password = password;
        this.path = path;
        this.recipient = recipient;
        this.expirationDate = expirationDate;
        this.size = size;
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
        Assert.isValidString(password);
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

    public VfsFile asFile(Session connection) throws Exception {
        return new FileAccessEvent(connection, login, password, connection.getClient().getRemoteAddress())
                .authenticate().getVFS().getFile(path);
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
        return System.currentTimeMillis() > expirationDate.getTime();
    }
}
