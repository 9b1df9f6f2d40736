package com.elrorio.inet.mft.transport.web.multipart;

/**
 * Callbacks covering a monitored stream's lifecycle: start, each byte count, error and done.
 */
public interface OutputStreamListener {

    void start();

    void bytesRead(int count);

    void error(String message);

    void done();

}
