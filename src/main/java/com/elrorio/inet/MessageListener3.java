package com.elrorio.inet;

public interface MessageListener3 extends ChannelMarker{
	public void onMessage(PartWithStrings message, com.elrorio.MessageWriter<RuntimeFlags> channel);
}
