package com.elrorio.inet;

import com.elrorio.inet.codec.DateMessageCodec;
import com.elrorio.inet.codec.DirectoryMessageCodec;
import com.elrorio.inet.codec.LogoutMessageCodec;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.codec.ModifiedMessageCodec;
import com.elrorio.inet.codec.RenameMessageCodec;
import com.elrorio.inet.codec.RestartMessageCodec;
import com.elrorio.inet.codec.SizeMessageCodec;
import com.elrorio.inet.codec.SystemMessageCodec;
import com.elrorio.inet.protocol.DateMessage;
import com.elrorio.inet.protocol.DirectoryMessage;
import com.elrorio.inet.protocol.LogoutMessage;
import com.elrorio.inet.protocol.ModifiedMessage;
import com.elrorio.inet.protocol.RenameMessage;
import com.elrorio.inet.protocol.RestartMessage;
import com.elrorio.inet.message.SizeMessage;
import com.elrorio.inet.protocol.SystemMessage;

public class MessageCodecs {

	static final public MessageCodec.Entry[] entries	=
	new MessageCodec.Entry[] {
		new MessageCodec.Entry(
			1,
			new RestartMessageCodec (),
			RestartMessage.class
		),
		new MessageCodec.Entry(
			2,
			new LogoutMessageCodec (),
			LogoutMessage.class
		),
		new MessageCodec.Entry(
			3,
			new RenameMessageCodec (),
			RenameMessage.class
		),
		new MessageCodec.Entry(
			4,
			new DateMessageCodec (),
			DateMessage.class
		),
		new MessageCodec.Entry(
			5,
			new DirectoryMessageCodec (),
			DirectoryMessage.class
		),
		new MessageCodec.Entry(
			6,
			new ModifiedMessageCodec (),
			ModifiedMessage.class
		),
		new MessageCodec.Entry(
			20,
			new SystemMessageCodec (),
			SystemMessage.class
		),
		new MessageCodec.Entry(
			21,
			new SizeMessageCodec (),
			SizeMessage.class
		)
	};

	public static MessageCodec applyTo(MessageCodec codec) {
		return codec.set(entries);
	}

	private MessageCodecs() {

	}
}
