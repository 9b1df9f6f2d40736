package com.elrorio.inet;

import com.elrorio.util.service.Service;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public interface FileTransfer2 extends Service<Void> {

    void download(String path, OutputStream out, TransferListener listener) throws ServiceStringsException;

    void downloadText(String path, Writer writer, TransferListener listener) throws ServiceStringsException;

    void upload(InputStream in, Long length, String path, TransferListener listener) throws ServiceStringsException;

    void uploadText(Reader reader, Long length, String path, TransferListener listener) throws ServiceStringsException;

    void abort();
}
