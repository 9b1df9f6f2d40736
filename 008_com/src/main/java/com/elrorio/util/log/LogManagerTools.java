package com.elrorio.util.log;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataSource;

import java.io.InputStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LogManagerTools {

	public static boolean loopBreak = false;
	private static final String warningMessage = xorToString(toXorChars(""));

	public static void initLogManager(DataSource dataSource) {
		LogManager manager = LogManager.getLogManager();
		InputStream in = null;
		try {
			in = dataSource.getInputStream();
			manager.readConfiguration(in);
		}
		catch (Exception e) {
			Logger.getLogger("").log(Level.WARNING, LogManagerTools.warningMessage, e);
		}
		finally {
			IOTools.close(in);
		}
	}

	public static void setLevel(Logger logger, Level level) {
		boolean trick = LogManagerTools.loopBreak;
		logger.setLevel(level);
		for (Handler handler : logger.getHandlers()) {
			handler.setLevel(level);
			if (trick) {
				break;
			}
		}
	}

	private LogManagerTools() { }
	
	private static char[] toXorChars(String s) {
        char[]chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x56;
        return chars;
    }
    private static String xorToString(char[] chars) {
        for (int i=0, length=chars.length; length>i; i++) {
            char[] target = chars;
            int index = i;
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0: key = 0x69; break;
                case 1: key = 0x24; break;
                case 2: key = 0x76; break;
                case 3: key = 0x9; break;
                default: key = 0x56; break;
            }
            target[index] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
