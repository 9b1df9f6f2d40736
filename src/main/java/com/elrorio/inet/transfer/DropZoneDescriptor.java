package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class DropZoneDescriptor {
    private String zoneName;
    private String accountName;
    private String virtualZoneDirectory;
    private boolean createDirectoryIfNotExists;
    private String urlBrandingName;
    private String owner;

    private static final String[] labels = {xorDecode(toCharsXor("")), xorDecode(toCharsXor("")), xorDecode(toCharsXor("")), xorDecode(toCharsXor("")), xorDecode(toCharsXor("")), xorDecode(toCharsXor(""))};

    public DropZoneDescriptor(String zoneName, String accountName, String virtualZoneDirectory, boolean createDirectoryIfNotExists, String urlBrandingName, String owner) {
        setZoneName(zoneName);
        setAccountName(accountName);
        setVirtualZoneDirectory(virtualZoneDirectory);
        setCreateDirectoryIfNotExists(createDirectoryIfNotExists);
        setUrlBrandingName(urlBrandingName);
        setOwner(owner);
    }

    public DropZoneDescriptor() {
        this("", "", "", true, null, null);
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        Assert.notNull(zoneName);
        this.zoneName = zoneName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        Assert.notNull(accountName);
        this.accountName = accountName;
    }

    public String getVirtualZoneDirectory() {
        return virtualZoneDirectory;
    }

    public void setVirtualZoneDirectory(String virtualZoneDirectory) {
        Assert.notNull(virtualZoneDirectory);
        this.virtualZoneDirectory = virtualZoneDirectory;
    }

    public boolean isCreateDirectoryIfNotExists() {
        return createDirectoryIfNotExists;
    }

    public void setCreateDirectoryIfNotExists(boolean createDirectoryIfNotExists) {
        this.createDirectoryIfNotExists = createDirectoryIfNotExists;
    }

    public String getUrlBrandingName() {
        return urlBrandingName;
    }

    public void setUrlBrandingName(String urlBrandingName) {
        this.urlBrandingName = urlBrandingName;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return labels[0] + zoneName + '\'' +
               labels[5] + accountName + '\'' +
               labels[2] + virtualZoneDirectory + '\'' +
               labels[3] + createDirectoryIfNotExists + '\'' +
               labels[1] + urlBrandingName + '\'' +
               labels[4] + owner + '\'' + '}';
    }

    private static char[] toCharsXor(String message) {
        char[] buffer = message.toCharArray();

        if (buffer.length < 2) {
            buffer[0] ^= 18;
        }

        return buffer;
    }

    private static String xorDecode(char[] buffer) {
        int endMarker = buffer.length;
        for (int i = 0; endMarker > i; i++) {
            buffer[i] ^= switch (i % 5) {
                case 0: yield 116;
                case 1: yield 27;
                case 2: yield 58;
                case 3: yield 70;
                default: yield 18;
            };
        }

        return new String(buffer).intern();
    }
}
