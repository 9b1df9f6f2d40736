package com.elrorio.filetransfer;

import com.elrorio.util.DataSize;
import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;
import java.util.TimeZone;

/**
 * FTP options.
 */
public class FtpTransferConfig extends TransferOptions {

	protected Boolean           passiveMode;
	protected ConnectionOptions connectionOptions;
	protected DataSize          blockSize;
	protected String            initialDir;
	protected Boolean           binaryMode;
	protected Boolean           keepAlive;
	protected Boolean           recursive;
	protected Boolean           resume;
	protected String            encoding;
	protected TimeZone          timeZone;

	public FtpTransferConfig(String login, Integer retries, Time connectWaitTime, String remoteCharset,
	        String localCharset, Boolean firewallMode, Boolean checksum, Boolean cache, PrintStream verbose,
	        File logFile, Boolean passiveMode, ConnectionOptions connectionOptions, DataSize blockSizeKb,
			String initialDir, Boolean binaryMode, Boolean keepAlive, Boolean recursive, Boolean resume, String encoding,
			TimeZone timeZone) {
		super(TransferProtocol.FTP, login, retries, connectWaitTime, remoteCharset, localCharset, firewallMode,
                checksum, cache, verbose, logFile);
		this.passiveMode = passiveMode;
		this.connectionOptions = connectionOptions;
		this.blockSize = blockSizeKb;
		this.initialDir = initialDir;
		this.binaryMode = binaryMode;
		this.keepAlive = keepAlive;
		this.recursive = recursive;
		this.resume = resume;
		this.encoding = encoding;
		this.timeZone = timeZone;
	}

	public Boolean getPassiveMode() {
		return passiveMode;
	}

	public void setPassiveMode(Boolean passiveMode) {
		this.passiveMode = passiveMode;
	}

	public ConnectionOptions getConnectionOptions() {
		return connectionOptions;
	}

	public void setConnectionOptions(ConnectionOptions connectionOptions) {
		this.connectionOptions = connectionOptions;
	}

	public DataSize getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(DataSize blockSize) {
		this.blockSize = blockSize;
	}

	public String getInitialDir() {
		return initialDir;
	}

	public void setInitialDir(String initialDir) {
		this.initialDir = initialDir;
	}

	public Boolean getBinaryMode() {
		return binaryMode;
	}

	public void setBinaryMode(Boolean binaryMode) {
		this.binaryMode = binaryMode;
	}

	public Boolean getKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(Boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	public Boolean getRecursive() {
		return recursive;
	}

	public void setRecursive(Boolean recursive) {
		this.recursive = recursive;
	}

	public Boolean getResume() {
		return resume;
	}

	public void setResume(Boolean resume) {
		this.resume = resume;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	@Override
	public FtpTransferConfig applyTo(RemoteSession client) throws TransferException {
		super.applyTo(client);
		if (client instanceof FtpTransfer) {
			applySettings((FtpTransfer) client);
		}
		return this;
	}

	public void applySettings(FtpTransfer client) throws TransferException {
		if (passiveMode != null) {
			client.setPassive(passiveMode);
		}
		if (connectionOptions != null) {
			connectionOptions.applyTo(client);
		}
		if (blockSize != null) {
			client.setBlockTransferSize((int) blockSize.getBytes());
		}
		if (initialDir != null) {
			client.setInitialDirectory(initialDir);
		}
		if (binaryMode != null) {
			client.setBinary(binaryMode);
		}
		if (keepAlive != null) {
			client.setKeepAlive(keepAlive);
		}
		if (recursive != null) {
			client.setRecursive(recursive);
		}
		if (resume != null) {
			client.setResume(resume);
		}
		if (encoding != null) {
			client.setEncoding(encoding);
		}
		if (timeZone != null) {
			client.setTimeZone(timeZone);
		}
	}

	@Override
    public String toString() {
        return encodedStrings[8] + passiveMode + encodedStrings[5] + connectionOptions + encodedStrings[6] + blockSize
            + encodedStrings[7] + initialDir + '\'' + encodedStrings[3] + binaryMode + encodedStrings[2] + keepAlive
            + encodedStrings[1] + recursive + encodedStrings[4] + resume + encodedStrings[9] + encoding + '\''
            + encodedStrings[0] + timeZone + '}';
    }

    private static final String[] encodedStrings = {
            // 0
            decodeString(
                    decodeChars("")),
            // 1
            decodeString(
                    decodeChars("")),
            // 2
            decodeString(
                    decodeChars("")),
            // 3
            decodeString(
                    decodeChars("")),
            // 4
            decodeString(
                    decodeChars("")),
            // 5
            decodeString(
                    decodeChars("")),
            // 6
            decodeString(
                    decodeChars("")),
            // 7
            decodeString(
                    decodeChars("")),
            // 8
            decodeString(
                    decodeChars("")),
            // 9
            decodeString(
                    decodeChars("")),
    };

    private static char[] decodeChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) charArray[0] ^= 6;
        return charArray;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0; i < cs.length; i++) cs[i] ^= switch (i % 5) {
            case 0 -> 14;
            case 1 -> 58;
            case 2 -> 33;
            case 3 -> 7;
            default -> 6;
        };
        return new String(cs).intern();
    }
}
