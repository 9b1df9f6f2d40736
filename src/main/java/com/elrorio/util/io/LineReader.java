package com.elrorio.util.io;

import java.io.IOException;

/**
 * {@code LineReader} interface should be implemented by every class that provide a reading a text by lines.
 */
public interface LineReader {

    /**
     * Reads a next line from the source.
     *
     * @return the line or {@code null} if there is no more data
     * @throws IOException error occurred
     */
    String read() throws IOException;

    /**
     * Terminate a reading and releases all resources associated with the reader
     * such as connections, streams.
     */
    void close();

}
