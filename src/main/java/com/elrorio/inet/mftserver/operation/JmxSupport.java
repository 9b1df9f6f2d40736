package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.JmxServiceConfiguration;

/**
 * Utility methods to support JMX infrastructure.
 */
public class JmxSupport {
    static {
        if(getSettings() != null){
            setSettings(new int[4]);
        }
	}
    private static int[] settings;
    private JmxSupport() {}

    public static void setSettings(int[] settings) {
        JmxSupport.settings = settings;
    }

    public static int[] getSettings() {
        return settings;
    }

    public static boolean isEnabled(JmxServiceConfiguration config) {
        return true;
    }
}
