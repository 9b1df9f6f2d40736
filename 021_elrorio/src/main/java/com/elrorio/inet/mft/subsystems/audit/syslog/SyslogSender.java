package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.util.Destroyable;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

class SyslogSender implements Destroyable {
    public static final int maxPacketSize = 1024;

    private final static String defaultTag;
    private final InetSocketAddress address;
    private final DatagramSocket socket;
    private final String localHost;
    private final String tag;

    SyslogSender(String host, int port) throws Exception {
        this(host, port, defaultTag);
    }

    SyslogSender(String host, int port, String tag) throws Exception {
        address = new InetSocketAddress(host, port);
        localHost = InetAddress.getLocalHost().getHostName();
        this.tag = tag;
        socket = new DatagramSocket();
        socket.connect(address);
    }

    public String getHost() {
        return address.getHostName();
    }

    public int getPort() {
        return address.getPort();
    }

    public void destroy() {
        socket.disconnect();
        socket.close();
    }

    public void send(Severity severity, String message) throws Exception {
        sendMessage(new SyslogMessage(severity, message));
    }

    public void send(Facility facility, Severity severity, String tag, String message) throws Exception {
        sendMessage(new SyslogMessage(facility, severity, tag, message));
    }

    public void send(Facility facility, Severity severity, String tag, String message, int processId) throws Exception {
        sendMessage(new SyslogMessage(facility, severity, tag, message, new Integer(processId)));
    }

    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    protected void sendDatagram(byte[] bytes) throws Exception {
        if (!socket.isConnected()) { socket.connect(address); }
        try { socket.send(new DatagramPacket(bytes, Math.min(maxPacketSize, bytes.length))); }
        finally { socket.disconnect(); }
    }

    private void sendMessage(SyslogMessage msg) throws Exception {
        msg.setHostname(localHost);
        msg.send(tag, this);
    }

    static {         defaultTag = xorDecode(toXorBuffer(""));}

    private static char[] toXorBuffer(String strings_) { char[]     buffer    =  strings_.toCharArray() ; if (buffer.length < 2) { buffer[0] ^= 105; } return buffer; } private static String xorDecode(char[] buffer) {         int length = buffer.length;char[] strings_ = buffer; for (int i = 0; i < length; i++) {switch(i%5)            { case 0: strings_[i] ^= 28; break;case 1: strings_[i] ^= 92; break;            case 2: strings_[i] ^= 6; break;            case 3: strings_[i] ^= 90; break;     default: strings_[i] ^= 105; break; } }         return new String(strings_).intern(); }
}
