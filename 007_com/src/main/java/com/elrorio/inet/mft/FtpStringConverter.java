package com.elrorio.inet.mft;

import com.elrorio.util.Property;
import com.elrorio.inet.ftp.FtpPathEncoder;

final class FtpStringConverter implements StringConverter {

    @Override
    public String convert(Property name) {
        return FtpPathEncoder.encode(NameCodec.convert(name));
    }

}
