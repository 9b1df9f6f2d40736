package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferAuthenticationException;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.util.Exceptions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Strings;

import java.io.File;
import java.util.concurrent.Callable;

class UploadTask2 implements Callable {

	UploadTask2(ParameterArrays owner, OftpFileTransfer oftpFileTransfer, File file, String virtualName, TradingPartner tradingPartner) {
		this.owner = owner;
		this.transfer = oftpFileTransfer;
		this.file = file;
		this.virtualFilename = virtualName;
		this.destinationPartner = tradingPartner;
	}

    @Override
    public Object call() throws Exception {
        try {
            try {
                connect();
                transfer.upload(file, Strings.hasText(virtualFilename) ? virtualFilename : file.getName(), false);
                return null;
            } catch (Exception e) {
                throw unwrap(e);
            }
        } catch (Exception e) {
            owner.reportUploadFailure(destinationPartner.getName(), file.getAbsolutePath(), e);
            throw e;
        } finally {
            disconnect();
        }
    }

    private void connect() throws Exception {
        try {
            transfer.connect();
        } catch (FileTransferAuthenticationException e) {
            transfer.getRepository().storeFailure(owner.requestInfoFor(file, transfer), file.getAbsolutePath(), AUTH_FAILURE_REASON);
            throw e;
        } catch (FileTransferException e) {
            transfer.getRepository().storeFailure(owner.requestInfoFor(file, transfer), file.getAbsolutePath(), Exceptions.describe(e));
            throw e;
        }
    }

    private void disconnect() {
        try {
            transfer.disconnect();
        } catch (Exception e) {
            // disconnect failures are ignored
        } finally {
            StreamUtils.closeQuietly(transfer.getDebugStream());
        }
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    final OftpFileTransfer transfer;
	final File file;
	final String virtualFilename;
	final TradingPartner destinationPartner;
	final ParameterArrays owner;
	private static final String AUTH_FAILURE_REASON;

	// decodes the authentication failure text
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 28;
					break;
				case 2:
					mask = 90;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 20;
					break;
				case 5:
					mask = 59;
					break;
				default:
					mask = 1;
					break;
			}
			chars[index] = (char) (chars[index] ^ (86 ^ mask));
			index++;
		} while (index < chars.length);
		AUTH_FAILURE_REASON = new String(chars).intern();
	}
}
