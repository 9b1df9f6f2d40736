package com.elrorio.inet.mft;

import com.elrorio.Digester;
import com.elrorio.inet.vfs.SafeQueries;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds information about an ad hoc transfer.
 *
 * @see com.elrorio.inet.mft.AdHocTransferLimits
 */
@SourceMarker
public class AdHocTransferObject {
    private String id;
    private String path;
    private URI address;
    private byte[] passwordHash;
    private boolean revoked;
    private AtomicLong downloadCount;
    private AdHocTransferLimits limits;
    private transient long size;

    public AdHocTransferObject() {
        downloadCount = new AtomicLong(0);
        setTransferLimits(new AdHocTransferLimits());
    }

    public AdHocTransferObject(String id, VirtualFile file, URI entryPoint, AdHocTransferLimits limits) {
        setId(id);
        setPath(file.getPath());
        size(SafeQueries.getOtherNumberOrDefault(file, 0L));
        setTransferLimits(limits);
        downloadCount = new AtomicLong(0);
        Parameters.assertNotNull(entryPoint);
        this.address = entryPoint;
    }

    /**
     * Returns transfer id.
     *
     * @return transfer id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets transfer id.
     *
     * @param id transfer id
     */
    public void setId(String id) {
        Parameters.assertStringValid(id);
        this.id = id;
    }

    /**
     * Returns path to file to send.
     *
     * @return path to file to send
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets path to file to send.
     *
     * @param path path to file to send
     */
    public void setPath(String path) {
        Parameters.assertNotNull(path);
        this.path = path;
    }

    public long size() {
        return size;
    }

    public void size(long size) {
        this.size = size;
    }

    /**
     * Returns address where file can be accessed by client.
     *
     * @return address where file can be accessed by client.
     */
    public String getAddress() {
        return address != null ? address.toASCIIString() : "";
    }

    /**
     * Sets address where file can be accessed by client.
     *
     * @param address address where file can be accessed by client.
     */
    public void setAddress(String address) {
        this.address = URI.create(address);
    }

    public URI getEntryPoint(URI serverAddress) {
        return serverAddress.resolve(address);
    }

    /**
     * Sets password which grants access to transfer.
     *
     * @param password password which grants access to transfer
     */
    public void setPassword(char[] password) {
        passwordHash = (password == null || password.length == 0) ? new byte[0] : computeHash(password);
    }

    /**
     * Returns true when transfer does not require password to be accessible, false otherwise.
     *
     * @return true when transfer does not require password to be accessible, false otherwise
     */
    public boolean isEmptyPassword() {
        return passwordHash == null || passwordHash.length == 0;
    }

    /**
     * Returns password hash.
     *
     * @return password hash
     */
    public byte[] getPasswordHash() {
        return passwordHash;
    }

    /**
     * Sets password hash.
     *
     * @param passwordHash password hash
     */
    public void setPasswordHash(byte[] passwordHash) {
        this.passwordHash = passwordHash;
    }

    /**
     * Returns transfer limits.
     *
     * @return transfer limits
     */
    public AdHocTransferLimits getTransferLimits() {
        return limits;
    }

    /**
     * Sets transfer limits.
     *
     * @param limits transfer limits
     */
    public void setTransferLimits(AdHocTransferLimits limits) {
        Parameters.assertNotNull(limits);
        this.limits = limits;
    }

    /**
     * Whether this transfer should be deleted after transfer.
     *
     * @return true if this transfer should be deleted after transfer, false otherwise
     */
    public boolean isDeleteAfterTransfer() {
        return limits.isDeleteAfterMaxDownloads() && getDownloadCount() >= limits.getMaxDownloads();
    }

    /**
     * Whether transfer should be marked as expired and invalid.
     *
     * @return true if transfer should be marked as expired, false otherwise
     */
    public boolean isExpired() {
        Date expirationDate = limits.getExpirationDate();
        return expirationDate != null && Clock.now() > expirationDate.getTime();
    }

    /**
     * Returns true if transfer were marked as revoked, false otherwise.
     *
     * @return true if transfer were marked as revoked, false otherwise
     */
    public boolean isRevoked() {
        return revoked;
    }

    /**
     * Sets whether this transfer should be revoked.
     *
     * @param revoked should transfer be marked as revoked
     */
    public void setRevoked(boolean revoked) {
        this.revoked = revoked;
    }

    /**
     * Returns number of downloads of underlying file.
     *
     * @return number of downloads of underlying file
     */
    public long getDownloadCount() {
        return downloadCount.longValue();
    }

    /**
     * Increments number of downloads and returned incremented value.
     *
     * @return incremented number of downloads
     */
    public long incrementDownloadCount() {
        return downloadCount.incrementAndGet();
    }

    /**
     * Checks whether access to underlying file is granted.
     *
     * @param password password to check
     * @return true if access to underlying file granted, false otherwise
     */
    public boolean isAccessGranted(char[] password) {
        return passwordHash == null || Arrays.equals(passwordHash, password != null ? computeHash(password) : new byte[0]);
    }

    private byte[] computeHash(char[] password) {
        return Digester.getInstance().digest(new String(password).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdHocTransferObject)) return false;
        AdHocTransferObject that = (AdHocTransferObject) o;
        return this.id.equals(that.id);
    }

    @Override
    public final int hashCode() {
        return id.hashCode();
    }
}
