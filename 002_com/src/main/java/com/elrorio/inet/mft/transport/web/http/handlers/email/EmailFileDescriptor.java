/*
 * Holds the details needed to reach one stored file: an id, a scheme, login and password, a path,
 * a recipient, an expiration date and a size. Each string setter passes its value through
 * Assert.isValidString, and the date setter rejects null. Identity rests on the id alone, because
 * equals and hashCode compare and hash only that field. asFile uses the stored credentials to open
 * a filesystem and look up the path. isExpired checks the expiration date against the current
 * clock.
 */
package com.elrorio.inet.mft.transport.web.http.handlers.email;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.requests.CreateFilesystemRequest;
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

    /**
     * Leaves id null, so setId must be called before the object is compared or hashed, since
     * equals and hashCode read id directly.
     */
    public EmailFileDescriptor() {
    }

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

    /**
     * Fires a new CreateFilesystemRequest on every call with the stored login and password, then
     * resolves path in that filesystem; login, password and path must already be set.
     */
    public VirtualFile asFile(Session session) throws Exception {
        return new CreateFilesystemRequest(session, login, password).fire().getFileSystem().resolve(path);
    }

    /**
     * Compares ids only, so two descriptors with the same id but different paths are equal; the
     * getClass check keeps a subclass instance from ever equaling a base instance.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        EmailFileDescriptor that = (EmailFileDescriptor) o;

        return id.equals(that.id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Strictly later than the expiration instant counts as expired, so at the exact millisecond it
     * is not; expirationDate must be set first or getTime throws.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() > expirationDate.getTime();
    }
}
