package com.elrorio.inet.mft.application.shell;

import com.elrorio.inet.mft.application.AppDirectories;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.inet.mft.subsystems.management.SocketConnectorFactory;
import com.elrorio.inet.mft.subsystems.management.service.ClientManagementService;
import com.elrorio.inet.mft.subsystems.management.service.ClientManager;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.GetStringRequest;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.net.socket.SocketSslConnectionProtector;
import com.elrorio.util.net.ssl.KeystoreSSLContextFactory;
import com.elrorio.util.net.ssl.SSLParametersFile;

import java.security.Security;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.Executors;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ConsoleClientApplication {
    private final ShellController controller;

    public static void main(String[] args) throws Exception {
        Security.addProvider(new BouncyCastleProvider());

        new ConsoleClientApplication().run();
    }//com.elrorio.inet.mft.application.shell.ConsoleClientApplication.main

    private ConsoleClientApplication() throws Exception {
        Manager manager = createManager();
        controller = new ShellController(manager, new Resources(bundleName));
    }//com.elrorio.inet.mft.application.shell.ConsoleClientApplication.ConsoleClientApplication

    public void handle(GetStringRequest request) {
        ResourceBundle rb = ResourceBundle.getBundle(bundleName, Locale.ENGLISH);
        String value = rb.getString(request.getCode());
        request.setValue(value);
    }//com.elrorio.inet.mft.application.shell.ConsoleClientApplication.handle

    private void run() throws Exception {
        controller.run();
    }//com.elrorio.inet.mft.application.shell.ConsoleClientApplication.run

    private Manager createManager() throws Exception {
        ManagerConfigurationFile configurationFile = new ManagerConfigurationFile(new FileSource(strings[0]));
        SocketConnectorFactory connFactory = new SocketConnectorFactory(5, null, null, Executors.newCachedThreadPool(), AppDirectories.CONNECTOR_SETTING);
        SocketSslConnectionProtector protector = new SocketSslConnectionProtector();

        KeystoreSSLContextFactory sslContextFactory = new KeystoreSSLContextFactory(
            strings[5],
            JCE.keyStoreFile(new FileSource(strings[4]), strings[3]),
            strings[3],
            new SSLParametersFile(new FileSource(strings[2])),
            false
        );

        ClientManager clientManager = new ClientManager(
            2,
            connFactory,
            sslContextFactory,
            protector,
            new ManagerConfiguration(strings[1], 10880, "", 30000L)
        );


        HeartBeat heartBeat = new HeartBeat(5000L, new HeartBeat.NullListener());

        return new ClientManagementService(configurationFile, clientManager, heartBeat);
    }//com.elrorio.inet.mft.application.shell.ConsoleClientApplication.createManager

    private static final String bundleName;
    private static final String[] strings;

    static {
        String[] values = new String[6];
        bundleName = decode(decodeChars(""));
        values[0] = decode(decodeChars(""));
        values[1] = decode(decodeChars(""));
        values[2] = decode(decodeChars(""));
        values[3] = decode(decodeChars(""));
        values[4] = decode(decodeChars(""));
        values[5] = decode(decodeChars(""));
        strings = values;
    }

    private static char[] decodeChars(String str) {
        char[] nodeCharTable = str.toCharArray();
        if (nodeCharTable.length < 2) nodeCharTable[0] ^= 57;
        return nodeCharTable;
    }
    private static String decode(char[] s) {
        for (int i = 0, len = s.length; i < len; i++) {
            s[i] ^= switch (i % 5) {
                case 0 -> 2;
                case 1 -> 50;
                case 2 -> 75;
                case 3 -> 54;
                default -> 57;
            };
        }
        return new String(s).intern();
    }
}
