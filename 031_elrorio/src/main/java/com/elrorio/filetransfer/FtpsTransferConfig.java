package com.elrorio.filetransfer;

import com.elrorio.util.DataSize;
import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;
import java.util.TimeZone;

/**
 * FTPS options.
 */
public class FtpsTransferConfig extends TransferOptions {

	protected File              keyStoreFile;
	protected String            keyStorePassword;
	protected File              trustStoreFile;
	protected String            trustStorePassword;
	protected Boolean           implicitSsl;
	protected ConnectionOptions connectionOptions;
	protected DataSize          blockSize;
	protected String            initialDir;
	protected Boolean           keepAlive;
	protected Boolean           recursive;
	protected Boolean           resume;
	protected Boolean           sessionReuse;
	protected String            encoding;
	protected TimeZone          timeZone;

	public FtpsTransferConfig(TransferProtocol protocol, String login, Integer retries, Time connectWaitTime,
	                          String remoteCharset, String localCharset, Boolean firewallMode, Boolean checksum, Boolean cache,
	                          PrintStream verbose, File logFile, File keyStoreFile, String keyStorePassword, File trustStoreFile,
	                          String trustStorePassword, Boolean implicitSsl, ConnectionOptions connectionOptions, DataSize blockSizeKb,
	                          String initialDir, Boolean keepAlive, Boolean recursive, Boolean resume, Boolean sessionReuse,
	                          String encoding, TimeZone timeZone) {
		super(protocol, login, retries, connectWaitTime, remoteCharset, localCharset, firewallMode, checksum,
                cache, verbose, logFile);
		this.keyStoreFile = keyStoreFile;
		this.keyStorePassword = keyStorePassword;
		this.trustStoreFile = trustStoreFile;
		this.trustStorePassword = trustStorePassword;
		this.implicitSsl = implicitSsl;
		this.connectionOptions = connectionOptions;
		this.blockSize = blockSizeKb;
		this.initialDir = initialDir;
		this.keepAlive = keepAlive;
		this.recursive = recursive;
		this.resume = resume;
		this.sessionReuse = sessionReuse;
		this.encoding = encoding;
		this.timeZone = timeZone;
	}

	public File getKeyStoreFile() {
		return keyStoreFile;
	}

	public void setKeyStoreFile(File keyStoreFile) {
		this.keyStoreFile = keyStoreFile;
	}

	public String getKeyStorePassword() {
		return keyStorePassword;
	}

	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}

	public File getTrustStoreFile() {
		return trustStoreFile;
	}

	public void setTrustStoreFile(File trustStoreFile) {
		this.trustStoreFile = trustStoreFile;
	}

	public String getTrustStorePassword() {
		return trustStorePassword;
	}

	public void setTrustStorePassword(String trustStorePassword) {
		this.trustStorePassword = trustStorePassword;
	}

	public Boolean getImplicitSsl() {
		return implicitSsl;
	}

	public void setImplicitSsl(Boolean implicitSsl) {
		this.implicitSsl = implicitSsl;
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

	public Boolean getSessionReuse() {
		return sessionReuse;
	}

	public void setSessionReuse(Boolean sessionReuse) {
		this.sessionReuse = sessionReuse;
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
	public FtpsTransferConfig applyTo(RemoteSession client) throws TransferException {
		super.applyTo(client);
		if (client instanceof FtpsTransfer) {
			applySettings((FtpsTransfer) client);
		}
		return this;
	}

	public void applySettings(FtpsTransfer client) throws TransferException {
		if (keyStoreFile != null) {
			client.setKeyStore(keyStoreFile.getAbsolutePath(), keyStorePassword);
		}
		if (trustStoreFile != null) {
			client.setTrustStore(trustStoreFile.getAbsolutePath(), trustStorePassword);
		}
		if (implicitSsl != null) {
			client.setImplicitSsl(implicitSsl);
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
		if (keepAlive != null) {
			client.setKeepAlive(keepAlive);
		}
		if (recursive != null) {
			client.setRecursive(recursive);
		}
		if (resume != null) {
			client.setResume(resume);
		}
		if (sessionReuse != null) {
			client.setSessionReuse(sessionReuse);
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
        return encodedStrings[8] + implicitSsl + encodedStrings[7] + connectionOptions + encodedStrings[2] + blockSize
            + encodedStrings[4] + initialDir + '\'' + encodedStrings[9] + keepAlive + encodedStrings[1] + recursive
            + encodedStrings[6] + resume + encodedStrings[3] + sessionReuse + encodedStrings[0] + encoding + '\''
            + encodedStrings[5] + timeZone + '}';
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
        if (charArray.length < 2) charArray[0] ^= 49;
        return charArray;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0; i < cs.length; i++) cs[i] ^= switch (i % 5) {
            case 0 -> 61;
            case 1 -> 66;
            case 2 -> 113;
            case 3 -> 44;
            default -> 49;
        };
        return new String(cs).intern();
    }
}
