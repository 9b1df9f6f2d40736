package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileOpenFlags;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpData;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedTextSeek;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpRead;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.BufferedInputStream;
import com.elrorio.util.io.EolFilterInputStream;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SftpFileHandle implements MessageHandler {
	
	private static final int maxReadSize = 1048576;
	private static final int blockMultiplier = 3;
	private static final int minBufferSize = 8192;
	
	private final UserSession session;
	private final VirtualFile<?> file;
	private final boolean textMode;
	private final byte[] lineSeparator;

	private InputStream stream;
	private long offset;
	private byte[] buffer;
	private long bytesRead;
	private Throwable lastError;

	private static final String[] strings;

	static {
		String[] decoded = new String[4];
		int count = decodeAll(decoded, 0, "", '\u0014', 67);
		decodeAll(decoded, count, "", '\u000e', 109);
		strings = decoded;
	}

	// Decodes length-prefixed entries packed into one string; the first entry's length is passed separately.
	private static int decodeAll(String[] target, int index, String packed, int firstLength, int key) {
		int length = firstLength;
		int position = 0;
		while(true) {
			char[] chars = packed.substring(position, position + length).toCharArray();
			for(int n = 0; n < chars.length; n++) {
				chars[n] = (char) (chars[n] ^ (key ^ mask(n)));
			}
			target[index++] = new String(chars).intern();
			position += length;
			if(position >= packed.length()) {
				return index;
			}
			length = packed.charAt(position);
			position++;
		}
	}

	private static int mask(int position) {
		switch(position % 7) {
			case 0:
				return 118;
			case 1:
				return 79;
			case 2:
				return 60;
			case 3:
				return 29;
			case 4:
				return 67;
			case 5:
				return 93;
			default:
				return 102;
		}
	}
	
	public static SftpFileHandle open(UserSession session, VirtualFile<?> virtualFile, FileOpenFlags openFlags) throws Exception {
		boolean fileExists = virtualFile.canRead();
		if(fileExists && openFlags.exclusively) {
			throw new Exception(strings[0]);
		}
		if(fileExists && openFlags.truncate) {
			session.truncateFile(virtualFile);
		}
		if(!fileExists && openFlags.create) {
			session.createFile(virtualFile);
		}
		String separatorProperty = System.getProperty(strings[2], strings[3]);
		byte[] separator = separatorProperty.getBytes(StandardCharsets.US_ASCII);
		return new SftpFileHandle(session, virtualFile, openFlags.text, separator);
	}
	
	public SftpFileHandle(UserSession session, VirtualFile<?> file, boolean textMode, byte[] lineSeparator) {
		Parameters.assertNotNull(session);
		this.session = session;
		Parameters.assertNotNull(file);
		this.file = file;
		this.textMode = textMode;
		Parameters.assertNotNull(lineSeparator);
		this.lineSeparator = lineSeparator;
		buffer = new byte[] {};
	}

	@Override
	public void handle(Message message, MessageConnection<Message> connection, ResponseHandler responseHandler) {
		
		if(message instanceof SshFxpExtendedTextSeek) {
			handleSeek((SshFxpExtendedTextSeek) message, connection, responseHandler);
			
		} else if(message instanceof SshFxpRead) {
			handleRead((SshFxpRead) message, connection, responseHandler);
			
		} else if(message instanceof SshFxpClose) {
			handleClose((SshFxpClose) message, connection, responseHandler);
			
		} else {
			throw new IllegalArgumentException(String.format(strings[1], message.getClass()));
		}
	}
	
	public void handleSeek(SshFxpExtendedTextSeek message, MessageConnection<Message> connection, ResponseHandler responseHandler) {
		responseHandler.respondToTextSeek(message.id, connection);
	}
	
	public void handleRead(SshFxpRead message, MessageConnection<Message> connection, ResponseHandler responseHandler) {
		try {
			byte[] data = readBytes(message.offset, message.length);
			if(data != null) {
				responseHandler.sendMessage(new SshFxpData(message.id, data), connection);
			} else {
				responseHandler.sendEof(message.id, connection);
			}
		} catch(Exception e) {
			responseHandler.reportError(e);
			responseHandler.sendError(message.id, e, connection);
		}
	}
	
	public void handleClose(SshFxpClose message, MessageConnection<Message> connection, ResponseHandler responseHandler) {
		close();
		responseHandler.sendOk(message.id, connection);
	}

	@Override
	public VirtualFile getFile() {
		return file;
	}

	@Override
	public void close() {
		StreamUtils.closeQuietly(stream);
		if(lastError != null) {
			session.downloadFailed(file, bytesRead);
		} else {
			session.downloadCompleted(file, bytesRead);
		}
	}

	private byte[] readBytes(long offset, int length) throws Exception {
		try {
			if(stream == null) {
				session.startDownload(file);
				InputStream is = session.openInputStream(file, offset);
				is = newBufferedStream(is, length);
				if(textMode) {
					is = EolFilterInputStream.commonEolFilterStream(is, ResponseHandler.EOL_BYTES);
				}
				stream = is;
				this.offset = offset;
			}
			acknowledgeBytes();
			if(this.offset < offset) {
				long skipped = stream.skip(offset - this.offset);
				this.offset += skipped;
			}
			if(this.offset > offset) {
				if(stream.available() > 0) {
					return new byte[] {};
				}
			}
			int bytesToRead = Math.min(length, maxReadSize);
			if(bytesToRead == 0) {
				return new byte[] {};
			}
			if(buffer.length != bytesToRead) {
				buffer = new byte[bytesToRead];
			}
			int readBytes = 0;
			int read;
			while((read = stream.read(buffer, readBytes, bytesToRead - readBytes)) != -1) {
				readBytes += read;
				if(readBytes >= bytesToRead) {
					break;
				}
			}
			if(read == -1 && readBytes == 0) {
				return null;
			}
			this.offset += readBytes;
			bytesRead += readBytes;
			if(readBytes == bytesToRead) {
				return buffer;
			}
			return ArrayUtils.copy(buffer, 0, new byte[readBytes]);
		} catch (Exception e) {
			lastError = e;
			throw e;
		}
	}
	
	private InputStream newBufferedStream(InputStream is, int length) {
		return new BufferedInputStream(is, Math.max(length * blockMultiplier, minBufferSize));
	}
	
	private void acknowledgeBytes() throws Exception {
		session.checkTransferredBytes(bytesRead);
	}
}
