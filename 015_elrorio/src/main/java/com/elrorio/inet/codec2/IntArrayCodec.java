package com.elrorio.inet.codec2;

import com.elrorio.inet.proxy.protocol.socks.v5.model.IntArrayMessage;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.io.data.ByteIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntArrayCodec extends CommandCodec {

    @Override
    public com.elrorio.inet.proxy.socks.protocol.v5.messages.Message read(InputStream in) throws IOException {
        boolean debug = CommandCodec.debug;
        checkVersion(ByteIo.read(in) & 0xff);
        int[] list = new int[ByteIo.read(in) & 0xff];
        for (int i = 0; i < list.length; i++) {
            list[i] = ByteIo.read(in) & 0xff;
            if (debug) {
                break;
            }
        }
        IntArrayMessage msg = (new IntArrayMessage(list));
        if (Message.flag) {
            CommandCodec.debug = !debug;
        }
        return msg;
    }

    @Override
    public void write(com.elrorio.inet.proxy.socks.protocol.v5.messages.Message value, OutputStream out) throws IOException {
        boolean debug = CommandCodec.debug;
        IntArrayMessage message = (IntArrayMessage) value;
        ByteIo.write((byte) version, out);
        ByteIo.write((byte) message.values.length, out);
        for (int i = 0; i < message.values.length; i++) {
            ByteIo.write((byte) message.values[i], out);
            if (debug) {
                break;
            }
        }
    }

}
