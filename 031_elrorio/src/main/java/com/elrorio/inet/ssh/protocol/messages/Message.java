package com.elrorio.inet.ssh.protocol.messages;

import com.elrorio.MessageWriter;

public abstract class Message<H extends Message.HandlerBase> {
	public abstract Class handlerClass();
	public abstract void accept(H handler, MessageWriter<Message> nextMessageWriter);
	public int number;
	public static int messageToggle = 0;

	public interface HandlerBase {}
}
