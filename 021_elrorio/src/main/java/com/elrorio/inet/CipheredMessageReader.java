package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public final class CipheredMessageReader extends CipheredMessageStream {

    private final DataInputStream input;
    private boolean integrityChecked = true;
    private int headerLength = 0;
    private final Map typeRegistry = Collections
        .synchronizedMap(new HashMap());
    private long lastTimestamp = 0;

    private static final String errorMessage = decodeString(stringChars(""));

    public CipheredMessageReader(InputStream input, AbstractCipher c,
        Cipher cipher, Mac mac) {
        this.input = new DataInputStream(input);
        setPayloadCipher(c);
        setCipher(cipher);
        setMac(mac);
    }

    @Override
    public synchronized void setCipher(Cipher cipher) {
        super.setCipher(cipher);

        // at least the 4-byte length field, as a whole number of cipher blocks
        int blockSize = this.cipher.getBlockSize();
        headerLength = 4 <= blockSize ? blockSize
        : blockSize * (4 / blockSize + 1);
    }

    public synchronized boolean getIntegrityChecked() {
        return integrityChecked;
    }

    public synchronized void setIntegrityChecked(boolean flag) {
        integrityChecked = flag;
    }

    public void registerType(int type, Class class0) {
        Assert.notNull(class0);
        typeRegistry.put(new UnsignedByte(type), class0);
    }

    public void unregisterType(int type) {
        typeRegistry.remove(new UnsignedByte(type));
    }

    public boolean hasType(int type) {
        return typeRegistry.containsKey(new UnsignedByte(type));
    }

    public void close() {
        try {
            input.close();
        } catch (Exception e) {
        }
    }

    public synchronized String readString() throws IOException {
        return input.readUTF();
    }

    public synchronized Message2 readMessage() throws IOException {
        try {
            // decipher the first blocks to learn the message length
            input.readFully(buffer, 0, headerLength);

            cipher.update(buffer, 0, headerLength, buffer, 0);

            int messageLength = UnsignedInt.readIntAt(buffer, 0);
            if (messageLength < 0
                || messageLength > Integer.MAX_VALUE - 4 - mac.getMacLength())
                throw new ProtocolException3("invalid message length");

            int encipheredLength = 4 + messageLength;
            int payloadLength = encipheredLength + mac.getMacLength();
            ensureCapacity(payloadLength);

            input.readFully(buffer, headerLength, payloadLength - headerLength);
            byteCount += payloadLength;

            cipher.update(buffer, headerLength, encipheredLength
                - headerLength, buffer, headerLength);

            verifyMac(encipheredLength);

            // the byte at offset 4 holds the padding length
            int typeLength = 1;
            int arrayLength = messageLength - UnsignedByte.byteAt(buffer, 4)
            - typeLength;
            byte[] messageBytes = payloadCipher.transform(buffer, 5,
                arrayLength);
            Arrays.fill(buffer, (byte) 0);
            return decodeMessage(messageBytes);
        } catch (Throwable e) {
            throw new ProtocolException3(e.getMessage());
        }
    }

    private void verifyMac(int verifyLength0) throws ProtocolException3 {
        lastTimestamp = timeSource.now();
        if (!integrityChecked)
            return;

        initMac(lastTimestamp);
        mac.update(buffer, 0, verifyLength0);
        byte[] computedDigest = mac.doFinal();

        if (!MessageDigest.isEqual(computedDigest, Arrays.copyOfRange(buffer,
            verifyLength0, verifyLength0 + computedDigest.length)))
            throw new ProtocolException3(errorMessage);
    }

    private Message2 decodeMessage(byte[] buffer) throws IOException {
        ByteArrayInputStream input0 = new ByteArrayInputStream(buffer);
        UnsignedByte ubType = UnsignedByte.readFrom(input0);
        if (!hasType(ubType.getValue())) {
            final byte[] data = new byte[input0.available()];
            input0.read(data);
            return new DataMessage2(ubType.getValue(), data);
        }
        Message2 message = Message2.readFrom(input0,
            (Class) typeRegistry.get(ubType));
        message.setTimestamp(lastTimestamp);
        return message;
    }

    private static char[] stringChars(String s) {
        char[] arrayOfChar = s.toCharArray();
        if (arrayOfChar.length < 2)
            arrayOfChar[0] = (char) (arrayOfChar[0] ^ 0x5D);
        return arrayOfChar;
    }

    private static String decodeString(char[] arrayOfChar) {
        for (int i = 0, i2 = arrayOfChar.length; i < i2; i++)
            arrayOfChar[i] = (char) (arrayOfChar[i] ^ ((i % 5) == 0 ? 111
                    : ((i % 5) == 1 ? 11 : ((i % 5) == 2 ? 97
                            : ((i % 5) == 3 ? 121 : 93)))));
        return new String(arrayOfChar).intern();
    }

}
