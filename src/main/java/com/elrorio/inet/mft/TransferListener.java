package com.elrorio.inet.mft;

public interface TransferListener {

	void onComplete(AbstractMftTask task);
	
	void onInterrupted(AbstractMftTask task);
	
	void onFailure(AbstractMftTask task, Throwable failure);
	
	void onAborted(AbstractMftTask task);
}
