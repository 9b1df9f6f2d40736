package com.elrorio.inet.mft;

public interface EventDispatcher {

	KeyExchange getHandler();

}
