package com.elrorio.inet.mft;

import java.io.IOException;

public final class EmptyTransferSource implements AuditReader {

	@Override
	public TransferInfo readInfo() throws IOException {
		return null;
	}

	@Override
	public void flush() {
		//ignore
	}

	@Override
	public int getChunkSize() {
		return 100;
	}
	
}
