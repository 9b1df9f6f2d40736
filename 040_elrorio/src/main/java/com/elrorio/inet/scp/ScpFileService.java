package com.elrorio.inet.scp;

import com.elrorio.inet.scp.protocol.marshaling.CommandFormat;
import com.elrorio.inet.scp.protocol.marshaling.MessageCodec;
import com.elrorio.inet.scp.protocol.marshaling.Messages;
import com.elrorio.inet.scp.protocol.messages.Command;
import com.elrorio.inet.scp.protocol.messages.DirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.EndDirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.FatalErrorMessage;
import com.elrorio.inet.scp.protocol.messages.FileMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.inet.scp.protocol.messages.OkMessage;
import com.elrorio.inet.scp.protocol.messages.ReadDirectoryCommand;
import com.elrorio.inet.scp.protocol.messages.ReadFileCommand;
import com.elrorio.inet.scp.protocol.messages.ReadFilesCommand;
import com.elrorio.inet.scp.protocol.messages.TimeMessage;
import com.elrorio.inet.scp.protocol.messages.WarningMessage;
import com.elrorio.inet.scp.protocol.messages.WriteDirectoryCommand;
import com.elrorio.inet.scp.protocol.messages.WriteFileCommand;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionChannelConnection;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionConnection;
import com.elrorio.util.net.channel.ChannelInputStream;
import com.elrorio.util.net.channel.ConnectionProvider;
import com.elrorio.util.net.channel.ChannelOutputStream;
import com.elrorio.util.Preconditions;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.FileUtils;
import com.elrorio.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScpFileService extends AbstractService<Void> implements FileService {

    private static final MessageCodec codec;

	private static final String[] lookupStrings;
	private static final String directoryMode;
	private static final String fileMode;
	private static final int retryCount = 3;
	private static final int defaultBufferSize = 8192;

	private final ConnectionProvider<SessionConnection> connectionProvider;
	private final int bufferSize;
	private final Logger logger;
	private SessionConnection sessionConnection;
	private volatile SessionChannelConnection channel;
	private InputStream input;
	private OutputStream output;

	public ScpFileService(ConnectionProvider<SessionConnection> connectionProvider, int bufferSize, Logger logger) {
		Preconditions.checkNotNull(connectionProvider);
		this.connectionProvider = connectionProvider;
		Preconditions.checkLowerBound(bufferSize, 0L, lookupStrings[5]);
		this.bufferSize = bufferSize;
		Preconditions.checkNotNull(logger);
		this.logger = logger;
	}

	public boolean available() {
		return !sessionConnection.closed();
	}

	public Long readFile(String remotePath, OutputStream localFile, boolean preserveTimeStamps, TransferListener listener) throws OperationException {
		Preconditions.checkNotNull(listener);
		try {
			openChannel();

			sendCommand(new ReadFileCommand(remotePath, preserveTimeStamps));
			sendOk();

			Long modificationTime = readModificationTime(preserveTimeStamps);

			FileMessage file = readMessage();
			sendOk();

			listener.onTransferStarted(file.fileName, file.fileLength);

			copyData(input, localFile, file.fileLength, listener);
			readAck();
			sendOk();

			return modificationTime;

		} catch (Exception e) {
			throw OperationException.wrap(e);
		} finally {
			closeChannel();
		}
	}

	public void readFiles(String remotePath, File localDirectory, boolean preserveTimeStamps, TransferListener listener) throws OperationException {
		Preconditions.checkNotNull(listener);
		
		try {
			openChannel();

			sendCommand(new ReadFilesCommand(remotePath, preserveTimeStamps));
			sendOk();

			receiveEntries(localDirectory, false, listener);

		} catch (Exception e) {
			throw OperationException.wrap(e);
		} finally {
			closeChannel();
		}
	}

	public void readDirectory(String remotePath, File localDirectory, boolean preserveTimeStamps, TransferListener listener) throws OperationException {
		Preconditions.checkNotNull(listener);
		try {
			openChannel();
			sendCommand(new ReadDirectoryCommand(remotePath, preserveTimeStamps));
			sendOk();

			Long modificationTime = readModificationTime(preserveTimeStamps);

			DirectoryMessage directory = readMessage();

			File localDir = receiveDirectory(directory, localDirectory, listener);

			applyModificationTime(localDir, modificationTime);

		} catch (Exception e) {
			throw OperationException.wrap(e);
		} finally {
			closeChannel();
		}
	}

	public void writeFile(InputStream localFile, String remoteDirectory, String fileName, long fileSize, String fileMode, Long modificationTime, TransferListener listener) throws OperationException {
		try {
			openChannel();

			String trimmed = remoteDirectory.trim();
			sendCommand(new WriteFileCommand(trimmed.isEmpty() ? "" : trimmed, modificationTime != null));
			readAck();

			if (modificationTime != null) {
				sendAndAwaitAck(new TimeMessage(modificationTime, modificationTime));
			}
			sendAndAwaitAck(new FileMessage(fileName, fileSize, fileMode != null ? fileMode : ScpFileService.fileMode));

			listener.onTransferStarted(fileName, fileSize);

			copyData(localFile, output, fileSize, listener);
			sendAndAwaitAck(new OkMessage());

		} catch (Exception e) {
			throw OperationException.wrap(e);
		} finally {
			closeChannel();
		}
	}

	public void writeDirectory(File localDirectory, String remoteDirectory, String directoryName, String directoryMode, boolean preserveTimeStamps, TransferListener listener) throws OperationException {
		try {
			openChannel();

			sendCommand(new WriteDirectoryCommand(remoteDirectory, preserveTimeStamps));
			readAck();

			if (preserveTimeStamps) {
				sendAndAwaitAck(new TimeMessage(localDirectory.lastModified(), localDirectory.lastModified()));
			}
			sendAndAwaitAck(new DirectoryMessage(directoryName, directoryMode != null ? directoryMode : ScpFileService.directoryMode));
			sendDirectoryContents(localDirectory, preserveTimeStamps, listener);

		} catch (Exception e) {
			throw OperationException.wrap(e);
		} finally {
			closeChannel();
		}
	}

	public void cancelTransferOperation() {
		closeChannel();
	}

	public SessionConnection sessionConnection() {
		return sessionConnection;
	}

	public String toString() {
		return lookupStrings[8] + connectionProvider +
				lookupStrings[7] + bufferSize +
				'}';
	}

	protected void actualStart() throws Exception {
		sessionConnection = connectionProvider.connect();
		logConnected();
	}

	protected void actualStop() {
		sessionConnection.close();
		logDisconnected();
	}

	private void openChannel() throws Exception {
		channel = sessionConnection.openSessionChannel(true);
		input = new BufferedInputStream(new ChannelInputStream(channel));
		output = new BufferedOutputStream(new ChannelOutputStream(channel));
	}

	private void closeChannel() {
		if (channel == null) return;
		channel.close();
		channel = null;
	}

	private void sendCommand(Command command) throws Exception {
		logCommand(command);
		String commandString = CommandFormat.format(command);
		channel.exec(commandString, true);
	}

	private void sendMessage(Message message) throws Exception {
		logSentMessage(message);
		codec.write(message, output);
	}

	private void sendOk() throws Exception {
		sendMessage(new OkMessage());
	}

	private <M extends Message> M readMessage() throws Exception {
		Message message = codec.read(input);

		logReceivedMessage(message);

		checkForErrors(message);

		return (M) message;
	}

	private void readAck() throws Exception {
		readMessage();
	}

	private Long readModificationTime(boolean preserveTimeStamps) throws Exception {
		if (!preserveTimeStamps) return null;
		TimeMessage time = readMessage();
		sendOk();
		return time.modificationDate;
	}

	private void checkForErrors(Message message) throws ScpException {
		if (message instanceof WarningMessage) {
			throw new ScpException(((WarningMessage)message).message);
		} else if (message instanceof FatalErrorMessage) {
			throw new ScpException(((FatalErrorMessage)message).message);
		}
	}

	private void sendAndAwaitAck(Message message) throws Exception {
		sendMessage(message);
		readAck();
	}

	private static void checkEntryName(String name) throws ScpException {
		if (name == null || name.equals(".") || name.equals("..")
				|| name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
				|| name.indexOf(File.separatorChar) >= 0) {
			throw new ScpException("Invalid entry name: " + name);
		}
	}

	private File receiveFile(FileMessage file, File directory, TransferListener listener) throws Exception {
		OutputStream localFile = null;
		try {
			checkEntryName(file.fileName);
			File localFileName = new File(directory, file.fileName);

			FileOutputStream outputStream = new FileOutputStream(localFileName);
			localFile = wrapOutput(outputStream);

			sendOk();

			listener.onTransferStarted(file.fileName, file.fileLength);
			copyData(input, localFile, file.fileLength, listener);
			readAck();
			sendOk();

			return localFileName;
		} finally {
			StreamUtils.closeQuietly(localFile);
		}
	}

	private File receiveDirectory(DirectoryMessage directory, File localDirectory, TransferListener listener) throws Exception {
		checkEntryName(directory.directoryName);
		File dir = new File(localDirectory, directory.directoryName);
		FileUtils.createDirectories(dir);
		sendOk();
		receiveEntries(dir, true, listener);
		return dir;
	}

	// The flag decides whether an end of stream is an error; it is set while an entry is in progress
	private void receiveEntries(File localDirectory, boolean directory, TransferListener listener) throws Exception {
		Long time = null;
		EOFException ignore;
		try {
			while (true) {
				Message message = readMessage();
				if (message instanceof TimeMessage) {
					TimeMessage times = (TimeMessage) message;
					time = times.modificationDate;
					sendOk();
					directory = true;
				} else if (message instanceof FileMessage) {
					directory = true;
					FileMessage file = (FileMessage) message;
					File f = receiveFile(file, localDirectory, listener);
					applyModificationTime(f, time);
					directory = false;
				} else if (message instanceof DirectoryMessage) {
					directory = true;
					DirectoryMessage dir = (DirectoryMessage) message;
					File f  = receiveDirectory(dir, localDirectory, listener);
					applyModificationTime(f, time);
					directory = false;
				} else if (message instanceof EndDirectoryMessage) {
					sendOk();
					return;
				}
			}
		} catch (EOFException e) {
			ignore = e;
			rethrowIfRequired(ignore, directory);
		}
	}

	private void rethrowIfRequired(EOFException ignore, boolean directory) throws EOFException {
		if (directory) {
			throw ignore;
		}
	}

	private void sendDirectoryContents(File directory, boolean preserveTimeStamps, TransferListener listener) throws Exception {
		File[] files = directory.listFiles();
		if (files == null) return;
		for (File file : files) {
			if (preserveTimeStamps) {
				sendAndAwaitAck(new TimeMessage(file.lastModified(), file.lastModified()));
			}
			if (file.isDirectory()) {
				sendDirectory(file, preserveTimeStamps, listener);
			} else {
				sendFile(file, listener);
			}
		}

		sendAndAwaitAck(new EndDirectoryMessage());
	}

	private void sendDirectory(File directory, boolean preserveTimeStamps, TransferListener listener) throws Exception {
		sendAndAwaitAck(new DirectoryMessage(directory.getName(), directoryMode));
		sendDirectoryContents(directory, preserveTimeStamps, listener);
	}

	private void sendFile(File file, TransferListener listener) throws Exception {
		InputStream inputStream = new FileInputStream(file);
		InputStream localFile = wrapInput(inputStream);
		try {
			String modes = fileMode;
			sendAndAwaitAck(new FileMessage(file.getName(), file.length(), modes));
			listener.onTransferStarted(file.getName(), file.length());

			copyData(localFile, output, file.length(), listener);
			sendAndAwaitAck(new OkMessage());

		} finally {
			StreamUtils.closeQuietly(localFile);
		}
	}

	private void copyData(InputStream inputStream, OutputStream outputStream, long fileSize, TransferListener listener) throws Exception {
		byte[] buffer = new byte[bufferSize];
		long bytesWritten = 0;
		long leftToRead = Math.min(buffer.length, fileSize);
		while (bytesWritten < fileSize) {
			int bytesRead = inputStream.read(buffer, 0, (int) leftToRead);
			if (isEndOfStream(bytesRead)) break;
			outputStream.write(buffer, 0, bytesRead);
			bytesWritten += bytesRead;
			listener.onTransferProgress(bytesWritten);
			leftToRead = Math.min(buffer.length, fileSize - bytesWritten);
		}
		outputStream.flush();
		listener.onTransferCompleted(bytesWritten);
	}

	private void applyModificationTime(File file, Long modificationTime) {
		if (modificationTime == null) return;
		file.setLastModified(modificationTime);
	}

	private boolean isEndOfStream(int noOfBytesRead) {
		return noOfBytesRead == -1;
	}

	private InputStream wrapInput(InputStream inputStream) {
		return new BufferedInputStream(inputStream, Math.max(bufferSize * retryCount, defaultBufferSize));
	}

	private OutputStream wrapOutput(OutputStream outputStream) {
		return new BufferedOutputStream(outputStream, Math.max(bufferSize * retryCount, defaultBufferSize));
	}

	private void logConnected() {
		if (!logger.isLoggable(Level.FINE)) return;
		logger.log(Level.FINE, String.format(lookupStrings[2],
				sessionConnection.localAddress(),
				sessionConnection.remoteAddress()
		));
	}

	private void logDisconnected() {
		if (!logger.isLoggable(Level.FINE)) return;
		logger.log(Level.FINE, String.format(lookupStrings[4],
				sessionConnection.localAddress(),
				sessionConnection.remoteAddress()
		));
	}

	private void logCommand(Command command) {
		if (!logger.isLoggable(Level.FINER)) return;
		logger.log(Level.FINER, String.format(lookupStrings[0],
				sessionConnection.localAddress(),
				sessionConnection.remoteAddress(),
				command
		));
	}

	private void logSentMessage(Message message) {
		if (!logger.isLoggable(Level.FINER)) return;
		logger.log(Level.FINER, String.format(lookupStrings[6],
				channel.localAddress(),
				channel.remoteAddress(),
				message
		));
	}

	private void logReceivedMessage(Message message) {
		if (!logger.isLoggable(Level.FINER)) return;
		logger.log(Level.FINER, String.format(lookupStrings[3],
				channel.localAddress(),
				channel.remoteAddress(),
				message
		));
	}

	// Strings are stored XOR-encoded with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 100;
					break;
				default:
					key = 83;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	static
	{
		fileMode = decode("");
		directoryMode = decode("");
		String[] s = new String[9];
		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		s[3] = decode("");
		s[4] = decode("");
		s[5] = decode("");
		s[6] = decode("");
		s[7] = decode("");
		s[8] = decode("");
		lookupStrings = s;
		codec = Messages.init(new MessageCodec());
	}
}
