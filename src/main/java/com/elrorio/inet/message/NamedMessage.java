package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.Preconditions;

public abstract class NamedMessage<H extends MessageMarker> extends AbstractMessageHandler<H> {

	public NamedMessage(String name, String value) {
		Preconditions.checkNotNull((Object) name);
		this.name = name;
		Preconditions.checkNotNull((Object) value);
		this.value = value;
	}
	
	public final String name;
	public final String value;
}
