package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteMonitorMsg$Assembler
   implements ManagerMsgAssembler
{

	public int getMessageType()
	{
		return 141;
	}

	public Class getMessageClass()
	{
		return DeleteMonitorMsg.class;
	}

	public void store(ManagerMsg message, OutputStream stream)
		throws IOException
	{
		DeleteMonitorMsg msg = (DeleteMonitorMsg)message;

		StreamIo.writeString(msg.getDomainName(), key, stream);
		StreamIo.writeString(msg.getMonitorName(), key, stream);
	}

	public ManagerMsg restore(Session connection, long id, InputStream stream)
		throws IOException
	{
		String domainName = StreamIo.readString(stream, key);
		String monitorName = StreamIo.readString(stream, key);

		return new DeleteMonitorMsg(connection, id, domainName, monitorName);
	}

	// Single-character strings are pre-masked with an extra key
	private static char[] toCharKey(String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length < 2)
		{
			cs[0] ^= 0x1d;
		}
		return cs;
	}

	// XOR-decodes an obfuscated string constant with a repeating five-value key
	private static String decodeString(char[] cs)
	{
		int length = cs.length;
		for (int i = 0; i < length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 98;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 52;
					break;
				default:
					mask = 29;
					break;
			}
			cs[i] = (char) (cs[i] ^ mask);
		}
		return new String(cs).intern();
	}

	private static final String key;

	static 
	{
		key = decodeString(toCharKey(""));
	}
}
