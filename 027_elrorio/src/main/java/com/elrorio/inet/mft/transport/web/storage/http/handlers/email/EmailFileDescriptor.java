package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.Hasher;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.requests.CreateFilesystemRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.Arrays;
import java.util.Date;

public class EmailFileDescriptor {

    public static int counter;

    private String id;
    private String scheme;
    private String login;
    private String password;
    private String path;
    private byte[] filePasswordHash;
    private String recipient;
    private Date expirationDate;
    private long size;

    private static final String encodingKey = decodeString(toKeyChars(""));

    public EmailFileDescriptor() {
    }

    public EmailFileDescriptor(String id) {
        setId(id);
    }

    public EmailFileDescriptor(String id, String scheme, String login, String password, String path, String recipient, Date expirationDate, long size) {
        this.id = id;
        this.scheme = scheme;
        this.login = login;
        this.password = password;
        this.path = path;
        this.recipient = recipient;
        this.expirationDate = expirationDate;
        this.size = size;
        if (AbstractEvent.flag) {
            counter++;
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
        setFilePasswordHash(password.length != 0 ? computePasswordHash(password) : new byte[0]);
    }

    /**
     * The shared file, resolved in the file system that a new filesystem request for the descriptor's login
     * creates in the session.
     */
    public VirtualFile asFile(Session session) throws Exception {
        return new CreateFilesystemRequest(session, login, password)
            .fire()
            .getFileSystem()
            .resolve(path);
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
        return System.currentTimeMillis() > expirationDate.getTime();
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
        return id.equals(((EmailFileDescriptor)o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    private byte[] computePasswordHash(char[] password) {
        return new Hasher().hash(StringTools.encode(new String(password), encodingKey));
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ (switch (i % 5) {
                case 0 -> 0x1a;
                case 1 -> 0x6d;
                case 2 -> 0x54;
                case 3 -> 0x39;
                default -> 0x47;
            }));
        }
        return new String(chars).intern();
    }
}
