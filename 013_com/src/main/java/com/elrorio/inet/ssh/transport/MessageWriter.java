/*
 * Frames and sends outgoing transport packets. writeMessage serializes a Message, compresses it
 * and adds random padding. It writes the length and padding-length headers into the inherited
 * buffer and appends a MAC taken over the plain packet with the next sequence number. It then
 * encrypts the packet in place and writes it out together with the MAC. Both writing methods are
 * synchronized because they share the buffer and the sequence.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.compression.Compression;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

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

  // constants
 
  private static final int DEFAULT_DEVISOR = 8;
  /**
   * Padding is never shorter than this, so a remainder of one to three bytes gets a whole extra
   * block instead.
   */
  private static final int MIN_PADDING_LEN = 4;

  // fields
  
  private final DataOutputStream out;
  /**
   * Supplies the random bytes used for packet padding.
   */
  private final SecureRandom random = new SecureRandom();

  // constructors
  
  public MessageWriter(final OutputStream out, final Compression compressor,
      final Cipher encipher, final Mac mac) {
    this.out = new DataOutputStream(out);
    
    setCompression(compressor);
    setCipher(encipher);
    setMac(mac);
  }

  // operations
  
  public void close() {
    try {
      // Any failure while closing is ignored.
      out.close();
    } catch (final Exception e) { }
  }
  
  public synchronized void writeLine(final String line) throws IOException {
    // writeUTF puts a two-byte length before the text and writes modified UTF-8.
    out.writeUTF(line);
  }
  
  public synchronized void writeMessage(final Message msg) throws IOException {
    
    Assert.notNull(msg);
    
    try {
      final ByteArrayOutputStream bOut = new ByteArrayOutputStream();
      
      msg.writeTo(bOut);
  
      final byte messageData[] = bOut.toByteArray();
      final byte payload[] = compression.update(messageData);  
      
      final byte padding[] = createPadding(payload.length);
      // The packet length covers the padding-length byte, payload and padding but not itself;
      // dataLength adds its own four bytes, and totalLength adds the MAC bytes after them.
      final int packetLength = payload.length + padding.length + 1;
      final int dataLength = 4 + packetLength;
      final int totalLength = dataLength + mac.getMacLength();
      
      resizeBuffer(totalLength);
      
      SshUint32.store(packetLength, buffer, 0);
      buffer[4] = (byte) padding.length;
      System.arraycopy(payload, 0, buffer, 5, payload.length);
      System.arraycopy(padding, 0, buffer, 5 + payload.length, padding.length);
      
      // The MAC is taken before encryption, so it covers the plaintext bytes.
      computeMac(dataLength);
      
      // Only the first dataLength bytes are encrypted in place; the MAC bytes stay as computed.
      cipher.update(buffer, 0, dataLength, buffer, 0);
      out.write(buffer, 0, totalLength);
      out.flush();
      
      // Clears the plaintext so it does not stay in the shared buffer.
      Arrays.fill(buffer, (byte) 0);
      
      this.bytesCount += totalLength;
      
    } catch (final ShortBufferException e) {
      throw new TransportException(e.getMessage());
    }
  } 
  
  private void computeMac(final int dataLength) throws TransportException {
    
    // Each packet takes the next sequence number, which is passed to updateMac before the packet
    // bytes go into the MAC.
    final long id = sequence.nextValue();
    
    try {
      updateMac(id);
      
      mac.update(buffer, 0, dataLength);
      // Writes the MAC into the buffer directly after the packet, at offset dataLength.
      mac.doFinal(buffer, dataLength);
    
    } catch (ShortBufferException e) {
      throw new TransportException(e.getMessage());
    }    
  }
  
  private byte[] createPadding(final int payloadLength) {
    
    final int currentLength = 5 + payloadLength;
    final int blockLength = cipher.getBlockSize();
    final int devisor = Math.max(blockLength, DEFAULT_DEVISOR);
    
    // Example: a 10-byte payload gives 15 bytes; with block size 16 the padding is 1, below the
    // minimum, so it becomes 17 and the packet totals 32. A block size of 0 falls back to 8.
    int paddingLength = devisor - currentLength % devisor;
    
    if (paddingLength < MIN_PADDING_LEN) {
      paddingLength += devisor;
    }
    
    final byte padding[] = new byte[paddingLength];
    
    random.nextBytes(padding);
    
    return padding;
  }  
}
