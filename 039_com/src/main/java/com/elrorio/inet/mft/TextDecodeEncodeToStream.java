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

public class TextDecodeEncodeToStream extends AbstractTransferTask {

	private final OutputStream output;
	private final Charset targetCharset;
	private final Charset sourceCharset;
	private final int bufferSize;

    public TextDecodeEncodeToStream(MessageConnection<FtpMessage> messageConnection, SyncRawConnection dataPair, InputStream inputStream, OutputStream inputEvents, HandlerContext handlerContext, OperationContext2 operationContext, VirtualFile transferItemID, OutputStream output, Charset targetCharset, Charset sourceCharset, int bufferSize, TransferOptions options) {
		super(messageConnection, dataPair, inputStream, inputEvents, handlerContext, operationContext, transferItemID, options);
		Parameters.assertNotNull(output);
		this.output = output;
		Parameters.assertNotNull(targetCharset);
		this.targetCharset = targetCharset;
		Parameters.assertNotNull(sourceCharset);
		this.sourceCharset = sourceCharset;
		Parameters.assertGreater(bufferSize, 0L, STRINGS[1]);
		this.bufferSize = bufferSize;
	}

	@Override
	public void run() {
		transferListener.receiveStarted(eventSource, eventItem);
		transferredBytes = 0;
		try {
            Reader reader = new InputStreamReader(new EolFilterInputStream(dataInput, transferEol, TextDecodeEncodeToStream.localEol), sourceCharset);
            CountingOutputStream target = new CountingOutputStream(output);
            Writer writer = new OutputStreamWriter(target, targetCharset);
			char[] buffer = new char[bufferSize];
			int read;
			while ((read = reader.read(buffer)) != -1)
			{
				ensureActive();
				beforeReceive(transferredBytes);
                writer.write(buffer, 0, read);
				transferredBytes += read;
			}
            writer.flush();
            IoUtils.closeQuietly(output);
            transferListener.receiveCompleted(eventSource, eventItem, target.writtenBytes());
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

	private static final String[] STRINGS;

	static {
		// the packed text holds length-prefixed segments; the first segment has length 2
		String packed = "";
		String[] values = new String[3];
		int count = 0;
		int segmentLength = 2;
		int index = -1;
		while (true) {
			index++;
			values[count++] = decode(packed.substring(index, index + segmentLength));
			index += segmentLength;
			if (index >= packed.length()) {
				break;
			}
			segmentLength = packed.charAt(index);
		}
		STRINGS = values;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 41;
					break;
				case 1:
					mask = 76;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 77;
					break;
				case 4:
					mask = 6;
					break;
				case 5:
					mask = 28;
					break;
				default:
					mask = 16;
					break;
			}
			chars[index] = (char) (chars[index] ^ (61 ^ mask));
		}
		return new String(chars).intern();
	}

    private String getSystemProperty() {
        return System.getProperty(STRINGS[2], STRINGS[0]);
    }

}
