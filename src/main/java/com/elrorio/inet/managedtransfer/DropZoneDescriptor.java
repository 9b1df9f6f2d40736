package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class DropZoneDescriptor {

    private String zoneName;
    private String accountName;
    private String virtualZoneDirectory;
    private boolean createDirectoryIfNotExists;
    private boolean overwriteFileIfExists;
    private String urlBrandingName;
    private String owner;
    private static final String[] TEXTS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public DropZoneDescriptor() {
        this("", "", "", true, false, null, null);
    }

    public DropZoneDescriptor(String zoneName, String accountName, String virtualZoneDirectory, boolean createDirectoryIfNotExists, boolean overwriteFileIfExists, String urlBrandingName, String owner) {
        setZoneName(zoneName);
        setAccountName(accountName);
        setVirtualZoneDirectory(virtualZoneDirectory);
        setCreateDirectoryIfNotExists(createDirectoryIfNotExists);
        setOverwriteFileIfExists(overwriteFileIfExists);
        setUrlBrandingName(urlBrandingName);
        setOwner(owner);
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

    public boolean isOverwriteFileIfExists() {
        return overwriteFileIfExists;
    }

    public void setOverwriteFileIfExists(boolean overwriteFileIfExists) {
        this.overwriteFileIfExists = overwriteFileIfExists;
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
        return TEXTS[5] + zoneName + '\'' +
                TEXTS[2] + accountName + '\'' +
                TEXTS[3] + virtualZoneDirectory + '\'' +
                TEXTS[1] + createDirectoryIfNotExists + '\'' +
                TEXTS[4] + urlBrandingName + '\'' +
                TEXTS[0] + owner + '\'' +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
