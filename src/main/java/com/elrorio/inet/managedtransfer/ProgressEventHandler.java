package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventHandler;

public interface ProgressEventHandler extends EventHandler {

	public void handle(PhoneAuthenticationSubviewRequest phoneAuthenticationSubviewRequest);

}
