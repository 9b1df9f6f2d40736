package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.DriveClient;
import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.List;

class RootFile extends DriveFile {

    public RootFile(DriveClient driveClient, DriveAdapter adapter) {
        super(driveClient, "/", ".", null, adapter, null);
    }

    @Override
    public File parent() throws IOException {
        return null;
    }

    @Override
    public DirectoryStream<File> directoryStream() throws IOException {
        List files = RootEntries.list(client, adapter);
        return new ListDirectoryStream(this, files);
    }
}
