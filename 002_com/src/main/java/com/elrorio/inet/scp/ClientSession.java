/*
 * Runs a remote command on an SSH session channel and talks to it over the connection's streams.
 * Protocol messages are written and read through the MessageFactory, and file bodies are copied in
 * bounded chunks by transfer. The constructor starts the command, so a session can be used as soon
 * as it exists. Callers then exchange messages, move file bodies with upload or download, and
 * finish with close. The filename, buffer sizes and listener are shared state that the transfer
 * methods read when they size buffers and report progress.
 */
package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.ErrorMessage;
import com.elrorio.inet.scp.messages.FatalErrorMessage;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.OkMessage;
import com.elrorio.inet.scp.messages.TimeMessage;
import com.elrorio.inet.ssh.SshConnection;
import com.elrorio.inet.ssh.connection.channels.SessionClient;
import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ClientSession {


	/**
	 * Zero means the buffer is sized from the channel's packet size when a transfer starts,
	 * instead of using a fixed length; see the allocate methods.
	 */
	public static final int ADAPTIVE_BUFFER_SIZE = 0;
	
	public static final File DEFAULT_DIR = new File(".");

	
	private SshConnection connection;
	private MessageFactory messageFactory;
	private File currentDir;
	/**
	 * Passed as the name in every listener callback; it starts as an empty string, never null.
	 */
	private String filename;
	private TimeMessage fileTime;
	private int uploadingBufferSize;
	private int downloadingBufferSize;
	private TransferListener listener;
	
	
	/**
	 * Any failure while starting the command closes the connection and is rethrown as an
	 * IOException that carries only the original message. This includes the channel not being a
	 * SessionClient.
	 */
	public ClientSession(SshConnection connection, String command,
		MessageFactory messageFactory) throws IOException {
		Assert.notNull(connection);
		Assert.notNull(command);
		Assert.notNull(messageFactory);
		this.connection = connection;
		this.messageFactory = messageFactory;
		currentDir = DEFAULT_DIR;
		filename = "";
		uploadingBufferSize = ADAPTIVE_BUFFER_SIZE;
		downloadingBufferSize = ADAPTIVE_BUFFER_SIZE;
		try {
			((SessionClient) this.connection.getChannel()).execCommand(command);
		} catch (Exception e) {
			this.connection.close();
			throw new IOException(e.getMessage());
		}
	}
	
	
	public File getCurrentDir() {
		return currentDir;
	}

	public void setCurrentDir(File currentDir) {
		Assert.isTrue(
			currentDir != null && currentDir.exists()
				&& currentDir.isDirectory(), "bad directory");
		this.currentDir = currentDir;
	}

	
	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		Assert.notNull(filename);
		this.filename = filename;
	}

	
	public TimeMessage getFileTime() {
		return fileTime;
	}

	public void setFileTime(TimeMessage fileTime) {
		this.fileTime = fileTime;
	}
	
	
	public int getUploadingBufferSize() {
		return uploadingBufferSize;
	}

	/**
	 * Accepts zero (adaptive) or any positive size; a negative size fails the assertion.
	 */
	public void setUploadingBufferSize(int uploadingBufferSize) {
		Assert.isTrue(
			uploadingBufferSize > ADAPTIVE_BUFFER_SIZE
				|| uploadingBufferSize == ADAPTIVE_BUFFER_SIZE, "bad size");
		this.uploadingBufferSize = uploadingBufferSize;
	}

	
	public int getDownloadingBufferSize() {
		return downloadingBufferSize;
	}

	public void setDownloadingBufferSize(int downloadingBufferSize) {
		Assert.isTrue(
			downloadingBufferSize > ADAPTIVE_BUFFER_SIZE
				|| downloadingBufferSize == ADAPTIVE_BUFFER_SIZE, "bad size");
		this.downloadingBufferSize = downloadingBufferSize;
	}

	
	public TransferListener getListener() {
		return listener;
	}

	public void setListener(TransferListener listener) {
		Assert.notNull(listener);
		this.listener = listener;
	}

	
	public InputStream getInputStream() throws IOException {
		return connection.getInputStream();
	}
	
	
	public OutputStream getOutputStream() throws IOException {
		return connection.getOutputStream();
	}

	
	/**
	 * Sends one message, then blocks until one reply has been read.
	 */
	public Message sendRequest(Message message) throws IOException {
		sendMessage(message);
		return receiveMessage();
	}

	
	/**
	 * Flushes right after writing, so the message reaches the remote side before a following
	 * receiveMessage blocks waiting for its reply.
	 */
	public void sendMessage(Message message) throws IOException {
		messageFactory.storeMessage(message, getOutputStream());
		getOutputStream().flush();
	}

	
	public Message receiveMessage() throws IOException {
		return messageFactory.restoreMessage(getInputStream());
	}

	
	/**
	 * Compares exact runtime classes, so only an OkMessage passes. Error and fatal messages become
	 * IOExceptions with their text, and any other message is reported as an unexpected status. A
	 * null message throws NullPointerException.
	 */
	public void assertStatusOk(Message message) throws IOException {
		if (message.getClass().equals(ErrorMessage.class)) {
			throw new IOException(((ErrorMessage) message).getMessage());
		} else if (message.getClass().equals(FatalErrorMessage.class)) {
			throw new IOException(((FatalErrorMessage) message).getMessage());
		} else if (!message.getClass().equals(OkMessage.class)) {
			throw new IOException("unexpected status");
		}
	}
	
	
	public void close() {
		connection.close();
	}

	
	/**
	 * Elapsed milliseconds are measured around the whole transfer. The completion callback fires
	 * only if transfer returns normally.
	 */
	public void upload(InputStream in, long length) throws IOException {
		long begin = System.currentTimeMillis();
		transfer(in, getOutputStream(), allocateUploadingBuffer(), length,
			true);
		fireUploadCompleted(length, System.currentTimeMillis() - begin);		
	}


	public void download(OutputStream out, long length) throws IOException {
		long begin = System.currentTimeMillis();
		transfer(getInputStream(), out, allocateDownloadingBuffer(), length,
			false);
		fireDownloadCompleted(length, System.currentTimeMillis() - begin);
	}
	

	/**
	 * Copies exactly length bytes and never asks for more than remain, so the protocol message
	 * that follows the body stays unread in the input stream. For example, with a 32768-byte
	 * buffer and a length of 70000, reads ask for 32768, 32768, then 4464 bytes if each read fills
	 * its request; short reads only make the steps smaller. A length of zero performs no read at
	 * all.
	 */
	private void transfer(InputStream in, OutputStream out, byte[] buffer,
		long length, boolean uploading) throws IOException {
		long total = 0;
		// The int cast is applied only when length is below buffer.length, so it cannot overflow.
		int chunk = buffer.length > length ? (int) length : buffer.length;
		for (int bytes; total < length && (bytes = in.read(buffer, 0, chunk))
			> -1;) {
			out.write(buffer, 0, bytes);
			total += bytes;
			long remain = (length - total);
			chunk = buffer.length > remain ? (int) remain : buffer.length;
			// Reports the running total after each chunk, not the size of that chunk.
			fireDataTransferred(total, length, uploading);
		}
		out.flush();
		// Reached when the stream ends before length bytes have arrived; the bytes already written
		// have been flushed first.
		if (total < length) {
			throw new IOException("unexpected end of stream");
		}
	}
	
	
	private void fireDataTransferred(long transferred, long total,
		boolean uploading) {
		// With no listener set, progress reports are dropped.
		if (listener == null) {
			return;
		}
		if (uploading) {
			listener.dataUploaded(filename, transferred, total);
		} else {
			listener.dataDownloaded(filename, transferred, total);
		}
	}
	
	
	private void fireUploadCompleted(long bytes, long time) {
		if (listener != null) {
			listener.uploadCompleted(filename, bytes, time);
		}
	}

	
	private void fireDownloadCompleted(long bytes, long time) {
		if (listener != null) {
			listener.downloadCompleted(filename, bytes, time);
		}
	}


	/**
	 * In adaptive mode, uploads take the remote packet size and downloads take the local one.
	 */
	private byte[] allocateUploadingBuffer() {
		return new byte[(int) (uploadingBufferSize == ADAPTIVE_BUFFER_SIZE
			? connection.getChannel().getParameters().getRemotePacketSize()
			: uploadingBufferSize)];
	}
	
	
	private byte[] allocateDownloadingBuffer() {
		return new byte[(int) (downloadingBufferSize == ADAPTIVE_BUFFER_SIZE
			? connection.getChannel().getParameters().getLocalPacketSize()
			: downloadingBufferSize)];
	}


}
