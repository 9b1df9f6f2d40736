package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.filetransfer.AdHocTransferDetails;

public interface AdHocTransferListener {
	
	public abstract void onAdvice(AdHocTransferAdvice advice, AdHocTransferDetails details) throws AdHocTransferException;

}
