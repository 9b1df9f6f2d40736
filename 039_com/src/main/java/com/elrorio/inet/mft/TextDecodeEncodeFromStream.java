package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.BufferedOperationException;
import com.elrorio.inet.mft.operation.HandlerContext;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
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

public class TextDecodeEncodeFromStream extends AbstractTransferTask {

	private final InputStream source;
	private final Charset sourceCharset;
	private final Charset targetCharset;
	private final int bufferSize;
	private static final String BUFFER_SIZE_MESSAGE;

	static {
		// XOR-decodes the stored message text
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 59;
					break;
				case 1:
					mask = 86;
					break;
				case 2:
					mask = 33;
					break;
				case 3:
					mask = 103;
					break;
				case 4:
					mask = 29;
					break;
				case 5:
					mask = 76;
					break;
				default:
					mask = 92;
					break;
			}
			chars[index] = (char) (chars[index] ^ (108 ^ mask));
		}
		BUFFER_SIZE_MESSAGE = new String(chars).intern();
	}

    public TextDecodeEncodeFromStream(MessageConnection<FtpMessage> messageConnection, SyncRawConnection dataPair, InputStream inputStream, OutputStream inputEvents, HandlerContext handlerContext, OperationContext2 operationContext, VirtualFile transferItemID, InputStream source, Charset sourceCharset, Charset targetCharset, int bufferSize, TransferOptions options) {
        super(messageConnection, dataPair, inputStream, inputEvents, handlerContext, operationContext, transferItemID, options);

        Parameters.assertNotNull(source);
        this.source = source;
		Parameters.assertNotNull(sourceCharset);
		this.sourceCharset = sourceCharset;
		Parameters.assertNotNull(targetCharset);
		this.targetCharset = targetCharset;
		Parameters.assertGreater(bufferSize, 0L, BUFFER_SIZE_MESSAGE);
		this.bufferSize = bufferSize;
	}

	@Override
	public void run() {
		transferListener.sendStarted(eventSource, eventItem);
		transferredBytes = 0;
		try {
            Reader reader = new InputStreamReader(EolFilterInputStream.commonEolFilterStream(source, transferEol), sourceCharset);
            CountingOutputStream target = new CountingOutputStream(dataOutput);
            Writer writer = new OutputStreamWriter(target, targetCharset);
			char[] buffer = new char[bufferSize];
			int read;
			while ((read = reader.read(buffer)) != -1)
			{
				ensureActive();
				beforeSend(transferredBytes);
                writer.write(buffer, 0, read);
				transferredBytes += read;
			}
            writer.flush();
            IoUtils.closeQuietly(source);
            transferListener.sendCompleted(eventSource, eventItem, target.writtenBytes());
			taskListener.onTaskCompleted(this);
		} catch (TransferException tex)	{
            IoUtils.closeQuietly(source);
			transferListener.sendFailed(eventSource, eventItem, transferredBytes);
			taskListener.onTaskCancelled(this);
		} catch (BufferedOperationException bex) {
            IoUtils.closeQuietly(source);
			transferListener.sendFailed(eventSource, eventItem, transferredBytes);
			taskListener.onTaskInterrupted(this);
		} catch (Throwable t) {
            IoUtils.closeQuietly(source);
			transferListener.sendFailed(eventSource, eventItem, transferredBytes);
			taskListener.onTaskFailed(this, t);
		}
	}
}
