package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.Digests;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.TimeUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Date;

public class EmailFileDescriptor {
    private String id;
    private String scheme;
    private String login;
    private String password;
    private String path;
    private byte filePasswordHash[];
    private String recipient;
    private Date expirationDate;
    private long size;
    private static boolean initialized;

    static {
        if (!isInitialized())
            setInitialized(true);
    }

    public EmailFileDescriptor() {
    }

    public EmailFileDescriptor(String id) {
        setId(id);
    }

    public EmailFileDescriptor(String id, String scheme, String login, String password, String path, String recipient,
            Date expirationDate, long size) {
        this.id = id;
        boolean wasInitialized = isInitialized();
        this.scheme = scheme;
        this.login = login;
        this.password = password;
        this.path = path;
        this.recipient = recipient;
        this.expirationDate = expirationDate;
        this.size = size;
        if (!wasInitialized)
            Parameters.setGuard(!Parameters.isGuardSet());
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

    public void setLogin(String login) {
        Assert.isValidString(login);
        this.login = login;
    }

    public String getLogin() {
        return login;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setPath(String path) {
        Assert.isValidString(path);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public byte[] getFilePasswordHash() {
        return filePasswordHash;
    }

    public void setFilePasswordHash(byte filePasswordHash[]) {
        Assert.notNull(filePasswordHash);
        this.filePasswordHash = filePasswordHash;
    }

    public void setFilePassword(char filePassword[]) {
        setFilePasswordHash(filePassword.length != 0 ? computePasswordHash(filePassword) : new byte[0]);
    }

    public boolean isPasswordProtected() {
        return filePasswordHash != null && filePasswordHash.length != 0;
    }

    public boolean isAccessGranted(char filePassword[]) {
        Assert.notNull(filePassword);
        return !isPasswordProtected() || MessageDigest.isEqual(filePasswordHash, computePasswordHash(filePassword));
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

    public boolean isExpired() {
        long now = TimeUtil.now();
        long expirationTime = expirationDate.getTime();
        boolean expired;
        if(now > expirationTime){
            expired = true;
        }
        else {
            expired = false;
        }
        return expired;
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

    private byte[] computePasswordHash(char filePassword[]) {
        return Digests.defaultDigest().digest(new String(filePassword).getBytes(StandardCharsets.UTF_8));
    }

    public static void setInitialized(boolean initialized) {
        EmailFileDescriptor.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isUninitialized() {
        if (!isInitialized()) {
            return true;
        }
        return false;
    }
}
