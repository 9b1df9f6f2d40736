package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageCodec5 implements DataCodec<Route> {

    private static final MessageDescriptor[] DEFAULT_CODECS = new MessageDescriptor[]{
            new MessageDescriptor(0, LayoutSpec.class, new IntTupleCodec()),
            new MessageDescriptor(1, BlockPacket.class, new BlockPacketCodec()),
            new MessageDescriptor(2, WindowEvent2.class, new RangePacketCodec()),
            new MessageDescriptor(3, ByteArrayMessage.class, new FrameCodec()),
            new MessageDescriptor(4, RangePacket.class, new IntPairCodec()),
            new MessageDescriptor(5, IntPairMessage.class, new TupleCodec()),
            new MessageDescriptor(6, NumberedMessage.class, new MessageCodec4()),
            new MessageDescriptor(7, RangeMessage2.class, new FiveIntCodec()),
            new MessageDescriptor(8, ControlPacket.class, new IntPairCodec2())
    };

    private static final MessageDescriptor UNKNOWN_CODEC = new MessageDescriptor(-1, ByteDataMessage.class, new ResultCodec());

    private static final int CONTROL_BIT = 0x80000000;
    private static final int CODE_MASK = 0x7fff0000;

    private final DataCodec<BinaryPacket> dataCodec;
    private final Map<Integer, MessageDescriptor> codecsById;
    private final Map<Class, MessageDescriptor> codecsByClass;

    public static MessageCodec5 createDefault() {
        return new MessageCodec5(new DatagramPacketCodec(), DEFAULT_CODECS);
    }

    public MessageCodec5(DataCodec<BinaryPacket> dataCodec, MessageDescriptor... customCodecs) {
        Assert.notNull(dataCodec);
        this.dataCodec = dataCodec;
        this.codecsById = new HashMap<>();
        this.codecsByClass = new HashMap<>();

        this.registerCodecs(customCodecs);
    }

    public Route read(InputStream inputStream) throws IOException {
        int header = this.readHeader(inputStream);
        return this.isDataHeader(header) ? this.readData(header, inputStream) : this.readControl(header, inputStream);
    }

    public void write(Route message, OutputStream outputStream) throws IOException {
        if (message.getClass() == BinaryPacket.class) {
            this.writeData((BinaryPacket) message, outputStream);
            if (!Route.debug) {
                return;
            }
        }
        this.writeControl((HandlerSetBase) message, outputStream);
    }

    private void registerCodecs(MessageDescriptor[] customCodecs) {
        MessageDescriptor[] codecs = customCodecs;
        int n = codecs.length;
        for (int i = 0; i < n; ++i) {
            MessageDescriptor d = codecs[i];
            
            this.codecsById.put(d.typeId, d);
            this.codecsByClass.put(d.messageClass, d);
            
            if (Route.debug) break;
        }
    }

    private int readHeader(InputStream in) throws IOException {
        return IntCodec.readBigEndianValue(in);
    }

    private boolean isDataHeader(int header) {
        return (header & CONTROL_BIT) == 0x0;
    }

    private BinaryPacket readData(int header, InputStream in) throws IOException {
        BinaryPacket packet = this.dataCodec.read(in);
        packet.sequence = header;
        return packet;
    }

    private Route readControl(int header, InputStream in) throws IOException {
        MessageDescriptor desc = this.findCodec((header & CODE_MASK) >>> 0x10);
        return desc.codec.read(in);
    }

    private void writeData(BinaryPacket message, OutputStream out) throws IOException {
        this.writeDataHeader(message, out);
        this.dataCodec.write(message, out);
        out.flush();
    }

    private void writeDataHeader(BinaryPacket message, OutputStream out) throws IOException {
        IntCodec.writeBigEndianValue(message.sequence, out);
    }

    private void writeControl(HandlerSetBase message, OutputStream out) throws IOException {
        MessageDescriptor desc = this.findCodecFor(message.getClass());
        this.writeControlHeader(desc, out);
        desc.codec.write(message, out);
        out.flush();
    }

    private void writeControlHeader(MessageDescriptor desc, OutputStream out) throws IOException {
        IntCodec.writeBigEndianValue(CONTROL_BIT | desc.typeId << 0x10, out);
    }

    private MessageDescriptor findCodec(int typeId) throws IOException {
        MessageDescriptor desc = this.codecsById.get(typeId);
        return desc != null ? desc : UNKNOWN_CODEC;
    }

    private MessageDescriptor findCodecFor(Class messageClass) throws IOException {
        MessageDescriptor desc = this.codecsByClass.get(messageClass);
        
        if (desc == null) {
            throw new IOException(MessageCodec5.ERROR_MESSAGES[0x0] + messageClass);
        }
        
        return desc;
    }

    private static final String ERROR_MESSAGES[] = new String[]{
            decodeString(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] data = s.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0x39;
        }
        return data;
    }

    private static String decodeString(char[] data) {
        int n = data.length;
        for (int i = 0; n > i; ++i) {
            switch (i % 5) {
                case 0:
                    data[i] ^= 0x7;
                    break;
                case 1:
                    data[i] ^= 0x76;
                    break;
                case 2:
                    data[i] ^= 0x20;
                    break;
                case 3:
                    data[i] ^= 0x43;
                    break;
                default:
                    data[i] ^= 0x39;
            }
        }
        return new String(data).intern();
    }

}
