package com.syriria.proxy;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectionHandlerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String policyFor(String request) throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        try (ServerSocket proxyPort = new ServerSocket(0, 1, local);
                Socket client = new Socket(local, proxyPort.getLocalPort())) {
            new ConnectionHandler(proxyPort.accept());
            client.setSoTimeout(10000);
            client.getOutputStream().write(request.getBytes(StandardCharsets.US_ASCII));
            InputStream in = client.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            for (int b = in.read(); b > 0; b = in.read()) {
                reply.write(b);
            }
            return reply.toString("UTF-8");
        }
    }

    @Test(timeout = 20000)
    public void answersAFlashPolicyRequestFromTheFileOrWithTheDefaultForItsPort() throws Exception {
        int savedPort = Utilities.port;
        String savedFile = Utilities.policyFile;
        try {
            Utilities.port = 4711;
            Utilities.policyFile = new File(folder.getRoot(), "missing.xml").getPath();
            assertEquals("<?xml version=\"1.0\"?>\n<cross-domain-policy>\n"
                    + "<allow-access-from domain=\"*\" to-ports=\"4711\"/>\n</cross-domain-policy>\n",
                    policyFor("<policy-file-request/>\0"));

            File policy = folder.newFile("crossdomain.xml");
            Files.write(policy.toPath(), "<cross-domain-policy>\r\n<allow-access-from domain=\"example.org\"/>".getBytes());
            Utilities.policyFile = policy.getPath();
            assertEquals("<cross-domain-policy>\n<allow-access-from domain=\"example.org\"/>\n",
                    policyFor("<policy-file-request/>"));
        } finally {
            Utilities.port = savedPort;
            Utilities.policyFile = savedFile;
        }
    }
}
