package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;

public interface AdviceSender {

    void send(AdHocTransferAdvice advice, AdHocTransferDetails details) throws AdHocTransferException;

}
