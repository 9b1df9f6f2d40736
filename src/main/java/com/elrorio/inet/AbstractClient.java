package com.elrorio.inet;

import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

public abstract class AbstractClient {

    private static final int bufferSize = 8192;
    private Vector listeners;
	
    protected static final int timeout = 30000;
    protected static final boolean verbose = false;
    protected static final int defaultCode = 21;
    protected static final int fallbackCode = 22;
    private static final int noValue = -1;
    
    protected ConnectionHandler handler;
    protected int limit;   
    protected boolean active;
    protected boolean enabled;
    protected int code;
    protected int blockSize;
    protected String host;
    protected String remoteDirectory;
    protected int status;
    protected String systemType;
    protected String currentDirectory;    
    protected String password;
    protected String lastError;
    protected volatile boolean stopped;
    protected String serverBanner;
    protected String serverName;
    protected boolean echo;
    protected PrintStream output;    
    protected boolean verboseOutput;
    protected String encoding;
    protected String welcomeMessage;
    protected boolean secure;
    
	private static final int DEFAULT_PROXY_PORT = 1080;
    private static final String DEFAULT_PROXY_TYPE;
    
    protected String proxyHost;
    protected String proxyUser;
    
    protected String socksHost;
    protected int socksPort;
    protected String socksUser;

    private boolean autoRetry;
    private boolean keepAlive;
    private TimeZone timeZone;
    
	private static final String[] strings;
	
	// Decodes the obfuscated string table.
	static {
		String[] decoded = new String[9];
		int index = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		outer:
		while (true) {
			int key = 44;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int phase = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (phase) {
				case 0:
					decoded[index++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = encoded.charAt(pos);
						break;
					}
					strings = decoded;
					DEFAULT_PROXY_TYPE = strings[1];
					break outer;
				default:
					decoded[index++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = encoded.charAt(pos);
						continue outer;
					}
					encoded = "";
					length = "".length();
					chunkLength = '\u0002';
					pos = -1;
					break;
				}
				key = 59;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}
	}

    public AbstractClient() {
        listeners = new Vector();
        handler = null;
        boolean eventsEnabled = DispatchableEvent.isEnabled();
        limit = 30000;
        active = false;
        enabled = true;
        code = -1;
        blockSize = 8192;
        host = null;
        remoteDirectory = null;
        status = 0;
        systemType = null;
        currentDirectory = null;
        password = null;
        lastError = null;
        stopped = false;
        serverBanner = null;
        serverName = null;
        echo = false;
        output = System.out;
        verboseOutput = false;
        encoding = null;
        welcomeMessage = null;
        secure = false;
        proxyHost = null;
        proxyUser = null;
        socksHost = null;
        socksPort = DEFAULT_PROXY_PORT;
        socksUser = strings[1];
        autoRetry = false;
        keepAlive = false;
        timeZone = TimeZone.getTimeZone(strings[6]);
        if (eventsEnabled) {
            Message.setEnabled(Message.isEnabled());
        }
    }

    public synchronized void setHandler(ConnectionHandler h) {
        if (h == null) {
            throw new NullPointerException();
        } else {
            handler = h;
            return;
        }
    }

    public synchronized void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public synchronized TimeZone getTimeZone() {
        return timeZone;
    }

    public synchronized void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public synchronized boolean isKeepAlive() {
        return keepAlive;
    }

    public synchronized boolean isAutoRetry() {
        return autoRetry;
    }

    public synchronized void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    public synchronized void setSecure(boolean secure) {
        this.secure = secure;
    }

    public synchronized boolean isSecure() {
        return secure;
    }

    public synchronized String getHost() {
        return host;
    }

    public synchronized String getPassword() {
        return password;
    }

    public synchronized void setVerboseOutput(boolean verboseOutput) {
        this.verboseOutput = verboseOutput;
    }

    public synchronized void setHost(String host) {
        this.host = host;
    }

    public synchronized void setPassword(String password) {
        this.password = password;
    }

    public synchronized int getStatus() {
        return status;
    }

    public synchronized void setStatus(int status) {
        this.status = status;
    }

    public synchronized String getSystemType() {
        return systemType;
    }

    public synchronized void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public abstract void setPassive(boolean flag);
    
    public abstract boolean isConnected();
    
    public abstract void setConnected(boolean flag);
    
    public abstract boolean isLoggedIn();
    
    public synchronized String getCurrentDirectory() {
        return currentDirectory;
    }

    public synchronized void setCurrentDirectory(String currentDirectory) {
        this.currentDirectory = currentDirectory;
    }

    public synchronized int getLimit() {
        return limit;
    }

    public synchronized void setLimit(int limit) {
        this.limit = limit <= 0 ? 0 : limit;
    }

    public synchronized void setCode(int code) {
        this.code = code;
    }
    public synchronized int getCode() {
        return code;
    }
    public synchronized void setActive(boolean active) {
        this.active = active;
    }
    public synchronized boolean isActive() {
        return active;
    }
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized String getWelcome() {
        return getWelcomeMessage();
    }

