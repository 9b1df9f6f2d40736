package com.elrorio.inet.filetransfer;

import java.util.List;

public interface KeyExchangeProvider {
    List<String> getNames();
    KeyExchange getMethod(String name);
}
