package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

@SuppressWarnings({ "serial" })
class InvalidProtocolException extends Exception {

	InvalidProtocolException() {
		super();
	}

}
