/*
 * Contract for moving data between a remote path and local byte or character streams in either
 * direction, reporting progress to a listener, with an abort call; failures surface as
 * WrapperException.
 */
package com.elrorio.inet;

import com.elrorio.util.Service;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public interface StreamTransferService extends Service<Void> {
    void downloadToStream(String path, OutputStream out, ProgressListener listener) throws WrapperException;
    void downloadToWriter(String path, Writer out, ProgressListener listener) throws WrapperException;
    void uploadFromStream(InputStream in, Long length, String path, ProgressListener listener) throws WrapperException;
    void uploadFromReader(Reader in, Long length, String path, ProgressListener listener) throws WrapperException;
    void abort();
}
