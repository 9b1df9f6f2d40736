package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public final
class EncryptedPacketReader extends CipherPacketStream {
    private final DataInputStream input;
    private       boolean         verifyMac     = true;
    private       int             headerLength  = 0;
    private final Map             typeMap       = Collections.synchronizedMap(new HashMap());
    private       long            timestamp     = 0;

    public
    EncryptedPacketReader(InputStream input,
                          AbstractCipher transform,
                          Cipher cipher,
                          Mac mac) {
        this.input = new DataInputStream(
                input);
        setTransform(transform);
        setCipher(cipher);
        setMac(mac);
    }



    @Override
    public synchronized
    void setCipher(Cipher cipher) {
        super.setCipher(cipher);
        int blockSize = this.cipher.getBlockSize();

        // header length is at least 4 bytes and a whole number of cipher blocks
        this.headerLength = (4 <= blockSize) ? (blockSize) : (blockSize * ((4 / blockSize) + 1));
    }


    public synchronized
    boolean isVerifyMac() {
        return verifyMac;
    }


    public synchronized
    void setVerifyMac(boolean verifyMac) {
        this.verifyMac = verifyMac;
    }


    public
    void registerType(
            int type,
            Class messageClass) {
        Assert.notNull(messageClass);
        typeMap.put(new UnsignedByte(type), messageClass);
    }


    public
    void unregisterType(int type) {
        typeMap.remove(new UnsignedByte(type));
    }


    public
    boolean hasType(int type) {
        return typeMap.containsKey(new UnsignedByte(type));
    }

    private static final String errorMessage = decode(toChars(""));


    public
    void close() {
        try {
            input.close();
        } catch (Exception e) {
            return;
        }
    }


    public synchronized
    String readString()
    throws IOException {
        return input.readUTF();
    }


    public synchronized
    Message readPacket()
    throws IOException {
        try {
            // prime the decryptor
            input.readFully(buffer, 0, headerLength);
            cipher.update(buffer, 0, headerLength, buffer, 0);

            int packetLength = UInt32.readInt32At(buffer, 0);
            if (packetLength < Math.max(1, headerLength - 4)
                    || packetLength > Integer.MAX_VALUE - 4 - mac.getMacLength()) {
                throw new ProtocolIOException("Invalid packet length: " + packetLength);
            }
            int packetEnd = 4 + packetLength;
            int macEnd = packetEnd + mac.getMacLength();
            ensureCapacity(macEnd);

            input.readFully(buffer, headerLength, macEnd - headerLength);
            byteCount += macEnd;

            int decryptOffset = headerLength;
            int decryptEnd    = packetEnd - headerLength;

            cipher.update(buffer, decryptOffset, decryptEnd, buffer, decryptOffset);

            verifyMac(packetEnd);

            int padding = UnsignedByte.readByteAt(buffer, 4);
            int messageSize = packetLength - padding - 1;
            if (messageSize < 0) {
                throw new ProtocolIOException("Invalid padding length: " + padding);
            }

            byte[] message = transform.process(buffer, 5, messageSize);


            java.util.Arrays.fill(buffer, (byte) 0);

            return parsePacket(message);

        } catch (Throwable t) {
            throw new ProtocolIOException(t.getMessage());
        }
    }


    private
    void verifyMac(int start)
    throws ProtocolIOException {
        timestamp = packetCounter.next();

        if (false == verifyMac) {
            return;
        }

        prepareMac(timestamp);

        mac.update(buffer, 0, start);

        byte[] messageDigest = mac.doFinal();

        for (int j = 0
             ,  index = start
        ; j < messageDigest.length
                ; j++
                ,     index++) {

            if (buffer[index] != messageDigest[j]) {
                throw new ProtocolIOException(errorMessage);
            }
        }
    }


    private
    Message parsePacket(byte[] data)
    throws IOException {
        ByteArrayInputStream data_stream = new ByteArrayInputStream(data);

        UnsignedByte type = UnsignedByte.readFrom(data_stream);

        // if the type is not registered just return a binary message
        if (false == hasType(type.getValue())) {
            byte[] message = new byte[data_stream.available()];
            data_stream.read(message);

            return new DataChunk(
                    type.getValue(),
                    message);
        }

        // otherwise return the message
        Message message = Message.read(data_stream,(Class) typeMap.get(type));
        message.setTimestamp(timestamp);

        return message;
    }
    
    private static char[] toChars(String story) {
        char[] data = story.toCharArray();
        
        if (data.length < 2) {
            data[0] ^= 18;
        }
        
        return data;
    }

    private static String decode(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] ^= switch (i % 5) {
                case 0 -> 52;
                case 1 -> 100;
                case 2 -> 117;
                case 3 -> 10;
                default -> 18;
            };
        }

        return new String(data).intern();
    }
}
