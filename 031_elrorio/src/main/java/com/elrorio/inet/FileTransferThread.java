package com.elrorio.inet;

import com.elrorio.FileUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

class FileTransferThread extends Thread {
	private FileTransferClient3 session = null;

	private FileTransferClient3 workerSession = null;

	private String remotePath = null;

	private Vector files = null;

	private String targetDir = null;

	private boolean running = true;

	private File currentFile = null;

	private File baseDir = null;

	private boolean checkExisting = false;

	private boolean cancelled = false;

	private boolean failed = false;

	private String errorMessage = null;
	private static final String[] strings;

	final FileTransferClient3 outer;

	static {
		String[] e = new String[2];
		e[0] = decodeString(toXorBuffer(""));
		e[1] = decodeString(toXorBuffer(""));
		strings = e;
	}

	private FileTransferThread(FileTransferClient3 cli, FileTransferClient3 oldCli, String dirName, Vector toPut,
			String targetDir, File baseDir, boolean checkExisting) {
		this.outer = cli;
		this.session = oldCli;
		this.remotePath = dirName;
		this.files = toPut;
		this.targetDir = targetDir;
		this.baseDir = baseDir;
		this.checkExisting = checkExisting;
		this.workerSession = new FileTransferClient3(oldCli.getUser(), oldCli.getLogin(), oldCli.getPassword());
		this.workerSession.setTimeZone(oldCli.getTimeZone());
		this.workerSession.setVerbose(oldCli.isLogging());
		this.workerSession.setPassive(oldCli.isVerbose());
		this.workerSession.setStrict(oldCli.isAutoRename());
		this.workerSession.setBufferSize(oldCli.getThreadCount());
		this.workerSession.setKeepAlive(oldCli.isSecureMode());
		this.workerSession.setTimeout(oldCli.getBufferSize());
		this.workerSession.setAppendMode(oldCli.isAscii());
		this.workerSession.setWindow(oldCli.getPacketSize(), oldCli.getStatus());
		this.workerSession.setVerifying(oldCli.isReady());
		this.workerSession.setListener(oldCli.getListener());
		this.workerSession.setRootDirectory(oldCli.getRootDirectory());
		this.workerSession.setMode(oldCli.getType());
		try {
			this.workerSession.deleteRemote(oldCli.getSeparator());
		} catch (Exception exception) {
		}
		this.workerSession.removeEntry(oldCli.getRemotePath());
		this.workerSession.setProxy(oldCli.session.getProxyHost(), oldCli.session.getProxyPort());
		this.workerSession.setProxyCredentials(oldCli.session.getProxyUsername(), oldCli.session.getProxyPassword());
		this.workerSession.setProxyType(oldCli.session.getProxyType());
		this.workerSession.setPriority(oldCli.getRetryDelay());
		this.workerSession.setTextMode(oldCli.isPassiveFlag());
		this.workerSession.setPassiveFlag(oldCli.isTextMode());
		(this.workerSession.session).setListeners((oldCli.session).getListeners());
	}

	public boolean isRunning() {
		return this.running;
	}

	public void stopSession() {
		try {
			this.workerSession.resetSession();
		} catch (Exception exception) {
		}
	}

	public void cancel() {
		try {
			this.cancelled = true;
			this.workerSession.resetSession();
		} catch (Exception exception) {
		}
	}

	public boolean isFailed() {
		return this.failed;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	@Override
	public void run() {
		int exitFlag = BaseEvent.exitFlag;
		try {
			this.workerSession.enableRecursion();
			this.running = true;
			transferMode: {
				if (this.workerSession.getFileCount() == 1) {
					this.workerSession.connect();
					if (exitFlag == 0) {
						break transferMode;
					}
				}
				if (this.workerSession.getFileCount() == 2) {
					this.workerSession.disconnect();
					if (exitFlag == 0) {
						break transferMode;
					}
				}
				if (this.workerSession.getFileCount() == 0) {
					this.workerSession.setBinary(true);
				}
			}
			Enumeration<?> list = this.files.elements();
			while (list.hasMoreElements() && !this.cancelled) {
				this.workerSession.changeToRoot();
				this.workerSession.makeDirectory(this.targetDir);
				String file = (String) list.nextElement();
				this.currentFile = new File(file);
				String relPath = FileUtils.relativePath(this.baseDir, this.currentFile);
				if (relPath != null && !relPath.equals("")) {
					this.workerSession.ensureRemoteDirs(relPath);
				}
				if (this.currentFile.isFile()) {
					try {
						this.workerSession.syncEntry(this.remotePath, this.currentFile);
						if (this.currentFile.length() > 0L && this.checkExisting && this.session.exists(strings[1])) {
							String currentRemotePath = this.workerSession.getCurrentPath();
							if (!currentRemotePath.endsWith("") && !currentRemotePath.endsWith(""))
								currentRemotePath = currentRemotePath + "";
							if (!this.workerSession.verifyFile(this.currentFile,
									currentRemotePath + this.currentFile.getName()))
								throw new NetworkException(strings[0]);
						}
					} catch (NetworkException e) {
						if (this.workerSession.isAborted())
							continue;
						this.failed = true;
						this.errorMessage = e.getMessage();
						Iterator<?> iterator = (this.outer.session.getListeners()).iterator();
						while (true) {
							if (iterator.hasNext()) {
								MessageListener2 listener = (MessageListener2) iterator.next();
								if (listener instanceof FileErrorListener)
									((FileErrorListener) listener)
											.onTransferError(new FileEvent(this, this.currentFile.getName(),
													this.workerSession.getCurrentPath(), this.currentFile.getPath(), 0));
								if (exitFlag == 0)
									continue;
							}
							e.printStackTrace();
							break;
						}
					}
				}
				if (exitFlag != 0)
					break;
			}
		} catch (Exception exception) {
		} finally {
			this.workerSession.disconnectNow();
			this.running = false;
		}
	}

	FileTransferThread(FileTransferClient3 cli, FileTransferClient3 oldCli, String dirName, Vector toPut,
			String targetDir, File baseDir, boolean checkExisting, ConstructorTag classVersion) {
		this(cli, oldCli, dirName, toPut, targetDir, baseDir, checkExisting);
	}

	private static char[] toXorBuffer(String str) {
		char[] charArray = str.toCharArray();
		if (charArray.length < 2) {
			charArray[0] = (char) (charArray[0] ^ 100);
		}
		return charArray;
	}

	private static String decodeString(char[] cArr) {
		int len = cArr.length;
		char[] buf = cArr;
		int i = 0;
		while (len > i) {
			char c = buf[i];
			int xorByte;
			switch (i % 5) {
				case 0:
					xorByte = 105;
					break;
				case 1:
					xorByte = 111;
					break;
				case 2:
					xorByte = 116;
					break;
				case 3:
					xorByte = 4;
					break;
				default:
					xorByte = 100;
					break;
			}
			buf[i] = (char) (c ^ xorByte);
			i++;
			len = len;
		}
		return new String(buf).intern();
	}
}
