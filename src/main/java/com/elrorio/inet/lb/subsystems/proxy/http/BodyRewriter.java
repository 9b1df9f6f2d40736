package com.elrorio.inet.lb.subsystems.proxy.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and rewrites message bodies.
 */
public interface BodyRewriter {
    /**
     * Reads text from an input stream.
     *
     * @param in          stream with data to be read
     * @param charsetName name of the string charset
     * @return text read from the input stream
     * @throws IOException if I/O error occurs
     */
    String readBody(InputStream in, String charsetName) throws IOException;

    /**
     * Writes rewritten text into output stream in chunks.
     *
     * @param text        text to be rewritten
     * @param out         stream for rewritten chunks
     * @param charsetName name of the string charset
     * @param chunkSize   size of a chunk
     * @throws IOException if I/O error occurs
     */
    void writeRewritten(String text, OutputStream out, String charsetName, int chunkSize) throws IOException;

    /**
     * Rewrites the text and returns it as bytes.
     *
     * @param text        text to be rewritten
     * @param charsetName name of the string charset
     * @return rewritten text as byte array
     * @throws IOException if I/O error occurs
     */
    byte[] rewriteBytes(String text, String charsetName) throws IOException;

    /**
     * Reads text from an input stream.
     *
     * @param in          stream with text to be read
     * @param charsetName name of the string charset
     * @return text read from the input stream
     * @throws IOException if I/O error occurs
     */
    String rewriteStream(InputStream in, String charsetName) throws IOException;
}
