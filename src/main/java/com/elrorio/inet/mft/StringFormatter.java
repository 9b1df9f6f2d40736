package com.elrorio.inet.mft;

import com.elrorio.util.FileEntry;

public interface StringFormatter {
    /**
     * Formats single instance of {@link FileEntry} into String representation.
     */
    String format(FileEntry file);
}
