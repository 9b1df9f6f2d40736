/*
 * Wraps a raw InputStream for the SSH transport, reading either text lines or whole packets
 * decoded into SshMessage objects. Each read holds one private lock, so a line or packet read by
 * one thread is never interleaved with another thread's read. I/O failures surface as
 * SshTransportException carrying only the original exception's message.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.messages.SshMessage;
import com.elrorio.inet.ssh.types.SshPacketSequence;
import com.elrorio.inet.ssh.util.SshArgumentChecker;

import java.io.InputStream;

public class SshTransportInputStream {

    /**
     * Its current value is given to each incoming packet for the MAC check and the message
     * factory.
     */
    private final SshPacketSequence sequence;

    private final InputStream input;

    private final Object lock;

    public SshTransportInputStream(InputStream input) {
        this.lock = new Object();
        SshArgumentChecker.assertNotNull(input);
        this.sequence = new SshPacketSequence();
        this.input = input;
    }

    public SshMessage readMessage(SshAlgorithmSuite algorithms) throws SshTransportException {
        synchronized (this.lock) {
            // The lock is held for the whole packet; SshTransportPacket reads through this
            // stream's read method, which takes the same reentrant monitor again.
            return SshTransportPacket.getIncomingPacket(this.sequence.getValue(), this, algorithms).getMessage();
        }
    }

    public String readLine()
            throws SshTransportException {
        synchronized (this.lock) {
            StringBuffer lineBuffer = new StringBuffer(255);
            try {
                int ch;
                while ((ch = this.input.read()) != -1) {
                    // Each byte becomes one char directly, with no charset decoding.
                    char readChar = (char) ch;
                    if (readChar == '\n') {
                        break;
                    }
                    lineBuffer.append(readChar);
                }
            } catch (Exception e) {
                throw new SshTransportException(e.getMessage());
            }
            // Drops one trailing carriage return, so a CRLF-terminated line comes back without
            // either character. At end of stream the text read so far is returned, which may be
            // empty.
            if (lineBuffer.length() > 0 && lineBuffer.charAt(lineBuffer.length() - 1) == '\r') {
                lineBuffer.deleteCharAt(lineBuffer.length() - 1);
            }
            return lineBuffer.toString();
        }
    }

    public int read(byte[] buffer)
            throws SshTransportException {
        return read(buffer, 0, buffer.length);
    }

    public int read(byte[] buffer, int off, int len)
            throws SshTransportException {
        synchronized (this.lock) {
            try {
                // Returns the count actually read, which may be less than len, or -1 at end of
                // stream.
                return this.input.read(buffer, off, len);
            } catch (Exception e) {
                throw new SshTransportException(e.getMessage());
            }
        }
    }
}
