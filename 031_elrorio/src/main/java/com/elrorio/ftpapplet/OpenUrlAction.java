package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

public class OpenUrlAction extends ToolbarButton implements Action {

    private static final String[] encodedStrings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    public OpenUrlAction(ActionListener actionListener,
                         FtpBrowser app,
                         String name) {
        super(actionListener,
                app,
                name);
    }

    @Override
    public void perform() {
        URL url = null;
        try {
            String homeDir = app.getHomeDirectory();
            String token = encodedStrings[2].split(" ")[1];
            homeDir = homeDir == null ? encodedStrings[1] : homeDir;
            FtpApplet applet = (FtpApplet) app.getContainer();
            url = new URL(homeDir);
            applet.showDocument2(url,
                    encodedStrings[0]);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
    }

    private static char[] encodeChars(String charStr) {
        char[] chars = charStr.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '`';
        }

        return chars;
    }

    // XOR with a repeating five-value key
    private static String decodeString(char[] src) {
        char[] dest = src;
        for (int x = 0, len = dest.length; len > x; x++) {
            switch (x % 5) {
                case 0:
                    dest[x] ^= 10;
                    break;
                case 1:
                    dest[x] ^= 124;
                    break;
                case 2:
                    dest[x] ^= 36;
                    break;
                case 3:
                    dest[x] ^= 108;
                    break;
                default:
                    dest[x] ^= '`';
            }
        }
        return new String(dest).intern();
    }
}
