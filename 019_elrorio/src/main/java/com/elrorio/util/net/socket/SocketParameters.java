package com.elrorio.util.net.socket;

import com.elrorio.util.Preconditions;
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

    public static SocketParameters defaultParameters() {
        return new SocketParameters(
                true,
                null,
                null,
                null,
                true,
                null,
                null,
                null);
    }

    public SocketParameters(
            boolean reuseAddress,
            Integer receiveBufferSize,
            Integer sendBufferSize,
            Integer trafficClass,
            Boolean tcpNoDelay,
            Boolean keepAlive,
            Time lingerTime,
            Time soTimeout) {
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
            return socket;
        } catch (SocketException e) {
            throw passThrough(e);
        }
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
            return socket;
        } catch (SocketException e) {
            throw passThrough(e);
        }

    }

    private static SocketException passThrough(SocketException e) {
        return e;
    }

    @Override
    public String toString() {

        int state = SocketParameters.getState();
        StringBuilder sb = new StringBuilder();
        String result = sb
                .append(labels[0])
                .append(reuseAddress)
                .append(labels[1])
                .append(receiveBufferSize)
                .append(labels[2])
                .append(sendBufferSize)
                .append(labels[6])
                .append(trafficClass)
                .append(labels[4])
                .append(tcpNoDelay)
                .append(labels[5])
                .append(keepAlive)
                .append(labels[7])
                .append(lingerTime)
                .append(labels[3])
                .append(soTimeout)
                .append('}')
                .toString();
        if (!Preconditions.isActive()) {
            state++;
            setState(state);
        }
        return result;
    }

    private static int state = 65;

    public static void setState(int value) {
        state = value;
    }

    public static int getState() {
        return state;
    }

    public static int stateCode() {
        return getState() == 0 ? 44 : 0;
    }

    private static final String[] labels;

    // decodes the packed string table used by toString
    static {
        String[] decoded = new String[8];
        int count = 0;
        String[] packedParts = {"", ""};
        char[] firstLengths = {'\u001f', '\u000f'};
        int[] keys = {31, 7};
        for (int part = 0; part < packedParts.length; part++) {
            String packed = packedParts[part];
            int length = packed.length();
            char segmentLength = firstLengths[part];
            int key = keys[part];
            int index = -1;
            while (true) {
                index++;
                char[] chars = packed.substring(index, index + segmentLength).toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 67;
                            break;
                        case 1:
                            mask = 103;
                            break;
                        case 2:
                            mask = 9;
                            break;
                        case 3:
                            mask = 122;
                            break;
                        case 4:
                            mask = 55;
                            break;
                        case 5:
                            mask = 95;
                            break;
                        default:
                            mask = 50;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                    i++;
                } while (i < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((index += segmentLength) >= length) {
                    break;
                }
                segmentLength = packed.charAt(index);
            }
        }
        labels = decoded;
    }
}
