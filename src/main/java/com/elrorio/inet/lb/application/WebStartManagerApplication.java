package com.elrorio.inet.lb.application;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.MemorySource;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

@SuppressObfuscation
public class WebStartManagerApplication {

    private static final String URL_TEMPLATE = decodeString(encodeChars(""));
    private final String serverHost;
    private final String serverPort;
    private final DataSource logConfigurationSource;
    private final DataSource keysSource;
    private final DataSource sslParametersSource;
    private final DataSource clientConfigurationSource;
    private final DataSource guiConfigurationSource;

    private static final String[] encodedStrings = new String[] {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars(""))
    };

    //
    // app life-cycle
    //

    public static void main(String[] args) throws Exception {
        String serverHost = System.getProperty(encodedStrings[0]);
        String serverPort = System.getProperty(encodedStrings[1]);
        new WebStartManagerApplication(serverHost, serverPort).run();
    }

    public WebStartManagerApplication(String serverHost, String serverPort) throws Exception {
        Assert.notNull(serverHost);
        this.serverHost = serverHost;
        Assert.notNull(serverPort);
        this.serverPort = serverPort;
        logConfigurationSource = getConfigurationFile(encodedStrings[3]);
        keysSource = getConfigurationFile(encodedStrings[4]);
        sslParametersSource = getConfigurationFile(encodedStrings[5]);
        clientConfigurationSource = getConfigurationFile(encodedStrings[2]);
        guiConfigurationSource = new MemorySource(false);
    }

    private void run() throws Exception {
        ManagerApplication.run(logConfigurationSource, keysSource, sslParametersSource, clientConfigurationSource, guiConfigurationSource);
    }

    //
    // utilities
    //

    private DataSource getConfigurationFile(String configurationFile) throws Exception {
        URL url = new URL(String.format(URL_TEMPLATE, serverHost, serverPort, configurationFile));
        DataSource source = new MemorySource();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = url.openStream();
            outputStream = source.getOutputStream();
            IOTools.copy(inputStream, outputStream);
            return source;
        } finally {
            IOTools.close(inputStream);
            IOTools.close(outputStream);
        }
    }

    // Reverses the XOR obfuscation of the string table in place.
    private static String decodeString(char[] source) {
        for (int i = 0; i < source.length; i++) {
            source[i] ^= "(0^)U".charAt(i % 5);
        }
        return (new String(source)).intern();
    }

    private static char[] encodeChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'U';
        }
        return chars;
    }

}
