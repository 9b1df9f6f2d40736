package com.elrorio.util.net.socket;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.net.DatagramSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * Wrapper for socket parameters:
 *
 * <ul>
 *  <li>{@link java.net.Socket#setReuseAddress(boolean) reuse address}</li>
 *  <li>{@link java.net.Socket#setReceiveBufferSize(int) receive buffer size}</li>
 *  <li>{@link java.net.Socket#setSendBufferSize(int) send buffer size}</li>
 *  <li>{@link java.net.Socket#setTrafficClass(int) traffic class}</li>
 *  <li>{@link java.net.Socket#setTcpNoDelay(boolean) no delay}</li>
 *  <li>{@link java.net.Socket#setKeepAlive(boolean) keep alive}</li>
 *  <li>{@link java.net.Socket#setSoLinger(boolean, int) linger}</li>
 *  <li>{@link java.net.Socket#setSoTimeout(int) timeout}</li>
 * </ul>
 */
public class SocketParameters {

    /**
     * Builds default set of socket parameters used by connectors
     * @return default set of socket parameters
     */
    public static SocketParameters defaultParameters() {
        return new SocketParameters(true, null, null, null, true, null, null, null);
    }

    public final boolean reuseAddress;
    public final Integer receiveBufferSize;
    public final Integer sendBufferSize;
    public final Integer trafficClass;
    public final Boolean tcpNoDelay;
    public final Boolean keepAlive;
    public final Time lingerTime;
    public final Time soTimeout;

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

    public Socket applyTo(Socket socket) throws SocketException {
        try { if (reuseAddress) {
            socket.setReuseAddress(true);
        }}catch(SocketException e){ throw unwrap(e); }
        try { if (receiveBufferSize != null) {
            socket.setReceiveBufferSize(receiveBufferSize);
        }}catch(SocketException e){ throw unwrap(e); }
        try { if (sendBufferSize != null) {
            socket.setSendBufferSize(sendBufferSize);
        }}catch(SocketException e){ throw unwrap(e); }
        try { if (trafficClass != null) {
            socket.setTrafficClass(trafficClass);
        }}catch(SocketException e){ throw unwrap(e); }
        try { if (tcpNoDelay != null) {
            socket.setTcpNoDelay(tcpNoDelay);
        }}catch(SocketException e){ throw unwrap(e); }
        try { if (keepAlive != null) {
            socket.setKeepAlive(keepAlive);
        }}catch(SocketException e){ throw unwrap(e); }
        try { if (lingerTime != null) {
            socket.setSoLinger(true, (int) lingerTime.toSeconds());
        }}catch(SocketException e){ throw unwrap(e); }
        try { if (soTimeout != null) {
            socket.setSoTimeout((int) soTimeout.toMillis());
        }}catch(SocketException e){ throw unwrap(e); }
        return socket;
    }

    public DatagramSocket applyTo(DatagramSocket socket) throws SocketException {
        try { if (reuseAddress) {
            socket.setReuseAddress(true);
        }}catch(SocketException e){ throw unwrap(e); }
        try { if (receiveBufferSize != null) {
            socket.setReceiveBufferSize(receiveBufferSize);
        }}catch(SocketException e){ throw unwrap(e); }
        try { if (sendBufferSize != null) {
            socket.setSendBufferSize(sendBufferSize);
        }}catch(SocketException e){ throw unwrap(e); }
        try { if (trafficClass != null) {
            socket.setTrafficClass(trafficClass);
        }}catch(SocketException e){ throw unwrap(e); }
        try { if (soTimeout != null) {
            socket.setSoTimeout((int) soTimeout.toMillis());
        }}catch(SocketException e){ throw unwrap(e); }
        return socket;
    }

    @Override
    public String toString() {
        SocketConnector.getDecodeKeys();
        String s = new StringBuilder(decodedStrings[0x7]).append(reuseAddress).append(decodedStrings[0x3]).append(receiveBufferSize).append(decodedStrings[0x2]).append(sendBufferSize).append(decodedStrings[0x1]).append(trafficClass).append(decodedStrings[0x0]).append(tcpNoDelay).append(decodedStrings[0x4]).append(keepAlive).append(decodedStrings[0x5]).append(lingerTime).append(decodedStrings[0x6]).append(soTimeout).append('}').toString();
        if (Parameters.getDecodeKeys() != null) {
            SocketConnector.setDecodeKeys(new int[0x4]);
        }
        return s;
    }

    private static SocketException unwrap(SocketException e) {
        return e;
    }

    private static final java.lang.String[] decodedStrings;

    static {
        String[] strings = new String[0x8];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\r';
        int position = -1;
        int base = 2;
        boolean secondPart = false;
        // each chunk is prefixed by its length and xor-encoded with a 7-byte key and a per-part base
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 96;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 99;
                        break;
                    case 3:
                        key = 94;
                        break;
                    case 4:
                        key = 3;
                        break;
                    case 5:
                        key = 53;
                        break;
                    default:
                        key = 31;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (base ^ key));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining strings come from a second encoded literal
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '\f';
            position = -1;
            base = 55;
            secondPart = true;
        }
        decodedStrings = strings;
    }
}
