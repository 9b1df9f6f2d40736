package com.elrorio.inet;

import com.elrorio.util.Preconditions;

public class SftpAttributeFlags
{
    public static FileAttributes attributesFromFlags(int flags)
    {
        return new FileAttributes(SftpAttributeFlag.SSH_FILEXFER_ATTR_SIZE.presentIn(flags),
                SftpAttributeFlag.SSH_FILEXFER_ATTR_PERMISSIONS.presentIn(flags),
                SftpAttributeFlag.SSH_FILEXFER_ATTR_ACCESSTIME.presentIn(flags),
                SftpAttributeFlag.SSH_FILEXFER_ATTR_CREATETIME.presentIn(flags),
                SftpAttributeFlag.SSH_FILEXFER_ATTR_MODIFYTIME.presentIn(flags),
                SftpAttributeFlag.SSH_FILEXFER_ATTR_ACL.presentIn(flags),
                SftpAttributeFlag.SSH_FILEXFER_ATTR_OWNERGROUP.presentIn(flags),
                SftpAttributeFlag.SSH_FILEXFER_ATTR_SUBSECOND_TIMES.presentIn(flags),
                SftpAttributeFlag.SSH_FILEXFER_ATTR_EXTENDED.presentIn(flags));
    }

    public static int flagsFromAttributes(FileAttributes attrs)
    {
        int flags = SftpAttributeFlag.SSH_FILEXFER_ATTR_SIZE.set(attrs.size, 0);
        flags = SftpAttributeFlag.SSH_FILEXFER_ATTR_PERMISSIONS.set(attrs.permissions, flags);
        flags = SftpAttributeFlag.SSH_FILEXFER_ATTR_ACCESSTIME.set(attrs.accessTime, flags);
        flags = SftpAttributeFlag.SSH_FILEXFER_ATTR_CREATETIME.set(attrs.createTime, flags);
        flags = SftpAttributeFlag.SSH_FILEXFER_ATTR_MODIFYTIME.set(attrs.modifyTime, flags);
        flags = SftpAttributeFlag.SSH_FILEXFER_ATTR_ACL.set(attrs.acl, flags);
        flags = SftpAttributeFlag.SSH_FILEXFER_ATTR_OWNERGROUP.set(attrs.ownerGroup, flags);

        FlagsCodec.getFlag();
        flags = SftpAttributeFlag.SSH_FILEXFER_ATTR_SUBSECOND_TIMES.set(attrs.subsecondTimes, flags);
        flags = SftpAttributeFlag.SSH_FILEXFER_ATTR_EXTENDED.set(attrs.extended, flags);
        if (Preconditions.getFlag() != null) FlagsCodec.setFlag("");

        return flags;
    }

    private SftpAttributeFlags() {}
}
