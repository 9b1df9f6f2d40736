package com.elrorio.filetransfer;

import com.elrorio.Clock;
import com.elrorio.CountingInputStream;
import com.elrorio.CountingOutputStream;
import com.elrorio.Duration;
import com.elrorio.NamedThreadFactory;
import com.elrorio.Preconditions2;
import com.elrorio.RandomAccessFileOutputStream;
import com.elrorio.RandomAccessInputStream;
import com.elrorio.RedirectableLogger;
import com.elrorio.StreamUtils;
import com.elrorio.inet.DefaultException;
import com.elrorio.inet.PathInfo;
import com.elrorio.inet.PathInfoComparator;
import com.elrorio.inet.RemoteFileService;
import com.elrorio.inet.TimeoutListener;
import com.elrorio.inet.WebDavClient;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class WebDavFileTransfer extends AbstractFileTransfer {

	private static final String defaultDir = "";
	private static final int defaultBufferSize = 1024;
	private static final String defaultName = "";
	private static final String defaultSuffix = "";
	private static final Duration timeout2 = Duration.ofSeconds(60L);
	private static final Duration shortTimeout = Duration.ofSeconds(10L);
	private static final String[] strings2 = {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};
	private static final String basePrefix = decode(prepare(""));
	private String url;
	private KeyManager[] keyManagers;
	private TrustManager[] trustManagers;
	private String dir;
	private RemoteFileService client;
	private volatile ParallelDirectoryTransfer uploader;
	private volatile ParallelDirectoryTransfer2 downloader;

	public WebDavFileTransfer(String url, String encoding, String userAgent) {
		this(url, encoding, userAgent, RedirectableLogger.createConsoleLogger(Level.OFF));
	}

	public WebDavFileTransfer(String url, String encoding, String userAgent, Logger logger) {
		this(url, encoding, userAgent, null, null, defaultBufferSize, false, false, defaultLocalDirectory,
				defaultDir, logger, Collections.emptySet());
	}

	public WebDavFileTransfer(String url, String encoding, String userAgent, KeyManager[] keyManagers,
			TrustManager[] trustManagers, int bufferSize, boolean setRemoteTimestamp, boolean setLocalTimestamp,
			File localDir, String remoteDir, Logger logger, Set<FileTransferListener> listeners) {
		super(null, null, 0, null, null, null, 0, 0, encoding, userAgent, bufferSize, false, 2, null,
				setRemoteTimestamp, setLocalTimestamp, TimeZone.getDefault(), localDir, logger, listeners);
		Preconditions2.checkNotNull(url);
		this.url = url;
		this.keyManagers = keyManagers;
		this.trustManagers = trustManagers;
		Preconditions2.checkNotNull(remoteDir);
		dir = resolvePath(defaultDir, remoteDir);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void initKeyManagers(KeyStore keyStore, String password) {
		try {
			if (keyStore != null) {
				KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				factory.init(keyStore, password.toCharArray());
				keyManagers = factory.getKeyManagers();
			} else {
				keyManagers = null;
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void initTrustManagers(KeyStore keyStore) {
		try {
			if (keyStore != null) {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init(keyStore);
				trustManagers = factory.getTrustManagers();
			} else {
				// null lets the SSL context use the platform's default trust store
				trustManagers = null;
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public Object getImplementation() {
		return client;
	}

	@Override
	public FileTransfer copy() {
		return new WebDavFileTransfer(url, encoding, serverTag, keyManagers, trustManagers, transferMode,
				uploadTimestamps, downloadTimestamps, localDirectory.toFile(), dir, logger, listeners);
	}

	@Override
	public WebDavFileTransfer connect() throws FileTransferException {
		try {
			createClient();
			client.connect((Void)null);
			executor = Executors.newCachedThreadPool(NamedThreadFactory.withPrefix(strings2[1]));
			fireEvent(new FileTransferConnectedEvent(this, remotePath));
			return this;
		} catch (Exception e) {
			closeClient();
			shutdownExecutor();
			throw FileTransferException.wrap(e);
		}
	}

	@Override
	public void disconnect() throws FileTransferException {
		if (client == null) return;
		closeClient();
		shutdownExecutor();
		fireEvent(new FileTransferDisconnectedEvent(this, remotePath));
	}

	@Override
	public boolean isConnected() {
		return (client != null) && client.isConnected();
	}

	@Override
	public String getDir() {
		return dir;
	}

	@Override
	public void setDir(String dir) throws FileTransferException {
		try {
			String newDir = resolveRemotePath(dir);
			if (client.getPathInfo(newDir).directory()) {
				this.dir = newDir;
				fireEvent(new FileTransferChangeDirEvent(this, this.dir));
			} else {
				throw new Exception(String.format(strings2[3], dir));
			}
		} catch (Exception e) {
			throw FileTransferException.wrap(e);
		}
	}

	@Override
	public void setDirUp() throws FileTransferException {
		String dir2 = stripTrailingSlash(dir);
		int index = dir2.lastIndexOf("");
		this.dir = (index > 0) ? dir2.substring(0, index) : defaultDir;
		fireEvent(new FileTransferChangeDirEvent(this, dir));
	}

	public Enumeration listDirectory(String dir, String fileMask) throws FileTransferException {
		try {
			String path = resolveRemotePath(dir);
			List<PathInfo> infos = client.listDirectory(path);
			Collections.sort(infos, new PathInfoComparator());
			Vector<RemoteFileInfo> entries = new Vector<>();
			for (PathInfo pe : infos) {
				if (pe.name.matches(fileMask)) {
					entries.add(toFileEntry(pe));
				}
			}

			return entries.elements();
		} catch (Exception e) {
			throw FileTransferException.wrap(e);
		}
	}

	@Override
	public Enumeration getDirListing(String fileMask) throws FileTransferException {
		return listDirectory(dir, fileMask);
	}

	@Override
	public Vector getRemoteFileList(String fileMask) throws FileTransferException {
		ListFilesTask listFilesTask = new ListFilesTask(fileMask, defaultDir);
		return new Vector(listFilesTask.applyTo(this).getFiles());
	}

	@Override
	public void makeDirRecursive(String dir) throws FileTransferException {
		try {
			String path = resolveRemotePath(dir);
			client.makeDirectories(path);
			fireEvent(new FileTransferCreateDirEvent(this, dir, this.dir));
		} catch (Exception e) {
			throw FileTransferException.wrap(e);
		}
	}

	@Override
	public void removeDir(String dir) throws FileTransferException {
		try {
			String path = resolveRemotePath(dir);
			client.delete(path);
			fireEvent(new FileTransferDeleteDirEvent(this, dir, this.dir));
		} catch (Exception e) {
			throw FileTransferException.wrap(e);
		}
	}

	@Override
	public void deleteDir(String dir, boolean includeSubdirs) throws FileTransferException {
		if (includeSubdirs) {
			DeleteDirTask deleteDirTask = new DeleteDirTask(dir);
			deleteDirTask.applyTo(this);
			return;
		}

		removeDir(dir);
	}

	@Override
	public boolean exists(String path) throws FileTransferException {
		try {
			String filepath = resolveRemotePath(path);
			client.getPathInfo(filepath);
			return true;
		} catch (DefaultException e) {
			return false;
		} catch (Exception e) {
			throw FileTransferException.wrap(e);
		}
	}

	@Override
	public boolean isDirectory(String path) throws FileTransferException {
		try {
			String newPath = resolveRemotePath(path);
			PathInfo info = client.getPathInfo(newPath);
			return info.directory();
		} catch (Exception e) {
			throw FileTransferException.wrap(e);
		}
	}

	@Override
	public long getFilesize(String path) throws FileTransferException {
		try {
			String newPath = resolveRemotePath(path);
			PathInfo info = client.getPathInfo(newPath);
			return info.size;
		} catch (Exception e) {
			throw FileTransferException.wrap(e);
		}
	}

	@Override
	public Date getFileTimestamp(String path) throws FileTransferException {
		try {
			String newPath = resolveRemotePath(path);
			PathInfo info = client.getPathInfo(newPath);
			return new Date(info.lastModificationDate);
		} catch (Exception e) {
			throw FileTransferException.wrap(e);
		}
	}

	@Override
	public void setFileTimestamp(String path, Date timestamp) throws FileTransferException {
		throw new FileTransferException(strings2[0]);
	}

	@Override
	public boolean sameChecksum(File file, String path) throws FileTransferException {
		throw new FileTransferException(strings2[0]);
	}

	@Override
	public void renameFile(String fromPath, String toPath) throws FileTransferException {
		try {
			String from = resolveRemotePath(fromPath);
			String to = resolveRemotePath(toPath);
			client.rename(from, to);
			fireEvent(new FileTransferRenameFileEvent(this, fromPath, toPath, dir));
		} catch (Exception e) {
			throw FileTransferException.wrap(e);
		}
	}

	@Override
	public void deleteFile(String path) throws FileTransferException {
		try {
			String filePath = resolveRemotePath(path);
			client.delete(filePath);
			fireEvent(new FileTransferDeleteFileEvent(this, filePath, dir));
		} catch (Exception e) {
			throw FileTransferException.wrap(e);
		}
	}

	@Override
	public File download(String localName, String remoteName) throws FileTransferException {
		CountingOutputStream cout = null;
		try {
			String remotePath = resolveRemotePath(remoteName);
			PathInfo info = client.getPathInfo(remotePath);
			File localFile = resolveLocalFile(localName);
			cout = new CountingOutputStream(RandomAccessFileOutputStream.open(localFile, 0, true));
			TimeoutListener timeoutListener = createDownloadTask(remoteName, dir, localFile.getAbsolutePath(), 0, info.size);
			long startTime = Clock.now();
			client.download(remotePath, 0, cout, timeoutListener);
			notifyDownloaded(remoteName, localFile.getAbsolutePath(), cout.getCount(), Clock.elapsedSince(startTime));
			applyTimestampMillis(localFile, info.lastModificationDate);
			return localFile;
		} catch (Exception e) {
			notifyDownloadFailed(remoteName, localName);
			throw FileTransferException.wrap(e);
		} finally {
			StreamUtils.closeQuietly(cout);
		}
	}

	@Override
	public void resumeDownload(OutputStream localFileStream, String remoteName, long localSize) throws FileTransferException {
		try {
			String remotePath = resolveRemotePath(remoteName);
			PathInfo info = client.getPathInfo(remotePath);
			long freeLocalSize = info.size - localSize;
			CountingOutputStream cout = new CountingOutputStream(localFileStream);
			TimeoutListener timeoutListener = createDownloadTask(remoteName, dir, "", localSize, freeLocalSize);
			long startTime = Clock.now();
			client.download(remotePath, localSize, cout, timeoutListener);
			notifyDownloaded(remoteName, "", cout.getCount(), Clock.elapsedSince(startTime));
		} catch (Exception e) {
			notifyDownloadFailed(remoteName, "");
			throw FileTransferException.wrap(e);
		}
	}

	@Override
	public void resumeDownload(String localName, String remoteName, long localSize) throws FileTransferException {
		CountingOutputStream cout = null;
		try {
			String remotePath = resolveRemotePath(remoteName);
			PathInfo info = client.getPathInfo(remotePath);
			long freeLocalSize = info.size - localSize;
			File localFile = resolveLocalFile(localName);
			cout = new CountingOutputStream(RandomAccessFileOutputStream.open(localFile, localFile.exists() ? localFile.length()
					: 0, true));
			TimeoutListener timeoutListener = createDownloadTask(remoteName, dir, localFile.getAbsolutePath(), localSize, freeLocalSize);
			long startTime = Clock.now();
			client.download(remotePath, localSize, cout, timeoutListener);
			notifyDownloaded(remoteName, localFile.getAbsolutePath(), cout.getCount(), Clock.elapsedSince(startTime));
			applyTimestampMillis(localFile, info.lastModificationDate);
		} catch (Exception e) {
			notifyDownloadFailed(remoteName, localName);
			throw FileTransferException.wrap(e);
		} finally {
			StreamUtils.closeQuietly(cout);
		}
	}

	@Override
	public void downloadDir(String dir, int retries, boolean recursive, int numThreads) throws FileTransferException {
		String path = resolveRemotePath(dir);
		downloader = new ParallelDirectoryTransfer2(FileTransferOperation.DEFAULT, path, recursive, downloadTimestamps, Math.max(retries + 1, 1), shortTimeout, defaultName, numThreads > 0 ? numThreads : null);
		downloader.applyTo(this);
	}

	@Override
	public void upload(File localFile, String remoteName, boolean resume) throws FileTransferException {
		CountingInputStream cin = null;
		try {
			String remotePath = resolveRemotePath(remoteName);
			long id = resume ? remoteFileSize(remotePath) : 0;
			long length = localFile.length();
			cin = new CountingInputStream(RandomAccessInputStream.open(localFile, 0));
			TimeoutListener timeoutListener = createUploadTask(remoteName, dir, localFile.getAbsolutePath(), id, length);
			long startTime = Clock.now();
			client.upload(cin, remotePath, id, timeoutListener);
			notifyUploaded(localFile.getAbsolutePath(), remoteName, cin.getCount(), Clock.elapsedSince(startTime));
			applyLocalTimestamp(localFile, remotePath);
		} catch (Exception e) {
			notifyUploadFailed(localFile.getAbsolutePath(), remoteName);
			throw FileTransferException.wrap(e);
		} finally {
			StreamUtils.closeQuietly(cin);
		}
	}

	@Override
	public void resumeUpload(InputStream localFileStream, long localLength, String remoteName, long resumeAt)
			throws FileTransferException {
		try {
			String remotePath = resolveRemotePath(remoteName);
			CountingInputStream cin = new CountingInputStream(localFileStream);
			TimeoutListener timeoutListener = createUploadTask(remoteName, dir, "", resumeAt, localLength);
			long startTime = Clock.now();
			client.upload(cin, remotePath, resumeAt, timeoutListener);
			notifyUploaded("", remoteName, cin.getCount(), Clock.elapsedSince(startTime));
		} catch (Exception e) {
			notifyUploadFailed("", remoteName);
			throw FileTransferException.wrap(e);
		}
	}

	@Override
	public void resumeUpload(File localFile, String remoteName, long resumeAt) throws FileTransferException {
		CountingInputStream cin = null;
		try {
			String remotePath = resolveRemotePath(remoteName);
			long length = localFile.length() - resumeAt;
			cin = new CountingInputStream(RandomAccessInputStream.open(localFile, resumeAt));
			TimeoutListener timeoutListener = createUploadTask(localFile.getName(), dir, localFile.getAbsolutePath(), resumeAt, length);
			long startTime = Clock.now();
			client.upload(cin, remotePath, resumeAt, timeoutListener);
			notifyUploaded(localFile.getAbsolutePath(), remoteName, cin.getCount(), Clock.elapsedSince(startTime));
			applyLocalTimestamp(localFile, remotePath);
		} catch (Exception e) {
			notifyUploadFailed(localFile.getAbsolutePath(), remoteName);
			throw FileTransferException.wrap(e);
		} finally {
			StreamUtils.closeQuietly(cin);
		}
	}

	@Override
	public String uploadUnique(InputStream inputStream, String dirName) throws FileTransferException {
		throw new FileTransferException(strings2[0]);
	}

	@Override
	public void uploadDir(File localDir, int retries, boolean recursive, String remoteDir, int numThreads) throws FileTransferException {
		uploader = new ParallelDirectoryTransfer(FileTransferOperation.DEFAULT, localDir, remoteDir, recursive, uploadTimestamps, Math.max(retries + 1, 1), shortTimeout, numThreads > 0 ? numThreads : null);
		uploader.applyTo(this);
	}

	@Override
	public void interrupt() {
		super.interrupt();
		if (client != null) client.abort();
	}

	@Override
	public void abortUploadThreads() {
		ParallelDirectoryTransfer uploader2 = uploader;
		if (uploader2 != null) {
			uploader2.cancel();
		}
	}

	@Override
	public void abortUploadThread(String localFilePath) {
		ParallelDirectoryTransfer uploader2 = uploader;
		if (uploader2 != null) {
			uploader2.cancelFile(new File(localFilePath));
		}
	}

	@Override
	public void abortDownloadThreads() {
		ParallelDirectoryTransfer2 downloader2 = downloader;
		if (downloader2 != null) {
			downloader2.cancel();
		}
	}

	@Override
	public void abortDownloadThread(String remotePath) {
		ParallelDirectoryTransfer2 downloader2 = downloader;
		if (downloader2 != null) {
			downloader2.cancelTask(remotePath);
		}
	}

	private void createClient() throws Exception {
		URL url2 = new URL(url);
		SSLContext context = createSslContext(url2);
		int port = (url2.getPort() != -1) ? url2.getPort() : (strings2[2].equalsIgnoreCase(url2.getProtocol()) ? 443 : 80);
		client = new WebDavClient(url2.getHost(), port, context, encoding, serverTag, url2.getPath(), transferMode);
	}

	private void closeClient() {
		if (client != null) {
			client.close();
			client = null;
		}
	}

	private SSLContext createSslContext(URL url2) throws Exception {
		if (!strings2[2].equalsIgnoreCase(url2.getProtocol())) return null;
		SSLContext sslContext = SSLContext.getInstance(strings2[4]);
		sslContext.init(keyManagers, trustManagers, new SecureRandom());
		return sslContext;
	}

	private String resolvePath(String basePath, String path) {
		String newPath = stripTrailingSlash(stripBasePrefix(path.trim()));
		if (newPath.startsWith("")) {
			return newPath;
		} else if (defaultDir.equals(basePath)) {
			return "" + newPath;
		} else {
			return String.format(strings2[6], basePath, newPath).replace(strings2[5], "");
		}

	}

	private String resolveRemotePath(String remotePath) {
		return resolvePath(dir, remotePath);
	}

	private String stripBasePrefix(String remotePath) {
		return remotePath.startsWith(basePrefix) ? remotePath.substring(basePrefix.length()) : remotePath;
	}

	private String stripTrailingSlash(String remotePath) {
		return ((remotePath.length() > defaultDir.length()) && remotePath.endsWith("")) ? remotePath.substring(0, (remotePath.length() - defaultDir.length())) : remotePath;
	}

	private long remoteFileSize(String remotePath) {
		try {
			return getFilesize(remotePath);
		} catch (Exception e) {
			return 0;
		}
	}

	private RemoteFileInfo toFileEntry(PathInfo pathInfo) {
		return new RemoteFileInfo(pathInfo.name, defaultDir, pathInfo.directory(), false, pathInfo.size,
				new Date(pathInfo.lastModificationDate), true, true);
	}

	private TimeoutListener createUploadTask(String localName, String remoteName, String remoteDir, long localSize, long remotePos) {
		return new TransferTask(this, localName, remoteName, remoteDir, 0, localSize, remotePos, null);
	}

	private TimeoutListener createDownloadTask(String localName, String remoteName, String remoteDir, long localSize, long remotePos) {
		return new TransferTask(this, localName, remoteName, remoteDir, 1, localSize, remotePos, null);
	}

	private void notifyDownloaded(String remoteName, String localName, long byteCount, long elapsedMs) {
		fireEvent(new FileTransferDownloadEvent(this, remoteName, dir, localName, byteCount, elapsedMs, interrupted));
	}

	private void notifyUploaded(String localName, String remoteName, long byteCount, long elapsedMs) {
		fireEvent(new FileTransferUploadEvent(this, remoteName, dir, localName, byteCount, elapsedMs));
	}

	private void notifyUploadFailed(String localName, String remoteName) {
		fireEvent(new FileInfoEvent(this, remoteName, dir, localName, 0));
	}

	private void notifyDownloadFailed(String remoteName, String localName) {
		fireEvent(new FileInfoEvent(this, remoteName, dir, localName, 1));
	}

	// First step of decoding an encoded string constant.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x56;
		}
		return chars;
	}

	// Second step of decoding: XORs each char with a five-value repeating key.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 54;
					break;
				default:
					key = 86;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