    public synchronized void setWelcome(String welcome) {
        setWelcomeMessage(welcome);
    }

    public abstract void setDataMode(boolean flag);
    
    public abstract boolean isDataMode();

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        stopped = true;
    }

    public void resetStop() {
        stopped = false;
    }

    public abstract void connect() throws InetCheckedException;
    
    public abstract void setTimeout(int timeout);

    public abstract int getBufferSize();
    
    public abstract void setBinaryMode(boolean flag);

    public abstract boolean isBinaryMode();
    
    public abstract int getReplyCode();
    
    public abstract int getLastReply();
    
    public abstract void setSocketTimeout(int timeout);
    
    public abstract void setBufferSizeLimit(int limit);
    
    public abstract void setAsciiMode(boolean flag) throws InetCheckedException;
    
    public abstract void disconnect() throws InetCheckedException;
    
    public abstract void login(String name, String password) throws InetCheckedException;
    
    public abstract void logout();
    
    public abstract boolean isAuthenticated();
    
    public abstract String resolvePath(String name) throws InetCheckedException;
    
    public abstract String resolveLink(String name) throws InetCheckedException;
    
    public abstract boolean exists(String name);
    
    public abstract String uploadStream(InputStream is, String name, boolean a2, long a3, long a4, boolean a5) throws InetCheckedException;
    
    public abstract void downloadStream(OutputStream os, String name, long offset) throws InetCheckedException;
    
    public abstract InputStream openInputStream(String name, long offset) throws InetCheckedException;
    
    public abstract OutputStream openOutputStream(String name, boolean a1, long offset) throws InetCheckedException;
    
    public abstract String putStream(InputStream is, String path) throws InetCheckedException;
    
    public abstract long getFileSize(String name) throws InetCheckedException;
    
    public abstract Date getModificationDate(String name) throws InetCheckedException;
    
    public abstract void setModificationDate(String name, Date modDate) throws InetCheckedException;
    
    public abstract void setCreationDate(String name, Date creationDate) throws InetCheckedException;
    
    public abstract void deleteFile(String name) throws InetCheckedException;
    
    public abstract void renameFile(String currentName, String newName) throws InetCheckedException;
    
    public abstract Vector listNames(String name) throws InetCheckedException;
    
    public abstract Vector listFiles(String name) throws InetCheckedException;
 
    public abstract String printWorkingDirectory() throws InetCheckedException;
    
    public abstract void changeDirectory(String newDirectory) throws InetCheckedException;
 
    public abstract void changeToParent() throws InetCheckedException;

    public abstract void makeDirectory(String directory) throws InetCheckedException;
    
    public abstract void setFileMode(String name, boolean permissions) throws InetCheckedException;
    
    public synchronized String listNamesAsText(String directory) throws InetCheckedException {
        StringBuffer buffer = new StringBuffer();
        boolean disabled = DispatchableEvent.isDisabled();
        Vector names = listNames(directory);
        int i = 0;
        while (i < names.size()) {
            Object info = names.elementAt(i);
            buffer.append(info.toString()).append(strings[8]);
            ++i;
            if (!disabled) {
            	break;
            }
        }
        return buffer.toString();       
    }
    
    public abstract RemoteFileInfo getFileInfo(String name) throws InetCheckedException;    
    
    public abstract Vector listDetails(String directory) throws InetCheckedException;
    
    public abstract Vector listFiltered(String name, String filter) throws InetCheckedException;
    
    public abstract Vector listCurrent() throws InetCheckedException;
    
    public abstract String getServerPath() throws InetCheckedException;
    
    public abstract String getServerInfo() throws InetCheckedException;
    
    public abstract int getServerCode();

    public abstract void setTransferMode(int mode) throws InetCheckedException;

    public abstract boolean isSupported();

    public abstract void setBlocking(boolean blocking);

    public abstract void setPermissions(String mask) throws InetCheckedException;

    public abstract String getOwner();

    public abstract void setPassiveMode(boolean flag);
    
    public abstract boolean isPassiveMode();
    
    public abstract int getFileCount();

    public synchronized int getBlockSize() {
        return blockSize;
    }

    public synchronized void setBlockSize(int blockSize) {
        if (blockSize <= 0) {
            throw new IllegalArgumentException(strings[2] + blockSize);
        } else {
            this.blockSize = blockSize;
            return;  
        }
    }

    public synchronized boolean isEcho() {
        return echo;
    }

    public synchronized void setEcho(boolean echo) {
        this.echo = echo;
    }

    public synchronized PrintStream getOutput() {
        return output;
    }

    public synchronized void setOutput(PrintStream output) {
        this.output = output;
    }
    
    public void addListener(ClientEventListener listener) {
        Vector clone = (Vector)listeners.clone();
        clone.addElement(listener);
        synchronized (this) {
            listeners = clone;
        }
    }
    
    public void removeListener(ClientEventListener listeners) {
        Vector oldClone = (Vector)this.listeners.clone();
        oldClone.removeElement(listeners);
        synchronized (this) {
            this.listeners = oldClone;
        }
    }

    public synchronized Vector getListeners() {
        return listeners;
    }

    public synchronized void setListeners(Vector listeners) {
        this.listeners = listeners;
    }
    
    public synchronized void setServerBanner(String serverBanner) {
        this.serverBanner = serverBanner;
    }

    public synchronized void setServerName(String serverName) {
        this.serverName = serverName;
    }
    
    protected synchronized void fireEvent(DispatchableEvent event) {
        boolean k = DispatchableEvent.isDisabled();
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            ClientEventListener listener = (ClientEventListener)iter.next();
            event.dispatchTo(listener);
            if (!k) {
            	break;
            }
        }
    }
    
    protected synchronized boolean hasListeners() {
        return listeners.size() > 0;
    }
    
    protected synchronized InputStreamReader createReader(InputStream inputstream) throws InetCheckedException {
        try {
            if (encoding != null && encoding.length() > 0) {
                return new InputStreamReader(inputstream, encoding);
            }
            return new InputStreamReader(inputstream, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new InetCheckedException(e.getMessage(), e);
        }
    }

    protected synchronized OutputStreamWriter createWriter(OutputStream outputstream) throws InetCheckedException {
        try {
            if (encoding != null && encoding.length() > 0) {
                return new OutputStreamWriter(outputstream, encoding);
            }
            return new OutputStreamWriter(outputstream);
        } catch (UnsupportedEncodingException e) {
            throw new InetCheckedException(e.getMessage(), e);
        }
    }
    
    protected synchronized void logMessage(String msg) {
        boolean disabled = DispatchableEvent.isDisabled();
        if (echo && msg != null && msg.trim().length() != 0) {
        	if (msg.startsWith(strings[5])) {
	            output.println(strings[3]);
	            if (disabled) {
	            	return;
	            }
        	}
            output.println(msg);
        }
    }

    protected void skipBytes(InputStream inputstream, long skippedBytes) throws InetCheckedException {
        try {
            inputstream.skip(skippedBytes);
        } catch (IOException e) {
            throw new InetCheckedException(e.getMessage(), e);
        }
    }
    
    protected synchronized void removeDirectory(String folderToDelete) throws InetCheckedException {
        String oldDirectory = printWorkingDirectory();
        boolean enabled = DispatchableEvent.isEnabled();
        changeDirectory(folderToDelete);
        try {
            Vector children = listNames("");
            int i = 0;
            while (i < children.size()) {
                RemoteFileInfo child = (RemoteFileInfo) children.elementAt(i);
                String childName = child.getName();
                if (!child.isDirectory()) {
                    deleteFile(childName);
                    if (!enabled) {
                        ++i;
                        continue;
                    }
                }
                if (!childName.equals("")) {
                	if (!childName.equals(strings[4])) {
                		setFileMode(childName, true);
                    }
                }
                ++i;
                if (enabled) {
                	break;
                }
            }
        } finally {
        	changeDirectory(oldDirectory);
        }
        if (!folderToDelete.equals("")) {
            if (!folderToDelete.equals(strings[7])) {
                setFileMode(folderToDelete, false);
            }
        }
    }

	public String getWelcomeMessage() {
		return welcomeMessage;
	}

	public void setWelcomeMessage(String welcomeMessage) {
		this.welcomeMessage = welcomeMessage;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	public String getRemoteDirectory() {
		return remoteDirectory;
	}

	public void setRemoteDirectory(String remoteDirectory) {
		this.remoteDirectory = remoteDirectory;
	}
	
    public void setProxy(String host, String user) {
        this.proxyHost = host;
        this.proxyUser = user;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public String getSocksHost() {
        return socksHost;
    }

    public int getSocksPort() {
        return socksPort;
    }
    
    public String getSocksUser() {
        return socksUser;
    }

    public void setSocks(String socksHost, int socksPort) {
        this.socksHost = socksHost;
        this.socksPort = socksPort;
    }
    
    public void setSocksUser(String socksUser) {
        this.socksUser = socksUser;
    }

    public void resetProxy() {
        setProxy(null, null);
        setSocks(null, DEFAULT_PROXY_PORT);
        setSocksUser(strings[0]);
    }

    public abstract void flush() throws InetCheckedException;

	public abstract void setRetries(int retries);
	
	public abstract void setRetryDelay(int retryDelay);

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
            case 0: mask = 92; break;
            case 1: mask = 110; break;
            case 2: mask = 39; break;
            case 3: mask = 78; break;
            case 4: mask = 89; break;
            case 5: mask = 123; break;
            default: mask = 99; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
