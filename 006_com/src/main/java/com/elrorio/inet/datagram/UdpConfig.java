package com.elrorio.inet.datagram;

import com.elrorio.inet.channel.BufferSizes;
import com.elrorio.inet.codec.Codec2;
import com.elrorio.inet.CodecFactory2;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.util.logging.Logger;

public class UdpConfig implements EndpointFactory {

    private static final String[] messages = decodeMessages();
    private static final Codec2 codec = CodecFactory2.create(new Codec2());

    private static final int packetSize = 1052;
    private static final int bufferSize = BufferSizes.forPacketSize(packetSize);

    private static final int pageSize = 0x1000;

    private static final int maxSize = pageSize * 0x40 * 0x10;

    private static final int headerLength = 4;
    private static final int trailerLength = 4;

    private final int maxSessions;
    private final int sendWindow;
    private final int retryCount;
    private final int bufferCount;
    private final int chunkSize;
    private final int maxMessageSize;

    /**
     * Decodes the message table from its length-prefixed, XOR-masked blocks.
     */
    private static String[] decodeMessages() {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int key = 94;
        int chunkLength = '\u000e';
        int offset = -1;
        boolean lastBlock = false;
        while (true) {
            offset++;
            decoded[count++] = decodeChunk(data.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset < data.length()) {
                chunkLength = data.charAt(offset);
            } else if (lastBlock) {
                return decoded;
            } else {
                data = "";
                key = 54;
                chunkLength = '\u0013';
                offset = -1;
                lastBlock = true;
            }
        }
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static UdpConfig createDefault() {
        return new UdpConfig(
                packetSize, bufferSize, pageSize, headerLength, trailerLength, maxSize);
    }

    public UdpConfig(int maxSessions, int sendWindow, int retryCount, int bufferCount, int chunkSize, int maxMessageSize) {
        Parameters.assertGreater(maxSessions, 0L, messages[0]);
        this.maxSessions = maxSessions;

        Parameters.assertInRangeExclusive(sendWindow, 0L, maxSessions, messages[4]);
        this.sendWindow = sendWindow;

        Parameters.assertGreater(retryCount, 0L, messages[1]);
        this.retryCount = retryCount;

        Parameters.assertGreater(bufferCount, 0L, messages[2]);
        this.bufferCount = bufferCount;

        Parameters.assertGreater(chunkSize, 0L, messages[5]);
        this.chunkSize = chunkSize;

        Parameters.assertGreater(maxMessageSize, 0L, messages[9]);
        this.maxMessageSize = maxMessageSize;
    }

    public DatagramEndpoint createEndpoint(int maxPacketSize, Time timeout, Logger logger) {
        return new UdpChannel(
                codec, maxSessions, sendWindow, retryCount, bufferCount, maxPacketSize, chunkSize, maxMessageSize, timeout, logger);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(messages[7]).append(maxSessions);
        sb.append(messages[6]).append(sendWindow);
        sb.append(messages[3]).append(retryCount);
        sb.append(messages[8]).append(maxMessageSize);
        sb.append('}');
        return sb.toString();
    }
}
