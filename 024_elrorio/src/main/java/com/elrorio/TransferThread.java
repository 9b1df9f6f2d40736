package com.elrorio;

import com.elrorio.thread.StoppableThread;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.SftpFileTransfer;

import java.io.File;
import java.util.Date;

public class TransferThread extends StoppableThread implements FileTransferListener {

	ConnectionParameters2 session = null;

	File localDir = null;

	int index = -1;

	TransferGroup group = null;

	FileTransfer transfer = null;

	int maxRetries;

    private int direction;

	int transferMode = -1;

	String asciiExtension = null;

	int preserveTimestamp;

	FileTransferClient config = null;

	long size = 0;

	long time = 0;

    
    private static final String[] ENCODED_STRINGS = new String[]{ TransferThread.decode(toXorChars("")), 
                                                                  TransferThread.decode(toXorChars("")), 
                                                                  TransferThread.decode(toXorChars("")), 
                                                                  TransferThread.decode(toXorChars("")), 
                                                                  TransferThread.decode(toXorChars("")), 
                                                                  TransferThread.decode(toXorChars("")) };

	public TransferThread(TransferGroup group, int index, int direction,
			FileTransferClient config, ConnectionParameters2 session, File localDir)
			throws FileTransferException {
		super(group, ENCODED_STRINGS[0] + (index + 1));
		this.group = group;
		this.index = index;
		this.direction = direction;
		this.session = session;
		this.localDir = localDir;
		this.transfer = session.createTransfer();
		this.transfer.setPassive(config.isActive());
		this.transfer.addFileTransferListener(this);
		this.transferMode = config.getTransferMode();
		this.maxRetries = config.getMaxRetries();
		if ((config.getLogName() != null)
				&& (config.getLogName().trim().length() > 0)) {
			this.asciiExtension = config.getLogName();
		}
		this.preserveTimestamp = config.getResumeMode();
		this.config = config;
	}

	@Override
	public void run() {
		try {
			String remotePath = null;
			if (this.transfer != null) {
				FileEntry fe = null;
				while ((fe = (FileEntry) this.group.nextItem()) != null) {
					checkInterrupted();
					String relPath = fe.getRelativePath();
					remotePath = PathUtil
							.normalize(this.session.getRemoteDirectory()
							+ relPath);
					String localPath = PathUtil.normalize(this.localDir
							+ relPath);

					for (int attempt = 1;
							(attempt < this.maxRetries)
							&& (!currentThread().isInterrupted());) {
						try {
							checkInterrupted();

							if (!this.transfer.isConnected()) {
								this.transfer.connect();
							}
							if ((this.asciiExtension != null)
									&& (fe.hasExtension(this.asciiExtension))) {
								this.transfer.setAscii();
							}
							else {
								this.transfer.setAuto(false);
								switch (this.transferMode) {
								case 0:
									this.transfer.setAuto(true);
									break;
								case 1:
									this.transfer.setAscii();
									break;
								case 2:
								default:
									this.transfer.setBinary();
								}
							}

							checkInterrupted();
							// download
							if (this.direction == 1) {
								File remoteFile = null;
								try {
									remoteFile = new File(localPath);
									remoteFile.getParentFile()
											.mkdirs();
								}
								catch (Exception ex) {
									ex.printStackTrace();
								}
								this.transfer.setLocalDir(remoteFile.getParentFile());
								this.transfer.download(remoteFile.getName(),
										remotePath);
							}
							else {

								String remoteDir = PathUtil.normalize(this.session
										.getRemoteDirectory()
										+ ""
										+ fe.getRemoteSubdir());

								if (this.transfer instanceof SftpFileTransfer) {
									try {

										if (!((SftpFileTransfer) this.transfer)
												.isValidPath(remoteDir)) {
											config.log(this.index +
                                                    ENCODED_STRINGS[1] + remoteDir);
											transfer.makeDirRecursive(remoteDir);
										}
										config.log(this.index +
                                                ENCODED_STRINGS[2] + PathUtil
												.normalize(this.session
												.getRemoteDirectory()
												+ ""
												+ fe.getRemoteSubdir()));

										this.transfer.setDir(remoteDir);

										File localFile = new File(localPath);
										this.transfer.setLocalDir(localFile.getParentFile());
										this.transfer.upload(
												localFile.getName(), fe.getRemoteName());
									}
									catch (FileTransferException fte) {
										fte.printStackTrace();
										throw fte;
									}
									finally {

										this.transfer
												.setDir(this.session
														.getRemoteDirectory());
									}
								}
								else {
									try {
										// check if the directory exists
										this.transfer.setDir(remoteDir);
									}
									catch (FileTransferException ex) {
										this.transfer
												.makeDirRecursive(remoteDir);
										this.transfer.setDir(remoteDir);
									}
									finally {
										File localFile = new File(localPath);
										this.transfer.setLocalDir(localFile
												.getParentFile());
										this.transfer.upload(
												localFile.getName(), fe.getRemoteName());
										this.transfer.setDir(this.session
												.getRemoteDirectory());
									}
								}
							}

							checkInterrupted();

							if (this.preserveTimestamp == 0) {
								Date timestamp = this.transfer
										.getFileTimestamp(remotePath);
								if (timestamp != null) {
									File localFile = new File(localPath);
									localFile.setLastModified(timestamp
											.getTime());
								}
							}

							checkInterrupted();
							if (this.direction == 1) {
								this.config.fireComplete(new TransferResult(remotePath,
										new File(localPath).getAbsolutePath(), this.direction,
										this.index, this.transfer.getMode(), this.size,
										this.time, this.transfer));
							}
							if (this.direction == 0) {
								this.config.fireComplete(new TransferResult(localPath,
										remotePath, this.direction, this.index,
										this.transfer.getMode(), this.size, this.time,
										this.transfer));
							}

							break;
						}
						catch (FileTransferException ex) {
							if (((this.direction == 1)
									&& (ex
									.getMessage()
									.trim()
									.startsWith("")))
									|| ((this.direction == 0)
									&& (ex
									.getMessage()
									.toLowerCase()
									.indexOf(
											ENCODED_STRINGS[5]) >= 0))) {
								checkInterrupted();
								break;
							}

							checkInterrupted();
							if (attempt >= this.maxRetries) {
								TransferException te = new TransferException(
										ENCODED_STRINGS[3] + attempt
										+ ENCODED_STRINGS[4] + relPath, ex);

								this.getThreadGroup().uncaughtException(this,
										te);

							}
							else {
								++attempt;
							}
							try {
								this.transfer.disconnect();
							}
							catch (Exception exc1) {
							}
						}

					}

				}

			}
            finished = true;
		}
		catch (TransferException te) {
			te.printStackTrace();
			this.getThreadGroup().uncaughtException(this, te);
		}
		try {
			this.transfer.disconnect();
		}
		catch (Exception ex) {
		}
	}

