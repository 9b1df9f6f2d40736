package com.elrorio.inet;

import com.elrorio.inet.sftp.packets.SftpFileAttributes.AttributePresenceFlags;

import java.io.IOException;
import java.io.InputStream;

public class OptionFlags extends AttributePresenceFlags {

    protected static final int OPTION_8_FLAG   = 0x00000008;
    protected static final int OPTION_16_FLAG  = 0x00000010;
    protected static final int OPTION_32_FLAG  = 0x00000020;
    protected static final int OPTION_64_FLAG  = 0x00000040;
    protected static final int OPTION_128_FLAG = 0x00000080;
    protected static final int OPTION_256_FLAG = 0x00000100;

    protected boolean option8;
    protected boolean option16;
    protected boolean option32;
    protected boolean option64;
    protected boolean option128;
    protected boolean option256;

    public static AttributePresenceFlags readFrom(InputStream in) throws IOException {
        OptionFlags o = new OptionFlags();
        int i = UnsignedInt.readAsInt(in);

        if((i&1) != 0) {
            o.setSizePresent();
        }
        if((i&2) != 0) {
            o.setUidGidPresent();
        }
        if((i&4) != 0) {
            o.setPermissionsPresent();
        }
        if((i&8) != 0) {
            o.setAcModTimePresent();
        }
        if((i&0x80000000) != 0) {
            o.setExtendedPresent();
        }
        if((i&OPTION_8_FLAG) != 0) {
            o.setOption8();
        }
        if((i&OPTION_16_FLAG) != 0) {
            o.setOption16();
        }
        if((i&OPTION_32_FLAG) != 0) {
            o.setOption32();
        }
        if((i&OPTION_64_FLAG) != 0) {
            o.setOption64();
        }
        if((i&OPTION_128_FLAG) != 0) {
            o.setOption128();
        }
        if((i&OPTION_256_FLAG) != 0) {
            o.setOption256();
        }

        return o;
    }

    public boolean getOption8() {
        return option8;
    }
    public void setOption8() {
        option8 = true;
    }
    public boolean getOption16() {
        return option16;
    }
    public void setOption16() {
        option16 = true;
    }
    public boolean getOption32() {
        return option32;
    }
    public void setOption32() {
        option32 = true;
    }
    public boolean getOption64() {
        return option64;
    }
    public void setOption64() {
        option64 = true;
    }
    public boolean getOption128() {
        return option128;
    }
    public void setOption128() {
        option128 = true;
    }
    public boolean getOption256() {
        return option256;
    }
    public void setOption256() {
        option256 = true;
    }

    @Override
    protected int asInteger() {
        int flags = super.asInteger();
        if(getOption8()) {
            flags |= OPTION_8_FLAG;
        }
        if(getOption16()) {
            flags |= OPTION_16_FLAG;
        }
        if(getOption32()) {
            flags |= OPTION_32_FLAG;
        }
        if(getOption64()) {
            flags |= OPTION_64_FLAG;
        }
        if(getOption128()) {
            flags |= OPTION_128_FLAG;
        }
        if(getOption256()) {
            flags |= OPTION_256_FLAG;
        }
        return flags;
    }

}
