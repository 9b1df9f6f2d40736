package com.elrorio.inet.transfer;

import com.elrorio.inet.cache.Channel;
import com.elrorio.inet.cache.ProgressListener;
import com.elrorio.util.Guard;

class UploadProgressListener implements ProgressListener {

	private final TransferListener listener;

	private UploadProgressListener(TransferListener listener) {
		Guard.check(listener);

		this.listener = listener;
	}

	@Override
	public void onProgress(Channel channel, long progress) {
		listener.onTransferProgress(progress);
	}
}
