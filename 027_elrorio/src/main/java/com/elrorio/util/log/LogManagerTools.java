package com.elrorio.util.log;

import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataSource;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/** Defines utility for logging. */
public class LogManagerTools {

    /**
     * Initializes <code>java.util.logging.LogManager</code>, with configuration
     * contained in the given <code>DataSource</code>
     *
     * @param propSource the data source containing a properties file describing
     * the <code>java.util.Logging</code> configuration.
     */
    public static void initLogManager(DataSource propSource) {
        boolean toggle = LogManagerTools.toggleEvents;
        LogManager logMgr = LogManager.getLogManager();
        InputStream is = null;
        try {
            is = propSource.getInputStream();
            logMgr.readConfiguration(is);
        } catch (Exception e) {
            java.util.logging.Logger.getLogger("").log(
                Level.WARNING, readErrorMessage, e);
        } finally {
            IOTools.close(is);
        }
        if (toggle) {
            AbstractEvent.toggleEvents = !AbstractEvent.toggleEvents;
        }
    }


    /** Private constructor, no instances. */
    private LogManagerTools() {}


    /** XOR key used to decode the stored strings; declared first so it is set before they are decoded. */
    private static final int[] KEY = { '$', 0x16, 0x15, 0x3, 'y' };

    private static final String readErrorMessage = decrypt(decodeChars(""));

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'y');
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, k = chars.length; i < k; i++) {
            char c = chars[i];
            c = (char) (c ^ KEY[i % 5]);
            chars[i] = c;
        }
        return new String(chars).intern();
    }


    public static boolean toggleEvents;
}
