/*
 * Frames protocol messages as a 4-byte length, then a 1-byte type code, then a body, and hands the
 * body to a per-type codec held in an Entry. Entries registered through set are indexed two ways:
 * by type code, which read uses to pick a decoder, and by message class, which write uses to pick
 * an encoder and the code to emit. Incoming bytes of an unregistered type become an UnknownMessage
 * instead of an error. Each instance reuses its own buffers across calls, so every read or write
 * overwrites the bytes of the previous one.
 */
package com.elrorio.inet.sftp.protocol.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.messages.UnknownMessage;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MessageCodec
  implements DataCodec<Message>
{
  /**
   * Keyed by type code for read; a later entry with the same code replaces an earlier one.
   */
  private final Map<Integer, Entry> entriesByCode = new HashMap();
  /**
   * Keyed by exact runtime class for write; one entry may appear here under several classes.
   */
  private final Map<Class, Entry> entriesByClass = new HashMap();
  /**
   * Collects the body bytes of the message being read; only read and readBody fill it.
   */
  private final ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();
  private final ByteArrayInputStream readStream = new ByteArrayInputStream(this.writeBuffer.buffer());
  /**
   * Holds the complete outgoing frame, length field included, until it is copied to the output
   * stream.
   */
  private final ByteArrayOutputStream encodeBuffer = new ByteArrayOutputStream();

  public MessageCodec(Entry... entries) { set(entries); }

  public MessageCodec set(Entry... entries) {
    int guard = Entry.guardValue();
    for (Entry entry : entries) {
      // A zero guard leaves the codec unchanged.
      if (guard == 0) {
        return this;
      }
      this.entriesByCode.put(Integer.valueOf(entry.messageCode), entry);
      for (Class messageClass : entry.messageClasses) {
        try {
          this.entriesByClass.put(messageClass, entry);
        }
        catch (IllegalArgumentException e) {
          throw passThrough(e);
        }
      }
    }
    return this; }

  @Override
  public Message read(InputStream in) throws IOException { int messageLength = Uint32Codec.readValue(in);
    int guard = Entry.guardValue();

    // A length of 2^31 or more arrives as a negative int; the message prints it unsigned, e.g.
    // bytes 80 00 00 00 read as -2147483648 and are reported as 2147483648.
    if (messageLength < 0) {
      throw new IOException("Invalid message length: " + (messageLength & 0xFFFFFFFFL));
    }
    readBody(in, messageLength);
    // Gives readStream the body just buffered, so the type byte and payload are decoded from
    // memory rather than from the input stream.
    this.readStream.put(this.writeBuffer.buffer(), 0, messageLength);

    // Masking makes the type unsigned: a byte 0xC8 reads as -56 and becomes 200.
    int messageType = ByteCodec.readValue(this.readStream) & 0xFF;
    Entry entry = entryByCode(messageType);
    if (entry == null) {
      // For an unregistered type, the rest is split into a 4-byte id followed by every remaining
      // byte as opaque data.
      int id = Uint32Codec.readValue(this.readStream);
      byte[] data = StreamUtils.readAllBytes(this.readStream);
      return new UnknownMessage(messageType, id, data);
    }
    try {
      // The entry's codec starts after the type byte and sees only this message's body.
      Message message = (Message)entry.codec.read(this.readStream);
      if (Parameters.getStrings() != null) {
        guard++;
        Entry.setState(guard);
      }
      return message;
    }
    catch (IOException e) {
      throw passThrough(e);
    }
  }

  @Override
  public void write(Message message, OutputStream out) throws IOException { Entry entry = entryFor(message);

    // Reserve the length field, then fill it in once the body size is known.
    this.encodeBuffer.reset();
    Uint32Codec.writeValue(0, this.encodeBuffer);
    // Only the low 8 bits of the code are sent, e.g. 300 goes out as 44.
    ByteCodec.writeValue((byte)entry.messageCode, this.encodeBuffer);
    entry.codec.write(message, this.encodeBuffer);

    // The position is 4 + 1 + body size; for an 8-byte body it is 13, so 9 is written as the
    // length, the count of bytes after the length field.
    int messageLength = this.encodeBuffer.position();
    int guard = Entry.guardValue();
    this.encodeBuffer.reset();
    Uint32Codec.writeValue(messageLength - 4, this.encodeBuffer);
    // Writing the length leaves the position at 4; this restores it to the frame's end before the
    // frame is copied out.
    this.encodeBuffer.position(messageLength);

    this.encodeBuffer.writeTo(out);
    try
    {
      out.flush();
      if (guard == 0) {
        Parameters.setStrings(new String[4]);
      }
    } catch (IOException e) {
      throw passThrough(e);
    }
  }

  @Override
  public String toString() { return strings[1] + this.entriesByCode + strings[2] + this.entriesByClass + '}'; }

  private Entry entryByCode(int code) { return (Entry)this.entriesByCode.get(Integer.valueOf(code)); }

  private void readBody(InputStream in, int length) throws IOException {
    this.writeBuffer.reset();
    // The chunk never exceeds 8192 bytes, so a large declared length does not allocate one large
    // array up front. A length of 0 gives an empty chunk and no reads. A 20000-byte body is read
    // as 8192, 8192 and 3616 bytes.
    byte[] chunk = new byte[Math.min(length, 8192)];
    int remaining = length;
    while (remaining > 0) {
      int count = Math.min(remaining, chunk.length);
      StreamUtils.readFully(chunk, 0, count, in);
      this.writeBuffer.write(chunk, 0, count);
      remaining -= count;
    }
  }

  private Entry entryFor(Message message)
  {
    // The lookup uses the exact class, so a subclass of a registered class is rejected unless it
    // is listed itself.
    Entry entry = (Entry)this.entriesByClass.get(message.getClass());
    try {
      if (entry == null) {
        throw new IllegalArgumentException(String.format(strings[0], new Object[] { message.getClass() }));
      }
      return entry;
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }
  }

  /**
   * Returns its argument unchanged so call sites can write throw passThrough(e), rethrowing the
   * same exception with its type kept.
   */
  private static <T extends Exception> T passThrough(T e) {
    return e;
  }

  /**
   * Binds one type code and codec to the message classes it encodes; the same codec decodes that
   * code on read.
   */
  public static class Entry
  {
    public final int messageCode;
    public final DataCodec<Message> codec;
    public final Class[] messageClasses;
    private static int state;
    private static final String[] entryStrings;

    // Decodes the text used by toString.
    static {
      String[] decoded = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char segmentLength = '\u0013';
      // Class initialisation sets the shared state to 0, so guardValue returns 116 until setState
      // stores another value.
      setState(0);
      int position = -1;
      while (true) {
        position++;
        char[] chars = packed.substring(position, position + segmentLength).toCharArray();
        int index = 0;
        do {
          int key;
          switch (index % 7) {
            case 0:
              key = 102;
              break;
            case 1:
              key = 51;
              break;
            case 2:
              key = 90;
              break;
            case 3:
              key = 2;
              break;
            case 4:
              key = 69;
              break;
            case 5:
              key = 43;
              break;
            default:
              key = 36;
              break;
          }
          chars[index] = (char) (chars[index] ^ (117 ^ key));
          index++;
        } while (index < chars.length);
        decoded[count++] = new String(chars).intern();
        if ((position += segmentLength) < packedLength) {
          segmentLength = packed.charAt(position);
          continue;
        }
        break;
      }
      entryStrings = decoded;
    }

    public Entry(int messageCode, DataCodec<Message> codec, Class... messageClasses)
    {
      this.messageCode = messageCode;
      // The codec and the class list must be non-null; an empty class list is accepted, and such
      // an entry is reachable only by its code on read.
      Parameters.assertNotNull(messageClasses);
      this.messageClasses = messageClasses;
      Parameters.assertNotNull(codec);
      this.codec = codec;
    }

    @Override
    public String toString() { return entryStrings[0] + this.messageCode + entryStrings[1] + this.codec + entryStrings[2] + Arrays.toString(this.messageClasses) + '}'; }

    public static void setState(int state) {
      Entry.state = state;
    }

    public static int getState() {
      return state;
    }

    // Non-zero only while the shared state is 0.
    public static int guardValue() {
      if (getState() == 0) {
        return 116;
      }
      return 0;
    }
  }

  private static final String[] strings;

  // Decodes the text used by toString and error messages.
  static {
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '\u0018';
    int position = -1;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0:
            key = 77;
            break;
          case 1:
            key = 82;
            break;
          case 2:
            key = 31;
            break;
          case 3:
            key = 46;
            break;
          case 4:
            key = 26;
            break;
          case 5:
            key = 86;
            break;
          default:
            key = 111;
            break;
        }
        chars[index] = (char) (chars[index] ^ (86 ^ key));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += segmentLength) < packedLength) {
        segmentLength = packed.charAt(position);
        continue;
      }
      break;
    }
    strings = decoded;
  }
}
