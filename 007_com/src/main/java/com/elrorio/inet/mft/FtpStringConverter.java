package com.elrorio.inet.mft;

import com.elrorio.util.FileEntry;
import com.elrorio.inet.ftp.FtpPathEncoder;

final class FtpStringConverter implements StringConverter {

    @Override
    public String convert(FileEntry name) {
        return FtpPathEncoder.encode(NameCodec.convert(name));
    }

}
