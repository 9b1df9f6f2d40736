package com.elrorio.inet.mft;

import com.elrorio.util.FileEntry;

public interface StringConverter {

    public String convert(FileEntry name);
}
