package com.elrorio.util;

public interface FileEntryFilter {

    public FileEntryFilter DEFAULT_FILTER = new DefaultFileEntryFilter();

    public boolean accept(FileEntry fileEntry);
}
