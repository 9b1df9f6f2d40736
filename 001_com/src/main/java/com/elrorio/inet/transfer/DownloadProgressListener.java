package com.elrorio.inet.transfer;

import com.elrorio.inet.cache.Channel;
import com.elrorio.inet.cache.ProgressListener;
import com.elrorio.util.Guard;

class DownloadProgressListener implements ProgressListener {

	private final TransferListener listener;

	private DownloadProgressListener(TransferListener listener) {
		Guard.check(listener);

		this.listener = listener;
	}

	@Override
	public void onProgress(Channel channel, long progress) {
		listener.onTransferProgress(progress);
	}
}
