package com.elrorio;

import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferClient;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.S3FileTransfer;
import com.elrorio.filetransfer.SshFileTransfer;
import com.elrorio.filetransfer.SslHandshakeEvent;
import com.elrorio.filetransfer.TransferException;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import com.elrorio.util.WorkerException;

public class FileTransferThread extends WorkerThread implements FileTransferListener {
	ConnectionProfile session = null;
	File localDir = null;
	int index = -1;
	SubTransfer queue = null;
	FileTransferClient client = null;
	int retryCount;
	private int direction;
	int transferType = -1;
	String filterPattern = null;
	int preserveTimestamp;
	ActivityLogger listener = null;
	long size = 0;
	long time = 0;
	String remotePath = null;
	String localPath = null;
	private static final String[] MESSAGES = {decode(toCharBuffer("")),
			decode(toCharBuffer("")),
			decode(toCharBuffer("")),
			decode(toCharBuffer("")),
			decode(toCharBuffer("")),
			decode(toCharBuffer(""))
	};

	public FileTransferThread(SubTransfer queue, int index, int direction, ActivityLogger listener,
			ConnectionProfile session, File localDir) throws TransferException {
		super(queue, MESSAGES[0] + (index + 1));
		boolean flag = WorkerThread.flag;
		this.queue = queue;
		this.index = index;
		this.direction = direction;
		this.session = session;
		this.localDir = localDir;
		this.client = session.createClient();
		this.client.setActive(listener.isActive());
		this.client.addListener(this);
		this.transferType = listener.getLogLevel();
		this.retryCount = listener.getRetryCount();
		if (listener.getLogPath() == null || listener.getLogPath().trim().length() <= 0)
			; else
			this.filterPattern = listener.getLogPath();
		this.preserveTimestamp = listener.getOutputMode();
		this.listener = listener;
		if (flag) {
			Message.flag = !Message.flag;
		}
	}

