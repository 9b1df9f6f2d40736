package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.mft.management.client.ManagementClientModule;
import com.elrorio.inet.util.ssl.SSLContextTools;
import com.elrorio.util.application.InitApplicationRequest;
import com.elrorio.util.application.StartApplicationRequest;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.gui.tools.GetStringRequest;

import java.security.Security;
import java.util.Locale;
import java.util.ResourceBundle;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ConsoleClientApplication extends CommonEventContext implements GetStringRequest.Handler {
    private static final String sslConfig = decodeString(decodeChars(""));
    private static final String bundleName = decodeString(decodeChars(""));

    private ConsoleClientApplication() throws Exception {
        SSLContextTools.initDefaults(sslConfig);
        new ManagementClientModule(this);
        new ConsoleModule(this);

        setShutdownHook();
        bind(GetStringRequest.class, this);
        new InitApplicationRequest(this).fire();
    }

    public static void main(String[] args) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        new ConsoleClientApplication().start();
    }

    public void handle(GetStringRequest request) {
        request.setValue(ResourceBundle.getBundle(bundleName, Locale.ENGLISH).getString(request.getCode()));
    }

    private void start() throws Exception {
        new StartApplicationRequest(this).fire();
    }

    private void setShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownHook(this)));
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    // XORs each character with a rotating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
