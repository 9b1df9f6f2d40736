package com.elrorio.util.net.socket;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.net.DatagramSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * Socket low-level parameters representation.
 */
public class SocketParameters {

    // --- socket parameters
    public final boolean reuseAddress;
    public final Integer receiveBufferSize; // Receive buffer size, in bytes
    public final Integer sendBufferSize; // Send buffer size, in bytes
    public final Integer trafficClass; // ToS
    public final Boolean tcpNoDelay;
    public final Boolean keepAlive;
    public final Time lingerTime;
    public final Time soTimeout;

    private static final String[] strings;

    // Decodes the string table used by toString(); the table is stored in two packed parts
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000f';
        int offset = -1;
        int seed = 59;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                strings = decoded;
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\f';
            offset = -1;
            seed = 120;
            secondPart = true;
        }
    }

    /**
     * Returns default socket parameters.
     *
     * @return socket parameters with predefined default values
     */
    public static SocketParameters defaultParameters() {
        return new SocketParameters(true, null, null, null, true, null, null, null);
    }

    /**
     * Parameterized constructor.
     *
     * @param receiveBufferSize {@link Socket#setReceiveBufferSize(int) Receive buffer size}, in bytes
     * @param sendBufferSize {@link Socket#setSendBufferSize(int) send buffer} size, in bytes
     * @param trafficClass {@link Socket#setTrafficClass(int) traffic class}
     */
    public SocketParameters(boolean reuseAddress, Integer receiveBufferSize, Integer sendBufferSize, Integer trafficClass, Boolean tcpNoDelay, Boolean keepAlive, Time lingerTime, Time soTimeout) {
        this.reuseAddress = reuseAddress;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        this.trafficClass = trafficClass;
        this.tcpNoDelay = tcpNoDelay;
        this.keepAlive = keepAlive;
        this.lingerTime = lingerTime;
        this.soTimeout = soTimeout;
    }

    /**
     * Applies these socket parameters to the specified socket.
     *
     * @param socket socket to apply parameters to
     * @return reference to the provided socket, already configured
     * @throws SocketException socket exception, if any
     */
    public Socket applyTo(Socket socket) throws SocketException {
        try {
            if (reuseAddress) {
                socket.setReuseAddress(true);
            }
        } catch (SocketException e) {
            throw SocketParameters.passThrough(e);
        }
        try {
            if (receiveBufferSize != null) {
                socket.setReceiveBufferSize(receiveBufferSize);
            }
        } catch (SocketException e) {
            throw SocketParameters.passThrough(e);
        }
        try {
            if (sendBufferSize != null) {
                socket.setSendBufferSize(sendBufferSize);
            }
        } catch (SocketException e) {
            throw SocketParameters.passThrough(e);
        }
        try {
            if (trafficClass != null) {
                socket.setTrafficClass(trafficClass);
            }
        } catch (SocketException e) {
            throw SocketParameters.passThrough(e);
        }
        try {
            if (tcpNoDelay != null) {
                socket.setTcpNoDelay(tcpNoDelay);
            }
        } catch (SocketException e) {
            throw SocketParameters.passThrough(e);
        }
        try {
            if (keepAlive != null) {
                socket.setKeepAlive(keepAlive);
            }
        } catch (SocketException e) {
            throw SocketParameters.passThrough(e);
        }
        try {
            if (lingerTime != null) {
                socket.setSoLinger(true, (int) lingerTime.toSeconds());
            }
        } catch (SocketException e) {
            throw SocketParameters.passThrough(e);
        }
        try {
            if (soTimeout != null) {
                socket.setSoTimeout((int) soTimeout.toMillis());
            }
        } catch (SocketException e) {
            throw SocketParameters.passThrough(e);
        }
        return socket;
    }

    /**
     * Applies datagram socket parameters to the specified datagram socket.
     *
     * @param socket datagram socket to apply parameters to
     * @return socket provided as argument
     * @throws SocketException socket exception, if any
     */
    public DatagramSocket applyTo(DatagramSocket socket) throws SocketException {
        try {
            if (reuseAddress) {
                socket.setReuseAddress(true);
            }
        } catch (SocketException e) {
            throw SocketParameters.passThrough(e);
        }
        try {
            if (receiveBufferSize != null) {
                socket.setReceiveBufferSize(receiveBufferSize);
            }
        } catch (SocketException e) {
            throw SocketParameters.passThrough(e);
        }
        try {
            if (sendBufferSize != null) {
                socket.setSendBufferSize(sendBufferSize);
            }
        } catch (SocketException e) {
            throw SocketParameters.passThrough(e);
        }
        try {
            if (trafficClass != null) {
                socket.setTrafficClass(trafficClass);
            }
        } catch (SocketException e) {
            throw SocketParameters.passThrough(e);
        }
        try {
            if (soTimeout != null) {
                socket.setSoTimeout((int) soTimeout.toMillis());
            }
        } catch (SocketException e) {
            throw SocketParameters.passThrough(e);
        }
        return socket;
    }

    @Override
    public String toString() {
        final boolean enabled = SocketConnector.isEnabled();
        final String result = strings[2] + reuseAddress + strings[5] + receiveBufferSize + strings[4] + sendBufferSize + strings[0] + trafficClass + strings[7] + tcpNoDelay + strings[6] + keepAlive + strings[3] + lingerTime + strings[1] + soTimeout + '}';
        if (Parameters.current() != null) {
            SocketConnector.setEnabled(!enabled);
        }
        return result;
    }

    private static SocketException passThrough(SocketException e) {
        return e;
    }

}
