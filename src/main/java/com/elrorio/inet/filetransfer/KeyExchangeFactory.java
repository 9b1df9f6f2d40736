package com.elrorio.inet.filetransfer;

public interface KeyExchangeFactory {
    KeyExchange createExchange();
}
