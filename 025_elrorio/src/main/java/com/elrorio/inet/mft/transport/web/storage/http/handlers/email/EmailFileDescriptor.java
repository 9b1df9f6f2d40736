package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.Hashing;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

public class EmailFileDescriptor {

    private String id;
    private String scheme;
    private String login;
    private String path;
    private String password;
    private String recipient;

    private byte[] filePasswordHash;
    private Date expirationDate;
    private long size;

    private static Parameters[] sharedParameters;

    public EmailFileDescriptor() {

    }

    public EmailFileDescriptor(String id) {
        setId(id);
    }

    public EmailFileDescriptor(String id, String scheme, String login, String password, String path, String recipient, Date expirationDate, long size) {

        this.id = id;
        Parameters[] parmz = getSharedParameters();
        this.scheme = scheme;
        this.login = login;
        this.password = password;
        this.path = path;
        this.recipient = recipient;
        this.expirationDate = expirationDate;
        this.size = size;

        if (parmz != null) {
            Parameters.setState(new String[2]);
        }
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

    public byte[] getFilePasswordHash() {
        return filePasswordHash;
    }

    public void setFilePasswordHash(byte[] filePasswordHash) {
        Assert.notNull(filePasswordHash);
        this.filePasswordHash = filePasswordHash;
    }

    public void setFilePassword(char[] password) {
        byte[] hash = password.length != 0 ? computePasswordHash(password) : new byte[0];
        setFilePasswordHash(hash);
    }

    public boolean isPasswordProtected() {
        return filePasswordHash != null && filePasswordHash.length != 0;
    }

    public boolean isAccessGranted(char[] password) {
        Assert.notNull(password);
        return !isPasswordProtected() || Arrays.equals(filePasswordHash, computePasswordHash(password));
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
        return SystemClock.currentTimeMillis() > expirationDate.getTime();
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EmailFileDescriptor that = (EmailFileDescriptor) o;

        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    private byte[] computePasswordHash(char[] password) {
        String passwordStr = new String(password);
        return Hashing.passwordHasher().hash(passwordStr.getBytes(StandardCharsets.UTF_8));
    }


    public static void setSharedParameters(Parameters[] pararmz) {
        sharedParameters = pararmz;
    }

    public static Parameters[] getSharedParameters() {
        return sharedParameters;
    }

    static {
        if (getSharedParameters() != null) {
            setSharedParameters(new Parameters[2]);
        }
    }
}
