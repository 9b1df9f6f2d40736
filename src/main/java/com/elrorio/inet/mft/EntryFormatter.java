package com.elrorio.inet.mft;

import com.elrorio.util.FileEntry;

public interface EntryFormatter {
    String format(FileEntry entry);
}
