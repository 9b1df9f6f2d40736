package com.elrorio.filetransfer;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.ProgressListener;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.elrorio.Base64Format;
import com.elrorio.BlockDigest;
import com.elrorio.CountingOutputStream;
import com.elrorio.FileDigests;
import com.elrorio.RandomAccessFileOutputStream;
import com.elrorio.StreamUtils;
import com.elrorio.NamedThreadFactory;
import com.elrorio.Clock;
import com.elrorio.Duration;
import com.elrorio.RedirectableLogger;
import com.elrorio.Preconditions2;
import com.elrorio.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * File transfer client for Amazon S3.
 */
public class S3FileTransfer extends AbstractFileTransfer {

	private static final String unusedPrefix = "";

	/** Default buffer size is 1K */
	private static final int defaultBufferSize = 1024;

	private static final String unusedSuffix = "";

	private static final String unusedMarker = "";

	private static final String[] messages = new String[]{
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
	};

	/** Prefix removed from the start of a given path */
	private static final String rootPrefix = decodeString(decodeChars(""));

	/** Interval passed to the directory transfer tasks */
	private static final Duration pollInterval = Duration.ofSeconds(10L);

	/** HTTP forbidden status code */
	private static final int statusForbidden = 403;

	/** Content type of the created directory objects */
	private static final String contentType = decodeString(decodeChars(""));

	/** Valid options: {@link ObjectMetadata#AES_256_SERVER_SIDE_ENCRYPTION} */
	public static final String serverSideEncryption = ObjectMetadata.AES_256_SERVER_SIDE_ENCRYPTION;

	private ClientConfiguration clientConfiguration;
	private boolean serverSideEncrypted;
	private String currentDir;

	private AmazonS3 s3Client;
	private volatile ParallelDirectoryTransfer uploadDirTask;
	private volatile ParallelDirectoryTransfer2 downloadDirTask;

	/**
	 * @param accessKey Access key ID
	 * @param secretKey Secret key
	 * @param clientConfiguration AWS S3 client configuration
	 * @param serverSideEncrypted true for server-side encryption
	 * @param transferMode Local buffer size
	 * @param localDirectory Local directory for all transfers
	 * @param currentDir Remote base directory
	 * @param logger Logger to use
	 * @param listeners Listeners to be notified
	 */
	public S3FileTransfer(String host, String user, int port, String password, String encoding, String accessKey, String secretKey, ClientConfiguration clientConfiguration, boolean serverSideEncrypted, int transferMode, boolean uploadTimestamps, boolean downloadTimestamps, File localDirectory, String currentDir, Logger logger, Set<FileTransferListener> listeners) {
		super(host, user, port, password, encoding, null, 0, 0L, accessKey, secretKey, transferMode, false, 2, null, uploadTimestamps, downloadTimestamps, TimeZone.getDefault(), localDirectory, logger, listeners);
		Preconditions2.checkNotNull(clientConfiguration);
		this.clientConfiguration = clientConfiguration;
		this.serverSideEncrypted = serverSideEncrypted;
		Preconditions2.checkNotNull((Object) currentDir);
		this.currentDir = currentDir;
	}

	/**
	 * @see #S3FileTransfer(String, String, int, String, String, String, String, ClientConfiguration, boolean, int, boolean, boolean, File, String, Logger, Set)
	 * @param accessKey Access key ID
	 * @param secretKey Secret key
	 * @param clientConfiguration AWS S3 client configuration
	 * @param logger Logger to use
	 */
	public S3FileTransfer(String accessKey, String secretKey, ClientConfiguration clientConfiguration, Logger logger) {
		this(null, null, 0, null, null, accessKey, secretKey, clientConfiguration, false, defaultBufferSize, false, false, DEFAULT_LOCAL_DIRECTORY, unusedPrefix, logger, Collections.emptySet());
	}

	/**
	 * @see #S3FileTransfer(String, String, int, String, String, String, String, ClientConfiguration, boolean, int, boolean, boolean, File, String, Logger, Set)
	 * @param accessKey Access key ID
	 * @param secretKey Secret key
	 * @param clientConfiguration AWS S3 client configuration
	 */
	public S3FileTransfer(String accessKey, String secretKey, ClientConfiguration clientConfiguration) {
		this(accessKey, secretKey, clientConfiguration, RedirectableLogger.createConsoleLogger(Level.OFF));
	}

	/**
	 * Minimal instance wrapping the given credentials
	 * @param accessKey Access key ID
	 * @param secretKey Secret key
	 */
	public S3FileTransfer(String accessKey, String secretKey) {
		this(accessKey, secretKey, new ClientConfiguration());
	}

