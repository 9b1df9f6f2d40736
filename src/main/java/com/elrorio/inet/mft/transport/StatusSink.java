package com.elrorio.inet.mft.transport;

import com.elrorio.inet.ftp.FtpCommandHandler;

public interface StatusSink {

	void onText(String text);

	void onCode(int code);

	void onMessage(String message);

	void onStatus(FtpCommandHandler transferEvent);
}
