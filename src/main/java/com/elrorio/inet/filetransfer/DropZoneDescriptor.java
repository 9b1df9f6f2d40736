package com.elrorio.inet.filetransfer;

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
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public DropZoneDescriptor(String zoneName, String accountName, String virtualZoneDirectory,
                              boolean createDirectoryIfNotExists, boolean overwriteFileIfExists,
                              String urlBrandingName, String owner) {
        setZoneName(zoneName);
        setAccountName(accountName);
        setVirtualZoneDirectory(virtualZoneDirectory);
        setCreateDirectoryIfNotExists(createDirectoryIfNotExists);
        setOverwriteFileIfExists(overwriteFileIfExists);
        setUrlBrandingName(urlBrandingName);
        setOwner(owner);
    }

    public DropZoneDescriptor() {
        this("", "", "", true, false, null, null);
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
        return STRINGS[4] + zoneName + '\'' +
                STRINGS[2] + accountName + '\'' +
                STRINGS[1] + virtualZoneDirectory + '\'' +
                STRINGS[5] + createDirectoryIfNotExists + '\'' +
                STRINGS[3] + urlBrandingName + '\'' +
                STRINGS[0] + owner + '\'' +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    // decodes the masked string constants
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
