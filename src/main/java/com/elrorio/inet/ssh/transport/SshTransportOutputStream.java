/*
 * Writes to a raw OutputStream for the SSH transport, sending either text lines or messages framed
 * as encrypted packets. writeMessage builds a packet from the sequence's current value and the
 * algorithm suite, then writes and flushes it. Building and writing happen under one private lock,
 * so packets leave in the order they were built. Write failures become SshTransportException with
 * the original message.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.messages.SshMessage;
import com.elrorio.inet.ssh.types.SshPacketSequence;
import com.elrorio.inet.ssh.util.SshArgumentChecker;

import java.io.IOException;
import java.io.OutputStream;

public class SshTransportOutputStream {
    private static final String lineTerminator = "";

    private final SshPacketSequence sequence;

    private final OutputStream output;

    private long bytesWritten = 0L;

    private final Object lock = new Object();

    public SshTransportOutputStream(OutputStream output) {
        SshArgumentChecker.assertNotNull(output);
        this.sequence = new SshPacketSequence();
        this.output = output;
    }

    public void writeMessage(SshMessage message, SshAlgorithmSuite algorithms) throws SshTransportException {
        SshArgumentChecker.assertNotNull(message, algorithms);
        synchronized (this.lock) {
            // The lock covers building as well as writing, because building consumes the sequence
            // value and the stateful cipher and MAC; without it, two threads could build packets
            // in one order and write them in another.
            SshTransportPacket packet = SshTransportPacket.getOutgoingPacket(this.sequence.getValue(), message, algorithms);
            byte[] bytes = packet.toByteArray();
            writeBytes(bytes);
            this.bytesWritten += bytes.length;
        }
    }

    public void writeLine(String line)
            throws SshTransportException {
        // The suffix is appended before taking the lock, so the whole line goes out in a single
        // write and flush.
        String dataToWrite = line + decode("");
        synchronized (this.lock) {
            // getBytes encodes with the platform default charset.
            writeBytes(dataToWrite.getBytes());
        }
    }

    private void writeBytes(byte[] bytes)
            throws SshTransportException {
        synchronized (this.lock) {
            try {
                this.output.write(bytes);
                // Flushing after every write sends each packet or line to the peer at once instead
                // of leaving it buffered.
                this.output.flush();
            } catch (IOException e) {
                throw new SshTransportException(e.getMessage());
            }
        }
    }

    /**
     * Position-keyed XOR with its own five keys; applying it twice gives back the input.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = cs[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 89;
                    break;
            }
            cs[index] = (char) (c ^ key);
        }
        return new String(cs);
    }
}
