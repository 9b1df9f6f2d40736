package com.elrorio.inet.filetransfer;

import com.elrorio.util.FileInfo;
import com.elrorio.util.UnixFileInfo;
import com.elrorio.util.UnixFileInfoFormatter;

final class ValueFormatter implements Formatter2 {
    @Override
    public String format(FileInfo fileInfo) {
        return UnixFileInfoFormatter.format(UnixFileInfo.fromFileInfo(fileInfo));
    }
}
