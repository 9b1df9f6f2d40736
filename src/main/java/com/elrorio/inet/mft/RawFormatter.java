package com.elrorio.inet.mft;

import com.elrorio.util.FileEntry;

final class RawFormatter implements StringFormatter {

    @Override public String format(FileEntry file) {
        return file.getName();
    }
}
