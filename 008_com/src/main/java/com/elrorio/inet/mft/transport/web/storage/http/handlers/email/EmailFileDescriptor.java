package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.ChecksumBuilder;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.security.MessageDigest;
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


    public EmailFileDescriptor() {
    }

    public EmailFileDescriptor(String id) {
        setId(id);
    }

    public EmailFileDescriptor(String id, String scheme, String login, String password, String path, String recipient, Date expirationDate, long size) {
        int guard = guardFlag;
        this.id = id;
        this.scheme = scheme;
        this.login = login;
        this.password = password;
        this.path = path;
        this.recipient = recipient;
        this.expirationDate = expirationDate;
        this.size = size;
        if (guard != 0) {
            AbstractEvent.guardToggle = !AbstractEvent.guardToggle;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        Assert.isValidString(id);
        this.id = id;
    }

    /**
     * @return Email scheme (secure or not secure).
     */
    public String getScheme() {
        return scheme;
    }

    /**
     * @param scheme Email scheme (secure or not secure), must be a valid string.
     */
    public void setScheme(String scheme) {
        Assert.isValidString(scheme);
        this.scheme = scheme;
    }

    /**
     * @return User login.
     */
    public String getLogin() {
        return login;
    }

    /**
     * @param login User login, must be a valid string.
     */
    public void setLogin(String login) {
        Assert.isValidString(login);
        this.login = login;
    }

    /**
     * @return User password, can be {@code null}.
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password User password, must be not {@code null}.
     */
    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    /**
     * @return File path.
     */
    public String getPath() {
        return path;
    }

    /**
     * @param path File path, must be a valid string.
     */
    public void setPath(String path) {
        Assert.isValidString(path);
        this.path = path;
    }

    public byte[] getFilePasswordHash() {
        return filePasswordHash;
    }

    /**
     * Stores a password hash, which is required to protect the file.
     *
     * @param filePasswordHash Password hash.
     */
    public void setFilePasswordHash(byte[] filePasswordHash) {
        Assert.notNull(filePasswordHash);
        this.filePasswordHash = filePasswordHash;
    }

    public void setFilePassword(char[] filePassword) {
        setFilePasswordHash(filePassword.length != 0 ? computePasswordHash(filePassword) : new byte[0]);
    }

    public boolean isPasswordProtected() {
        return filePasswordHash != null && filePasswordHash.length != 0;
    }

    public boolean isAccessGranted(char[] filePassword) {
        Assert.notNull(filePassword);
        return !isPasswordProtected() || MessageDigest.isEqual(filePasswordHash, computePasswordHash(filePassword));
    }


    /**
     * @return Email recipient.
     */
    public String getRecipient() {
        return recipient;
    }

    /**
     * @param recipient Email recipient, must be a valid string.
     */
    public void setRecipient(String recipient) {
        Assert.isValidString(recipient);
        this.recipient = recipient;
    }

    /**
     * @return Date, when access to the file will expire.
     */
    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * @param expirationDate File expiration date, must be not {@code null}.
     */
    public void setExpirationDate(Date expirationDate) {
        Assert.notNull(expirationDate);
        this.expirationDate = expirationDate;
    }

    /**
     * @return {@code true} if the file is expired.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() > expirationDate.getTime();
    }


    /**
     * @param size File size.
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * @return File size.
     */
    public long getSize() {
        return size;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EmailFileDescriptor that = (EmailFileDescriptor)o;

        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }


    private byte[] computePasswordHash(char[] password) {
        return new ChecksumBuilder().build(StringTools.encode(new String(password), encodingKey));
    }


    // protection fields
    public static int guardFlag = 0;
    private static final String encodingKey = xorToString(toXorChars(""));
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 97;
        return chars;
    }
    private static String xorToString(char[] chars) {
        for (int i=0, l=chars.length; i<l; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 41;
                case 1 -> 97;
                case 2 -> 68;
                case 3 -> 102;
                default -> 97;
            };
        }
        return new String(chars).intern();
    }

}
