package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.HashProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

public class EmailFileDescriptor {
    private String id;
    private String scheme;
    private String login;
    private String password;
    private String path;
    private byte[] filePasswordHash;
    private String recipient;
    private Date expirationDate;
    private long size;
    private static int flag;

    static {
        if (computeFlag() == 0) {
            setFlag(117);
        }
    }

    public EmailFileDescriptor() {
    }

    public EmailFileDescriptor(String id) {
        setId(id);
    }

    public EmailFileDescriptor(String id, String scheme, String login, String password, String path, String recipient, Date expirationDate, long size) {
        this.id = id;
        int current = getFlag();
        this.scheme = scheme;
        this.login = login;
        this.password = password;
        this.path = path;
        this.recipient = recipient;
        this.expirationDate = expirationDate;
        this.size = size;
        if (current != 0) {
            Parameters.setFlags(new int[2]);
        }
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        Assert.isValidString(id);
        this.id = id;
    }

    public String getScheme() {
        return this.scheme;
    }

    public void setScheme(String scheme) {
        Assert.isValidString(scheme);
        this.scheme = scheme;
    }

    public String getLogin() {
        return this.login;
    }

    public void setLogin(String login) {
        Assert.isValidString(login);
        this.login = login;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        Assert.isValidString(path);
        this.path = path;
    }

    public byte[] getFilePasswordHash() {
        return this.filePasswordHash;
    }

    public void setFilePasswordHash(byte[] filePasswordHash) {
        Assert.notNull(filePasswordHash);
        this.filePasswordHash = filePasswordHash;
    }

    public void setFilePassword(char[] filePassword) {
        setFilePasswordHash(filePassword.length != 0 ? computePasswordHash(filePassword) : new byte[0]);
    }

    public boolean isPasswordProtected() {
        return (this.filePasswordHash == null || this.filePasswordHash.length == 0) ? false : true;
    }

    public boolean isAccessGranted(char[] given) {
        Assert.notNull(given);
        return !isPasswordProtected() || Arrays.equals(this.filePasswordHash, computePasswordHash(given));
    }

    public String getRecipient() {
        return this.recipient;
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

    public boolean isExpired() {
        return Clock.now() > this.expirationDate.getTime();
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
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EmailFileDescriptor that = (EmailFileDescriptor) o;
        return this.id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    private byte[] computePasswordHash(char[] password) {
        return HashProvider.instance().hash(new String(password).getBytes(StandardCharsets.UTF_8));
    }

    public static void setFlag(int value) {
        flag = value;
    }

    public static int getFlag() {
        return flag;
    }

    public static int computeFlag() {
        return getFlag() == 0 ? 86 : 0;
    }
}
