package com.syriria.proxy;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import com.elrorio.inet.ssh.SshDataReceivedEvent;
import com.elrorio.inet.telnet.TelnetDataReceivedEvent;
import com.elrorio.inet.telnet.TelnetDisconnectedEvent;

import org.junit.Test;

public class ConnectionHandlerRulesTest {

    @Test(timeout = 10000)
    public void relaysTheRemoteHostsTextToTheClientAndClosesTheClientWhenTheHostDisconnects() throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        try (ServerSocket proxyPort = new ServerSocket(0, 1, local);
                Socket client = new Socket(local, proxyPort.getLocalPort())) {
            ConnectionHandler handler = new ConnectionHandler(proxyPort.accept());
            client.setSoTimeout(5000);
            InputStream in = client.getInputStream();

            handler.dataReceived(new TelnetDataReceivedEvent(this, "login: "));
            handler.dataReceived(new SshDataReceivedEvent(this, "$ "));
            byte[] expected = "login: $ ".getBytes("UTF-8");
            byte[] got = new byte[expected.length];
            for (int i = 0; i < got.length; i++) {
                got[i] = (byte) in.read();
            }
            assertEquals("login: $ ", new String(got, "UTF-8"));

            handler.disconnected(new TelnetDisconnectedEvent(this, "localhost", 23));
            assertEquals(-1, in.read());
        }
    }
}
