package com.elrorio.inet;

import com.elrorio.util.service.Service;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public interface StreamingFileTransfer extends Service<Void> {

    void downloadToStream(String remoteFile, OutputStream os, StreamProgressListener listener) throws TransferException;

    void downloadToWriter(String remoteFile, Writer writer, StreamProgressListener listener) throws TransferException;

    void uploadFromStream(InputStream is, Long size, String remoteFile, StreamProgressListener listener)
            throws TransferException;

    void uploadFromReader(Reader reader, Long size, String remoteFile, StreamProgressListener listener)
            throws TransferException;

    void close();
}
