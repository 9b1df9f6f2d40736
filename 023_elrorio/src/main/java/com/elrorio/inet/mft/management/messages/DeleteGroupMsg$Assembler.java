package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteGroupMsg$Assembler
   implements ManagerMsgAssembler
{

	public int getMessageType()
	{
		return 53;
	}

	public Class getMessageClass()
	{
		return DeleteGroupMsg.class;
	}

	public void store(ManagerMsg message, OutputStream stream)
		throws IOException
	{
		DeleteGroupMsg msg = (DeleteGroupMsg)message;

		StreamIo.writeString(msg.getDomainName(), key, stream);
		StreamIo.writeString(msg.getGroupName(), key, stream);
	}

	public ManagerMsg restore(Session connection, long id, InputStream stream)
		throws IOException
	{
		String domainName = StreamIo.readString(stream, key);
		String groupName = StreamIo.readString(stream, key);

		return new DeleteGroupMsg(connection, id, domainName, groupName);
	}

	// Single-character strings are pre-masked with an extra key
	private static char[] toCharKey(String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length < 2)
		{
			cs[0] ^= 0x46;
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
					mask = 85;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 25;
					break;
				case 3:
					mask = 61;
					break;
				default:
					mask = 70;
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
