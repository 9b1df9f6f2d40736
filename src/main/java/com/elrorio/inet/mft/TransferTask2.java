package com.elrorio.inet.mft;

public interface TransferTask2 {

	void stop();
}
