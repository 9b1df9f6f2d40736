package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.FileMatcher;
import com.elrorio.util.FileUtil;
import com.elrorio.util.MatcherType;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.log.SingleHandlerLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractRemoteAction extends AbstractAction {
	protected static final String AUTO_MODE;
	protected static final String ASCII_MODE;
	protected static final String BINARY_MODE;
	protected String hostname;
	protected int port;
	protected Time timeout;
	protected boolean tcpNoDelayEnabled;
	protected String username;
	protected String password;
	protected boolean passive;
	protected String transferMode;
	protected int retryLimit;
	protected Time retryInterval;
	protected int threads;
	protected String debugFile;
	protected SingleHandlerLogger logger;
	private static int[] scrambleKeys;

	protected AbstractRemoteAction(String id) {
		super(id);
		timeout = Time.seconds(30L);
		tcpNoDelayEnabled = true;
		retryLimit = 1;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setTimeout(int timeout) {
		this.timeout = Time.seconds(Math.max(timeout, 1));
	}

	public boolean isTcpNoDelayEnabled() {
		return tcpNoDelayEnabled;
	}

	public void setTcpNoDelayEnabled(boolean tcpNoDelayEnabled) {
		this.tcpNoDelayEnabled = tcpNoDelayEnabled;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPassive(boolean passive) {
		this.passive = passive;
	}

	public void setTransferMode(String transferMode) {
		this.transferMode = transferMode;
	}

	public void setRetryLimit(int retryLimit) {
		this.retryLimit = Math.max(retryLimit + 1, 1);
	}

	public void setRetryInterval(int retryInterval) {
		this.retryInterval = Time.seconds(retryInterval);
	}

	public void setThreads(int threads) {
		this.threads = threads;
	}

	public void setDebugFile(String debugFile) {
		this.debugFile = debugFile;
	}

	protected Logger logger() throws Exception {
		if (StringUtils.isNotEmpty(debugFile)) {
			File f = new File(debugFile);
			FileUtil.ensureDirectory(f.getParentFile());
			return SingleHandlerLogger.createFileLogger(f, Level.FINEST);
		} else {
			return SingleHandlerLogger.createConsoleLogger(Level.OFF);
		}
	}

	protected PrintStream openDebugStream() throws Exception {
		if (!StringUtils.isNotEmpty(debugFile)) {
			return null;
		}

		FileUtil.ensureDirectory(new File(debugFile).getParentFile());
		return new PrintStream(new FileOutputStream(debugFile, true));
	}

	protected FileMatcher createMatcher(String pattern, String method) throws Exception {
		try {
			return StringUtils.isNotEmpty(pattern) ? MatcherType.forName(method).createMatcher(pattern) : FileMatcher.DEFAULT;
		} catch (Exception e) {
			throw unwrapException(e);
		}
	}

	protected void fireExternalFileUploaded(File file) {
		domain.getEventBus().post(new ExternalFileUploadEvent(domain.getName(), "", hostname, port, file.getName(), file.getAbsolutePath(), file.length(), false, new HashMap<>()));
	}

	protected void fireExternalFileDownloaded(File file) {
		domain.getEventBus().post(new ExternalFileDownloadEvent(domain.getName(), "", hostname, port, file.getName(), file.getAbsolutePath(), file.length(), false));
	}

	public static void setScrambleKeys(int[] scrambleKeys) {
		AbstractRemoteAction.scrambleKeys = scrambleKeys;
	}

	public static int[] getScrambleKeys() {
		return scrambleKeys;
	}

	private static Exception unwrapException(Exception ex) {
		return ex;
	}

	static {
		// decodes the string table: every chunk is xored with a key and a mask repeating every 7 characters,
		// and each chunk is followed by the length of the next one
		String[] decoded = new String[3];
		int count = 0;
		int[] flags = new int[3];
		String data = "";
		int chunkLength = 6;
		setScrambleKeys(flags);
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 125;
						break;
					case 1:
						mask = 15;
						break;
					case 2:
						mask = 16;
						break;
					case 3:
						mask = 95;
						break;
					case 4:
						mask = 99;
						break;
					case 5:
						mask = 59;
						break;
					default:
						mask = 112;
						break;
				}
				chars[index] = (char) (chars[index] ^ (52 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) >= data.length()) {
				break;
			}
			chunkLength = data.charAt(position);
		}
		ASCII_MODE = decoded[2];
		AUTO_MODE = decoded[1];
		BINARY_MODE = decoded[0];
	}
}