	/**
	 * Verifies if server-side encryption is being used for files uploaded to S3.
	 *
	 * @return true if currently active
	 */
	public boolean isServerSideEncryption() {
		return serverSideEncrypted;
	}

	/**
	 * Enables AES-256 server-side encryption for created objects.
	 * @param serverSideEncrypted true to enable the encryption
	 */
	public void setServerSideEncryption(boolean serverSideEncrypted) {
		this.serverSideEncrypted = serverSideEncrypted;
	}

	/**
	 * Exposes the underlying S3 client.
	 *
	 * @return {@inheritDoc}
	 * @see AmazonS3Client
	 */
	@Override
	public Object getImplementation() {
		return s3Client;
	}

	/**
	 * Copy of this instance's settings.
	 * @return {@inheritDoc}
	 */
	@Override
	public FileTransfer copy() {
		return new S3FileTransfer(host, user, port, password, encoding, accessKey, secretKey, clientConfiguration, serverSideEncrypted, transferMode, uploadTimestamps, downloadTimestamps, localDirectory.toFile(), currentDir, logger, listeners);
	}

	/**
	 * Connects if needed, lists the remote directory and disconnects.
	 */
	public void testConnection() throws FileTransferException {
		try {
			if (!isConnected()) connect();
			getRemoteDirListing();
		} finally {
			disconnect();
		}
	}

	/**
	 * @return {@inheritDoc}
	 * @see AbstractFileTransfer#connect()
	 */
	@Override
	public S3FileTransfer connect() throws FileTransferException {
		try {
			createClient();
			executor = Executors.newCachedThreadPool(NamedThreadFactory.withPrefix(messages[3]));
			fireEvent(new FileTransferConnectedEvent(this, remotePath));
		} catch (Exception e) {
			releaseClient();				// this unsets initial reference
			shutdownExecutor();
			throw wrapException(e);
		}
		return this;
	}

	/** {@inheritDoc} */
	@Override
	public void disconnect() throws FileTransferException {
		if (s3Client == null) return;

		releaseClient();
		shutdownExecutor();
		fireEvent(new FileTransferDisconnectedEvent(this, remotePath));
	}

	/**
	 * @return {@inheritDoc}
	 */
	@Override
	public boolean isConnected() {
		return s3Client != null;
	}

	/** {@inheritDoc} */
	@Override
	public String getDir() {
		return currentDir;
	}

