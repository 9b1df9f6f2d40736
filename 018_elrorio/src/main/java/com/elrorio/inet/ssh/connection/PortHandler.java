package com.elrorio.inet.ssh.connection;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PortHandler implements ChannelRequestHandler {

    public static final String  CHANNEL_TYPE     = decodeChars(toXoredChars(""));
    private final       List    openPorts        = Collections.synchronizedList(new ArrayList());
    private static final String portErrorPrefix = decodeChars(toXoredChars(""));

    public Message handle(SshMsgChannelOpen msg, Connection conn) {
        try {
            RemotePort port = findPort(parsePortNumber(msg));
            return port.handle(msg);
        } catch (Exception e) {
            return new SshMsgChannelOpenFailure(msg.getSenderChannel(), /*SSH_OPEN_ADMINISTRATIVELY_PROHIBITED*/ 1L, "", "");
        }
    }

    private int parsePortNumber(SshMsgChannelOpen msg) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(msg.getData());
        SshString.readValue(in);
        return SshUint32.readIntFrom(in);
    }

    private RemotePort findPort(int port) throws ConnectionException {
        boolean flag = Connection.controlFlowFlag;
        synchronized (openPorts) {
            Iterator portsIt = openPorts.iterator();
            while (portsIt.hasNext()) {
                RemotePort remotePort = (RemotePort) portsIt.next();
                if (port == remotePort.getPort()) {
                    return remotePort;
                }
                if (flag) {
                    break;
                }
            }
        }
        throw new ConnectionException(portErrorPrefix + port);
    }

    public synchronized RemotePort getPortFor(InetAddress host, int port, Connection conn) throws IOException, ConnectionException {
        RemotePort remotePort;
        try {
            remotePort = findPort(port);
        } catch (ConnectionException e) {
            remotePort = null;
        }
        if (remotePort == null) {
            remotePort = new RemotePort(host, port, conn);
            registerPort(remotePort);
        }
        return remotePort;
    }

    private void registerPort(RemotePort port) {
        Checks.requireNonNull(port);
        openPorts.add(port);
    }

    public void removePort(RemotePort port) {
        Checks.requireNonNull(port);
        openPorts.remove(port);
    }

    // XOR-decodes an obfuscated string constant
    private static char[] toXoredChars(String s){
        char[] chars = s.toCharArray();
        if(chars.length >= 2){return chars;}
        chars[0] = (char)(chars[0]^7);
        return chars;
    }private static String decodeChars(char[] chars){
        for(int i=0,len=chars.length;i<len;i++){
            chars[i] = (char)(chars[i]^((char)(i%5==0?44:i%5==1?107:i%5==2?70:i%5==3?33:7)));
        }
        return new String(chars).intern();
    }
}
