/*
 * Frames messages as SSH binary packets: a 4-byte packet length, a padding-length byte, the
 * compressed payload, random padding, and then a MAC. The compression, cipher, MAC, sequence
 * counter, buffer and byte count come from MessageStream. writeMessage is synchronized, so packets
 * from different threads neither interleave nor take sequence numbers out of order.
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

  private static final int MIN_PADDING_LEN = 4;
  private static final int DEFAULT_DEVISOR = 8;

  private final DataOutputStream out;
  private final SecureRandom random;


  public MessageWriter(OutputStream out, Compression compression, Cipher cipher, Mac mac) {
    random = new SecureRandom();
    this.out = new DataOutputStream(out);
    setCompression(compression);
    setCipher(cipher);
    setMac(mac);
  }

  public void close() {
    try {
      out.close();
    } catch (Exception e) { /* ignore */ }
  }

  /**
   * writeUTF writes a two-byte length followed by modified UTF-8, not a raw CRLF-terminated line.
   */
  public synchronized void writeLine(String line) throws IOException {
    out.writeUTF(line);
  }

  public synchronized void writeMessage(Message message) throws IOException {
    Assert.notNull(message);
    try {
      ByteArrayOutputStream messageOut = new ByteArrayOutputStream();
      message.writeTo(messageOut);
      byte[] payload = messageOut.toByteArray();
      payload = compression.update(payload);

      byte[] padding = createPadding(payload.length);
      // packetLen covers the padding-length byte, the payload and the padding, but not the 4-byte
      // length field itself, which len then adds.
      int packetLen = payload.length + padding.length + 1;
      int len = 4 + packetLen;
      int macedLen = len + mac.getMacLength();
      resizeBuffer(macedLen);

      SshUint32.store(packetLen, buffer, 0);
      buffer[4] = (byte) padding.length;
      System.arraycopy(payload, 0, buffer, 5, payload.length);
      System.arraycopy(padding, 0, buffer, 5 + payload.length, padding.length);

      // The MAC is computed over the plaintext packet and stored just after it. The cipher then
      // encrypts only the first len bytes, so the MAC goes out unencrypted.
      computeMac(len);
      cipher.update(buffer, 0, len, buffer, 0);

      out.write(buffer, 0, macedLen);
      out.flush();
      // Clears the buffer after sending, so plaintext from this packet does not stay in it.
      Arrays.fill(buffer, (byte) 0);
      bytesCount += macedLen;
    } catch (ShortBufferException e) {
      throw new TransportException(e.getMessage());
    }
  }

  private void computeMac(int macedLen) throws TransportException {
    // Takes the next sequence number for every packet, so writes and MACs must happen in the same
    // order.
    long seqnum = sequence.nextValue();
    try {
      updateMac(seqnum);
      mac.update(buffer, 0, macedLen);
      mac.doFinal(buffer, macedLen);
    } catch (ShortBufferException e) {
      throw new TransportException(e.getMessage());
    }
  }

  // Pads the packet to a multiple of the block size, with at least MIN_PADDING_LEN random bytes.
  private byte[] createPadding(int payloadLen) {
    int block_size = cipher.getBlockSize();
    int len = 5 + payloadLen;
    int n = block_size > DEFAULT_DEVISOR ? block_size : DEFAULT_DEVISOR;
    // With block size 16 and a 10-byte payload, len is 15 and padlen is 1, which is below 4 and so
    // becomes 17, making 32 bytes. A block size of 8 or less, including 0, falls back to 8.
    int padlen = n - (len % n);
    if (padlen < MIN_PADDING_LEN) {
      padlen += n;
    }
    byte[] padding = new byte[padlen];
    random.nextBytes(padding);
    return padding;
  }
}
