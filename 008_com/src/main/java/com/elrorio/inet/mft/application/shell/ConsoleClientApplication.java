package com.elrorio.inet.mft.application.shell;

import com.elrorio.inet.mft.application.ApplicationContext;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.inet.mft.subsystems.management.SocketConnectorFactory;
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

public class ConsoleClientApplication
{
    private static final String bundleName;
    private Manager   manager;
    private HeartBeat heartBeat;
    private ShellController controller;

    private static final String[] labels;

    static {
        String[] decoded = new String[7];
        bundleName = xorDecode(xorSeed(""));
        decoded[0] = xorDecode(xorSeed(""));
        decoded[1] = xorDecode(xorSeed(""));
        decoded[2] = xorDecode(xorSeed(""));
        decoded[3] = xorDecode(xorSeed(""));
        decoded[4] = xorDecode(xorSeed(""));
        decoded[5] = xorDecode(xorSeed(""));
        decoded[6] = xorDecode(xorSeed(""));
        labels = decoded;
    }

    public static void main(String args[]) throws Exception
    {
        Security.addProvider(new BouncyCastleProvider());
        new ConsoleClientApplication().run();
    }

    private ConsoleClientApplication() throws Exception
    {
        super();
        initManager();
        controller =new ShellController(manager, heartBeat, new Resources(bundleName));
    }

    public void handle(GetStringRequest request)
    {
        request.setValue(ResourceBundle.getBundle(bundleName, Locale.ENGLISH).getString(request.getCode()));
    }

    private void run() throws Exception
    {
        controller.run();
    }

    private void initManager()
        throws Exception
    {
     // the configuration file object is not kept
     new ManagerConfigurationFile(new FileSource(labels[2]));
     SocketConnectorFactory connectorFactory=new SocketConnectorFactory(5,null,null, Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(labels[4])), ApplicationContext.connectorSetting);
     SocketSslConnectionProtector protector=new SocketSslConnectionProtector();
     KeystoreSSLContextFactory sslFactory=new KeystoreSSLContextFactory(labels[1],JCE.keyStoreFile(new FileSource(labels[3]),labels[5]),labels[5],new SSLParametersFile(new FileSource(labels[6])),false);
        ManagerConfiguration settings = new ManagerConfiguration(labels[0],10880,30000L,"", "", null);
        manager = new ClientManager(3, connectorFactory,sslFactory,protector, settings
        );
        heartBeat=new HeartBeat(5000L, new HeartBeat.NullListener());
    }

    private static char[] xorSeed(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0x38;
        }
        return arr;
    }

    private static String xorDecode(char[] arr) {
        for (int i = 0, n = arr.length; i < n; i++) {
            arr[i] ^= switch (i % 5) {
                case 0  -> 'Z';
                case 1  -> '\1';
                case 2  -> '\2';
                case 3  -> '6';
                default  -> '8';
            };
        }
        return new String(arr).intern();
    }
}
