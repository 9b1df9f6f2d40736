package com.elrorio.inet.codec;

import com.elrorio.inet.Message5;
import com.elrorio.inet.StringStreams;
import com.elrorio.inet.message.UnknownVendorMessage;
import com.elrorio.inet.message.VendorMessage;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DispatchingCodec
    implements DataCodec<Message5> {

    private final Map<String, VendorCodec> codecsByName = new HashMap<>();
    private final Map<Class, VendorCodec> codecsByType = new HashMap<>();

    public DispatchingCodec(final VendorCodec... codecs) {
        register(codecs);
    }

    public DispatchingCodec register(final VendorCodec... codecs) {
        for (VendorCodec vendorCodec : codecs) {
            codecsByName.put(vendorCodec.name, vendorCodec);

            for (Class type : vendorCodec.knownMessageTypes) {
                codecsByType.put(type, vendorCodec);
            }
        }

        return this;
    }

    @Override
    public Message5 read(InputStream is) throws IOException {
        String from = StringStreams.readUtf8(is);
        String to = StringStreams.readAscii(is);
        String vendor = StringStreams.readAscii(is);

        try {
            return codecForName(vendor).dataCodec.read(is, from, to);
        } catch (IllegalArgumentException e) {
            byte[] unknown = IoUtils.readAll(is);
            return new UnknownVendorMessage(from, to, vendor, unknown); // unknown message
        }
    }

    @Override
    public void write(Message5 message, OutputStream os) throws IOException {
        VendorMessage msg5 = (VendorMessage) message;
        VendorCodec who = codecForValue(msg5);

        StringStreams.writeUtf8(msg5.from, os);
        StringStreams.writeAscii(msg5.to, os);
        StringStreams.writeAscii(who.name, os);

        who.dataCodec.write(msg5, os);
    }

    @Override
    public String toString() {
        return messages[1] + codecsByName +
               messages[0] + codecsByType +
               '}';
    }

    private VendorCodec codecForName(final String vendor) {
        VendorCodec codec = codecsByName.get(vendor);

        if (codec == null) {
            throw new IllegalArgumentException(messages[2] + vendor);
        } else {
            return codec;
        }
    }

    private VendorCodec codecForValue(VendorMessage msg5) {
        VendorCodec codec = codecsByType.get(msg5.getClass());

        if (codec == null) {
            throw new IllegalArgumentException(messages[3] + msg5.getClass());
        } else {
            return codec;
        }
    }

    private static final String[] messages;

    static {
        String[] labels = new String[4];
        int count = unpack("", '\u0011', 7, labels, 0);
        unpack("", '\u0014', 67, labels, count);
        messages = labels;
    }

    // Decodes length-prefixed, XOR-masked chunks of the blob into the target array and returns the next free index.
    private static int unpack(String blob, int firstLength, int key, String[] target, int index) {
        int[] mask = {29, 13, 96, 95, 52, 106, 89};
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= blob.length()) {
                return index;
            }
            length = blob.charAt(pos);
            pos++;
        }
    }
}
