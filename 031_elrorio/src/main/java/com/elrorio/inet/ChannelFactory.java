package com.elrorio.inet;

import com.elrorio.TransferRequest;

public interface ChannelFactory {

    TransferTimer createChannel(TransferRequest localFilePath);

    TransferTimer createSecureChannel(TransferRequest localFilePath);
}
