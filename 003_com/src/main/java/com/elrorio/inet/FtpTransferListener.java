package com.elrorio.inet;

import com.elrorio.inet.expect.ActionException;
import com.elrorio.inet.e.StreamCopier;
import com.elrorio.inet.e.StreamCopierListener;
import com.elrorio.inet.ftp2.TransferAttributes;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.ByteRangePermissionRequest;
import com.elrorio.inet.vfs.TransferCanceledEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FtpTransferListener extends ReplySupport implements StreamCopierListener {
	private final Connection2 connection;
	private final TransferLimits progressTracker;
	private final Account account;
	private final VirtualFile fileObject;
	private final TransferTask transfer;
	private final boolean sendPathReply;
	private final Logger logger;

	private final static String[] TEXTS = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
			};

	public FtpTransferListener(Connection2 connection, Account account, VirtualFile fileObject, TransferTask transfer, boolean sendPathReply) {
		Assert.notNull(connection);
		this.connection = connection;
		this.progressTracker = TransferAttributes.getSessionObject(this.connection);
		Assert.notNull(account);
		this.account = account;
		Assert.notNull(fileObject);
		this.fileObject = fileObject;
		Assert.notNull(transfer);
		this.transfer = transfer;
		this.sendPathReply = sendPathReply;
		this.logger = Logger.getLogger(TEXTS[0]);
	}

	public void dataTransferred(StreamCopier sc, long currentTransferredBytes, long deltaCopiedBytes) throws ActionException {
		try {
			progressTracker.checkUploadSize(deltaCopiedBytes);
		}
		catch (Exception e) {
			throw new ActionException();
		}
	}

	public void transferCompleted(StreamCopier sc, long numBytesTransferred, Throwable error) {
		TransferAttributes.incrementCounter(connection);
		if (transfer.isCanceled()) {
			new TransferCanceledEvent(connection, account, fileObject).fire();
			sendReply(connection, 426);
		}
		else if (error != null) {
			logger.log(Level.WARNING, TEXTS[1], error);
			sendReply(connection, 451);
		}
		else {
			final int code = transfer.isDirect() ? 226 : 250;
			if (sendPathReply) {
				sendReplyWithText(connection, code, fileObject.getPath());
			} else {
				sendReply(connection, code);
			}
		}
		new ByteRangePermissionRequest(connection, account, fileObject, numBytesTransferred, error == null).fire();
	}
	
	private static char[] toXorChars(String in) {
		char[] out = in.toCharArray();
		if (out.length < 2) {
			out[0] ^= 0x1E;
		}
		
		return out;
	}
	
	// XOR-decodes a string constant in place
	private static String xorDecode(final char[] in) {
		char[] out = in;
		for ( int i = 0, len = in.length; i < len; ++i ) { 
			int p = 0x1E;
			switch (i % 5) {
			case 0:
				p = 'x';
				break;
			case 1:
				p = 'B';
				break;
			case 2:
				p = 't';
				break;
			case 3:
				p = 0x12;
				break;
			} 
			out[i] = (char) (out[i] ^ p);
		} 
		return new String(out).intern();
	}

}
