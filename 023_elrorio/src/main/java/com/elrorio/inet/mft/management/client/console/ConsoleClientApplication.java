package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.mft.management.client.ManagementClientHandler;
import com.elrorio.util.application.InitApplicationRequest;
import com.elrorio.util.application.StartApplicationRequest;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.gui.tools.GetStringRequest;
import com.elrorio.util.gui.tools.GetStringRequest$Handler;
import com.elrorio.util.net.ssl.SSLContextTools;

import java.security.Security;
import java.util.Locale;
import java.util.ResourceBundle;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ConsoleClientApplication extends CommonEventContext implements GetStringRequest$Handler {

    public static void main(String[] args) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        new ConsoleClientApplication().start();
    }

    private ConsoleClientApplication() throws Exception {
        SSLContextTools.initDefaultParameters(sslParameters);
        new ManagementClientHandler(this);
        new ConsoleStarter(this);
        setShutdownHook();
        this.bind(GetStringRequest.class, this);
        new InitApplicationRequest(this).fire();
    }

    public void handle(GetStringRequest getStringRequest) {
        getStringRequest.setValue(ResourceBundle.getBundle(bundleName, Locale.ENGLISH).getString(getStringRequest.getCode()));
    }

    private void start() throws Exception {
        new StartApplicationRequest(this).fire();
    }

    private void setShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(new DialogHelper(this)));
    }

    private static final String sslParameters = decodeXorChars(toXorChars(""));
    private static final String bundleName = decodeXorChars(toXorChars(""));

    // first step of decoding the obfuscated string constants
    private static char[] toXorChars(String parameters) {
        char[] toXor = parameters.toCharArray();
        char[] chars = toXor;
        if (chars.length < 2) {
            chars[0] ^= 41;
        }
        return chars;
    }

    // xors each char with a rotating five-value key
    private static String decodeXorChars(char[] xoredChars) {
        char[] decodeCharArray = xoredChars;
        for (int i = 0, len = decodeCharArray.length; i < len; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 71;
                    break;
                case 1:
                    xor = 39;
                    break;
                case 2:
                    xor = 36;
                    break;
                case 3:
                    xor = 123;
                    break;
                default:
                    xor = 41;
                    break;
            }
            decodeCharArray[i] ^= xor;
        }
        return new String(decodeCharArray).intern();
    }

}
