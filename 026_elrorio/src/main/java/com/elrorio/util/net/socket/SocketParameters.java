package com.elrorio.util.net.socket;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.net.DatagramSocket;
import java.net.Socket;
import java.net.SocketException;

public class SocketParameters {

    public final boolean reuseAddress;
    public final Integer receiveBufferSize;
    public final Integer sendBufferSize;
    public final Integer trafficClass;
    public final Boolean tcpNoDelay;
    public final Boolean keepAlive;
    public final Time lingerTime;
    public final Time soTimeout;
    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        int count = decodeChunks("", '\u0011', 115, decoded, 0);
        decodeChunks("", '\u0014', 93, decoded, count);
        strings = decoded;
    }

    // Decodes length-prefixed chunks of data into target starting at count; returns the new count.
    private static int decodeChunks(String data, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int index = 0;
        while (true) {
            char[] chars = data.substring(index, index + length).toCharArray();
            int position = 0;
            do {
                chars[position] ^= key ^ mask(position);
            } while (++position < chars.length);
            target[count++] = new String(chars).intern();
            index += length;
            if (index >= data.length()) {
                return count;
            }
            length = data.charAt(index);
            index++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 97;
            case 1:
                return 69;
            case 2:
                return 59;
            case 3:
                return 74;
            case 4:
                return 83;
            case 5:
                return 63;
            default:
                return 1;
        }
    }

    public static SocketParameters defaultParameters() {
        return new SocketParameters(true, null, null, null, true, null, null, null);
    }

    public SocketParameters(boolean reuseAddress, Integer receiveBufferSize, Integer sendBufferSize,
        Integer trafficClass, Boolean tcpNoDelay, Boolean keepAlive, Time lingerTime, Time soTimeout) {

        this.reuseAddress = reuseAddress;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        this.trafficClass = trafficClass;
        this.tcpNoDelay = tcpNoDelay;
        this.keepAlive = keepAlive;
        this.lingerTime = lingerTime;
        this.soTimeout = soTimeout;
    }

    public Socket applyTo(Socket socket) throws SocketException {
        try {
            if (reuseAddress) {
                socket.setReuseAddress(true);
            }
        } catch (SocketException e) {
            throw passThrough(e);
        }

        try {
            if (receiveBufferSize != null) {
                socket.setReceiveBufferSize(receiveBufferSize);
            }
        } catch (SocketException e) {
            throw passThrough(e);
        }

        try {
            if (sendBufferSize != null) {
                socket.setSendBufferSize(sendBufferSize);
            }
        } catch (SocketException e) {
            throw passThrough(e);
        }

        try {
            if (trafficClass != null) {
                socket.setTrafficClass(trafficClass);
            }
        } catch (SocketException e) {
            throw passThrough(e);
        }

        try {
            if (tcpNoDelay != null) {
                socket.setTcpNoDelay(tcpNoDelay);
            }
        } catch (SocketException e) {
            throw passThrough(e);
        }

        try {
            if (keepAlive != null) {
                socket.setKeepAlive(keepAlive);
            }
        } catch (SocketException e) {
            throw passThrough(e);
        }

        try {
            if (lingerTime != null) {
                socket.setSoLinger(true, (int) lingerTime.toSeconds());
            }
        } catch (SocketException e) {
            throw passThrough(e);
        }

        try {
            if (soTimeout != null) {
                socket.setSoTimeout((int) soTimeout.toMillis());
            }
        } catch (SocketException e) {
            throw passThrough(e);
        }

        return socket;
    }

    private static SocketException passThrough(SocketException e) {
        return e;
    }

    public DatagramSocket applyTo(DatagramSocket socket) throws SocketException {
        try {
            if (reuseAddress) {
                socket.setReuseAddress(true);
            }
        } catch (SocketException e) {
            throw passThrough(e);
        }

        try {
            if (receiveBufferSize != null) {
                socket.setReceiveBufferSize(receiveBufferSize);
            }
        } catch (SocketException e) {
            throw passThrough(e);
        }

        try {
            if (sendBufferSize != null) {
                socket.setSendBufferSize(sendBufferSize);
            }
        } catch (SocketException e) {
            throw passThrough(e);
        }

        try {
            if (trafficClass != null) {
                socket.setTrafficClass(trafficClass);
            }
        } catch (SocketException e) {
            throw passThrough(e);
        }

        try {
            if (soTimeout != null) {
                socket.setSoTimeout((int) soTimeout.toMillis());
            }
        } catch (SocketException e) {
            throw passThrough(e);
        }
        return socket;
    }

    @Override
    public String toString() {
        SocketConnector.getMarker();
        String text = new StringBuilder().append(strings[1]).append(reuseAddress)
            .append(strings[6]).append(receiveBufferSize)
            .append(strings[0]).append(sendBufferSize)
            .append(strings[7]).append(trafficClass)
            .append(strings[2]).append(tcpNoDelay)
            .append(strings[4]).append(keepAlive)
            .append(strings[5]).append(lingerTime)
            .append(strings[3]).append(soTimeout)
            .append('}').toString();
        if (Parameters.getMarkers() == null) {
            SocketConnector.setMarker("");
        }
        return text;
    }
}
