package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.OneDriveClient;
import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.List;

class RootDirectory extends AbstractRemoteDirectory {

    public RootDirectory(OneDriveClient client, FileResolver resolver) {
        super(client, "/", ".", null, resolver);
    }


    @Override
    public File parent() throws IOException {
        return null;
    }


    @Override
    public DirectoryStream<File> directoryStream() throws IOException {
        List _files = FileLister.list(client, resolver);
        return new DirectoryListingStream(this, _files);
    }
}
