package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class DropZoneDescriptor {
    //
    // Fields
    //
    private String zoneName;
    private String accountName;
    private String virtualZoneDirectory;
    private boolean createDirectoryIfNotExists;
    private boolean overwriteFileIfExists;
    private String urlBrandingName;
    private String owner;

    //
    // Constructors
    //
    public DropZoneDescriptor(String zoneName, String accountName, String virtualZoneDirectory, boolean createDirectoryIfNotExists, boolean overwriteFileIfExists, String urlBrandingName, String owner) {
        setZoneName(zoneName);
        setAccountName(accountName);
        setVirtualZoneDirectory(virtualZoneDirectory);
        setCreateDirectoryIfNotExists(createDirectoryIfNotExists);
        setOverwriteFileIfExists(overwriteFileIfExists);
        setUrlBrandingName(urlBrandingName);
        setOwner(owner);
    }

    //
    // Constructors
    //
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

    //
    // Base methods
    //
    @Override
    public String toString() {
        return STRINGS[3] +
                zoneName + '\'' +
                STRINGS[2] +
                accountName + '\'' +
                STRINGS[1] +
                virtualZoneDirectory + '\'' +
                STRINGS[5] +
                createDirectoryIfNotExists + '\'' +
                STRINGS[4] +
                urlBrandingName + '\'' +
                STRINGS[0] +
                owner + '\'' +
                '}';
    }

    private static final String[] STRINGS = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ 35);
        }
        return chars;
    }

    // Reverses the position-dependent XOR mask of the embedded strings.
    private static String decode(char[] chars) {
        int len = chars.length;
        char[] array = chars;
        for (int index = 0; index < (len = len); index++) {
            array[index] = ((char) ((int) (array)[index] ^ ((((index % 5) == 0)) ? 107 : (((((index % 5) == 1)) ? 70 : (((((index % 5) == 2)) ? 38 : (((((index % 5) == 3)) ? 31 : 35)))))))));
        }
        return (new String(array)).intern();
    }
}
