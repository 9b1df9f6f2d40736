package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class SyslogSender implements AutoCloseable {

    private static final int MAX_DATAGRAM_SIZE = 1024;
    private final InetSocketAddress address;
    private final DatagramSocket socket;
    private final String localHost;
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        decodeAll("", '\u0003', 36, decoded, 0);
        strings = decoded;
    }

    // Splits a packed string into length-prefixed segments and decodes each one into target.
    private static int decodeAll(String packed, int firstLength, int key, String[] target, int index) {
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decode(packed.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position >= packed.length()) {
                return index;
            }
            segmentLength = packed.charAt(position);
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static SyslogSender open(String host, int port) throws Exception {
        InetSocketAddress address = new InetSocketAddress(host, port);
        DatagramSocket socket = new DatagramSocket();
        socket.connect(address);
        return new SyslogSender(address, socket, InetAddress.getLocalHost().getHostAddress());
    }

    public SyslogSender(InetSocketAddress address, DatagramSocket socket, String localHost) {
        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertNotNull(socket);
        this.socket = socket;
        Parameters.assertNotNull(localHost);
        this.localHost = localHost;
    }

    @Override
    public void close() {
        socket.disconnect();
        StreamUtils.closeQuietly(socket);
    }

    public void send(Facility facility, Severity severity, String text) throws Exception {
        sendMessage(new SyslogMessage(facility, severity, text));
    }

    public void sendWithTag(Facility facility, Severity severity, String text, String tag) throws Exception {
        sendMessage(new SyslogMessage(facility, severity, text, tag));
    }

    public void sendMessage(SyslogMessage message) throws Exception {
        message.hostname = localHost;
        String string = SyslogFormatter.format(message);
        int msgStart = string.indexOf(message.text);
        String msgHead = string.substring(0, msgStart);
        sendSplit(msgHead, string);
    }

    // Sends the message, halving its body into separate datagrams while it exceeds the datagram size.
    private void sendSplit(String msgHead, String string) throws Exception {
        Parameters[] parameterCache = SyslogServiceDescriptor.getParameterCache();
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        if (bytes.length <= MAX_DATAGRAM_SIZE) {
            sendDatagram(bytes);
            if (parameterCache == null) {
                return;
            }
        }

        int length = (string.length() - msgHead.length()) / 2;
        int i = msgHead.length() + length;
        sendSplit(msgHead, string.substring(0, i) + strings[0]);
        sendSplit(msgHead, msgHead + strings[1] + string.substring(i));
    }

    private void sendDatagram(byte[] bytes) throws Exception {
        if (!socket.isConnected()) {
            socket.connect(address);
        }
        try {
            socket.send(new DatagramPacket(bytes, Math.min(MAX_DATAGRAM_SIZE, bytes.length)));
        } finally {
            socket.disconnect();
        }
    }
}
