package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.filetransfer.TransferCancelledException;

public class StreamCopyOperation extends BaseTransferTask {
	
	private final OutputStream output;
	private final int bufferSize;
	
	public StreamCopyOperation(MessageConnection<FtpMessage> connection, SyncRawConnection syncRawConnection,
	                           InputStream controlInputStream, OutputStream controlOutputStream, MessageTracer messageTracer,
	                           OperationContext2 context, VirtualFile file, OutputStream output, int bufferSize,
	                           TransferListener listener) {

		super(connection, syncRawConnection, controlInputStream, controlOutputStream, messageTracer, context, file,
				listener);

		Parameters.assertNotNull(output);
		this.output = output;
		
		Parameters.assertGreater(bufferSize, 0L, bufferSizeMessage);
		this.bufferSize = bufferSize;
	}
	
	@Override
	public void run() {
		transferLog.receiveStarted(session, path);

		transferred = 0;
		try {
			byte[] bytes = new byte[bufferSize];
			int read;
			while ((read = dataInput.read(bytes)) != -1) {
				checkCancelled();

				receiveProgress(transferred);

				output.write(bytes, 0, read);
				transferred += read;
			}

			output.flush();
			StreamCloser.close(output);

			transferLog.receiveCompleted(session, path, transferred);
			listener.transferCompleted(this);
		} catch (TransferCancelledException e) {
			StreamCloser.close(output);

			transferLog.receiveFailed(session, path, transferred);
			listener.transferCancelled(this);
		} catch (OperationFailedException e) {
			StreamCloser.close(output);

			transferLog.receiveFailed(session, path, transferred);
			listener.transferAborted(this);
		} catch (Throwable e) {
			StreamCloser.close(output);

			transferLog.receiveFailed(session, path, transferred);
			listener.transferFailed(this, e);
		}
	}
	
	private final static String bufferSizeMessage;

	// Decodes the message text when the class is loaded.
	static {
		String encryptedString = "";
		char[] encryptedChars = encryptedString.toCharArray();
		for (int i = 0; i < encryptedChars.length; i++) {
			int encryptionKey;
			switch (i % 7) {
				case 0:
					encryptionKey = 10;
					break;
				case 1:
					encryptionKey = 6;
					break;
				case 2:
					encryptionKey = 123;
					break;
				case 3:
					encryptionKey = 28;
					break;
				case 4:
					encryptionKey = 7;
					break;
				case 5:
					encryptionKey = 7;
					break;
				default:
					encryptionKey = 73;
					break;
			}
			encryptedChars[i] = (char) (encryptedChars[i] ^ (10 ^ encryptionKey));
		}
		bufferSizeMessage = new String(encryptedChars).intern();
	}
	
}
