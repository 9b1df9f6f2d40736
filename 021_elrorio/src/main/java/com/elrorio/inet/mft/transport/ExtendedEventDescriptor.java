package com.elrorio.inet.mft.transport;

import com.elrorio.inet.RequestExchangeHandler;
import com.elrorio.util.event.EventContext;

public interface ExtendedEventDescriptor {

	String getName();

	int getCode();

	String getMessage();

	RequestExchangeHandler createStatus(EventContext context);

	Integer getRangeStart();

	Integer getRangeEnd();
}
