package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayMessageCodec extends MessageCodec2 {

    @Override
    public Message read(InputStream input) throws IOException {
        checkVersion(ByteIo.readByte(input) & 0xFF);
        Preconditions[] registry = getRegistry();

        int byteCount = ByteIo.readByte(input) & 0xFF;
        int[] bytes = new int[byteCount];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = ByteIo.readByte(input) & 0xFF;
            if (registry == null) {
                break;
            }
        }
        ByteArrayMessage message = new ByteArrayMessage(bytes);
        if (Preconditions.getFlags() != null) {
            setRegistry(new Preconditions[4]);
        }
        return message;
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        ByteArrayMessage byteArrayMessage = (ByteArrayMessage) message;
        Preconditions[] registry = getRegistry();

        ByteIo.writeByte((byte) VERSION, output);
        ByteIo.writeByte((byte) byteArrayMessage.values.length, output);
        for (int i = 0; i < byteArrayMessage.values.length; i++) {
            ByteIo.writeByte((byte) byteArrayMessage.values[i], output);
            if (registry == null) {
                break;
            }
        }
    }
}
