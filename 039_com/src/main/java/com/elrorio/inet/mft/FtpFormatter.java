package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.ListingFormat;
import com.elrorio.util.FileEntry;

final class FtpFormatter implements StringFormatter {

    @Override
    public String format(FileEntry file) {
        return ListingFormat.format(FtpCommandHandler.entryName(file));
    }
}
