package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ExecChannel extends AbstractChannel {

    public static final String CHANNEL_TYPE = decrypt(toChars(""));

    public static ExecChannel open(long initWindow, long maxPktSize, ChannelManager s) throws IOException, ChannelException {
        Assert.notNull(s);

        final long ch = s.nextChannelId();
        final ChannelOpenRequest chReq = new ChannelOpenRequest(CHANNEL_TYPE, ch, initWindow, maxPktSize, new byte[0]);
        final ChannelOpenReply rply = s.openChannel(chReq);

        final ChannelInfo chInfo = new ChannelInfo(CHANNEL_TYPE, ch, initWindow, maxPktSize, rply.getSenderChannel(),
                rply.getInitialWindowSize(), rply.getMaxPacketSize());

        return new ExecChannel(chInfo, s);
    }

    private ExecChannel(ChannelInfo chInfo, ChannelManager s) {
        super(chInfo, s);
    }

    public void sendCommandWithData(String command, RequestData keyCode, byte[] data) throws ChannelException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            final byte[] cmdBytes = command.getBytes(commands[1]);
            BytesIo.writeBytes(cmdBytes, baos);
            keyCode.writeTo(baos);
            BytesIo.writeBytes(data, baos);
            sendChannelRequest(new ChannelRequest(getRemoteChannelId(), commands[2], false, baos.toByteArray()));
        }
        catch (IOException ioe) {
            throw new ChannelException(ioe);
        }
    }

    public void unsupported() {
        throw new UnsupportedOperationException();
    }

    public ChannelStream getChannelStream() {
        throw new UnsupportedOperationException();
    }

    public synchronized void sendEnvironment(String varName, String value) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BytesIo.writeBytes(varName.getBytes(commands[8]), baos);
        BytesIo.writeBytes(value.getBytes(commands[8]), baos);
        sendChannelRequest(new ChannelRequest(getRemoteChannelId(), commands[7], false, baos.toByteArray()));
    }

    public synchronized void sendEof() throws IOException {
        sendChannelRequest(new ChannelRequest(getRemoteChannelId(), commands[9], false));
    }

    public synchronized void sendRequest(String request) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BytesIo.writeBytes(request.getBytes(commands[1]), baos);
        sendChannelRequest(new ChannelRequest(getRemoteChannelId(), commands[5], false, baos.toByteArray()));
    }

    public synchronized void sendRequestWithReply(String request, boolean wantReply) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BytesIo.writeBytes(request.getBytes(commands[1]), baos);
        sendChannelRequest(new ChannelRequest(getRemoteChannelId(), commands[4], wantReply, baos.toByteArray()));
    }

    public synchronized void sendPayload(RequestData payload) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        payload.writeTo(baos);

        sendChannelRequest(new ChannelRequest(getRemoteChannelId(), commands[0], false, baos.toByteArray()));
    }

    public synchronized void sendKeepAlive(boolean wantReply) throws IOException {
        sendChannelRequest(new ChannelRequest(getRemoteChannelId(), commands[6], false));
    }

    public synchronized void sendCommand(String command) throws IOException {
        Assert.notNull(command);

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BytesIo.writeBytes(command.getBytes(commands[1]), baos);
        sendChannelRequest(new ChannelRequest(getRemoteChannelId(), commands[3], false, baos.toByteArray()));
    }

    private static final String[] commands = new String[]
    {
        decrypt(toChars(""))
        , (decrypt(toChars("")))
        , (decrypt(toChars("")))
        , (decrypt(toChars("")))
        , (decrypt(toChars("")))
        , (decrypt(toChars("")))
        , (decrypt(toChars("")))
        , (decrypt(toChars("")))
        , (decrypt(toChars("")))
        , (decrypt(toChars("")))
    };

    private static char[] toChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'e';
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int char__idx = 0, char__len = chars.length; char__idx < char__len; char__idx++) {
            final int reducedIdx = char__idx % 5;
            final int xorValue;
            switch (reducedIdx) {
                case 0:
                    xorValue = 11;
                    break;
                case 1:
                    xorValue = 'G';
                    break;
                case 2:
                    xorValue = 127;
                    break;
                case 3:
                    xorValue = '\006';
                    break;
                default:
                    xorValue = 'e';
            }
            final char decryptedChar = (char) (chars[char__idx] ^ xorValue);
            chars[char__idx] = decryptedChar;
        }
        return new String(chars).intern();
    }
}
