package com.elrorio.inet;

public class FileAttributeFlags {

    public static FileAttributes decodeFlags(int flags) {
        return new FileAttributes(AttributeFlag.SSH_FILEXFER_ATTR_SIZE.presentIn(flags),
                AttributeFlag.SSH_FILEXFER_ATTR_UIDGID.presentIn(flags),
                AttributeFlag.SSH_FILEXFER_ATTR_PERMISSIONS.presentIn(flags),
                AttributeFlag.SSH_FILEXFER_ATTR_ACMODTIME.presentIn(flags),
                AttributeFlag.SSH_FILEXFER_ATTR_EXTENDED.presentIn(flags));
    }

    public static int encodeFlags(FileAttributes attributes) {
        int flags = 0;
        flags = AttributeFlag.SSH_FILEXFER_ATTR_SIZE.set(attributes.hasSize, flags);
        flags = AttributeFlag.SSH_FILEXFER_ATTR_UIDGID.set(attributes.hasUidGid, flags);
        flags = AttributeFlag.SSH_FILEXFER_ATTR_PERMISSIONS.set(attributes.hasPermissions, flags);
        flags = AttributeFlag.SSH_FILEXFER_ATTR_ACMODTIME.set(attributes.hasAcModTime, flags);
        flags = AttributeFlag.SSH_FILEXFER_ATTR_EXTENDED.set(attributes.hasExtended, flags);
        return flags;
    }

    private FileAttributeFlags() {
    }

}
