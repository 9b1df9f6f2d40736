package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.mft.management.client.ClientLauncher;
import com.elrorio.util.application.InitApplicationRequest;
import com.elrorio.util.application.StartApplicationRequest;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.gui.tools.GetStringRequest;
import com.elrorio.util.net.ssl.SSLContextTools;

import java.security.Security;
import java.util.Locale;
import java.util.ResourceBundle;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ConsoleClientApplication extends CommonEventContext implements GetStringRequest.Handler {
    private static final String sslParameters;
    private static final String bundleName = xorDecode(toXorMask(""));

    static {
        sslParameters = xorDecode(toXorMask(""));
    }

    /**
     * Application entry point. Registers BouncyCastle as JCE provider and starts console client application
     *
     * @param args arguments (not used)
     * @throws Exception thrown if something goes wrong
     */
    public static void main(String[] args) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        new ConsoleClientApplication().start();
    }

    private ConsoleClientApplication() throws Exception {
        SSLContextTools.initDefaultParameters(sslParameters);
        new ClientLauncher(this);
        new ConsoleSetup(this);
        setShutdownHook();
        bind(GetStringRequest.class, this);
        new InitApplicationRequest(this).fire();
    }

    public void handle(GetStringRequest request) {
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, Locale.ENGLISH);
        String value = bundle.getString(request.getCode());
        request.setValue(value);
    }

    private void start() throws Exception {
        new StartApplicationRequest(this).fire();
    }

    private void setShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownTask(this)));
    }

    private static char[] toXorMask(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, max = chars.length; i < max; i++) {
            chars[i] ^= i % 5 == 0 ? 19 : i % 5 == 1 ? 32 : i % 5 == 2 ? 101 : i % 5 == 3 ? 26 : 16;
        }
        return new String(chars).intern();
    }
}
