package com.elrorio.inet.mft;

import com.elrorio.Settings;
import com.elrorio.inet.vfs.VfsAccessChecker;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.Clock;
import com.elrorio.util.StringUtils;

import java.net.URI;
import java.util.Arrays;
import java.util.Date;

@ApplicationMarker
public class AdHocTransferObject {

    private String id;
    private String path;
    private URI address;
    private byte[] passwordHash;
    private boolean revoked;
    private long downloadCount;
    private AdHocTransferLimits limits;
    private transient long size;
    
    
    public AdHocTransferObject() {
        setTransferLimits(new AdHocTransferLimits());
    }
    
    public AdHocTransferObject(String id, VfsFile item, URI address, AdHocTransferLimits limits)  {
        setId(id);
        setPath(item.getPath());
        setTransferLimits(limits);
        size = VfsAccessChecker.getSize(item, 0L);
        Assert.notNull(address);
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        Assert.isValidString(id);
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        Assert.notNull(path);
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public String getAddress() {
        return address != null ? address.toASCIIString() : "";
    }

    public void setAddress(String address) {
        this.address = URI.create(address);
    }

    public URI getEntryPoint(URI host) {
        return host.resolve(address);
    }

    public void setPassword(char[] password) {
        this.passwordHash = password == null || password.length == 0 ? new byte[0] : computeHash(password);
    }

    public boolean isEmptyPassword() {
        return passwordHash == null || passwordHash.length == 0;
    }

    public byte[] getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(byte[] passwordHash) {
        this.passwordHash = passwordHash;
    }

    public AdHocTransferLimits getTransferLimits() {
        return limits;
    }

    public void setTransferLimits(AdHocTransferLimits limits) {
        Assert.notNull(limits);
        this.limits = limits;
    }

    public boolean isDeleteAfterTransfer() {
        return limits.isDeleteAfterMaxDownloads() && downloadCount >= limits.getMaxDownloads();
    }

    public boolean isExpired() {
        Date expirationDate = limits.getExpirationDate();
        return expirationDate != null && Clock.now() > expirationDate.getTime();
    }

    public boolean isRevoked() {
        return revoked;
    }

    public void setRevoked(boolean revoked) {
        this.revoked = revoked;
    }

    public long getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(long downloadCount) {
        this.downloadCount = downloadCount;
    }

    public boolean isAccessGranted(char[] password) {
        return passwordHash == null || Arrays.equals(
                passwordHash, password != null ? computeHash(password) : new byte[0]);
    }

    private byte[] computeHash(char[] password) {
        return Settings.hasher().hash(StringUtils.join(new String(password), hashSalt));
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdHocTransferObject)) {
            return false;
        }

        AdHocTransferObject o2 = (AdHocTransferObject) other;

        return id.equals(o2.id);

    }

    @Override
    public final int hashCode() {
        return id.hashCode();
    }
    
    
    private static final String hashSalt;
    // XOR-decodes the salt
    static {
        char[] bytes = "".toCharArray();
        for (int offset = 0; offset < bytes.length; offset++) {
            char data = bytes[offset];
            int gen;
            switch (offset % 5) {
                case 0:
                    gen = 17;
                    break;
                case 1:
                    gen = 62;
                    break;
                case 2:
                    gen = 24;
                    break;
                case 3:
                    gen = 113;
                    break;
                default:
                    gen = 59;
                    break;
            }
            bytes[offset] = (char) (data ^ gen);
        }
        hashSalt = new String(bytes).intern();
    }
}
