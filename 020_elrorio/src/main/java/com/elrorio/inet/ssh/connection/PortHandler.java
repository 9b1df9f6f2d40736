package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PortHandler implements ChannelRequestHandler
{
	private final List ports;
	private static String messagePrefix = decode("");
	public static final String CHANNEL_TYPE = decode("");

	public PortHandler()
	{
		ports = Collections.synchronizedList(new ArrayList());
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
			case 0:
				key = 40;
				break;
			case 1:
				key = 108;
				break;
			case 2:
				key = 112;
				break;
			case 3:
				key = 28;
				break;
			default:
				key = 92;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public Message handle(SshMsgChannelOpen msg, Connection con)
	{
		try
		{
			int port = readPort(msg);
			RemotePort remotePort = findPort(port);
			Message message = remotePort.handle(msg);
			return message;
		}
		catch(Exception e)
		{
			Message message = new SshMsgChannelOpenFailure(msg.getSenderChannel(), 1L, "", "");
			return message;
		}
	}

	private int readPort(SshMsgChannelOpen msg) throws IOException
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(msg.getData());
		// skip the address that precedes the port
		SshString.readStringFrom(stream);
		int port = SshUint32.readIntFrom(stream);
		return port;
	}

	private RemotePort findPort(int port) throws ConnectionException
	{
		synchronized(ports)
		{
			Iterator it = ports.iterator();
			do
			{
				if(!it.hasNext())
					break;
				RemotePort remote = (RemotePort)it.next();
				if(port == remote.getPort())
					return remote;
			} while(true);
		}
		throw new ConnectionException((new StringBuffer()).append(messagePrefix).append(port).toString());
	}

	public synchronized RemotePort getPortFor(InetAddress inetAddress, int port, Connection parent)
		throws IOException, ConnectionException
	{
		RemotePort remotePort;
		try
		{
			remotePort = findPort(port);
		}
		catch(ConnectionException e)
		{
			remotePort = null;
		}
		if(remotePort == null)
		{
			remotePort = new RemotePort(inetAddress, port, parent);
			addPort(remotePort);
		}
		return remotePort;
	}

	private void addPort(RemotePort remote)
	{
		Assert.notNull(remote);
		ports.add(remote);
	}

	public void removePort(RemotePort remote)
	{
		Assert.notNull(remote);
		ports.remove(remote);
	}
}
