package com.elrorio;

import com.elrorio.util.Time;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.net.DatagramSocket;
import java.net.Socket;
import java.net.SocketException;

public class SocketOptions {
    public final boolean reuseAddress;
    public final Integer receiveBufferSize;
    public final Integer sendBufferSize;
    public final Integer trafficClass;
    public final Boolean tcpNoDelay;
    public final Boolean keepAlive;
    public final Time soLinger;
    public final Time soTimeout;

    private static final String[] labels = {z(z("")),
        z(z("")), z(z("")),
        z(z("")), z(z("")),
        z(z("")), z(z("")),
        z(z(""))};

    public static SocketOptions defaults() {
        return new SocketOptions(true, null, null, null, true, null, null, null);
    }

    public SocketOptions(
        boolean reuseAddress, Integer receiveBufferSize,
        Integer sendBufferSize, Integer trafficClass,
        Boolean tcpNoDelay, Boolean keepAlive, Time soLinger, Time soTimeout)
    {
        this.reuseAddress = reuseAddress;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        this.trafficClass = trafficClass;
        this.tcpNoDelay = tcpNoDelay;
        this.keepAlive = keepAlive;
        this.soLinger = soLinger;
        this.soTimeout = soTimeout;
    }

    public Socket apply(Socket s) throws SocketException {
        if (reuseAddress)
            s.setReuseAddress(true);

        if (receiveBufferSize != null)
            s.setReceiveBufferSize(receiveBufferSize);

        if (sendBufferSize != null)
            s.setSendBufferSize(sendBufferSize);

        if (trafficClass != null)
            s.setTrafficClass(trafficClass);

        if (tcpNoDelay != null)
            s.setTcpNoDelay(tcpNoDelay);

        if (keepAlive != null)
            s.setKeepAlive(keepAlive);

        if (soLinger != null)
            s.setSoLinger(true, (int) soLinger.toSeconds());

        if (soTimeout != null)
            s.setSoTimeout((int) soTimeout.toMillis());

        return s;
    }

    public DatagramSocket apply(DatagramSocket s) throws SocketException {
        if (reuseAddress)
            s.setReuseAddress(true);

        if (receiveBufferSize != null)
            s.setReceiveBufferSize(receiveBufferSize);

        if (sendBufferSize != null)
            s.setSendBufferSize(sendBufferSize);

        if (trafficClass != null)
            s.setTrafficClass(trafficClass);

        if (soTimeout != null)
            s.setSoTimeout((int) soTimeout.toMillis());

        return s;
    }

    @Override
    public String toString() {
        int count = Counters.count;
        String s = labels[0] + reuseAddress +
            labels[5] + receiveBufferSize +
            labels[2] + sendBufferSize +
            labels[3] + trafficClass +
            labels[1] + tcpNoDelay +
            labels[4] + keepAlive +
            labels[7] + soLinger +
            labels[6] + soTimeout +
            '}';
        if (Message.flag) {
            count++;
            Counters.count = count;
        }
        return s;
    }

    // decodes the string constants
    private static char[] z(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    private static String z(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
