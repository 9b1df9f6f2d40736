/*
 * Interface for copying data from a source stream to a sink for upload or download, with a
 * TransferListener passed to each call.
 */
package com.elrorio.inet.ftp.common;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Data transfer strategy.
 */
public interface TransferStrategy {

    boolean shouldCloseConnection();

    void upload(InputStream source, OutputStream sink, TransferListener listener);

    void download(InputStream source, OutputStream sink, TransferListener listener);
}
