package com.elrorio.inet.mft.subsystems;

import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.webapp.WebAppContext;

class TempDirectoryLifeCycleListener extends LifeCycleAdapter {

    final WebService webService;
    private static final String ATTRIBUTE_KEY = decodeString(toXorChars(""));

    private TempDirectoryLifeCycleListener(WebService webService) {
        super(webService, null);
        this.webService = webService;
    }

    @Override
    public void lifeCycleStarting(LifeCycle event) {
        ensureTempDirectory((WebAppContext) event);
    }

    private void ensureTempDirectory(WebAppContext context) {
        if(context.getAttribute(ATTRIBUTE_KEY) == null && context.getTempDirectory() != null) {
            context.setTempDirectory(context.getTempDirectory());
        }
    }

    TempDirectoryLifeCycleListener(WebService webService, WebServiceAccess access) {
        this(webService);
    }

    // First stage of the embedded string decoding
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    // Second stage: XOR with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
