package com.elrorio.util.browser;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.reflection.MethodInvoker;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

public class MacNSWorkspaceBrowser implements Browser {
    
    // Browser Implementation ---------------------------------------------------------------------
    
    public boolean isAvailable() {

        if (!System.getProperty(strings[2]).startsWith(strings[3])) {
            return false;
        }

        try {
            loadNSWorkspaceClass();
            return true;
        } catch (Exception exception) {
            return false;
        }
    }
    
    public void display(URL url) throws Browser.BrowserException {
        boolean divert = CommonBrowser.skipFlag;
        try {
            Class<?> clazz = loadNSWorkspaceClass();
            Object workspace = MethodInvoker.invoke(clazz, strings[5]);
            MethodInvoker.invoke(
                workspace, strings[4], new Class[] { URL.class },
                new Object[] { url }
            );
        } catch (Exception exception) {
            throw new Browser.BrowserException(exception);
        }
        if (AbstractEvent.stateFlag) {
            CommonBrowser.skipFlag = !divert;
        }
    }
    
    private Class<?> loadNSWorkspaceClass() throws Exception {
        try {
            return Class.forName(strings[1]);
        } catch (Exception exception) {
            // Fall through to loading the class from the framework jar
        }
        return Class.forName(
            strings[1],
            true, new URLClassLoader(new URL[] { new File(strings[0]).toURI().toURL() })
        );
    }
    
    private static final String strings[] = {
            decodeToString(toXorChars("")),  // 0
            decodeToString(toXorChars("")),  // 1
            decodeToString(toXorChars("")),  // 2
            decodeToString(toXorChars("")),  // 3
            decodeToString(toXorChars("")),  // 4
            decodeToString(toXorChars("")),  // 5
    };


    // Xor Utils ----------------------------------------------------------------------------------

    private static char[] toXorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x78;
        return chars;
    }

    private static String decodeToString(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
