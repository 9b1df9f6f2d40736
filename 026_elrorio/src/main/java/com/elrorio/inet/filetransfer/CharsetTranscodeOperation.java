package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.io.CountingOutputStream;
import com.elrorio.util.io.EolFilterInputStream;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import com.elrorio.filetransfer.TransferCancelledException;

public class CharsetTranscodeOperation extends BaseTransferTask {

	private final InputStream input;
	private final Charset sourceCharset;
	private final Charset targetCharset;
	private final int chunkSize;

	public CharsetTranscodeOperation(MessageConnection<FtpMessage> connection, SyncRawConnection syncRawConnection,
	                                 InputStream controlInputStream, OutputStream controlOutputStream,
	                                 MessageTracer messageTracer, OperationContext2 context, VirtualFile file,
	                                 InputStream input, Charset sourceCharset, Charset targetCharset, int chunkSize,
	                                 TransferListener listener) {

		super(connection, syncRawConnection, controlInputStream, controlOutputStream, messageTracer, context, file, listener);

		Parameters.assertNotNull(input);
		this.input = input;
		Parameters.assertNotNull(sourceCharset);
		this.sourceCharset = sourceCharset;
		Parameters.assertNotNull(targetCharset);
		this.targetCharset = targetCharset;
		Parameters.assertGreater(chunkSize, 0L, chunkSizeMessage);
		this.chunkSize = chunkSize;
	}

	@Override
	public void run() {
		transferLog.sendStarted(session, path);

		transferred = 0;
		try {
			Reader reader = new InputStreamReader(EolFilterInputStream.commonEolFilterStream(input, eol), sourceCharset);
			CountingOutputStream output = new CountingOutputStream(dataOutput);
			Writer writer = new OutputStreamWriter(output, targetCharset);

			char[] buffer = new char[chunkSize];
			int read;
			while ((read = reader.read(buffer)) != -1) {
				checkCancelled();

				sendProgress(transferred);

				writer.write(buffer, 0, read);
				transferred += read;
			}

			writer.flush();
			StreamCloser.close(input);

			transferLog.sendCompleted(session, path, output.writtenBytes());
			listener.transferCompleted(this);
		} catch (TransferCancelledException e) {
			StreamCloser.close(input);

			transferLog.sendFailed(session, path, transferred);
			listener.transferCancelled(this);
		} catch (OperationFailedException e) {
			StreamCloser.close(input);

			transferLog.sendFailed(session, path, transferred);
			listener.transferAborted(this);
		} catch (Throwable e) {
			StreamCloser.close(input);

			transferLog.sendFailed(session, path, transferred);
			listener.transferFailed(this, e);
		}
	}

	private final static String chunkSizeMessage;

	// Decodes the message text when the class is loaded.
	static {
		String encryptedString = "";
		char[] encryptedChars = encryptedString.toCharArray();
		for (int i = 0; i < encryptedChars.length; i++) {
			int encryptionKey;
			switch (i % 7) {
				case 0:
					encryptionKey = 15;
					break;
				case 1:
					encryptionKey = 86;
					break;
				case 2:
					encryptionKey = 60;
					break;
				case 3:
					encryptionKey = 9;
					break;
				case 4:
					encryptionKey = 56;
					break;
				case 5:
					encryptionKey = 6;
					break;
				default:
					encryptionKey = 51;
					break;
			}
			encryptedChars[i] = (char) (encryptedChars[i] ^ (117 ^ encryptionKey));
		}
		chunkSizeMessage = new String(encryptedChars).intern();
	}
	
}
