package com.elrorio;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;

public class ConnectionParameters2 {
	String host;
	String username;
	String password;
	String remoteDirectory;
	File localFile;
	int port;

	public static final int PROTOCOL_FTP = 0;
	public static final int PROTOCOL_FTPS_IMPLICIT = 1;
	public static final int PROTOCOL_FTPS = 2;
	public static final int PROTOCOL_SFTP = 3;

	int protocol;

	public ConnectionParameters2(String host, String username, String password) {
		this(host, username, password, "");
	}

	public ConnectionParameters2(String host, String username, String password,
			String remoteDirectory) {
		this.localFile = null;
		port = -1;
		protocol = PROTOCOL_FTP;
		this.host = host;
		this.username = username;
		this.password = password;
		this.remoteDirectory = remoteDirectory;
	}

	public ConnectionParameters2(ConnectionParameters2 other) {
		boolean e = FileTransferClient.debugFlag;
		localFile = null;
		port = -1;
		protocol = PROTOCOL_FTP;
		host = new String(other.host);
		username = new String(other.username);
		password = new String(other.password);
		remoteDirectory = new String(other.remoteDirectory);
		localFile = other.localFile;
		protocol = other.protocol;
		port = other.port;
		if (AbstractEvent.a != 0) {
			FileTransferClient.debugFlag = !e;
		}
	}

	public void setLocalFile(File file) {
		localFile = file;
	}

	/**
	 * @return Returns the host.
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @return Returns the username.
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @return Returns the password.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return Returns the localFile.
	 */
	public File getLocalFile() {
		return localFile;
	}

	public String getRemoteDirectory() {
		return remoteDirectory;
	}

	public void setRemoteDirectory(String path) {
		remoteDirectory = path;
	}
	
	public int getProtocol() {
		return protocol;
	}
	
	public String getProtocolName() {
		switch (protocol) {
		case PROTOCOL_FTP:
			return strings[0];
		case PROTOCOL_FTPS_IMPLICIT:
			return strings[1];
		case PROTOCOL_FTPS:
			return strings[3];
		case PROTOCOL_SFTP:
			return strings[2];
		}
		
		return strings[0];
	}
	
	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public FileTransfer createTransfer() throws FileTransferException {
		boolean e = FileTransferClient.debugFlag;
		FileTransfer transfer;
		
		switch (protocol) {
		case PROTOCOL_FTP:
			transfer = new FtpTransfer(getHost(), getUsername(), getPassword());
			if (!e) break;
		case PROTOCOL_FTPS:
			transfer = new FtpsTransfer(getHost(), getUsername(), getPassword());
			if (!e) break;
		case PROTOCOL_FTPS_IMPLICIT:
			transfer = new FtpsImplicitTransfer(getHost(), getUsername(), 
					getPassword());
			if (!e) break;
		case PROTOCOL_SFTP:
			SshParameters sshParameters = new SshParameters(getHost(),
					getUsername(), getPassword());
			if (port != -1) sshParameters.setSshPort(port);
			transfer = new SftpFileTransfer(sshParameters);
			if (!e) break;
		default:
			transfer = new FtpTransfer(getHost(), getUsername(), getPassword());
		}
		
		if (port != -1) transfer.setPort(port);
		
		return transfer;
	}
	
	public int getPort() {
		boolean e = FileTransferClient.debugFlag;
		switch (port) {
		case -1:
			if (getProtocol() == PROTOCOL_FTP) {
				if (!e) return 21;
			}
            if (getProtocol() == PROTOCOL_SFTP) {
                if (!e) return 22;
            }
            if (getProtocol() == PROTOCOL_FTPS_IMPLICIT) {
                if (!e) return 990;
            }
            if (getProtocol() == PROTOCOL_FTPS) {
                if (!e) return 21;
            }
            if (!e) return 21;  
		default:
			return port;
		}
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	/**
	 * Applies the single-character XOR step of the string decoding.
	 */
	private static char[] decodeChars(String paramString) {
		char[] arrayOfChar = paramString.toCharArray();
		if (arrayOfChar.length < 2)
			arrayOfChar[0] = (char) (arrayOfChar[0] ^ 0x6B);
		return arrayOfChar;
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decodeString(char[] paramArrayOfChar) {
		char[] arrayOfChar = paramArrayOfChar;
		for (int i = 0, j = arrayOfChar.length; i < j; i++) {
			arrayOfChar[i] = (char) (arrayOfChar[i] ^ switch (i % 5) {
			case 0:
				yield '-';
			case 1:
				yield 'i';
			case 2:
				yield 'l';
			case 3:
				yield '8';
			default:
				yield 'k';
			});
		}
		return new String(arrayOfChar).intern();
	}

	private static final String[] strings = {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
	};
}
