package com.elrorio.inet.codec;

import com.elrorio.inet.proxy.socks.v4.wire.message.EndpointMessage;
import com.elrorio.inet.proxy.socks.v4.wire.message.Message2;
import com.elrorio.util.Choice.Codec;
import com.elrorio.util.Choice.io.ByteIo;
import com.elrorio.util.Choice.io.ShortIo;
import com.elrorio.util.Guard;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;

public class EndpointCodec implements Codec<Message2> {
    private static final int TAG = 0;
    private static final String tagMismatchMessage;

    // Decodes the error message prefix.
    static {
        char[] buf = "".toCharArray();
        int len = buf.length;
        int seed = 56;
        int idx = 0;
        while (true) {
            if (len <= idx) {
                tagMismatchMessage = new String(buf).intern();
                break;
            }
            char ch = buf[idx];
            int mask;
            switch (idx % 7) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 76;
                    break;
            }
            buf[idx] = (char) (ch ^ (seed ^ mask));
            idx++;
        }
    }

    @Override
    public Message2 read(InputStream in) throws IOException {
        int tag = ByteIo.readByte(in) & 0xff;

        checkTag(tag);
        int type = ByteIo.readByte(in) & 0xff;
        int sourcePort = ShortIo.readShort(in) & 0xffff;
        int[] markers = CodecDescriptor.getMarkers();
        Inet4Address address = Ipv4Io.readAddress(in);
        EndpointMessage message = new EndpointMessage(type, sourcePort, address);
        if (markers == null) {
            int state = Guard.getState();
            state++;
            Guard.setCounter(state);
        }
        return message;
    }

    @Override
    public void write(Message2 msg, OutputStream out) throws IOException {
        EndpointMessage endtPoint = (EndpointMessage) msg;
        ByteIo.writeByte((byte) TAG, out);
        ByteIo.writeByte((byte) endtPoint.type, out);
        ShortIo.writeShort((short) endtPoint.port, out);
        Ipv4Io.writeAddress(endtPoint.address, out);
    }

    private void checkTag(int tag) throws IOException {
        if (tag != TAG) {
            throw new IOException(tagMismatchMessage + tag);
        }
    }

}
