package com.elrorio.inet.mft.transport;

import com.elrorio.inet.RequestExchangeHandler;

public interface ReplySink {

	void onText(String text);

	void onCode(int code);

	void onStatus(RequestExchangeHandler transferEvent);

	void onMessage(String message);
}
