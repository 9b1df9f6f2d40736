package com.elrorio.inet;

import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;
import com.hierynomus.smbj.share.Directory;
import com.hierynomus.smbj.share.DiskShare;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;

class SmbDirectoryStream implements DirectoryStream<FileEntry> {

    private final SmbSession2 session;
    private final DiskShare share;
    private final Directory directory;
    private final Iterator<FileIdBothDirectoryInformation> entries;

    public SmbDirectoryStream(SmbSession2 session, DiskShare share, Directory directory, Iterator<FileIdBothDirectoryInformation> entries) {
        this.session = session;
        this.share = share;
        this.directory = directory;
        this.entries = entries;
    }

    @Override
    public Iterator<FileEntry> iterator() {
        return new FileEntryIterator(entries);
    }

    @Override
    public void close() throws IOException {
        StreamUtils.closeQuietly(directory);
        StreamUtils.closeQuietly(share);
        StreamUtils.closeQuietly(session);
    }
}
