package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RemoteChannel extends Channel {

    public static final String channelType;
    private static final String[] strings;

    static {
        String[] values = new String[10];
        channelType = decode(toChars(""));
        values[0] = decode(toChars(""));
        values[1] = decode(toChars(""));
        values[2] = decode(toChars(""));
        values[3] = decode(toChars(""));
        values[4] = decode(toChars(""));
        values[5] = decode(toChars(""));
        values[6] = decode(toChars(""));
        values[7] = decode(toChars(""));
        values[8] = decode(toChars(""));
        values[9] = decode(toChars(""));
        strings = values;
    }

    public static RemoteChannel open(long max, long maxPerSide, ChannelSession session) throws IOException, FeatureFlags {
        Assert.notNull(session);
        long ch = session.getSequence();
        ChannelDataMessage2 response = session
                .requestChannel(new ChannelOpenMessage(
                        channelType, ch, max, maxPerSide, new byte[0]));
        ChannelInfo nestedChannel = new ChannelInfo(
                channelType, ch, max, maxPerSide,
                response.getSenderChannel(), response.getInitialWindowSize(),
                response.getMaxPacketSize());

        return new RemoteChannel(nestedChannel, session);
    }

    private RemoteChannel(ChannelInfo ch, ChannelSession session) {
        super(ch, session);
    }

    public void sendEnvelope(String path, RequestPayload req, byte[] key) throws FeatureFlags {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            StreamIo.writeBytes(path.getBytes(strings[0]), out);
            req.writeTo(out);
            StreamIo.writeBytes(key, out);
            sendRequest(new ChannelRequest(getRecipientChannel(), strings[4], false, out.toByteArray()));
        } catch (IOException ioe) {
            throw new FeatureFlags(ioe);
        }
    }

    public void prepare() {
        throw new UnsupportedOperationException();
    }

    public ChannelHandle newHandle() {
        throw new UnsupportedOperationException();
    }

    public synchronized void sendPair(String url, String file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        StreamIo.writeBytes(url.getBytes(strings[5]), out);
        StreamIo.writeBytes(file.getBytes(strings[5]), out);
        sendRequest(new ChannelRequest(getRecipientChannel(), strings[6], false, out.toByteArray()));
    }

    public synchronized void sendSignal() throws IOException {
        ChannelRequest req = new ChannelRequest(getRecipientChannel(), strings[3], false);
        sendRequest(req);
    }

    public synchronized void sendText(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamIo.writeBytes(str.getBytes(strings[0]), out);
        ChannelRequest req = new ChannelRequest(getRecipientChannel(), strings[1], false, out.toByteArray());
        sendRequest(req);
    }

    public synchronized void sendFlagged(String str, boolean wantReply) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamIo.writeBytes(str.getBytes(strings[0]), out);
        ChannelRequest req = new ChannelRequest(getRecipientChannel(), strings[8], wantReply, out.toByteArray());
        sendRequest(req);
    }

    public synchronized void sendPayload(RequestPayload req) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        req.writeTo(out);
        ChannelRequest r = new ChannelRequest(getRecipientChannel(), strings[2], false, out.toByteArray());
        sendRequest(r);
    }

    public synchronized void sendFlag(boolean flag) throws IOException {
        ChannelRequest req = new ChannelRequest(getRecipientChannel(), strings[9], false);
        sendRequest(req);
    }

    public synchronized void sendMarker(String marker) throws IOException {
        Assert.notNull(marker);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamIo.writeBytes(marker.getBytes(strings[0]), out);
        ChannelRequest request = new ChannelRequest(getRecipientChannel(), strings[7], false, out.toByteArray());
        sendRequest(request);
    }

    // Reverses the XOR obfuscation of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
