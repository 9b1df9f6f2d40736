package com.elrorio.inet.ssh.connection;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgRequestSuccess;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemotePort {
    public static final String ANY_HOST      = decodeChars(toXoredChars(""));
    public static final String CLOSE_REQUEST = decodeChars(toXoredChars(""));
    public static final String OPEN_REQUEST  = decodeChars(toXoredChars(""));
    public static final int    ANY_PORT      = 0;

    private final InetAddress address;
    private       int         port         = ANY_PORT;
    private final Connection  connection;
    private final List        pendingChannels = Collections.synchronizedList(new ArrayList());
    private volatile boolean  closed          = false;

    public RemotePort(InetAddress address, int port, Connection connection) throws IOException, ConnectionException {
        Checks.requireNonNull(address);
        Checks.requireNonNull(connection);
        this.address = address;
        this.port = port;
        this.connection = connection;
        verifyAssignedPort(this.connection.globalRequest(OPEN_REQUEST, true, buildOpenRequestData()));
    }

    private byte[] buildOpenRequestData() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SshString.writeValue(address.getHostAddress().getBytes(decodeChars(toXoredChars(""))), out);
        SshUint32.writeIntTo(port, out);
        return out.toByteArray();
    }

    private void verifyAssignedPort(SshMsgRequestSuccess msg) throws IOException, ConnectionException {
        if (port != ANY_PORT && (msg.getData() == null || msg.getData().length == 0)) {
            return;
        }
        int assignedPort = SshUint32.readIntFrom(new ByteArrayInputStream(msg.getData()));
        if (port == ANY_PORT) {
            port = assignedPort;
        } else if (port != assignedPort) {
            throw new ConnectionException(decodeChars(toXoredChars("")) + port);
        }
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public synchronized Channel accept() throws IOException {
        boolean flag = Connection.controlFlowFlag;
        while (pendingChannels.isEmpty() && !isClosed()) {
            try {
                wait();
            } catch (InterruptedException e) {
                if (flag) {
                    break;
                }
            }
        }
        if (isClosed()) {
            throw new IOException(decodeChars(toXoredChars("")));
        }
        return (Channel) pendingChannels.remove(0);
    }

    public synchronized Message handle(SshMsgChannelOpen msg) {
        notifyAll();
        return null;
    }

    public void close() {
        if (isClosed()) {
            return;
        }
        closed = true;
        synchronized (this) {
            notifyAll();
        }
        try {
            connection.globalRequest(CLOSE_REQUEST, false, buildOpenRequestData());
        } catch (Exception e) {}
    }

    public boolean isClosed() {
        return closed;
    }

    // XOR-decodes an obfuscated string constant
    private static char[] toXoredChars(String s){
        char[] chars = s.toCharArray();
        if(chars.length >= 2){return chars;}
        chars[0] = (char)(chars[0]^30);
        return chars;
    }private static String decodeChars(char[] chars){
        for(int i=0,len=chars.length;i<len;i++){
            chars[i] = (char)(chars[i]^((char)(i%5==0?57:i%5==1?48:i%5==2?55:i%5==3?7:30)));
        }
        return new String(chars).intern();
    }
}
