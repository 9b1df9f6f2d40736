package com.elrorio.inet.mft.transport;

import com.elrorio.inet.ftp.FtpCommandHandler;
import com.elrorio.util.event.EventContext;

public interface EventDescriptor {
	String getName();
	int getCode();
	String getMessage();
	FtpCommandHandler createStatus(EventContext context);
}
