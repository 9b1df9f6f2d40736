package com.elrorio.inet.mft;

import com.elrorio.util.FileEntry;
import com.elrorio.util.PropertyCodec;
import com.elrorio.util.TextCodec;

final class UtilityStringConverter implements StringConverter {

    @Override
    public String convert(FileEntry name) {
        return TextCodec.encode(PropertyCodec.encode(name));
    }
}
