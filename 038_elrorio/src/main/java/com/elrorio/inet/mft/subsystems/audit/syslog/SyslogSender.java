package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class SyslogSender implements AutoCloseable
{

    private final static int MAX_PACKET_SIZE = 1024;
    private final InetSocketAddress address;
    private final DatagramSocket socket;
    private final String localHostAddress;

    private static final String[] splitMarkers;


    public static SyslogSender open(String host, int port) throws Exception
    {
        InetSocketAddress address;

        address = new InetSocketAddress(host, port);
        DatagramSocket socket = new DatagramSocket();
        socket.connect(address);

        return new SyslogSender(address, socket, InetAddress.getLocalHost().getHostAddress());
    }


    public SyslogSender(InetSocketAddress address, DatagramSocket socket, String localHostAddress)
    {
        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertNotNull(socket);
        this.socket = socket;
        Parameters.assertNotNull(localHostAddress);
        this.localHostAddress = localHostAddress;
    }


    @Override
    public void close()
    {
        socket.disconnect();
        IoUtils.closeQuietly(socket);
    }


    public void send(Facility facility, Severity severity, String message) throws Exception
    {
        send(new SyslogMessage(facility, severity, message));
    }


    public void send(Facility facility, Severity severity, String localIdent, String message) throws Exception
    {
        send(new SyslogMessage(facility, severity, localIdent, message));
    }


    public void send(final SyslogMessage message) throws Exception
    {
        message.localHostAddress = localHostAddress;
        final String msg = SyslogFormatter.format(message);
        String header = msg.substring(0, msg.indexOf(message.separator));
        sendSplit(header, msg);
    }


    // messages too large for one packet are halved and each half is sent with the header repeated
    private void sendSplit(String header, String msg) throws Exception
    {
        boolean enabled = SyslogServiceDescriptor.isEnabled();
        final byte[] data = msg.getBytes(StandardCharsets.UTF_8);
        try {
            if (data.length <= MAX_PACKET_SIZE) {
                sendPacket(data);
                if (!enabled) {
                    return;
                }
            }
        } catch (Exception e) {
            throw asException(e);
        }

        int splitIndex = header.length() + (msg.length() - header.length()) / 2;
        String firstMessage = msg.substring(0, splitIndex);

        sendSplit(header, firstMessage + splitMarkers[0]);
        sendSplit(header, header + splitMarkers[1] + msg.substring(splitIndex));
    }


    private void sendPacket(byte[] data) throws Exception
    {
        try {
            if (!socket.isConnected()) {
                socket.connect(address);
            }
        } catch (Exception e) {
            throw asException(e);
        }
        try {
            socket.send(new DatagramPacket(data, Math.min(MAX_PACKET_SIZE, data.length)));
        } finally {
            socket.disconnect();
        }
    }

    private static Exception asException(Exception input) {
        return input;
    }


    static {
        // decodes the packed string table: each chunk is prefixed by its length and XOR-ed with a key and a rotating mask
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 3;
        int key = 113;
        int pos = -1;

        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();

            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }

        splitMarkers = strings;
    }


}
