package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.FileMatcher;
import com.elrorio.util.FileUtils;
import com.elrorio.util.MatcherRegistry;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.log.SwappableLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractRemoteAction extends AbstractAction { 
    protected static final String AUTO_MODE; 
    protected static final String BINARY_MODE; 
    protected static final String ASCII_MODE;

    protected String hostname;
    protected int port;

    protected Time timeout = Time.seconds(30);
    protected boolean tcpNoDelayEnabled = true;
    protected String username;
    protected String password;
    
    protected boolean passive;
    protected String transferMode;
    
    protected int retryLimit = 1;
    protected Time retryInterval;
    protected int threads;
    protected String debugFile;
    
    protected SwappableLogger logger;
    
    protected AbstractRemoteAction(String s) {
    	super(s);
    }

    public void setHostname(String s) {
        hostname = s;
    }

    public void setPort(int i) {
        port = i;
    }

    public void setTimeout(int i) {
        timeout = Time.seconds(Math.max(i, 1));
    }

    public boolean isTcpNoDelayEnabled() {
        return tcpNoDelayEnabled;
    }

    public void setTcpNoDelayEnabled(boolean b) {
        tcpNoDelayEnabled = b;
    }

    public void setUsername(String s) {
        username = s;
    }

    public void setPassword(String s) {
        password = s;
    }

    public void setPassive(boolean b) {
        passive = b;
    }

    public void setTransferMode(String s) {
        transferMode = s;
    }

    public void setRetryLimit(int i) {
        retryLimit = Math.max(i + 1, 1);
    }

    public void setRetryInterval(int i) {
        retryInterval = Time.seconds(i);
    }

    public void setThreads(int i) {
        threads = i;
    }

    public void setDebugFile(String s) {
        debugFile = s;
    }

    protected Logger logger() throws Exception {
        if (StringUtils.isNotBlank(debugFile)) {
            File file = new File(debugFile);
            FileUtils.makeDirectories(file.getParentFile());
            return SwappableLogger.createFileLogger(file, Level.FINEST);
        }

        return SwappableLogger.createConsoleLogger(Level.OFF);
    }

    protected PrintStream openDebugStream() throws Exception {
        if (StringUtils.isNotBlank(debugFile)) {
        	FileUtils.makeDirectories((new File(debugFile)).getParentFile());
            return (new PrintStream(new FileOutputStream(debugFile, true)));
        } else {
            return null;
        }
    }

    protected FileMatcher createMatcher(String s, String s1) throws Exception {
        if (StringUtils.isNotBlank(s)) {
            return MatcherRegistry.forName(s1).createMatcher(s);
        }
        return FileMatcher.NONE;
    }

    protected void fireExternalFileUploaded(File file) {
        domain.eventBus().post(new ExternalFileUploadEvent(domain.eventSource(), hostname, port,
                file.getName(), file.getAbsolutePath(), file.length(), false, new HashMap()));
    }

    protected void fireExternalFileDownloaded(File file) {
        domain.eventBus().post(new ExternalFileDownloadEvent(domain.eventSource(), hostname, port,
                file.getName(), file.getAbsolutePath(), file.length(), false));
    }

	public static void setSharedStrings(String[] sharedStrings) {
		AbstractRemoteAction.sharedStrings = sharedStrings;
	}

	public static String[] getSharedStrings() {
		return sharedStrings;
	}

	private static String[] sharedStrings;
	static {
		String[] strings = new String[3];
		int count = 0;
		// the encoded data is a sequence of length-prefixed chunks
		String data = "";
		int dataLength = data.length();
		setSharedStrings(null);
		int[] masks = { 14, 112, 109, 103, 38, 56, 106 };
		char chunkLength = '\u0005';
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// the first character is always decoded
			do {
				chars[index] = (char) (chars[index] ^ (18 ^ masks[index % 7]));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((position += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(position);
		}
		AUTO_MODE = strings[2];
		BINARY_MODE = strings[1];
		ASCII_MODE = strings[0];
	}
}
