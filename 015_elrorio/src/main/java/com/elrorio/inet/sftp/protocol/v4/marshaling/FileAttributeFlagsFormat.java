package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributeFlags;

public class FileAttributeFlagsFormat {

    public static FileAttributeFlags parse(int flags) {
        return new FileAttributeFlags(FileAttributeFlagsFormat$Mask.SSH_FILEXFER_ATTR_SIZE.presentIn(flags),
                                        FileAttributeFlagsFormat$Mask.SSH_FILEXFER_ATTR_PERMISSIONS.presentIn(flags),
                                        FileAttributeFlagsFormat$Mask.SSH_FILEXFER_ATTR_ACCESSTIME.presentIn(flags),
                                        FileAttributeFlagsFormat$Mask.SSH_FILEXFER_ATTR_CREATETIME.presentIn(flags),
                                        FileAttributeFlagsFormat$Mask.SSH_FILEXFER_ATTR_MODIFYTIME.presentIn(flags),
                                        FileAttributeFlagsFormat$Mask.SSH_FILEXFER_ATTR_ACL.presentIn(flags),
                                        FileAttributeFlagsFormat$Mask.SSH_FILEXFER_ATTR_OWNERGROUP.presentIn(flags),
                                        FileAttributeFlagsFormat$Mask.SSH_FILEXFER_ATTR_SUBSECOND_TIMES.presentIn(flags),
                                        FileAttributeFlagsFormat$Mask.SSH_FILEXFER_ATTR_EXTENDED.presentIn(flags));
    }

    public static int format(FileAttributeFlags f) {
        int checkMode = FileAttributesCodec.checkMode;
        int flags = FileAttributeFlagsFormat$Mask.SSH_FILEXFER_ATTR_SIZE.set(f.sizeAttributePresent, 0);
        flags = FileAttributeFlagsFormat$Mask.SSH_FILEXFER_ATTR_PERMISSIONS.set(f.permissionsAttributePresent, flags);
        flags = FileAttributeFlagsFormat$Mask.SSH_FILEXFER_ATTR_ACCESSTIME.set(f.accessTimeAttributePresent, flags);
        flags = FileAttributeFlagsFormat$Mask.SSH_FILEXFER_ATTR_CREATETIME.set(f.createTimeAttributePresent, flags);
        flags = FileAttributeFlagsFormat$Mask.SSH_FILEXFER_ATTR_MODIFYTIME.set(f.modifyTimeAttributePresent, flags);
        flags = FileAttributeFlagsFormat$Mask.SSH_FILEXFER_ATTR_ACL.set(f.aclAttributePresent, flags);
        flags = FileAttributeFlagsFormat$Mask.SSH_FILEXFER_ATTR_OWNERGROUP.set(f.ownerGroupAttributesPresent, flags);
        flags = FileAttributeFlagsFormat$Mask.SSH_FILEXFER_ATTR_SUBSECOND_TIMES.set(f.subsecondTimesPresent, flags);
        flags = FileAttributeFlagsFormat$Mask.SSH_FILEXFER_ATTR_EXTENDED.set(f.extendedAttributesPresent, flags);
        if (Message.checkEnabled) {
            checkMode++;
            FileAttributesCodec.checkMode = checkMode;
        }
        return flags;
    }

    private FileAttributeFlagsFormat() {
    }
}
