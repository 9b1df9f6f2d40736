/*
 * Defines the frame layout and static helpers shared by message codecs. A frame is a type byte, a
 * big-endian unsigned 16-bit length field, a 16-byte block, then the encoded attributes.
 * writeMessage sets the length field to the attribute byte count plus 20, and readAttributes
 * subtracts the same 20. Subclasses such as ErrorMessageCodec and ResponseMessageCodec read the
 * header through these helpers and build their own Message5 subtype.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class MessageCodec5 implements DataCodec<Message5> {

    /**
     * Size of the fixed block that follows the length field.
     */
    protected static final int blockLength = 16;

    /**
     * The amount by which the length field exceeds the attribute byte count; writeMessage adds it
     * and readAttributes subtracts it.
     */
    protected static final int headerLength = 20;

    protected final DataCodec<Attribute2> attributeCodec;

    /**
     * Masking with 255 turns the signed byte into 0 to 255, so a read value of -1 becomes 255.
     */
    public static int readUnsignedByte(InputStream in) throws IOException {
        return (ByteCodec.readValue(in) & 255);
    }

    /**
     * Masking with 65535 makes the value unsigned, so a short read as -1 becomes 65535.
     */
    public static int readUnsignedShort(InputStream in) throws IOException {
        return (ShortCodec.readBigEndianValue(in) & 65535);
    }

    public static byte[] readBlock(InputStream in) throws IOException {
        return StreamUtils.readFully(new byte[16], in);
    }

    /**
     * Rejects lengths below 20, which would give a negative buffer size. A length of 28 reads
     * exactly 8 bytes and parses attributes only from them, so attribute parsing stays within the
     * frame.
     */
    public static List<Attribute2> readAttributes(int messageLength, DataCodec<Attribute2> codec, InputStream in) throws IOException {
        if (messageLength < headerLength) {
            throw new IOException("Invalid message length: " + messageLength);
        }
        byte[] bytes = StreamUtils.readFully(new byte[messageLength - headerLength], in);
        return readAttributeList(codec, new ByteArrayInputStream(bytes));
    }

    /**
     * Keeps reading until readAttribute returns null, which happens when the attribute codec hits
     * end-of-stream.
     */
    public static List<Attribute2> readAttributeList(DataCodec<Attribute2> codec, InputStream in) throws IOException {
        Parameters[] parameters = LengthPrefixedBytes.getParameters();
        List<Attribute2> attributes = new LinkedList<>();

        Attribute2 attribute;
        while ((attribute = readAttribute(codec, in)) != null) {
            if (parameters == null) {
                return attributes;
            }
            attributes.add(attribute);
        }
        return attributes;
    }

    /**
     * An EOFException from the codec marks the end of the list rather than an error; other
     * IOExceptions propagate.
     */
    public static Attribute2 readAttribute(DataCodec<Attribute2> codec, InputStream in) throws IOException {
        try {
            return codec.read(in);
        } catch (EOFException e) {
            return null;
        }
    }

    /**
     * Attributes are encoded first because their size sets the length field. The type is narrowed
     * to a byte and the length to a short, so a type above 255 or more than 65515 attribute bytes
     * wraps. The payload is written as given, although readers expect 16 bytes there.
     */
    public static void writeMessage(Message5 message, DataCodec<Attribute2> codec, OutputStream out) throws IOException {
        ByteCodec.writeValue((byte) message.type, out);
        byte[] attributeBytes = encodeAttributes(message.attributes, codec);
        ShortCodec.writeBigEndianValue((short) (20 + attributeBytes.length), out);
        out.write(message.payload);
        out.write(attributeBytes);
    }

    /**
     * Concatenates the encoding of each attribute into one buffer in list order.
     */
    public static byte[] encodeAttributes(List<Attribute2> attributes, DataCodec<Attribute2> codec) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Parameters[] parameters = LengthPrefixedBytes.getParameters();
        Iterator<Attribute2> iterator = attributes.iterator();
        while (iterator.hasNext()) {
            Attribute2 attribute = iterator.next();
            codec.write(attribute, out);
            if (parameters == null) {
                break;
            }
        }
        return out.toByteArray();
    }

    /**
     * A null attribute codec is rejected.
     */
    public MessageCodec5(DataCodec<Attribute2> attributeCodec) {
        Parameters.assertNotNull(attributeCodec);
        this.attributeCodec = attributeCodec;
    }

}
