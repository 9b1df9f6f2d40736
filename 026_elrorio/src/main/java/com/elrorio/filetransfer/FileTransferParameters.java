package com.elrorio.filetransfer;

import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;

public class FileTransferParameters implements FileTransferOperation {

	protected Protocol protocol;
	protected String hostname;
	protected Integer port;
	protected Time connectionTimeout;
	protected String username;
	protected String password;
	protected Boolean preserveFileTimestampOnUpload;
	protected Boolean preserveFileTimestampOnDownload;
	protected Boolean useDebugMode;
	protected PrintStream debugStream;
	protected File localDirectory;

	public FileTransferParameters(Protocol protocol, String hostname, Integer port, Time connectionTimeout, String username, String password, Boolean preserveFileTimestampOnUpload, Boolean preserveFileTimestampOnDownload, Boolean useDebugMode, PrintStream debugStream, File localDirectory) {
		this.protocol = protocol;
		this.hostname = hostname;
		this.port = port;
		this.connectionTimeout = connectionTimeout;
		this.username = username;
		this.password = password;
		this.preserveFileTimestampOnUpload = preserveFileTimestampOnUpload;
		this.preserveFileTimestampOnDownload = preserveFileTimestampOnDownload;
		this.useDebugMode = useDebugMode;
		this.debugStream = debugStream;
		this.localDirectory = localDirectory;
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public void setProtocol(Protocol protocol) {
		this.protocol = protocol;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public Time getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(Time connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Boolean getPreserveFileTimestampOnUpload() {
		return preserveFileTimestampOnUpload;
	}

	public void setPreserveFileTimestampOnUpload(Boolean preserveFileTimestampOnUpload) {
		this.preserveFileTimestampOnUpload = preserveFileTimestampOnUpload;
	}

	public Boolean getPreserveFileTimestampOnDownload() {
		return preserveFileTimestampOnDownload;
	}

	public void setPreserveFileTimestampOnDownload(Boolean preserveFileTimestampOnDownload) {
		this.preserveFileTimestampOnDownload = preserveFileTimestampOnDownload;
	}

	public Boolean getUseDebugMode() {
		return useDebugMode;
	}

	public void setUseDebugMode(Boolean useDebugMode) {
		this.useDebugMode = useDebugMode;
	}

	public PrintStream getDebugStream() {
		return debugStream;
	}

	public void setDebugStream(PrintStream debugStream) {
		this.debugStream = debugStream;
	}

	public File getLocalDirectory() {
		return localDirectory;
	}

	public void setLocalDirectory(File localDirectory) {
		this.localDirectory = localDirectory;
	}

	public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
        if (hostname != null) transfer.setHostname(hostname);
        if (port != null) transfer.setPort(port);
        if (connectionTimeout != null) transfer.setTimeout(connectionTimeout.toMillis());
        if (username != null) transfer.setUsername(username);
        if (password != null) transfer.setPassword(password);
        if (preserveFileTimestampOnUpload != null)
            transfer.setPreserveFileUploadTimestamp(preserveFileTimestampOnUpload);
        if (preserveFileTimestampOnDownload != null)
            transfer.setPreserveFileDownloadTimestamp(preserveFileTimestampOnDownload);
        if (useDebugMode != null) transfer.setDebug(useDebugMode);
        if (debugStream != null) transfer.setDebugStream(debugStream);
        if (localDirectory != null) transfer.setLocalDir(localDirectory);
		return this;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(strings[7]).append(protocol).append(strings[9]).append(hostname).append('\'').append(strings[4]).append(port).append(strings[3]).append(connectionTimeout).append(strings[8]).append(username).append('\'').append(strings[1]).append(preserveFileTimestampOnUpload).append(strings[2]).append(preserveFileTimestampOnDownload).append(strings[6]).append(useDebugMode).append(strings[0]).append(debugStream);
		sb.append('}');
		return sb.toString();
	}


    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        int count = unpack("", 14, 59, decoded, 0);
        unpack("", 12, 28, decoded, count);
        strings = decoded;
    }

    // encoded strings are packed one after another, each preceded by its length except the first
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int position = 0;
        int chunkLength = firstLength;
        while (true) {
            target[count++] = decode(packed.substring(position, position + chunkLength).toCharArray(), key);
            position += chunkLength;
            if (position >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    // XOR-decodes an encoded string with the given key and a rotating seven-value mask
    private static String decode(char[] chars, int key) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
