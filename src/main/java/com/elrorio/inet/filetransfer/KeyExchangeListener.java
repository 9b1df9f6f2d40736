package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.KeyExchangeResult;

public interface KeyExchangeListener {
    void onResult(KeyExchangeResult result);
    void onError(Throwable e);
}
