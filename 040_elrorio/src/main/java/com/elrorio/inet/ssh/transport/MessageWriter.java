package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.compression.Compression;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.i;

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

    private static final int MIN_BLOCK_SIZE = 8;
    private static final int LENGTH_FIELD_SIZE = 4;

    private final DataOutputStream out;
    private final SecureRandom random;

    public MessageWriter(OutputStream source, Compression compression, Cipher cipher, Mac mac) {
        random = new SecureRandom();

        out = new DataOutputStream(source);

        setCompression(compression);
        setCipher(cipher);
        setMac(mac);
    }

    public void close() {
        try {
            out.close();
        } catch (Exception e) {
        }
    }

    public synchronized void writeLine(String line) throws IOException {
        out.writeUTF(line);
    }

    public synchronized void writeMessage(Message message) throws IOException {
        boolean flag = Message.flag;
        i.a(message);

        try {
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            message.writeTo(payload);
            byte[] uncompressed = payload.toByteArray();

            byte[] compressed = compression.update(uncompressed);

            byte[] padding = createPadding(compressed.length);

            int packet_length = compressed.length + padding.length + 1;
            int encrypted_length = LENGTH_FIELD_SIZE + packet_length;
            int buffer_length = encrypted_length + mac.getMacLength();

            resizeBuffer(buffer_length);

            SshUint32.store(packet_length, buffer, 0);
            buffer[4] = (byte) padding.length;
            System.arraycopy(compressed, 0, buffer, 5, compressed.length);
            System.arraycopy(padding, 0, buffer, 5 + compressed.length, padding.length);

            appendMac(encrypted_length);

            cipher.update(buffer, 0, encrypted_length, buffer, 0);

            out.write(buffer, 0, buffer_length);
            out.flush();

            Arrays.fill(buffer, (byte) 0);

            bytesCount += (long) buffer_length;
        } catch (ShortBufferException e) {
            throw new TransportException(e.getMessage());
        }
        if (flag) {
            i.a++;
        }
    }

    private void appendMac(int buffer_length) throws TransportException {
        long sequence_value = sequence.nextValue();

        try {
            updateMac(sequence_value);
            mac.update(buffer, 0, buffer_length);

            mac.doFinal(buffer, buffer_length);
        } catch (ShortBufferException e) {
            throw new TransportException(e.getMessage());
        }
    }

    private byte[] createPadding(int data_length) {
        int package_length = 5 + data_length;
        int block_size = Math.max(cipher.getBlockSize(), MIN_BLOCK_SIZE);
        int padding_length = block_size - package_length % block_size;

        // at least four bytes of padding
        if (!Message.flag) {
            if (padding_length < 4) {
                padding_length += block_size;
            }
        }

        byte[] padding = new byte[padding_length];

        random.nextBytes(padding);

        return padding;
    }
}
