package com.elrorio.util.l.socket;

import com.elrorio.util.Time;

import java.net.DatagramSocket;
import java.net.Socket;
import java.net.SocketException;

public class SocketOptions {

    public static SocketOptions getDefaultOptions() {
        return new SocketOptions(true, null, null, null, true, null, null, null);
    }

    public final boolean reuseAddress;
    public final Integer receiveBufferSize;
    public final Integer sendBufferSize;
    public final Integer trafficClass;
    public final Boolean tcpNoDelay;
    public final Boolean keepAlive;
    public final Time soLinger;
    public final Time soTimeout;
    private static final String[] STRINGS;

    static {
        String[] texts = new String[8];
        int count = unpack("", 17, 13, texts, 0);
        unpack("", 31, 37, texts, count);
        STRINGS = texts;
    }

    // unpacks the class's encoded text constants, chunk by chunk
    private static int unpack(String data, int chunkLength, int seed, String[] texts, int count) {
        int length = data.length();
        int position = -1;
        while (true) {
            position++;
            texts[count++] = decode(data.substring(position, position + chunkLength), seed);
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = data.charAt(position);
        }
    }

    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 13;
                    break;
                case 4:
                    key = 101;
                    break;
                case 5:
                    key = 59;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }


    public SocketOptions(boolean reuseAddress,
                         Integer receiveBufferSize, Integer sendBufferSize,
                         Integer trafficClass,
                         Boolean tcpNoDelay,
                         Boolean keepAlive, Time soLinger, Time soTimeout) {
        this.reuseAddress = reuseAddress;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        this.trafficClass = trafficClass;
        this.tcpNoDelay = tcpNoDelay;
        this.keepAlive = keepAlive;
        this.soLinger = soLinger;
        this.soTimeout = soTimeout;
    }

    public Socket configure(Socket s) throws SocketException {
        if (reuseAddress) s.setReuseAddress(true);
        if (receiveBufferSize != null) s.setReceiveBufferSize(receiveBufferSize);
        if (sendBufferSize != null) s.setSendBufferSize(sendBufferSize);
        if (trafficClass != null) s.setTrafficClass(trafficClass);
        if (tcpNoDelay != null) s.setTcpNoDelay(tcpNoDelay);
        if (keepAlive != null) s.setKeepAlive(keepAlive);
        if (soLinger != null) s.setSoLinger(true, (int)soLinger.toSeconds());
        if (soTimeout != null) s.setSoTimeout((int)soTimeout.toMillis());

        return s;
    }

    public DatagramSocket configure(DatagramSocket s) throws SocketException {
        if (reuseAddress) s.setReuseAddress(true);
        if (receiveBufferSize != null) s.setReceiveBufferSize(receiveBufferSize);
        if (sendBufferSize != null) s.setSendBufferSize(sendBufferSize);
        if (trafficClass != null) s.setTrafficClass(trafficClass);
        if (soTimeout != null) s.setSoTimeout((int)soTimeout.toMillis());

        return s;
    }

    @Override
    public String toString() {
        return STRINGS[6] + reuseAddress +
                STRINGS[2] + receiveBufferSize +
                STRINGS[0] + sendBufferSize +
                STRINGS[4] + trafficClass +
                STRINGS[5] + tcpNoDelay +
                STRINGS[1] + keepAlive +
                STRINGS[7] + soLinger +
                STRINGS[3] + soTimeout +
                '}';
    }
}
