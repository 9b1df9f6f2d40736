package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ByteCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.ShortCodec;
import com.elrorio.util.StreamUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractMessageCodec implements DataCodec<Message> {

    protected final static int ID_LENGTH = 16;
    protected final static int HEADER_LENGTH = 20;

    public static int readUnsignedByte(InputStream in) throws IOException {
        return ByteCodec.readByte(in) & 0xFF;
    }

    public static int readUnsignedShort(InputStream in) throws IOException {
        return ShortCodec.readShort(in) & 0xFFFF;
    }

    public static byte[] readId(InputStream in) throws IOException {
        return StreamUtils.readFully(new byte[ID_LENGTH], in);
    }

    public static List<Attribute> readAttributes(int length, DataCodec<Attribute> payloadCodec, InputStream in) throws IOException {
        byte[] payloadData = StreamUtils.readFully(new byte[length - HEADER_LENGTH], in);

        return readList(payloadCodec, new ByteArrayInputStream(payloadData));
    }

    public static List<Attribute> readList(DataCodec<Attribute> codec, InputStream in) throws IOException {
        List<Attribute> attributes = new LinkedList<>();

        for (Attribute a = readOne(codec, in); a != null; a = readOne(codec, in)) {
            attributes.add(a);
        }

        return attributes;
    }

    public static Attribute readOne(DataCodec<Attribute> codec, InputStream in) throws IOException {
        try {
            return codec.read(in);
        } catch (EOFException e) {
            return null;
        }
    }

    public static void writeMessage(Message message, DataCodec<Attribute> payloadCodec, OutputStream out) throws IOException {
        ByteCodec.writeByte((byte) message.sequence, out);

        byte[] payloadData = toBytes(message.attributes, payloadCodec);
        ShortCodec.writeShort((short) (HEADER_LENGTH + payloadData.length), out);

        out.write(message.id);
        out.write(payloadData);
    }

    public static byte[] toBytes(List<Attribute> payloads, DataCodec<Attribute> payloadCodec) throws IOException {
        ByteArrayOutputStream tmp = new ByteArrayOutputStream();

        for (Attribute a : payloads) {
            payloadCodec.write(a, tmp);
        }

        return tmp.getBytes();
    }

    protected final DataCodec<Attribute> payloadCodec;

    public AbstractMessageCodec(DataCodec<Attribute> payloadCodec) {
        Parameters.assertNotNull(payloadCodec);

        this.payloadCodec = payloadCodec;
    }
}