	@Override
	protected void checkInterrupted() throws TransferException {
		if (finished && this.transfer != null) {
		}
		super.checkInterrupted();
	}

	@Override
	public void interrupt() {
		super.interrupt();
		try {
			checkInterrupted();
		}
		catch (TransferException e) {
		}
	}

	public void connected(FileTransferConnectedEvent event) {
	}

	public void disconnected(FileTransferDisconnectedEvent event) {
	}

	public void upload(FileTransferUploadEvent event) {
		this.size = event.getSize();
		this.time = event.getTime();
	}

	public void download(FileTransferDownloadEvent event) {
		this.size = event.getSize();
		this.time = event.getTime();
	}

	public void progress(FileTransferProgressEvent event) {
		if (event.getMode() == 1) {
			TransferStats ce = new TransferStats(event.getFilename(),
					event.getAbsolutePath(), event.getBytes(), event
							.getTotalBytes(), event.getMode());
			this.config.fireProgress(ce);
		}
		else {
			TransferStats ce = new TransferStats(event.getAbsolutePath(),
					event.getFilename(), event.getBytes(), event
							.getTotalBytes(), event.getMode());
			this.config.fireProgress(ce);
		}
	}

	public void commandSent(FileTransferCommandEvent event) {
	}

	public void responseReceived(FileTransferResponseEvent event) {
	}

	public void deleteDir(FileTransferDeleteDirEvent event) {
	}

	public void deleteFile(FileTransferDeleteFileEvent event) {
	}

	public void renameFile(FileTransferRenameFileEvent event) {
	}

	public void createDir(FileTransferCreateDirEvent event) {
	}

	public void changeDir(FileTransferChangeDirEvent event) {
	}

    /**
     * Do simple encoding.
     */
    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) // handle case of single-letter string
            chars[0] ^= 0x5D;
        return chars;
    }

    /**
     * Decode simple encoded chars.
     */
    private static String decode(char[] encoded) {
        char[] buff = encoded;
        for (int i = 0, len = buff.length; i < len; i++) {
            switch (i % 5) {
                case 0: buff[i] ^= 0x14; continue;
                case 1: buff[i] ^= 0x6F; continue;
                case 2: buff[i] ^= 0x7C; continue;
                case 3: buff[i] ^= 0x20; continue;
                default: buff[i] ^= 0x5D;
            }
        }
        return new String(buff).intern();
    }
}
