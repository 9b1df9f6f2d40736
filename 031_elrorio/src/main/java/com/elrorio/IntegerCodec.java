package com.elrorio;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntegerCodec implements MessageCodec<Integer> {

    public static int readCount;

    public static void writeIntWith(int i, Endianness codec, OutputStream os) throws IOException {
        os.write(codec.writeInt(i, new byte[4], 0));
    }

    public static void writeBigEndianInt(int i, OutputStream os) throws IOException {
        os.write(i >>> 24);
        os.write(i >>> 16);
        os.write(i >>> 8);
        os.write(i);
    }

    public static void writeLittleEndianInt(int i, OutputStream os) throws IOException {
        os.write(i);
        os.write(i >>> 8);
        os.write(i >>> 16);
        os.write(i >>> 24);
    }

    public static int readIntWith(Endianness codec, InputStream is) throws IOException {
        return codec.readInt(IoHelper.readFully(new byte[4], is), 0);
    }

    public static int readBigEndianInt(InputStream is) throws IOException {
        return (IoHelper.readUnsignedByte(is) << 24)
                | (IoHelper.readUnsignedByte(is) << 16)
                | (IoHelper.readUnsignedByte(is) << 8)
                | (IoHelper.readUnsignedByte(is));
    }

    public static int readLittleEndianInt(InputStream is) throws IOException {
        int i =
                (IoHelper.readUnsignedByte(is))
                        | (IoHelper.readUnsignedByte(is) << 8)
                        | (IoHelper.readUnsignedByte(is) << 16)
                        | (IoHelper.readUnsignedByte(is) << 24);
        if (Message.flag) {
            readCount++;
        }
        return i;
    }

    private final Endianness codec;

    public IntegerCodec(Endianness codec) {
        this.codec = codec;
    }

    @Override
    public void write(Integer message, OutputStream os) throws IOException {
        writeIntWith(message, codec, os);
    }

    @Override
    public Integer read(InputStream is) throws IOException {
        return readIntWith(codec, is);
    }
}
