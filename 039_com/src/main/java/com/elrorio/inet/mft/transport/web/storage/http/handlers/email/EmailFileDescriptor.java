package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.Digester;
import com.elrorio.util.Assert;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

/**
 * This class represents a file that was shared by an end user.
 */
public class EmailFileDescriptor {

    /**
     * Unique id of the descriptor.
     **/
    private String id;

    private String scheme;

    private String login;

    private String password;

    /**
     * Path for the file in question
     **/
    private String path;

    /**
     * File password hash, applies iff the file is password protected.
     **/
    private byte[] filePasswordHash;

    /**
     * Recipient of the file.
     **/
    private String recipient;

    /**
     * After this date the file is considered expired.
     **/
    private Date expirationDate;

    private long size;

    private static String[] stringTable;

    public EmailFileDescriptor() {

    }

    public EmailFileDescriptor(String id) {
        setId(id);
    }

    public EmailFileDescriptor(String id, String scheme, String login, String password, String path, String recipient, Date expirationDate, long size) {
        this.id = id;
        this.scheme = scheme;
        this.login = login;
        String[] strs = getStringTable();
        this.password = password;
        this.path = path;
        this.recipient = recipient;
        this.expirationDate = expirationDate;
        this.size = size;
        if (strs != null) {
            Parameters.setState(new int[2]);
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
        return Clock.now() > expirationDate.getTime();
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
        return Digester.getInstance().digest(new String(password).getBytes(StandardCharsets.UTF_8));
    }

    public static void setStringTable(String[] stringTable) {
        EmailFileDescriptor.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return stringTable;
    }

    static {
        if (stringTable != null) stringTable = new String[1];
    }
}
