package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.mft.management.client.ManagerClientLoader;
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

    private static final String sslParametersName;
    private static final String bundleName = decode(prepare(""));

    static {
        sslParametersName = decode(prepare(""));
    }

    public static void main(String[] args) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        new ConsoleClientApplication().start();
    }

    private ConsoleClientApplication() throws Exception {
        SSLContextTools.initDefaultParameters(sslParametersName);
        new ManagerClientLoader(this);
        new TriggerErrorHandler(this);

        setShutdownHook();

        bind(GetStringRequest.class, this);
        new InitApplicationRequest(this).fire();
    }

    public void handle(GetStringRequest request) {
        ResourceBundle rb = ResourceBundle.getBundle(bundleName, Locale.ENGLISH);
        request.setValue(rb.getString(request.getCode()));
    }

    private void start() throws Exception {
        new StartApplicationRequest(this).fire();
    }

    private void setShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(new WorkflowAction(this)));
    }

    // Masks single-character constants before they are decoded.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0xf;
        }
        return cs;
    }

    // Undoes the XOR masking of string constants.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 15;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
