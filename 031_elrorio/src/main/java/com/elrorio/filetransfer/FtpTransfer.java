package com.elrorio.filetransfer;

import com.elrorio.Preconditions;
import com.elrorio.inet.DateParser;
import com.elrorio.inet.DirectoryListingParser2;
import com.elrorio.inet.FileTransferClient3;
import com.elrorio.inet.NetworkException;
import com.elrorio.inet.RemoteFile;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public class FtpTransfer implements FileTransferClient {

	private final FileTransferClient3 impl;

	private final Set<FileTransferListener> listeners;

	private boolean loggedIn;
	private boolean listingEnabled;
	private volatile boolean useAltListing;

    private static final String[] encodedStrings = { decryptString(decryptChars("")), decryptString(decryptChars("")) };



    public FtpTransfer(String host, int port, String username, String password, File dir, Set<FileTransferListener> listeners) { //NOSONAR
		impl = new FileTransferClient3(host, username, password, port);
		this.listeners = new CopyOnWriteArraySet<FileTransferListener>(listeners);
		this.listingEnabled = true;
		impl.setRootDirectory(dir);
		impl.addTransferListener(new TransferEventForwarder(this));
	}

	public FtpTransfer(String host, String username, String password, File dir) {
		this(host, 21, username, password, dir, Collections.<FileTransferListener>emptySet());
	}

	public FtpTransfer(String host, String username, String password, int port) {
		this(host, port, username, password, new File(""), Collections.<FileTransferListener>emptySet());
	}

	public FtpTransfer(String host, String username, String password, Integer port) {
		this(host, username, password, port.intValue());
	}

	public FtpTransfer(String host, String username, String password) {
		this(host, username, password, new File(""));
	}

	public FtpTransfer() {
		this("", "", "");
	}

	@Override
	public FtpTransfer connect() throws TransferException {
		try {
			impl.enableRecursion();
			try {
				loggedIn = impl.exists(encodedStrings[1]);
			} catch (NetworkException ex) {
				loggedIn = false;
			}
			return this;
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	public void setPassive(boolean isPassive) throws TransferException {
		try {
			impl.setFastMode(isPassive);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	public void quit() throws TransferException {
		try {
			impl.abort();
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void setVerbose(boolean show) {
		impl.setVerbose(show);
	}

	@Override
	public void setPassiveTransfers(boolean b) {
		impl.setPassive(b);
	}

	@Override
	public void setTimeZone(TimeZone timezone) {
		impl.setTimeZone(timezone);
	}

	public void setRemoteDirectory(String dir) throws TransferException {
		try {
			impl.readAscii(dir);
		} catch (Exception ex) {
			throw TransferException.wrap(ex);
		}
	}

	public void sendCommand(String cmd, String param) throws TransferException {
		try {
			impl.renameFile(cmd, param);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void removeFile(String link) throws TransferException {
		try {
			impl.removeFile(link);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void deleteDir(String dir, boolean recursive) throws TransferException {
		try {
			impl.setAttribute(dir, recursive);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public boolean exists(String filename) throws TransferException {
        try {
            getFilesize(filename);
            return true;
        } catch(Exception ex) {
            try {
                getFileTimestamp(filename);
                return true;
            } catch (Exception ex2) {
               // fall back to a directory check
               return isDirectory(filename);
            }
        }
	}

	@Override
	public void deleteFile(String filename) throws TransferException {
		try {
			impl.deleteEntry(filename);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void disconnect() throws TransferException {
        try {
            impl.disconnectNow();
        } catch(Exception ex) {
            throw TransferException.wrap(ex);
        }
	}

	@Override
	public void close() {
        try {
            disconnect();
        } catch(Exception ex) {
        }
	}

	@Override
	public void downloadToStream(OutputStream os, String filename) throws TransferException {
		try {
			impl.download(os, filename);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public File retrieveFile(String filename) throws TransferException {
		try {
			return impl.retrieveFile(filename);
		} catch (NetworkException ex) {
			if (! impl.isAborted())
			try {
				fireErrorEvent(new FileEvent(this, filename, impl.getCurrentPath(), impl.getRootDirectory() + File.separator + filename,
					1));
			} catch (Exception e) {
			}
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public File download(String filename, String localDir) throws TransferException {
		try {
			return impl.downloadFile(filename, localDir);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void syncDirectory(String dir) throws TransferException {
		try {
			impl.syncDirectory(dir);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void startUpload(String remoteDir, int tcpPort, boolean autonomous) throws TransferException {
		try {
			impl.upload(remoteDir, tcpPort, autonomous);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public boolean isRecursive() {
		return impl.isRecursive();
	}

	@Override
	public PrintStream getLogStream() {
		return impl.getLogStream();
	}

	@Override
	public String getDir() throws TransferException {
		try {
			return impl.getCurrentPath();
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	private Vector toFileInfoVector(Enumeration enumeration) throws TransferException {
		Vector vector = new Vector();
		try {
			while (enumeration.hasMoreElements()) {
				RemoteFile info = (RemoteFile) enumeration.nextElement();
				RemoteFileInfo f = new RemoteFileInfo();
				f.setName(info.getName());
				f.setDirectory(info.isDirectory());
				f.setPath(info.getPath());
				f.setFilesize(info.getFilesize());
				f.setSymbolicLink(info.isSymbolicLink());
				f.setTimestamp(impl.getListener().parseDateObject(info));
				vector.addElement(f);
			}
		} catch (ParseException ex) {
			throw TransferException.wrap(ex);
		}
		return vector;
	}

	public boolean getListingEnabled() {
		return listingEnabled;
	}

	public void setListingEnabled(boolean listingEnabled) {
		this.listingEnabled = listingEnabled;
	}

	@Override
	public Enumeration<RemoteFileInfo> listCurrentDir() throws TransferException {
		try {
            Enumeration enm = null;
			DateParser parser = null;
			if (loggedIn && listingEnabled) {
				enm = impl.listDetails("");
				parser = impl.getListener();
				impl.setListener(new DirectoryListingParser2());
			} else if (useAltListing) {
                enm = impl.listEntries(encodedStrings[0]);
			} else {
                enm = impl.listAll();
			}
			Vector vector = toFileInfoVector(enm);
			if (parser != null) {
				impl.setListener(parser);
			}
			return vector.elements();
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public Enumeration<RemoteFileInfo> getDirListing(String dir) throws TransferException {
		try {
            Enumeration enm = null;
			DateParser parser = null;
			if (loggedIn) {
				enm = impl.listMatching("", dir);
				parser = impl.getListener();
				impl.setListener(new DirectoryListingParser2());
			} else {
				enm = impl.listFiltered(dir);
			}
			Vector vector = toFileInfoVector(enm);
			if (parser != null) {
				impl.setListener(parser);
			}
			return vector.elements();
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public String readRoot() throws TransferException {
		try {
			return impl.readRoot();
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public String listAsString(String path) throws TransferException {
		try {
			return impl.listAsString(path);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public boolean isDirectory(String remoteDir) throws TransferException {
		String original = getDir();
		boolean result = false;
		try {
			setDir(remoteDir);
			result = true;
		} catch (Exception ex) {
		} finally {
			try {
				setDir(original);
			} catch (Exception ex) {
			}
		}
		return result;
	}

	@Override
	public long getFilesize(String filename) throws TransferException {
		try {
			return impl.getSize(filename);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public Date getFileTimestamp(String filename) throws TransferException {
		try {
			return impl.getModified(filename);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void setFileTimestamp(String filename, Date timestamp) throws TransferException {
		try {
			impl.setModified(filename, timestamp);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void setModifiedTime(String filename, Date timestamp) throws TransferException {
		try {
			impl.setModifiedTime(filename, timestamp);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public boolean sameChecksum(File localFile, String filename) throws TransferException {
		try {
			return impl.verifyFile(localFile, filename);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public String getHost() {
		return impl.getHost();
	}

	@Override
	public File getRootDirectory() {
		return impl.getRootDirectory();
	}

	@Override
	public Enumeration listLocal() {
		return impl.listLocal();
	}

	@Override
	public int getFileCount() {
		return impl.getFileCount();
	}

	@Override
	public Enumeration listDirectoryRoot() throws TransferException {
		try {
			return impl.listDirectoryRoot();
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public Enumeration listEntryPaths(String dirName) throws TransferException {
		try {
			return impl.listEntryPaths(dirName);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public boolean isAutoRename() {
		return impl.isAutoRename();
	}

	@Override
	public String getFileName() {
		return impl.getFileName();
	}

	@Override
	public int getThreadCount() {
		return impl.getThreadCount();
	}

	@Override
	public long getRetryDelay() {
		return impl.getRetryDelay();
	}

	@Override
	public String getUsername() {
		return impl.getUsername();
	}

	@Override
	public void interrupt() {
		impl.resetSession();
	}

	@Override
	public boolean isAborted() {
		return impl.isAborted();
	}

	@Override
	public boolean isConnected() {
		return impl.isConnected();
	}

	@Override
	public void createDirectory(String dir) throws TransferException {
		try {
			impl.createDirectory(dir);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void makeDirRecursive(String dir) throws TransferException {
		try {
			impl.makeDirectories(dir);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void deleteMatching(String localDir) throws TransferException {
		try {
			impl.deleteMatching(localDir);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public File resolveLocalFile(String localDir) {
		return impl.resolveLocalFile(localDir);
	}

	@Override
	public void deleteAll(Enumeration list) throws TransferException {
		try {
			impl.deleteAll(list);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void deleteFilesMatching(String localDir) throws TransferException {
		try {
			impl.deleteFilesMatching(localDir);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void downloadAll(Enumeration list) throws TransferException {
		try {
			impl.downloadAll(list);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void deleteLocalMatching(String localFilename) throws TransferException {
		try {
			impl.deleteLocalMatching(localFilename);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void renameFile(String oldName, String newName) throws TransferException {
		try {
			impl.moveFile(oldName, newName);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void changeToRoot() {
		impl.changeToRoot();
	}

	@Override
	public void downloadResume(String filename, long offset) throws TransferException {
		try {
			impl.downloadResume(filename, offset);
		} catch (NetworkException ex) {
			if (! impl.isAborted())
			try {
				fireErrorEvent(new FileEvent(this, filename, impl.getCurrentPath(), impl.getRootDirectory() + File.separator + filename,
					1));
			} catch (Exception e) {
			}
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void resumeDownload(String filename, String localDir, long startByte) throws TransferException {
		try {
			impl.downloadFrom(filename, localDir, startByte);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void uploadResume(File localFile, long startByte) throws TransferException {
		try {
			impl.uploadResume(localFile, startByte);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void appendFile(String filename, long restartByte) throws TransferException {
		try {
			impl.appendFile(filename, restartByte);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void connectQuietly() {
		try {
			impl.connect();
		} catch (NetworkException ex) {
		}
	}

	@Override
	public void setBinary(boolean binary) {
		impl.setBinary(binary);
	}

	@Override
	public void disconnectQuietly() {
		try {
			impl.disconnect();
		} catch (NetworkException ex) {
		}
	}

	@Override
	public void setAutoClose(boolean autoClose) {
		impl.setKeepAlive(autoClose);
	}

	@Override
	public void setLogStream(PrintStream log) {
		impl.setLogStream(log);
	}

	@Override
	public void setDir(String remoteDir) throws TransferException {
		try {
			impl.makeDirectory(remoteDir);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void setDirUp() throws TransferException {
		try {
			impl.clearAll();
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void setSourcePath(String localFilename) {
		impl.setSourcePath(localFilename);
	}

	public boolean isPassiveMode() {
		return impl.isCompressed();
	}

	public void setBinaryMode(boolean binary) {
		impl.setSecure(binary);
	}

	@Override
	public void setRootDirectory(File localDir) {
		impl.setRootDirectory(localDir);
	}

	public void setKeepAlive(boolean keepAlive) {
		impl.setVerifying(keepAlive);
	}

	public boolean isSecure() {
		return impl.isSecureMode();
	}

	public void makeDirectory(String remoteFilename) throws TransferException {
		try {
			impl.deleteRemote(remoteFilename);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void setStrict(boolean strict) {
		impl.setStrict(strict);
	}

	@Override
	public void setFileName(String filename) {
		impl.setFileName(filename);
	}

	@Override
	public void setHeader(String username, String password) {
		impl.setHeader(username, password);
	}

	@Override
	public void setIntProperty(String host, int port) {
		impl.setIntProperty(host, port);
	}

	@Override
	public void changeDirectory(String user) {
		impl.changeDirectory(user);
	}

	@Override
	public void quitNow() {
		impl.quit();
	}

	@Override
	public void setPriority(long priority) {
		impl.setPriority((int) priority);
	}

	@Override
	public void readText(String s) {
		impl.readText(s);
	}

	public synchronized void setPassiveListing(boolean isPassive) {
		impl.setPassiveFlag(isPassive);
	}

	public synchronized void setRetryEnabled(boolean retry) {
		impl.setLogging(retry);
	}

	public synchronized void setDebugLogging(boolean verbose) {
		impl.setTextMode(verbose);
	}

	public synchronized void setUseAltListing(boolean useAltMethod) {
		useAltListing = useAltMethod;
	}

	public synchronized boolean isAutoResume() {
		return impl.isTextMode();
	}

	@Override
	public synchronized void setKey(String needSlash) {
		impl.setKey(needSlash);
	}

	public void setLogging(boolean annotate) {
		impl.setRecursive(annotate);
	}

	@Override
	public synchronized String getCharset() {
		return impl.getCharset();
	}

	public String remoteChecksum(String filename) throws NetworkException {
		return impl.hashRemote(filename);
	}

	public String localChecksum(File localFile) throws NetworkException {
		return impl.hashFile(localFile);
	}

	@Override
	public void uploadBytesDefault(byte[] bytes, String filename) throws TransferException {
		try {
			impl.uploadBytesDefault(bytes, filename);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void uploadBytes(byte[] bytes, String filename, boolean overwrite) throws TransferException {
		try {
			impl.uploadBytes(bytes, filename, overwrite);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void uploadFileDefault(File localFile) throws TransferException {
		String dir = null;
		try {
			dir = impl.getCurrentPath();
			impl.uploadFileDefault(localFile);
		} catch (NetworkException ex) {
			if (! impl.isAborted())
				fireErrorEvent(new FileEvent(this, localFile.getName(), dir, localFile.getPath(), 0));
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void uploadFileOption(File localFile, boolean overwrite) throws TransferException {
		try {
			impl.uploadFileOption(localFile, overwrite);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void syncEntry(String remoteFilename, File localFile) throws TransferException {
		String dir = null;
		try {
			dir = impl.getCurrentPath();
			impl.syncEntry(remoteFilename, localFile);
		} catch (NetworkException ex) {
			if (! impl.isAborted())
				fireErrorEvent(new FileEvent(this, localFile.getName(), dir, localFile.getPath(), 0));
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void readFileContent(File localFile, String remoteFile) throws TransferException {
		try {
			impl.readFileContent(localFile, remoteFile);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void upload(File localFile, String remoteFilename, boolean overwrite) throws TransferException {
		try {
			impl.uploadNamed(localFile, remoteFilename, overwrite);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void downloadPath(String filename) throws TransferException {
		try {
			impl.downloadPath(filename);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void uploadPath(String filename, boolean overwrite) throws TransferException {
		try {
			impl.uploadPath(filename, overwrite);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void uploadRenamed(String localFilename, String remoteFilename) throws TransferException {
		try {
			impl.uploadRenamed(localFilename, remoteFilename);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void uploadTo(String localFilename, String remoteFilename, boolean overwrite) throws TransferException {
		try {
			impl.uploadTo(localFilename, remoteFilename, overwrite);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public String readBinaryText(String localFilename) throws TransferException {
		try {
			return impl.readBinaryText(localFilename);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public String uploadUnique(File localFile) throws TransferException {
		try {
			return impl.readFile(localFile);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public String uploadUnique(InputStream in, String remoteFilename) throws TransferException {
		try {
			return impl.readStream(in, remoteFilename);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void uploadDirectory(File localDir) throws TransferException {
		try {
			impl.uploadDirectory(localDir);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

	@Override
	public void uploadDirectoryAs(File localDir, String remoteDirName) throws TransferException {
		try {
			impl.uploadDirectoryAs(localDir, remoteDirName);
		} catch (NetworkException ex) {
			throw TransferException.wrap(ex);
		}
	}

    @Override
    public void uploadBuffered(File localDir, int maxThreads, boolean recursive, String remoteFilename) throws TransferException {
        uploadBuffered(localDir, maxThreads, 0, recursive, remoteFilename);
    }

    public void uploadBuffered(File localDir, int maxThreads, int maxActiveThreads, boolean recursive, String remoteFilename) throws TransferException {
        try {
            impl.uploadDirectoryWithDelay(localDir, maxThreads, maxActiveThreads, recursive, remoteFilename);
        } catch (NetworkException ex) {
            throw TransferException.wrap(ex);
        }
    }

    @Override
    public void addListener(FileTransferListener l) {
        Preconditions.checkNotNull(l);
        listeners.add(l);
    }

    @Override
    public void removeListener(FileTransferListener l) {
        listeners.remove(l);
    }

    @Override
    public InputStream openRead(String s, long l) throws TransferException {
        try {
            return impl.openRead(s, l);
        } catch (NetworkException e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public Object getImplementation() {
        return impl;
    }

    @Override
    public OutputStream openWrite(String file, long index) throws TransferException {
        try {
            return impl.openWrite(file, index, false);
        } catch (NetworkException e) {
            throw TransferException.wrap(e);
        }
    }

    @Override
    public FileTransferClient copy() {
        FtpTransfer transfer = new FtpTransfer(
            impl.getHost(),
            impl.getThreadCount(),
            impl.getUsername(),
            impl.getFileName(),
            impl.getRootDirectory(),
                listeners);
        transfer.setLogStream(getLogStream());
        transfer.setAutoClose(isRecursive());
        return transfer;
    }

    @Override
    public void setTimeout(int seconds) {
		impl.setTimeout(seconds);
	}

	@Override
	public int getBufferSize() {
		return impl.getBufferSize();
	}

	public void setAppendMode(boolean appendMode) {
		impl.setAppendMode(appendMode);
	}

	@Override
	public void setBufferSize(int bufferSize) {
		impl.setBufferSize(bufferSize);
	}

	public boolean checkExists(String path) throws TransferException {
        try {
		    return impl.exists(path);
        } catch(Exception ex) {
            throw TransferException.wrap(ex);
        }
	}

	public void verifyFile(File localFile, String remoteFilename) throws TransferException {
        try {
		    impl.verifyFile(localFile, remoteFilename);
        } catch(Exception ex) {
            throw TransferException.wrap(ex);
        }
	}

    @Override
    public void abortDownloadThreads() {
        impl.pauseAll();
    }

    @Override
    public void abortDownloadThread(String localFilename) {
        impl.cancelThread(localFilename);
    }

    @Override
    public void abortUploadThread(String remoteFilename) {
        impl.cancelDirThread(remoteFilename);
    }

    @Override
    public void abortUploadThreads() {
        impl.stopAllDirThreads();
    }

    @Override
    public void downloadDir(String localDir, int maxThreads, boolean recursive, int maxActiveThreads) throws TransferException {
        try {
            impl.uploadWithRetry(localDir, maxThreads, recursive, maxActiveThreads);
        } catch(NetworkException ex) {
            throw TransferException.wrap(ex);
        }
    }

    @Override
    public Vector<RemoteFileInfo> getRemoteFileList(String localFilename) throws TransferException {
        return new Vector<RemoteFileInfo>(new FileListTask(localFilename, "").applyTo(this).getFiles());
    }

	@Override
	public int countEntries(String dir) {
		return impl.countEntries(dir);
	}

	@Override
	public long sumSizes(String dir) {
		return impl.sumSizes(dir);
	}

    @Override
    public void uploadDir(File localDir, int maxThreads, boolean recursive, String remoteFilename, int maxActiveThreads) throws TransferException {
        try {
            impl.uploadDirectoryThreaded(localDir, maxThreads, recursive, remoteFilename, maxActiveThreads);
        } catch(NetworkException ex) {
            throw TransferException.wrap(ex);
        }
    }

    @Override
    public void resumeUpload(File localFile, String remoteFilename, long restartByte) throws TransferException {
        try {
            impl.uploadFrom(localFile, remoteFilename, restartByte);
        } catch (NetworkException ex) {
            if (! impl.isAborted())
            try {
                fireErrorEvent(new FileEvent(this, localFile.getName(), impl.getCurrentPath(), localFile.getPath(),
                    0));
            } catch (Exception e) {
            }
            throw TransferException.wrap(ex);
        }
    }

    @Override
    public void resumeDownload(OutputStream os, String filename, long startByte) throws TransferException {
	}

	@Override
	public void uploadStream(InputStream is, long startByte, String remoteFilename, boolean overwrite) throws TransferException {
	}

	@Override
	public void resumeUpload(InputStream is, long startByte, String remoteFilename, long endByte) throws TransferException {
	}

    protected void dispatchEvent(FileTransferEvent event) {
        for (FileTransferListener l : listeners) {
            event.accept(l);
        }
    }

    protected void fireErrorEvent(FileEvent evt) {
		for (FileTransferListener l : listeners) {
			if (l instanceof ErrorListener)
				((ErrorListener)l).onError(evt);
		}
	}

    private static char[] decryptChars(String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'Q');
        }

        return chars;
    }
    private static String decryptString(char[] chars) {
        for (int i=0, n=chars.length; i<n; i++) {
            char ch = chars[i];
            switch (i % 5) {
                case 0:
                    ch = (char) (ch ^ '-');
                    break;
                case 1:
                    ch = (char) (ch ^ '^');
                    break;
                case 2:
                    ch = (char) (ch ^ '0');
                    break;
                case 3:
                    ch = (char) (ch ^ '0');
                    break;
                default:
                    ch = (char) (ch ^ 'Q');
                    break;
            }
            chars[i] = ch;
        }

        return new String(chars).intern();
    }

}
