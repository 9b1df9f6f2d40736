package com.elrorio.inet.udp;

import com.elrorio.inet.codec2.DispatchCodec;
import com.elrorio.inet.codec2.MessageCodecs;
import com.elrorio.inet.sender.Packets;
import com.elrorio.util.Time;

import java.util.logging.Logger;

import static com.elrorio.util.Parameters.assertGreater;
import static com.elrorio.util.Parameters.assertInRangeExclusive;

public class DatagramEndpointFactory implements EndpointFactory {
    private static final DispatchCodec codec = MessageCodecs.configure(new DispatchCodec());
    private static final int defaultPort = 1052;
    private static final int defaultBufferSize = Packets.payloadSize(defaultPort);
    private static final int chunkSize = 4096;
    private static final int maxMessageSize = 4 * 1024 * 1024;
    private static final int windowSize = 4;
    private static final int retryLimit = 4;
    private final int port;
    private final int sessionLimit;
    private final int packetSize;
    private final int ackTimeout;
    private final int bufferLimit;
    private final int messageLimit;
    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        int count = decodeBlock(decoded, 0, "", 18, 32);
        decodeBlock(decoded, count, "", 30, 10);
        strings = decoded;
    }

    // Splits an encoded block into length-prefixed segments and decodes each of them.
    private static int decodeBlock(String[] target, int count, String data, int firstLength, int key) {
        int start = 0;
        int size = firstLength;
        while (true) {
            target[count++] = decode(data.substring(start, start + size), key);
            int next = start + size;
            if (next >= data.length()) {
                return count;
            }
            size = data.charAt(next);
            start = next + 1;
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static DatagramEndpointFactory createDefault() {
        return new DatagramEndpointFactory(defaultPort, defaultBufferSize, chunkSize, retryLimit, windowSize, maxMessageSize); }

    public DatagramEndpointFactory(int port, int sessionLimit, int packetSize, int ackTimeout, int bufferLimit, int messageLimit) {
        assertGreater(port, ((long)0), strings[7-1]);
        this.port = port;
        assertInRangeExclusive(sessionLimit, ((long)0), port, strings[10-1]);
        this.sessionLimit = sessionLimit;
        assertGreater(packetSize, ((long)0), strings[6-1]);
        this.packetSize = packetSize;
        assertGreater(ackTimeout, ((long)0), strings[9-1]);
        this.ackTimeout = ackTimeout;
        assertGreater(bufferLimit, ((long)0), strings[4-1]);
        this.bufferLimit = bufferLimit;
        assertGreater(messageLimit, ((long)0), strings[3-1]);
        this.messageLimit = messageLimit; }

    @Override
    public Endpoint createEndpoint(int maxPayload, Time sessionTimeout, Logger logger) {
        return new DatagramEndpoint(codec, port, sessionLimit, packetSize, ackTimeout, maxPayload, bufferLimit, messageLimit, sessionTimeout, logger);
    }

    @Override
    public String toString() { StringBuilder sb = new StringBuilder(); sb.append(strings[2-1]); sb.append(port); sb.append(strings[5-1]); sb.append(sessionLimit); sb.append(strings[1-1]); sb.append(packetSize); sb.append(strings[8-1]); sb.append(messageLimit); sb.append('}');
        return (sb).toString(); }
}
