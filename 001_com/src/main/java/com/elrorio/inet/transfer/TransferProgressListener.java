package com.elrorio.inet.transfer;

import com.elrorio.inet.cache.Channel;
import com.elrorio.inet.cache.ProgressListener;
import com.elrorio.util.Guard;

class TransferProgressListener implements ProgressListener {

	private final TransferListener listener;

	private TransferProgressListener(TransferListener listener) {
		Guard.check(listener);

		this.listener = listener;
	}

	@Override
	public void onProgress(Channel channel, long progress) {
		listener.onTransferProgress(progress);
	}
}
