package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.BufferedOperationException;
import com.elrorio.inet.mft.operation.HandlerContext;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.OutputStream;

public class BinaryCopyToStream extends AbstractTransferTask {

	private final OutputStream output;
	private final int bufferSize;
	private static final String BUFFER_SIZE_MESSAGE;

	static {
		// XOR-decodes the stored message text
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 93;
					break;
				case 1:
					mask = 125;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 110;
					break;
				case 4:
					mask = 92;
					break;
				case 5:
					mask = 52;
					break;
				default:
					mask = 17;
					break;
			}
			chars[index] = (char) (chars[index] ^ (23 ^ mask));
		}
		BUFFER_SIZE_MESSAGE = new String(chars).intern();
	}

    public BinaryCopyToStream(MessageConnection<FtpMessage> messageConnection, SyncRawConnection dataPair, InputStream inputStream, OutputStream inputEvents, HandlerContext handlerContext, OperationContext2 operationContext, VirtualFile transferItemID, OutputStream output, int bufferSize, TransferOptions options) {
		super(messageConnection, dataPair, inputStream, inputEvents, handlerContext, operationContext, transferItemID, options);
		Parameters.assertNotNull(output);
		this.output = output;
		Parameters.assertGreater(bufferSize, 0L, BUFFER_SIZE_MESSAGE);
		this.bufferSize = bufferSize;
	}

	@Override
	public void run() {
		transferListener.receiveStarted(eventSource, eventItem);
		transferredBytes = 0;
		try {
			byte[] buffer = new byte[bufferSize];
			int read;
			while ((read = dataInput.read(buffer)) != -1)
			{
				ensureActive();
				beforeReceive(transferredBytes);
				output.write(buffer, 0, read);
				transferredBytes += read;
			}
			output.flush();
			IoUtils.closeQuietly(output);
			transferListener.receiveCompleted(eventSource, eventItem, transferredBytes);
			taskListener.onTaskCompleted(this);
		} catch (TransferException tex)	{
			IoUtils.closeQuietly(output);
			transferListener.receiveFailed(eventSource, eventItem, transferredBytes);
			taskListener.onTaskCancelled(this);
		} catch (BufferedOperationException bex) {
			IoUtils.closeQuietly(output);
			transferListener.receiveFailed(eventSource, eventItem, transferredBytes);
			taskListener.onTaskInterrupted(this);
		} catch (Throwable t) {
			IoUtils.closeQuietly(output);
			transferListener.receiveFailed(eventSource, eventItem, transferredBytes);
			taskListener.onTaskFailed(this, t);
		}
	}

}
