package com.elrorio.inet;


import com.elrorio.inet.ssh.transport.Message;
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

/**
 * Reads encrypted packets from a stream, verifies their MAC and decodes
 * them into messages.
 */
public final class EncryptedPacketReader extends BasePacketStream {
    
    /**
     * Input stream for packet data.
     */
    private final DataInputStream input;

    private boolean checksumEnabled = true;

    private int blockSize = 0;
    
    private final Map typeRegistry = Collections.synchronizedMap(new HashMap());

    /** Time at which the last packet was read. */
    private long timestamp = 0;
    
    /**
     * Constructs a new <code>EncryptedPacketReader</code> reading from the
     * specified stream with the specified algorithm, cipher and MAC.
     *
     * @param stream the stream from which to read encrypted messages.
     * @param algorithm the algorithm applied to the packet payloads.
     * @param cipher the cipher object with which to decrypt messages.
     * @param mac the mac object with which to verify messages.
     */
    public EncryptedPacketReader(InputStream stream, CipherAlgorithm algorithm, Cipher cipher, Mac mac) {
        input = new DataInputStream(stream);
        setAlgorithm(algorithm);
        setCipher(cipher);
        setMac(mac);
    }
    
    /**
     * Set the cipher.
     *
     * @param cipher change the cipher for the stream.
     */
    @Override
    public synchronized void setCipher(Cipher cipher) {
    	super.setCipher(cipher);
    	int cipherBlockSize = this.cipher.getBlockSize();
    	blockSize = (4 <= cipherBlockSize) ? cipherBlockSize : (4 / cipherBlockSize + 1) * cipherBlockSize;
    }
    
    /**
     * Return true if checksums are being verified; otherwise false.
     *
     * @return true if checksums are being verified; otherwise false.
     */
    public synchronized boolean getChecksumEnabled() {
        return checksumEnabled;
    }

    /**
     * Set whether checksums are verified for messages.
     *
     * @param checksumEnabled verify checksums if <code>true</code>; ignore
     * checksumming if <code>false</code>.
     */
    public synchronized void setChecksumEnabled(boolean checksumEnabled) {
        this.checksumEnabled = checksumEnabled;
    }
    
    public void registerType(int type, Class c) {
    	Assert.notNull(c);
    	typeRegistry.put(new UnsignedByte(type), c);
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
    	}
    	catch (Exception ex) {	
    	}
    }
    
    public synchronized String readString() throws IOException {
        return input.readUTF();
    }
    
    /**
     * Reads a message from the stream. This method is
     * synchronized and will allow only one caller at a time.
     *
     * @return the message read from the stream.
     * @throws WrappedIOException if an error occurred while reading
     * or processing the message. 
     */    
    public synchronized Message readPacket() throws IOException {
        try {
            
            // get the length of the message
            input.readFully(buffer, 0, blockSize); 
            cipher.update(buffer, 0, blockSize, buffer, 0);
            int maxIndex = UnsignedInt.readIntAt(buffer, 0);
            if (maxIndex < 0 || maxIndex > Integer.MAX_VALUE - 4 - mac.getMacLength()
                    || maxIndex + 4 < blockSize)
                throw new IOException("Invalid packet length: " + maxIndex);
            int macData = maxIndex + 4 + mac.getMacLength();
            ensureBuffer(macData);

            // read entire packet
            input.readFully(buffer, blockSize, macData - blockSize);
            bytesRead += macData;
            // decrypt the rest of the packet, excluding the MAC
            cipher.update(buffer, blockSize, maxIndex + 4 - blockSize, buffer, blockSize); 
            
            verifyMac(maxIndex + 4); // verify signature

            // the payload starts after the length int and the byte at offset 4,
            // whose value is taken off the payload length
            int msgLen = maxIndex - UnsignedByte.signedByteAt(buffer, 4) - 1;
            if (msgLen < 0 || msgLen > maxIndex - 1)
                throw new IOException("Invalid payload length: " + msgLen);
            byte[] msg = algorithm.transformRange(buffer, 5, msgLen);
            Arrays.fill(buffer, (byte) 0); // clear buffer, just in case

            return decodeMessage(msg);
        }
        catch (Throwable ex) {
            throw new WrappedIOException(ex.getMessage());
        }
    }
    
    private void verifyMac(int index) throws WrappedIOException {
        timestamp = clock.now();
        
        // if we aren't checksumming, return immediately
        if (!checksumEnabled)
            return;

        // verify the signature of the message
        initMac(timestamp);
        mac.update(buffer, 0, index);
        byte[] inMac = mac.doFinal();
        int ofs = 0;
        
        for (int i = index; ofs < inMac.length; ofs++, i++) {
            if (buffer[i] != inMac[ofs])
                throw new WrappedIOException(strings);
        }
    }
    
    private Message decodeMessage(byte[] msg) throws IOException {
        // get the message type, which will be either that of the basic message, or a library-defined
        // message
        
        ByteArrayInputStream msgStream = new ByteArrayInputStream(msg);
        UnsignedByte type = UnsignedByte.fromStream(msgStream);
    	
        if (!hasType(type.getValue())) {
    	    byte[] data = new byte[msgStream.available()];
    	    msgStream.read(data);
    	    RawMessage rawMessage =  new RawMessage(type.getValue(), data);
            return rawMessage;
        }
        
        // get the message instance and fill its data
        Message stream = Message.readMessage(msgStream, (Class) typeRegistry.get(type));
        stream.setTimestamp(timestamp);
        return stream;
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 14;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i<(len = len); i++) {
            int key;
            switch (i%5) {
            case 0:
                key = 13;
                break;
            case 1:
                key = 68;
                break;
            case 2:
                key = 61;
                break;
            case 3:
                key = 101;
                break;
            default:
                key = 14;
                break;
            } 

            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    private static final String strings = decode(toChars(""));


}
