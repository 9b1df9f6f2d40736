/*
 * Holds the details of one file shared by email: how to reach it (scheme, login, password, path),
 * who receives it, when it expires and its size. An optional file password is kept only as an MD5
 * digest. isAccessGranted digests a candidate the same way and compares the two with
 * MessageDigest.isEqual. Identity rests on the id alone, so equals and hashCode need a non-null
 * id.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.Md5Digest;
import com.elrorio.util.Assert;
import com.elrorio.util.Clock2;
import com.elrorio.util.Parameters;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Date;

public class EmailFileDescriptor {
    private String id;
    private String scheme;
    private String login;
    private String password;
    private String path;
    /**
     * Null until set. An empty array means there is no file password, which is what
     * setFilePassword stores for empty input.
     */
    private byte[] filePasswordHash;
    private String recipient;
    private Date expirationDate;
    private long size;

    private static Parameters[] parameterPool;

    static {
        Parameters[] parameters = getParameterPool();
        if (parameters == null) {
            setParameterPool(new Parameters[2]);
        }
    }

    public EmailFileDescriptor() {
    }

    public EmailFileDescriptor(String id) {
        setId(id);
    }

    /**
     * Unlike the setters, this constructor checks none of its arguments, so nulls and empty
     * strings are accepted here.
     */
    public EmailFileDescriptor(String id, String scheme, String login, String password, String path,
                               String recipient, Date expirationDate, long size) {
        this.id = id;
        this.scheme = scheme;
        this.login = login;
        this.password = password;
        this.path = path;
        Parameters[] parameters = getParameterPool();
        this.recipient = recipient;
        this.expirationDate = expirationDate;
        this.size = size;
        if (parameters == null) {
            Parameters.setFlags(new int[4]);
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

    /**
     * Only null is rejected here, while the other string setters go through Assert.isValidString.
     */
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

    /**
     * An empty password turns protection off by storing a zero-length hash. For example, new
     * char[0] makes isPasswordProtected return false, while any longer input is hashed.
     */
    public void setFilePassword(char[] password) {
        setFilePasswordHash((password.length != 0) ? computePasswordHash(password) : new byte[0]);
    }

    public boolean isPasswordProtected() {
        return (filePasswordHash != null) && (filePasswordHash.length != 0);
    }

    /**
     * When no hash is stored, every candidate is granted, even an empty one. A null candidate is
     * still rejected first.
     */
    public boolean isAccessGranted(char[] password) {
        Assert.notNull(password);
        return (!isPasswordProtected()) || (MessageDigest.isEqual(filePasswordHash, computePasswordHash(password)));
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

    /**
     * Throws NullPointerException if no expiration date was ever set. Because the comparison is
     * strict, the exact expiration instant still counts as not expired.
     */
    public boolean isExpired() {
        return Clock2.currentTime() > expirationDate.getTime();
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
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        EmailFileDescriptor other = (EmailFileDescriptor) o;
        // Throws NullPointerException when this descriptor has no id, as after the no-argument
        // constructor.
        return id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * The chars are turned into a String and encoded as UTF-8 before digesting, so stored hashes
     * depend on that encoding.
     */
    private byte[] computePasswordHash(char[] password) {
        Md5Digest digester = new Md5Digest();
        return digester.digest(new String(password).getBytes(StandardCharsets.UTF_8));
    }

    public static void setParameterPool(Parameters[] parameterPool) {
        EmailFileDescriptor.parameterPool = parameterPool;
    }

    public static Parameters[] getParameterPool() {
        return parameterPool;
    }
}
