package com.elrorio.inet.ssh.transport;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.transport.compression.Compression;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.ShortBufferException;

public final class MessageWriter extends MessageStream {

    private static final int minBlockSize = 8;
    private static final int packetLengthSize = 4;

    private final DataOutputStream dataOut;
    private final SecureRandom random = new SecureRandom();

    public MessageWriter(OutputStream out, Compression compr, Cipher aCipher, Mac aMac) {
        dataOut = new DataOutputStream(out);

        setCompression(compr);
        setCipher(aCipher);
        setMac(aMac);
    }
    public void close() {
        try {
            dataOut.close();
        } catch (Exception e) {
        }
    }

    public synchronized void writeLine(String line) throws IOException {
        dataOut.writeUTF(line);
    }

    public synchronized void writeMessage(Message msg) throws IOException {
        int packetLength;
        byte[] padding, payload;

        int strictPadding = Message.strictPadding;

        Checks.checkNotNull(msg);
        try {
            ByteArrayOutputStream aos = new ByteArrayOutputStream();

            msg.writeTo(aos);

            payload = compression.update(aos.toByteArray());
            padding = createPadding(payload.length);

            packetLength = payload.length + padding.length + 1;

            int length = packetLengthSize + packetLength + mac.getMacLength();
            resizeBuffer(length);

            SshUint32.store(packetLength, buffer, 0);

            buffer[packetLengthSize] = (byte)padding.length;

            System.arraycopy(payload, 0, buffer, packetLengthSize + 1, payload.length);
            System.arraycopy(padding, 0, buffer, packetLengthSize + 1 + payload.length, padding.length);

            appendMac(packetLengthSize + packetLength);

            cipher.update(buffer, 0, packetLengthSize + packetLength, buffer, 0);

            dataOut.write(buffer, 0, length);
            dataOut.flush();
            Arrays.fill(buffer, (byte)0);
            bytesCount += length;
        }
        catch (ShortBufferException ex) {
            throw new TransportException(ex.getMessage());
        }

        if (strictPadding != 0)
            Checks.toggled = !Checks.toggled;
    }

    private void appendMac(int length) throws TransportException {
        long sequence_no = sequence.nextValue();
        try {
            updateMac(sequence_no);
            mac.update(buffer, 0, length);
            mac.doFinal(buffer, length);
        } catch (ShortBufferException ex) {
            throw new TransportException(ex.getMessage());
        }
    }

    private byte[] createPadding(int payloadLength) {
        int len = packetLengthSize + 1 + payloadLength;
        int blockSize = Math.max(cipher.getBlockSize(), minBlockSize);
        int value = blockSize - len % blockSize;
        int size = value;
        if (Message.strictPadding == 0) {
            if (size < 4)
                size += blockSize;
        }
        byte[] padding = new byte[size];

        random.nextBytes(padding);

        return padding;
    }
}