	/** {@inheritDoc} */
	@Override
	public void setDir(String arg0) throws FileTransferException {
		try {
			currentDir = parseDirLocation(arg0).toString();
			fireEvent(new FileTransferChangeDirEvent(this, currentDir));
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	/**
	 * Moves to the parent directory.
	 * {@inheritDoc}
	 */
	@Override
	public void setDirUp() throws FileTransferException {
		String path = stripTrailingSuffix(currentDir);
		int lastSuffixOffset = path.lastIndexOf(unusedSuffix);
		currentDir = lastSuffixOffset > 0 ? path.substring(0, lastSuffixOffset) : unusedPrefix;
		fireEvent(new FileTransferChangeDirEvent(this, currentDir));
	}

	/**
	 * Lists the entries of a given "directory" whose names match the pattern. At root level the buckets are listed.
	 * @param path Full or relative path
	 * @param pattern Regex pattern
	 * @return {@link Enumeration} of {@link RemoteFileInfo}
	 * @throws FileTransferException on S3 errors (wrapped)
	 */
	public Enumeration listObjects(String path, String pattern) throws FileTransferException {
		boolean stopRequested = com.elrorio.inet.Message.enabled;
		try {
			S3Location location = parseDirLocation(path);
			if (location.isRoot()) return listBucketsMatching(pattern).elements();
			Vector<RemoteFileInfo> result = new Vector<>();
			ObjectListing listing = s3Client.listObjects(location.bucket, location.key);
			collectObjects(location.key, listing.getObjectSummaries(), pattern, result);
			while (listing.isTruncated()) {
				listing = s3Client.listNextBatchOfObjects(listing);
				collectObjects(location.key, listing.getObjectSummaries(), pattern, result);
				if (stopRequested) break;
			}
			return result.elements();
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	/**
	 * Lists the current directory.
	 *
	 * {@inheritDoc}
	 */
	@Override
	public Enumeration getDirListing(String arg0) throws FileTransferException {
		return listObjects(currentDir, arg0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Vector getRemoteFileList(String arg0) throws FileTransferException {
		return new Vector<>(new ListFilesTask(arg0, unusedMarker).applyTo(this).getResult());
	}

	/**
	 * Creates the bucket if missing and an empty object for each missing intermediate directory.
	 *
	 * @param arg0 Remote absolute path or relative to current directory
	 * @throws FileTransferException on transfers and connection related errors (wrapped)
	 */
	@Override
	public void makeDirRecursive(String arg0) throws FileTransferException {
		boolean stopRequested = com.elrorio.inet.Message.enabled;
		try {
			S3Location s3Location = parseDirLocation(arg0);
			if (s3Location.isRoot()) return;									// fail silently and do nothing
			if (!s3Client.doesBucketExist(s3Location.bucket)) s3Client.createBucket(s3Location.bucket);
			Scanner s = new Scanner(s3Location.key).useDelimiter(unusedSuffix);
			byte[] nullContent = new byte[0];
			String key = unusedPrefix;
			while (s.hasNext()) {
				key = key + s.next() + unusedSuffix;
				if (!objectExists(s3Location.bucket, key)) {
					ByteArrayInputStream dirNameStorage = new ByteArrayInputStream(nullContent);
					s3Client.putObject(s3Location.bucket, key, dirNameStorage, newObjectMetadata(0));
				}
				if (stopRequested) break;
			}
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	/**
	 * Deletes the bucket at bucket level, otherwise the directory object.
	 * @param target Remote absolute path or relative to current directory
	 * @throws FileTransferException on transfers and connection related errors (wrapped)
	 */
	@Override
	public void removeDir(String target) throws FileTransferException {
		try {
			S3Location s3Location = parseDirLocation(target);
			if (s3Location.isBucketLevel()) {
				s3Client.deleteBucket(s3Location.bucket);
				if (!com.elrorio.inet.Message.enabled) return;
			}
			s3Client.deleteObject(s3Location.bucket, s3Location.key);
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	/**
	 * Uses the {@link DeleteDirTask} implementation for removal of directory trees.
	 *
	 * {@inheritDoc}
	 */
	@Override
	public void deleteDir(String targetDir, boolean recursive) throws FileTransferException {
		if (recursive) {
			new DeleteDirTask(targetDir).applyTo(this);
			if (!com.elrorio.inet.Message.enabled) return;
		}
		removeDir(targetDir);
	}

	/**
	 * Checks the object itself and the object with a trailing separator.
	 *
	 * {@inheritDoc}
	 */
	@Override
	public boolean exists(String arg0) throws FileTransferException {
		try {
			S3Location s3Location = parseFileLocation(arg0);
			if (s3Location.isRoot()) return true;
			if (s3Location.isBucketLevel()) return s3Client.doesBucketExist(s3Location.bucket);
			return objectExists(s3Location.bucket, s3Location.key) || objectExists(s3Location.bucket, s3Location.key + unusedSuffix);
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	/**
	 * Checks that the directory object exists.
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDirectory(String arg0) throws FileTransferException {
		try {
			S3Location s3Location = parseDirLocation(arg0);								// trail with suffix
			if (s3Location.isRoot()) return true;
			if (s3Location.isBucketLevel()) return s3Client.doesBucketExist(s3Location.bucket);
			return objectExists(s3Location.bucket, s3Location.key);
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	/**
	 * Retrieve size of the remote resource
	 * {@inheritDoc}
	 */
	@Override
	public long getFilesize(String arg0) throws FileTransferException {
		try {
			S3Location s3Location = parseFileLocation(arg0);
			return s3Client.getObjectMetadata(s3Location.bucket, s3Location.key).getContentLength();
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	/**
	 * Retrieve timestamp of the given remote resource
	 * {@inheritDoc}
	 */
	@Override
	public Date getFileTimestamp(String arg0) throws FileTransferException {
		try{
	        S3Location s3Location = parseFileLocation(arg0);
			ObjectMetadata objectMetadata = s3Client.getObjectMetadata(s3Location.bucket, s3Location.key);
			return objectMetadata.getLastModified() != null ? objectMetadata.getLastModified() : new Date(Clock.now());
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	/**
	 * Updates {@link ObjectMetadata#setLastModified(Date)} by deleting the object and putting it again.
	 */
	@Override
	public void setFileTimestamp(String arg0, Date arg1) throws FileTransferException {
		S3ObjectInputStream objectContent = null;
		try {
			S3Location s3Location = parseFileLocation(arg0);
			S3Object s3Object = s3Client.getObject(s3Location.bucket, s3Location.key);
			ObjectMetadata newMetadata = s3Object.getObjectMetadata();
			newMetadata.setLastModified(arg1);
			s3Client.deleteObject(s3Location.bucket, s3Location.key);
			objectContent = s3Object.getObjectContent();
			s3Client.putObject(s3Location.bucket, s3Location.key, objectContent, newMetadata);
		} catch (Exception e) {
			throw wrapException(e);
		} finally {
			StreamUtils.closeQuietly(objectContent);
		}
	}

	/**
	 * Compares the checksum of the local file to the remote content MD5
	 * {@inheritDoc}
	 */
	@Override
	public boolean sameChecksum(File arg0, String arg1) throws FileTransferException {
		try {
			String localChecksum = computeMd5Base64(arg0);
			S3Location s3Location = parseFileLocation(arg1);
			String s3Checksum = s3Client.getObjectMetadata(s3Location.bucket, s3Location.key).getContentMD5();
			if (s3Checksum == null) throw new Exception(messages[8]);
			return localChecksum.equals(s3Checksum);
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	/**
	 * Renames by server-side copying and deleting the original location.
	 * {@inheritDoc}
	 */
	@Override
	public void renameFile(String arg0, String arg1) throws FileTransferException {
		try {
			S3Location src = parseFileLocation(arg0);
			S3Location dest = parseFileLocation(arg1);
			if (src.equals(dest)) return;										// we're done with this
			s3Client.copyObject(src.bucket, src.key,
									dest.bucket, dest.key);
			s3Client.deleteObject(src.bucket, src.key);
			fireEvent(new FileTransferRenameFileEvent(this, arg0, arg1, currentDir));
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	/**
	 * Single DELETE request
	 * {@inheritDoc}
	 */
	@Override
	public void deleteFile(String arg0) throws FileTransferException {
		try {
			S3Location s3Location = parseFileLocation(arg0);
			s3Client.deleteObject(s3Location.bucket, s3Location.key);
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public File download(String arg0, String arg1) throws FileTransferException {
		boolean stopRequested = com.elrorio.inet.Message.enabled;
		InputStream fetchedObjectContent = null;
		RandomAccessFileOutputStream localFileStorage = null;
		CountingOutputStream out = null;
		try {
			S3Location s3Location = parseFileLocation(arg1);
			S3Object s3Object = s3Client.getObject(s3Location.bucket, s3Location.key);
			fetchedObjectContent = s3Object.getObjectContent();
			File localFile = resolveLocalFile(arg0);
			localFileStorage = RandomAccessFileOutputStream.open(localFile, 0L, true);
			out = new CountingOutputStream(localFileStorage);
			byte[] buffer = new byte[transferMode];
			int readBytes;
			long startTime = Clock.now();
			while (((readBytes = fetchedObjectContent.read(buffer)) != -1) && !interrupted) {
				out.write(buffer, 0, readBytes);
				fireProgressEvent(arg1, localFile.getAbsolutePath(), 0, out.getCount());
				if (stopRequested) break;
			}
			fireDownloadEvent(arg1, localFile.getAbsolutePath(), out.getCount(), Clock.elapsedSince(startTime));
			applyTimestampMillis(localFile, s3Object.getObjectMetadata().getLastModified().getTime());
			return localFile;
		} catch (Exception e) {
			fireDownloadError(arg1, arg0);
			throw wrapException(e);
		} finally {
			StreamUtils.closeQuietly(fetchedObjectContent);
			StreamUtils.closeQuietly(out);
		}
	}

	/**
	 * Writes the remote content to the provided stream, skipping the first bytes as requested by the offset.
	 * The stream is not closed.
	 * {@inheritDoc}
	 */
	@Override
	public void resumeDownload(OutputStream arg0, String arg1, long arg2) throws FileTransferException {
		boolean stopRequested = com.elrorio.inet.Message.enabled;
		InputStream fetchedObjectContent = null;
		try {
			S3Location s3Location = parseFileLocation(arg1);
			S3Object s3Object = s3Client.getObject(s3Location.bucket, s3Location.key);
			fetchedObjectContent = s3Object.getObjectContent();
			fetchedObjectContent.skip(arg2);

			CountingOutputStream out = new CountingOutputStream(arg0);
			byte[] buffer = new byte[transferMode];
			int readBytes;
			long startTime = Clock.now();
			while (((readBytes = fetchedObjectContent.read(buffer)) != -1) && !interrupted) {
				out.write(buffer, 0, readBytes);
				fireProgressEvent(arg1, unusedPrefix, 0, out.getCount());
				if (stopRequested) break;
			}
			fireDownloadEvent(arg1, unusedPrefix, out.getCount(), Clock.elapsedSince(startTime));
		} catch (Exception e) {
			fireDownloadError(arg1, unusedPrefix);
			throw wrapException(e);
		} finally {
			StreamUtils.closeQuietly(fetchedObjectContent);
		}
	}

	/**
	 * Skips the first bytes of the remote content as given by the offset and appends the rest to the local file.
	 *
	 * {@inheritDoc}
	 */
	@Override
	public void resumeDownload(String arg0, String arg1, long arg2) throws FileTransferException {
		boolean stopRequested = com.elrorio.inet.Message.enabled;
		InputStream fetchedObjectContent = null;
		CountingOutputStream out = null;
		File localFile;
		try {
			S3Location s3Location = parseFileLocation(arg1);
			S3Object s3Object = s3Client.getObject(s3Location.bucket, s3Location.key);
			fetchedObjectContent = s3Object.getObjectContent();
			fetchedObjectContent.skip(arg2);
			localFile = resolveLocalFile(arg0);
			RandomAccessFileOutputStream localFileStorage = RandomAccessFileOutputStream.open(localFile, localFile.exists() ? localFile.length() : 0L, true);
			out = new CountingOutputStream(localFileStorage);
			byte[] buffer = new byte[transferMode];
			int readBytes;
			long startTime = Clock.now();
			while (((readBytes = fetchedObjectContent.read(buffer)) != -1) && !interrupted) {
				out.write(buffer, 0, readBytes);
				fireProgressEvent(arg1, localFile.getAbsolutePath(), arg2, out.getCount());
				if (stopRequested) break;
			}
			fireDownloadEvent(arg1, localFile.getAbsolutePath(), out.getCount(), Clock.elapsedSince(startTime));
			applyTimestampMillis(localFile, s3Object.getObjectMetadata().getLastModified().getTime());
		} catch (Exception e) {
			fireDownloadError(arg1, arg0);
			throw wrapException(e);
		} finally {
			StreamUtils.closeQuietly(fetchedObjectContent);
			StreamUtils.closeQuietly(out);
		}
	}

	/**
	 * Downloads a directory tree with a concurrent task.
	 *
	 * {@inheritDoc}
	 */
	@Override
	public void downloadDir(String arg0, int retryAttempts, boolean vargs, int concurrentTransferLimit) throws FileTransferException {
		S3Location remoteLocation = parseDirLocation(arg0);
		downloadDirTask = new ParallelDirectoryTransfer2(FileTransferOperation.DEFAULT, remoteLocation.toString(), vargs, downloadTimestamps, Math.max(retryAttempts + 1, 1), pollInterval, unusedPrefix, concurrentTransferLimit > 0 ? concurrentTransferLimit : null);
		downloadDirTask.applyTo(this);
	}

	/**
	 * Copies the stream to a temporary file and uploads it. Resume is not supported.
	 * {@inheritDoc}
	 */
	@Override
	public void uploadStream(InputStream arg0, long arg1, String arg2, boolean arg3) throws FileTransferException {
		if (arg3) throw new FileTransferException(messages[2]);
		File temporaryFile = null;
		try {
			S3Location s3Location = parseFileLocation(arg2);
			if (s3Location.isBucketLevel()) throw new Exception(messages[1]);
			temporaryFile = File.createTempFile(messages[5], messages[4]);
			long localFileSize = StreamUtils.copyToFile(arg0, temporaryFile);
			PutObjectRequest putRequest = new PutObjectRequest(s3Location.bucket, s3Location.key, temporaryFile);
			putRequest.setProgressListener(newProgressListener(arg2, currentDir, unusedPrefix, 0, localFileSize));
			long startTime = Clock.now();
			s3Client.putObject(putRequest);
			fireUploadEvent(unusedPrefix, arg2, localFileSize, Clock.elapsedSince(startTime));
		} catch (Exception e) {
			fireUploadError(unusedPrefix, arg2);
			throw wrapException(e);
		} finally {
			FileUtils.deleteQuietly(temporaryFile);
		}
	}

	/**
	 * Resume is not supported.
	 * {@inheritDoc}
	 */
	@Override
	public void upload(File arg0, String arg1, boolean arg2) throws FileTransferException {
		if (arg2) throw new FileTransferException(messages[2]);
		try {
			S3Location s3Location = parseFileLocation(arg1);
			if (s3Location.isBucketLevel()) throw new Exception(messages[1]);
			long localFileSize = arg0.length();
			PutObjectRequest putRequest = new PutObjectRequest(s3Location.bucket, s3Location.key, arg0);
			putRequest.setProgressListener(newProgressListener(arg1, currentDir, arg0.getAbsolutePath(), 0, localFileSize));
			long startTime = Clock.now();
			s3Client.putObject(putRequest);
			fireUploadEvent(arg0.getAbsolutePath(), arg1, localFileSize, Clock.elapsedSince(startTime));
		} catch (Exception e) {
			fireUploadError(arg0.getAbsolutePath(), arg1);
			throw wrapException(e);
		}
	}

	/**
	 * Does not allow resume upload, always throws exception when offset is not zero.
	 * {@inheritDoc}
	 */
	@Override
	public void resumeUpload(InputStream arg0, long arg1, String arg2, long arg3) throws FileTransferException {
		if (arg3 == 0) uploadStream(arg0, arg1, arg2, false);
		else throw new FileTransferException(messages[0]);
	}

	/**
	 * Does not allow resume upload, always throws exception when offset is not zero.
	 * {@inheritDoc}
	 */
	@Override
	public void resumeUpload(File arg0, String arg1, long arg2) throws FileTransferException {
		if (arg2 == 0) upload(arg0, arg1, false);
		else throw new FileTransferException(messages[0]);
	}

	/**
	 * Uploads the stream under a generated unique name.
	 * @param arg0 Data to upload
	 * @param arg1 Name the unique name is generated from
	 * @return {@inheritDoc}
	 * @throws FileTransferException
	 */
	@Override
	public String uploadUnique(InputStream arg0, String arg1) throws FileTransferException {
		try {
			String uniqueName = new UniqueNameGenerator(arg1).applyTo(this).getUniqueName();
			uploadStream(arg0, arg0.available(), uniqueName, false);
			return uniqueName;
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	/**
	 * Uploads a directory tree with a concurrent task.
	 *
	 * {@inheritDoc}
	 * @param folderPath Local directory to upload
	 * @param maxRetryAttempts Number of retries
	 * @param overwrite Overwrite flag passed to the task
	 * @param targetDirectory Remote target directory
	 * @param concurrentTransferLimit Maximum number of simultaneous transfers
	 */
	@Override
	public void uploadDir(File folderPath, int maxRetryAttempts, boolean overwrite, String targetDirectory, int concurrentTransferLimit) throws FileTransferException {
		uploadDirTask = new ParallelDirectoryTransfer(FileTransferOperation.DEFAULT, folderPath, targetDirectory, overwrite, uploadTimestamps, Math.max(maxRetryAttempts + 1, 1), pollInterval, concurrentTransferLimit > 0 ? concurrentTransferLimit : null);
		uploadDirTask.applyTo(this);
	}

	/**
	 * Cancels the current directory upload task.
	 *
	 * A local copy of the field is used because it may be changed by another thread.
	 *
	 * {@inheritDoc}
	 */
	@Override
	public void abortUploadThreads() {
		ParallelDirectoryTransfer threadDispatcher = this.uploadDirTask;
		if (threadDispatcher != null) threadDispatcher.cancel();
	}

	/**
	 * Cancels the upload of the given local path in the current directory upload task.
	 *
	 * {@inheritDoc}
	 */
	@Override
	public void abortUploadThread(String arg0) {
		ParallelDirectoryTransfer threadDispatcher = this.uploadDirTask;
		if (threadDispatcher != null) threadDispatcher.cancelFile(new File(arg0));
	}

	/**
	 * Cancels the current directory download task.
	 * {@inheritDoc}
	 */
	@Override
	public void abortDownloadThreads() {
		ParallelDirectoryTransfer2 threadDispatcher = this.downloadDirTask;
		if (threadDispatcher != null) threadDispatcher.cancel();
	}

	/**
	 * Cancels the download of the given remote path in the current directory download task.
	 *
	 * {@inheritDoc}
	 */
	@Override
	public void abortDownloadThread(String remoteThreadName) {
		ParallelDirectoryTransfer2 threadDispatcher = this.downloadDirTask;
		if (threadDispatcher != null) threadDispatcher.cancelTask(remoteThreadName);
	}

	/**
	 * Creates the S3 client from the credentials and the configuration
	 *
	 * @throws Exception on connection problems
	 */
	protected void createClient() throws Exception {
		BasicAWSCredentials temporaryCredentials = new BasicAWSCredentials(accessKey, secretKey);
		this.s3Client = new AmazonS3Client(temporaryCredentials, clientConfiguration);
	}

	/**
	 * Drops the reference to the S3 client
	 */
	protected void releaseClient() {
		this.s3Client = null;
	}

	/**
	 * Unless the path is absolute, the given directory is prepended.
	 * No further validation is made.
	 *
	 * @param dirPath Directory for relative paths
	 * @param path User input
	 * @return Resolved remote path
	 */
	private String resolvePath(String dirPath, String path) {
		String orgPath = path;
		String resolvedPath = stripTrailingSuffix(stripRootPrefix(orgPath.trim()));
		if (resolvedPath.startsWith(unusedPrefix)) return resolvedPath;
		if (unusedPrefix.equals(dirPath)) return unusedPrefix + resolvedPath;
		return String.format(messages[6], dirPath, resolvedPath).replace(messages[7], unusedSuffix);
	}

	/**
	 * @param dir Partial file location
	 * @return Filename and path
	 */
	private S3Location parseFileLocation(String dir) {
		return S3Location.parse(resolvePath(currentDir, dir));
	}

	/**
	 * @param arg0 Directory location
	 * @return Directory name and path
	 */
	private S3Location parseDirLocation(String arg0) {
		return S3Location.parse(resolvePath(currentDir, arg0) + unusedPrefix);
	}

	/**
	 * Removes one leading root prefix.
	 *
	 * @param arg0 Path
	 * @return Path without the leading prefix
	 */
	private String stripRootPrefix(String arg0) {
		if (arg0.startsWith(rootPrefix)) {
			return arg0.substring(rootPrefix.length());
		}
		return arg0;
	}

	/**
	 * Removes a trailing separator unless the path consists of it only.
	 *
	 * @param arg0 Path
	 * @return Path without the trailing separator
	 */
	private String stripTrailingSuffix(String arg0) {
		if (arg0.length() > unusedSuffix.length() && arg0.endsWith(unusedSuffix)) {
			return arg0.substring(0, arg0.length() - unusedSuffix.length());
		}
		return arg0;
	}

	/**
	 * Maps the buckets whose names match to remote file descriptors.
	 *
	 * @param nameRegex Regex matcher
	 * @return List of bucket names formatted as remote files
	 */
	private Vector<RemoteFileInfo> listBucketsMatching(String nameRegex) {
		boolean stopRequested = com.elrorio.inet.Message.enabled;
		List<Bucket> availableBuckets = s3Client.listBuckets();
		Vector<RemoteFileInfo> result = new Vector<>();
		for (Bucket b : availableBuckets) {
			if (b.getName().matches(nameRegex)) result.add(bucketToRemoteFile(b));
			if (stopRequested) break;
		}
		return result;
	}

	/**
	 * @param directoryPrefix Key prefix of the listed directory
	 * @param summaries S3 object summaries retrieved from a listing request
	 * @param nameRegex Element filtering
	 * @param result Vector to fill
	 */
	private void collectObjects(String directoryPrefix, List<S3ObjectSummary> summaries, String nameRegex, Vector<RemoteFileInfo> result) {
		boolean stopRequested = com.elrorio.inet.Message.enabled;
		for (S3ObjectSummary summary : summaries) {
			String filename = relativeKey(directoryPrefix, summary);
			// nested content is not listed
			if (isPlainName(filename) && filename.matches(nameRegex)) result.add(toRemoteFile(summary, filename));
			if (stopRequested) break;
		}
	}

	/**
	 * @param summary Object listing entry
	 * @param objectKey Object key relative to the listed directory
	 * @return A file description, using a minimal subset of available properties
	 * @see #bucketToRemoteFile(Bucket)
	 */
	private RemoteFileInfo toRemoteFile(S3ObjectSummary summary, String objectKey) {
		String name = objectKey;
		if (objectKey.endsWith(unusedSuffix) && objectKey.length() > unusedSuffix.length()) {
			name = objectKey.substring(0, objectKey.length() - unusedSuffix.length());
		}
		return new RemoteFileInfo(name, unusedPrefix, (objectKey.endsWith(unusedSuffix)), false, summary.getSize(), summary.getLastModified(), true, true);
	}

	/**
	 * Removes a leading separator from the key and then the given prefix.
	 *
	 * @param prefix Key prefix to remove
	 * @param summary Object to extract key from
	 * @return Key relative to prefix
	 */
	private String relativeKey(String prefix, S3ObjectSummary summary) {
		String key = summary.getKey();
		if (key.startsWith(unusedSuffix) && key.length() > unusedSuffix.length()) key = key.substring(unusedSuffix.length());
		return key.length() > prefix.length() ? key.substring(prefix.length()) : unusedPrefix;
	}

	/**
	 * @param arg0 Verify if this file name has a single key or is nested in directories
	 * @return True if the name is not empty and not nested
	 */
	private boolean isPlainName(String arg0) {
		return !arg0.isEmpty() && arg0.lastIndexOf(unusedSuffix, arg0.length() - unusedSuffix.length() - 1) == -1;
	}

	/**
	 * @param summary Object listing entry
	 * @return True for an empty object whose key ends with the separator
	 */
	private boolean isDirectoryMarker(S3ObjectSummary summary) {
		return summary.getKey().endsWith(unusedSuffix) && summary.getSize() == 0L;
	}

	/**
	 * A file representing a bucket location and nothing more.
	 *
	 * @param b Bucket
	 * @return Bucket formatted as a remote directory
	 */
	private RemoteFileInfo bucketToRemoteFile(Bucket b) {
		return new RemoteFileInfo(b.getName(), unusedPrefix, true, false, 0, b.getCreationDate(), true, true);
	}

	/**
	 * @param output Local file
	 * @return Base-64 encoded form of the file digest
	 * @throws Exception on IO errors
	 */
	private String computeMd5Base64(File output) throws Exception {
		return Base64Format.formatData(FileDigests.digest(output, BlockDigest.create()));
	}

	/**
	 * @param length Total data length of the object
	 * @return Metadata for the uploaded object
	 */
	private ObjectMetadata newObjectMetadata(long length) {
		ObjectMetadata metadata = new ObjectMetadata();
		metadata.setContentType(contentType);
		metadata.setContentLength(length);
		applyEncryption(metadata);
		return metadata;
	}

	/**
	 * @param bucketName Bucket name
	 * @param uri Object key in the bucket
	 * @return True if the object metadata could be read
	 */
	private boolean objectExists(String bucketName, String uri) {
		try {
			s3Client.getObjectMetadata(bucketName, uri);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sets {@link #serverSideEncryption} when server-side encryption is enabled
	 * @param metadata Empty or already filled metadata
	 */
	private void applyEncryption(ObjectMetadata metadata) {
		if (serverSideEncrypted) metadata.setServerSideEncryption(serverSideEncryption);
	}

	private ProgressListener newProgressListener(String filename, String srcRemotePath, String localPath, long offset, long filesize) {
		return new TransferProgressListener(this, filename, srcRemotePath, localPath, 0, offset, filesize, null);
	}

	private void fireDownloadEvent(String fileName, String destDir, long offset, long elapsedMilliseconds) {
		fireEvent(new FileTransferDownloadEvent(this, fileName, currentDir, destDir, offset, elapsedMilliseconds, interrupted));
	}

	private void fireProgressEvent(String srcRemotePath, String destLocalPath, long totalBytes, long transferCount) {
		fireEvent(new FileTransferProgressEvent(this, srcRemotePath, unusedPrefix, destLocalPath, 1, totalBytes + transferCount, 0L, 0L));
	}

	private void fireDownloadError(String remoteFileName, String localPath) {
		fireEvent(new FileInfoEvent(this, remoteFileName, currentDir, localPath, 1));
	}

	private void fireUploadEvent(String sourceLocalPath, String destRemotePath, long contentLength, long timeInMilliseconds) {
		fireEvent(new FileTransferUploadEvent(this, destRemotePath, currentDir, sourceLocalPath, contentLength, timeInMilliseconds));
	}

	private void fireUploadError(String localPath, String remotePath) {
		fireEvent(new FileInfoEvent(this, remotePath, currentDir, localPath, 0));
	}

	/**
	 * Maps generic exceptions to {@link FileTransferException} and SDK errors into more specific instances
	 * @param unexpected Any thrown value
	 * @return Problem wrapper
	 */
	private FileTransferException wrapException(Throwable unexpected) {
		if (unexpected instanceof AmazonS3Exception) {
			return wrapS3Exception((AmazonS3Exception) unexpected);
		}
		return FileTransferException.wrap(unexpected);
	}

	/**
	 * @param s3 Error received from server
	 * @return Specific subclass of {@link FileTransferException} for a forbidden status
	 * @see #wrapException(Throwable)
	 */
	private FileTransferException wrapS3Exception(AmazonS3Exception s3) {
		if (s3.getStatusCode() == statusForbidden) {
			return new TransferFailedException(s3);
		}
		return new FileTransferException(s3);
	}

	private static char[] decodeChars(String sourceStr) {
		char[] sourceChars = sourceStr.toCharArray();
		if (sourceChars.length < 2) sourceChars[0] ^= 0x5a;
		return sourceChars;
	}

	private static String decodeString(char[] chars) {
		char[] acc = chars;
		for (int i = 0, length = acc.length; i < length; i++) {
			acc[i] ^= (i % 5 == 0)? 0x32 :
					(i % 5 == 1)? 0x47 :
					(i % 5 == 2)? 0x4F :
					(i % 5 == 3)? 0x59 :
							0x5A;
		}
		return new String(acc).intern();
	}
}
