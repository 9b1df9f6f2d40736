package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.PasswordHasher;
import com.elrorio.util.Assert;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

/**
 * Stores metadata of a file sent by email:
 * - id
 * - password hash (optional)
 * - recipient
 * - expiration date
 * - size
 * - reference to the storage (scheme, login, password, path)
 */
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
    /**
     * Initializes a new instance of the EmailFileDescriptor class.
     */
    public EmailFileDescriptor(String id, String scheme, String login, String password, String path, String recipient, Date expirationDate, long size) {
        this.id = id;
        this.scheme = scheme;
        this.login = login;
        this.password = password;
        int resolved = resolveFlag();
        this.path = path;
        this.recipient = recipient;
        this.expirationDate = expirationDate;
        this.size = size;
        if (resolved == 0) {
            int counter = Parameters.getCounter();
            counter++;
            Parameters.setCounter(counter);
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

    /**
     * Stores the hash of the given password; an empty password removes the protection.
     */
    public void setFilePassword(char[] password) {
        setFilePasswordHash(password.length != 0 ? computePasswordHash(password) : new byte[0]);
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
        return PasswordHasher.getInstance().hash(new String(password).getBytes(StandardCharsets.UTF_8));
    }

    private static int flag;

    /**
     * Initializes the <code>EmailFileDescriptor</code> class.
     */
    static {
        if (getFlag() != 0)
            setFlag(84);
    }

    public static void setFlag(int flag) {
        EmailFileDescriptor.flag = flag;
    }

    public static int getFlag() {
        return flag;
    }

    public static int resolveFlag() {
        return getFlag() == 0 ? 42 : 0;
    }
}