	public void run() {
		try {
			Set createdDirs = new HashSet();
			Object workingDir = null;
			if (this.client == null) {
				this.finished = true;
				return;
			}
			RemoteEntry info = null;
			RETRANSFER: 
			while ((info = (RemoteEntry) this.queue.nextEntry()) != null) {
				checkCancelled();
				String relativePath = info.getRelativePath();
				this.remotePath = PathUtils.normalizeSeparators(session.getRemoteDir() + relativePath);
				this.localPath = PathUtils.normalizeSeparators(this.localDir + relativePath);
				if (this.direction == 1 && this.localDir != null && !isInsideDir(this.localDir, this.localPath)) {
					continue;
				}
				int n = 1;
				boolean valid = false;
				while ((!valid && (n < this.retryCount)) && !Thread.currentThread().isInterrupted()) {
					try {
						checkCancelled();
						if (!this.client.isConnected())
							this.client.connect();
						if (this.filterPattern != null && info.matches(this.filterPattern))
							this.client.setAscii();
						else {
							this.client.setAuto(false);
							switch (this.transferType) {
							case 0:
								this.client.setAuto(true);
								break;
							case 1:
								this.client.setAscii();
								break;
							case 2:
							default:
								this.client.setBinary();
								break;
							}
						}
						checkCancelled();
						if (this.direction == 1) {
							File file = null;
							try {
								file = new File(this.localPath);
								FileUtils.ensureDirectory(file.getParentFile());
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							if (file != null) {
								this.client.setLocalDir(file.getParentFile());
								this.client.download(file.getName(), this.remotePath);
							}
						} else {
							String path = PathUtils.normalizeSeparators(session.getRemoteDir() + "" + info.getDirectory());
							if (this.client instanceof SshFileTransfer) {
								try {
									if (!this.client.exists(path)) {
										this.listener.log(this.index + MESSAGES[4] + path);
										this.client.makeDirRecursive(path);
									}
									this.listener.log(this.index + MESSAGES[5]
											+ PathUtils.normalizeSeparators(session.getRemoteDir() + "" + info.getDirectory()));
									this.client.setDir(path);
									File file = new File(this.localPath);
									this.client.setLocalDir(file.getParentFile());
									this.client.uploadFile(file.getName(), info.getRemoteName());
								} catch (TransferException ex) {
									ex.printStackTrace();
									throw ex;
								} finally {
									this.client.setDir(session.getRemoteDir());
								}
							} else
								try {
									if (!this.isAlreadyCovered(path, createdDirs, this.client instanceof S3FileTransfer)) {
										boolean exists = this.client.exists(path);
										if (!exists)
											this.client.makeDirRecursive(path);
										createdDirs.add(path);
									}
									this.client.setDir(path);
									File file = new File(this.localPath);
									this.client.setLocalDir(file.getParentFile());
									this.client.uploadFile(file.getName(), info.getRemoteName());
								} catch (TransferException ex) {
									ex.printStackTrace();
									throw ex;
								} finally {
									this.client.setDir(session.getRemoteDir());
								}
						}
						checkCancelled();
						if (this.preserveTimestamp == 0) {
							final Date timestamp = this.client.getFileTimestamp(remotePath);
							if (timestamp != null) {
								FileUtils.setModifiedTime(new File(localPath), timestamp.getTime());
							}
						}
						valid = true;
						checkCancelled();
						if (this.direction == 1)
							this.listener.fireFileEvent(
									new FooterEvent(this.remotePath, new File(this.localPath).getAbsolutePath(),
											this.direction, this.index, this.client.getConnectionInfo(), this.size, this.time, this.client));
						if (this.direction == 0)
							this.listener.fireFileEvent(new FooterEvent(this.localPath, this.remotePath,
									this.direction, this.index, this.client.getConnectionInfo(), this.size, this.time, this.client));
					} catch (TransferException ex) {
						if (this.direction == 1 && ex.getMessage().trim().startsWith("")
								|| this.direction == 0
								&& (ex.getMessage().toLowerCase().indexOf(MESSAGES[3]) >= 0)) {
							valid = true;
							checkCancelled();
							continue RETRANSFER;
						}
						checkCancelled();
						if (n < this.retryCount)
							n = n + 1;
						else {
							WorkerException ex2 = new WorkerException(
									MESSAGES[2] + n + MESSAGES[1] + relativePath, ex);
							this.getThreadGroup().uncaughtException(this, ex2);
						}
						try {
							this.client.disconnect();
						} catch (Exception exc) {
						}
					}
				}
			}
			this.finished = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
			this.getThreadGroup().uncaughtException(this, ex);
		} finally {
			if (this.client != null) {
				this.client.removeListener(this);
				try {
					this.client.disconnect();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected void checkCancelled() throws WorkerException {
		if (this.finished && this.client != null) {
		}
		super.checkCancelled();
	}

	private static boolean isInsideDir(File base, String path) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.equals(basePath) || targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private boolean isAlreadyCovered(String pathName, Set createdDirs, boolean isS3) {
		boolean covered = false;
		if (!createdDirs.contains(pathName)) {
			if (!isS3) {
				Iterator it = createdDirs.iterator();
				while (it.hasNext()) {
					String path = (String) it.next();
					covered = path.startsWith(pathName);
					if (covered) {
						break;
					}
				}
			} else {
				covered = false;
			}
		} else {
			covered = true;
		}
		return covered;
	}

	public void interrupt() {
		super.interrupt();
		try {
			this.checkCancelled();
		} catch (WorkerException ex) {
		}
	}

	public void connected(FileTransferConnectedEvent arg0) {
	}

	public void disconnected(FileTransferDisconnectedEvent arg0) {
	}

	public void upload(FileTransferUploadEvent ev) {
		this.size = ev.getSize();
		this.time = ev.getTime();
	}

	public void download(FileTransferDownloadEvent ev) {
		this.size = ev.getSize();
		this.time = ev.getTime();
	}

	public void progress(FileTransferProgressEvent ev) {
		if (ev.getMode() == 1) {
			HeaderEvent evt = new HeaderEvent(this.remotePath, this.localPath, ev.getBytes(),
					ev.getTotalBytes(), ev.getMode());
			this.listener.fireFileTransferEvent(evt);

		} else {
			HeaderEvent evt = new HeaderEvent(this.localPath, this.remotePath, ev.getBytes(),
					ev.getTotalBytes(), ev.getMode());
			this.listener.fireFileTransferEvent(evt);
		}
	}

	public void commandSent(FileTransferCommandEvent arg0) {
	}

	public void responseReceived(FileTransferResponseEvent arg0) {
	}

	@Override
	public void deleteDir(FileTransferDeleteDirEvent e) {

	}

	@Override
	public void deleteFile(FileTransferDeleteFileEvent e) {

	}

	@Override
	public void renameFile(FileTransferRenameFileEvent e) {

	}

	@Override
	public void createDir(FileTransferCreateDirEvent e) {

	}

	@Override
	public void changeDir(FileTransferChangeDirEvent e) {
	}

	@Override
	public void sslHandshakeCompleted(SslHandshakeEvent e) {
	}

	private static char[] toCharBuffer(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 'C';
		}
		return chars;
	}

	private static String decode(char[] chars) {
		int len = chars.length;
		char[] buffer = chars;
		for (int idx = 0; (len = len) > idx; idx++) {
			char[] mirror = buffer;
			int pos = idx;
			char current = buffer[idx];
			int mask;
			switch (idx % 5) {
			case 0:
				mask = 65;
				break;
			case 1:
				mask = 91;
				break;
			case 2:
				mask = 64;
				break;
			case 3:
				mask = 38;
				break;
			default:
				mask = 67;
				break;
			}
			mirror[pos] = (char) (current ^ mask);
		}
		return new String(buffer).intern();
	}
}
