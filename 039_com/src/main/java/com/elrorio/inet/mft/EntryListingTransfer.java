package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.HandlerContext;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileList;
import com.elrorio.util.DirectoryEntry;
import com.elrorio.util.Parameters;
import com.elrorio.util.WildcardPattern;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class EntryListingTransfer extends AbstractTransferTask {

	private final VirtualFileList entries;
	private final WildcardPattern filter;
	private final EntryFormatter formatter;
	private final Charset charset;

	private static final String lineTerminator;

	static {
		// XOR-decodes the stored terminator text
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 33;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 92;
					break;
				case 3:
					mask = 94;
					break;
				case 4:
					mask = 34;
					break;
				case 5:
					mask = 47;
					break;
				default:
					mask = 80;
					break;
			}
			chars[index] = (char) (chars[index] ^ (31 ^ mask));
		}
		lineTerminator = new String(chars).intern();
	}

	public EntryListingTransfer(MessageConnection<FtpMessage> messageConnection, SyncRawConnection dataPair, InputStream inputStream, OutputStream inputEvents, HandlerContext handlerContext, OperationContext2 operationContext, VirtualFile transferImpl, VirtualFileList entries, WildcardPattern pattern, EntryFormatter formatter, Charset charset, TransferOptions bufferSize) {
		super(messageConnection, dataPair, inputStream, inputEvents, handlerContext, operationContext, transferImpl, bufferSize);
		Parameters.assertNotNull(entries);
		this.entries = entries;
		this.filter = pattern;
		Parameters.assertNotNull(formatter);
		this.formatter = formatter;
		Parameters.assertNotNull(charset);
		this.charset = charset;
	}

	@Override
	public void run() {
		transferredBytes = 0;
		try
		{
			for (DirectoryEntry entry : entries)
			{
				ensureActive();
				if ((filter == null) || filter.matches(entry.getName()))
				{
					byte[] record = (formatter.format(entry) + lineTerminator).getBytes(charset);
					dataOutput.write(record);
					transferredBytes += record.length;
				}
			}
			dataOutput.flush();
			taskListener.onTaskCompleted(this);
		} catch (TransferException e) {
			taskListener.onTaskCancelled(this);
		} catch (Throwable t) {
			taskListener.onTaskFailed(this, t);
		} finally {
			entries.close();
		}
	}

	@Override
	public void release() {
		super.release();
		entries.close();
	}
}
