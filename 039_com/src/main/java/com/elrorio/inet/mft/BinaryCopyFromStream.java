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

public class BinaryCopyFromStream extends AbstractTransferTask {

	private final InputStream input;
	private final int bufferSize;
	private static final String BUFFER_SIZE_MESSAGE;

	static {
		// XOR-decodes the stored message text
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 127;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 120;
					break;
				case 3:
					mask = 94;
					break;
				case 4:
					mask = 74;
					break;
				case 5:
					mask = 20;
					break;
				default:
					mask = 98;
					break;
			}
			chars[index] = (char) (chars[index] ^ (74 ^ mask));
		}
		BUFFER_SIZE_MESSAGE = new String(chars).intern();
	}

    public BinaryCopyFromStream(MessageConnection<FtpMessage> messageConnection, SyncRawConnection dataPair, InputStream inputStream, OutputStream inputEvents, HandlerContext handlerContext, OperationContext2 operationContext, VirtualFile transferItemID, InputStream input, int bufferSize, TransferOptions options) {
		super(messageConnection, dataPair, inputStream, inputEvents, handlerContext, operationContext, transferItemID, options);
		Parameters.assertNotNull(input);
		this.input = input;
		Parameters.assertGreater(bufferSize, 0L, BUFFER_SIZE_MESSAGE);
		this.bufferSize = bufferSize;
	}

	@Override
	public void run() {
		transferListener.sendStarted(eventSource, eventItem);
		transferredBytes = 0;
		try {
			byte[] buffer = new byte[bufferSize];
			int read;
			while ((read = input.read(buffer)) != -1)
			{
				ensureActive();
				beforeSend(transferredBytes);
				dataOutput.write(buffer, 0, read);
				transferredBytes += read;
			}
			dataOutput.flush();
			IoUtils.closeQuietly(input);
			transferListener.sendCompleted(eventSource, eventItem, transferredBytes);
			taskListener.onTaskCompleted(this);
		} catch (TransferException tex)	{
			IoUtils.closeQuietly(input);
			transferListener.sendFailed(eventSource, eventItem, transferredBytes);
			taskListener.onTaskCancelled(this);
		} catch (BufferedOperationException bex) {
			IoUtils.closeQuietly(input);
			transferListener.sendFailed(eventSource, eventItem, transferredBytes);
			taskListener.onTaskInterrupted(this);
		} catch (Throwable t) {
			IoUtils.closeQuietly(input);
			transferListener.sendFailed(eventSource, eventItem, transferredBytes);
			taskListener.onTaskFailed(this, t);
		}
	}

}
