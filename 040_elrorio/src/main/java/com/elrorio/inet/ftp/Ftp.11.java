package com.elrorio.inet.ftp;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.logging.Logger;
import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class Ftp implements AutoCloseable {

	/**
	 * File parser to use.
	 */
	private FtpFileParser fileParser;

	private static final String[] messages;
	private static final Logger logger;

	private FtpImplementation implementation;

	/**
	 * The local directory to use for transfers.
	 */
	private File localDir;

	private Vector entries;


	private class FtpUploadItem extends Thread {

		/**
		 * The original FTP object that this item was cloned from.
		 */
		private Ftp source;

		/**
		 * The FTP object used for the transfer thread.
		 */
		private Ftp client;

		private String remotePath;
		private Vector files;
		private String remoteDir;
		private boolean connected;
		private File currentFile;
		private File localDir;
		private boolean preserveTimestamps;
		private boolean cancelled;
		private boolean failed;
		private String errorMessage;
		private static final String[] texts;

		// Decodes the item's message table.
		static {
			String[] decoded = new String[2];
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			char chunkLength = '\u0004';
			int position = -1;
			while (true) {
				position++;
				char[] chars = packed.substring(position, position + chunkLength).toCharArray();
				for (int index = 0; index < chars.length; index++) {
					int key;
					switch (index % 7) {
						case 0:
							key = 11;
							break;
						case 1:
							key = 24;
							break;
						case 2:
							key = 104;
							break;
						case 3:
							key = 124;
							break;
						case 4:
							key = 22;
							break;
						case 5:
							key = 7;
							break;
						default:
							key = 87;
							break;
					}
					chars[index] = (char) (chars[index] ^ (14 ^ key));
				}
				decoded[count++] = new String(chars).intern();
				if ((position += chunkLength) >= packedLength)
					break;
				chunkLength = packed.charAt(position);
			}
			texts = decoded;
		}

		private FtpUploadItem(Ftp source, String remotePath, Vector files, String remoteDir, File localDir, boolean preserveTimestamps) {
			this.source = null;
			this.client = null;
			this.remotePath = null;
			this.files = null;
			this.remoteDir = null;
			this.connected = true;
			this.currentFile = null;
			this.localDir = null;
			this.preserveTimestamps = false;
			this.cancelled = false;
			this.failed = false;
			this.errorMessage = null;
			this.source = source;
			this.remotePath = remotePath;
			this.files = files;
			this.remoteDir = remoteDir;
			this.localDir = localDir;
			this.preserveTimestamps = preserveTimestamps;
			client = new Ftp(source.getHostname(), source.getUsername(), source.getPassword());
			client.setTimezone(source.getTimeZone());
			client.setPreserveUploadTimestamp(source.getPreserveUploadTimestamp());
			client.setPreserveDownloadTimestamp(source.getPreserveDownloadTimestamp());
			client.setPassive(source.getPassive());
			client.setPort(source.getPort());
			client.setConnectBeforeCommand(source.getConnectBeforeCommand());
			client.setBlockTransferSize(source.getBlockTransferSize());
			client.setCompression(source.getCompression());
			client.setDataPortRange(source.getDataPortStart(), source.getDataPortEnd());
			client.setErrorOnSizeCommand(source.getErrorOnSizeCommand());
			client.setFtpFileParser(source.getFtpFileParser());
			client.setLocalDir(source.getLocalDir());
			client.setLinger(source.getLinger());
			try {
				client.setNATAddress(source.getNATAddress());
			} catch (Exception exception) {
			}
			client.setPortAddress(source.getPortAddress());
			client.setProxyAuthentication(source.implementation.getProxyUsername(), source.implementation.getProxyPassword());
			client.setProxyHost(source.implementation.getProxyHostname(), source.implementation.getProxyPort());
			client.setProxyType(source.implementation.getProxyType());
			client.setTimeout(source.getTimeout());
			client.setUseEPRT(source.getUseEPRT());
			client.setUseEPSV(source.getUseEPSV());
			client.implementation.setListeners(source.implementation.getListeners());
		}

		/**
		 * Indicates whether or not this upload item is still connected.
		 *
		 * @return true if connected; otherwise, false.
		 */
		public boolean getConnected() {
			return connected;
		}

		/**
		 * Interrupts the underlying item transfer.
		 */
		public void interruptTransfer() {
			try {
				client.interrupt();
			} catch (Exception exception) {
			}
		}

		/**
		 * Cancels the item transfer.
		 */
		public void cancelTransfer() {
			try {
				cancelled = true;
				client.interrupt();
			} catch (Exception exception) {
			}
		}

		/**
		 * Indicates whether or not the thread had an error.
		 *
		 * @return true if the thread exited with an error; otherwise, false.
		 */
		public boolean error() {
			return failed;
		}

		/**
		 * Gets the error message of the transfer if an error occurred.
		 *
		 * @return String containing the error message of an error if <code>error</code> is true; otherwise it is null.
		 */
		public String getErrorMessage() {
			return errorMessage;
		}

		@Override
		public void run() {
			try {
				client.connect();
				connected = true;
				int mode = client.getMode();
				if (mode == 1)
					client.setAscii();
				else if (mode == 2)
					client.setBinary();
				else if (mode == 0)
					client.setAuto(true);
				Enumeration enumeration = files.elements();
				while (enumeration.hasMoreElements()) {
					if (cancelled) {
						break;
					}
					client.reset();
					client.setDir(remoteDir);
					String filename = (String) enumeration.nextElement();
					currentFile = new File(filename);
					String remainder = FileDeleter.relativePath(localDir, currentFile);
					if (remainder != null && !remainder.equals(""))
						client.makeDirTree(remainder);
					if (currentFile.isFile()) {
						try {
							client.upload(remotePath, currentFile);
							long currentFileSize = currentFile.length();
							if (currentFileSize > 0L && preserveTimestamps && source.isFeatureSupported(texts[0])) {
								String remoteDirectory = client.getDir();
								boolean trailingSlash;
								if (!remoteDirectory.endsWith("") && !remoteDirectory.endsWith(""))
									trailingSlash = client.checksum(currentFile, remoteDirectory + "" + currentFile.getName());
								else
									trailingSlash = client.checksum(currentFile, remoteDirectory + currentFile.getName());
								if (!trailingSlash)
									throw new FtpException(texts[1]);
							}
						} catch (FtpException exception) {
							// An interrupted transfer moves on to the next file without reporting
							if (client.interrupted())
								continue;
							failed = true;
							errorMessage = exception.getMessage();
							for (Iterator iterator = implementation.getListeners().iterator(); iterator.hasNext();) {
								FtpListener ftpListener = (FtpListener) iterator.next();
								if (ftpListener instanceof FtpErrorListener)
									((FtpErrorListener) ftpListener)
											.error(new FtpErrorEvent(this, currentFile.getName(), client.getDir(), currentFile.getPath(), 0));
							}
							exception.printStackTrace();
						}
					}
				}
			} catch (Exception exception) {
			} finally {
				client.disconnect();
				connected = false;
			}
		}

	}
}
