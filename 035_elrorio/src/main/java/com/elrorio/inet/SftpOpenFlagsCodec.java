package com.elrorio.inet;

public class SftpOpenFlagsCodec {

    public static SftpOpenFlags toOpenFlags(int flags) {
        return new SftpOpenFlags(
            SftpOpenFlagEnum.SSH_FXF_READ.isSet(flags),
            SftpOpenFlagEnum.SSH_FXF_WRITE.isSet(flags),
            SftpOpenFlagEnum.SSH_FXF_APPEND.isSet(flags),
            SftpOpenFlagEnum.SSH_FXF_CREAT.isSet(flags),
            SftpOpenFlagEnum.SSH_FXF_TRUNC.isSet(flags),
            SftpOpenFlagEnum.SSH_FXF_EXCL.isSet(flags),
            SftpOpenFlagEnum.SSH_FXF_TEXT.isSet(flags)
        );
    }

    public static int fromOpenFlags(SftpOpenFlags flags) {
        int i = 0;
        i = SftpOpenFlagEnum.SSH_FXF_READ.apply(flags.read, i);
        i = SftpOpenFlagEnum.SSH_FXF_WRITE.apply(flags.write, i);
        i = SftpOpenFlagEnum.SSH_FXF_APPEND.apply(flags.append, i);
        i = SftpOpenFlagEnum.SSH_FXF_CREAT.apply(flags.create, i);
        i = SftpOpenFlagEnum.SSH_FXF_TRUNC.apply(flags.truncate, i);
        i = SftpOpenFlagEnum.SSH_FXF_EXCL.apply(flags.exclusive, i);
        i = SftpOpenFlagEnum.SSH_FXF_TEXT.apply(flags.text, i);
        return i;
    }

    private SftpOpenFlagsCodec() {
    }

}
