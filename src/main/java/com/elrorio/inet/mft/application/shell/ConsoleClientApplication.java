package com.elrorio.inet.mft.application.shell;

import com.elrorio.inet.mft.application.AppConfig;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.inet.mft.subsystems.management.SocketConnectorFactory;
import com.elrorio.inet.mft.subsystems.management.service.ClientManagementService;
import com.elrorio.inet.mft.subsystems.management.service.ClientManager;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.NamedThreadFactory;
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
    private static final String bundleName;
    private final ConsoleShell shell;
	private static final String[] strings;

    public static void main(String[] args) throws Exception {
		Security.addProvider(new BouncyCastleProvider());
        new ConsoleClientApplication().run();
    }

    private ConsoleClientApplication() throws Exception {
        Manager manager = createManager();
        shell = new ConsoleShell(manager, new Resources(bundleName));
    }

	public void handle(GetStringRequest request) {
		request.setValue(ResourceBundle.getBundle(bundleName, Locale.ENGLISH).getString(request.getCode()));
	}

    private void run() throws Exception {
        shell.start();
    }

    private Manager createManager() throws Exception {
        ManagerConfigurationFile configFile = new ManagerConfigurationFile(new FileSource(strings[6]));
        SocketConnectorFactory connectorFactory = new SocketConnectorFactory(
                5, null, null,
                Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(strings[3])),
                AppConfig.messageCodec
        );
        SocketSslConnectionProtector sslProtector = new SocketSslConnectionProtector();
		KeystoreSSLContextFactory sslFactory = new KeystoreSSLContextFactory(strings[0], JCE.keyStoreFile(new FileSource(strings[5]), strings[4]), strings[4], new SSLParametersFile(new FileSource(strings[1])), false);
        ClientManager communicator = new ClientManager(2, connectorFactory, sslFactory, sslProtector, new ManagerConfiguration(strings[2], 10880, "", 30000L));
        HeartBeat heartBeat = new HeartBeat(5000L, new HeartBeat.NullListener());
        return new ClientManagementService(configFile, communicator, heartBeat);
    }

    private static char[] decryptChars(final String s) {
    final char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 72;
    }
    return chars;
}
private static String decryptString(final char[] chars) {
    for (int i = 0, ic = chars.length; i < ic; i++) {
        chars[i] ^= i % 5 == 0 ? 73 : i % 5 == 1 ? 62 : i % 5 == 2 ? 75 : i % 5 == 3 ? 106 : 72;
    }
    return new String(chars).intern();
}


	static {
        bundleName = decryptString(decryptChars(""));
		strings = new String[] {
    decryptString(decryptChars("")),               decryptString(decryptChars("")),
    decryptString(decryptChars("")),
    decryptString(decryptChars("")),
    decryptString(decryptChars("")),
    decryptString(decryptChars("")),
    decryptString(decryptChars(""))
};
	}
}
