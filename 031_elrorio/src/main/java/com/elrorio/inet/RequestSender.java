package com.elrorio.inet;

import com.elrorio.ChannelMessageStream;
import com.elrorio.MessageBody;
import com.elrorio.Preconditions;
import com.elrorio.Serializer;
import com.elrorio.StringUtils;
import com.elrorio.TransportAddress;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class 	RequestSender

  			implements	ProxyConnector
{

  			private static final	Serializer<RuntimeFlags> serializer =  MessageCodec3.create();

  			private final	Logger logger;
  			
  			public		RequestSender(Logger logger)
			{
		    	Preconditions.checkNotNull(logger);

		    	this.logger = logger;						
		    }
	
			@Override
	public	com.elrorio.Channel		open(com.elrorio.Channel channel, TransportAddress remoteAddress, String username, String password)
			throws				IOException
	{
			ChannelMessageStream channelInput =	new ChannelMessageStream<>(channel, serializer);
			AckMessage request =		new AckMessage(String.format(strings[3], remoteAddress.getHost(), remoteAddress.getPort()), strings[2], StringUtils.hasText(username) ? new NamedValue4[0] : new NamedValue4[0], new MessageBody());
			sendAndReceive(request, channelInput);
			return		channel;
	}
										
	protected	HttpResponse		sendAndReceive(TransferRequest2 request, com.elrorio.MessageStream<RuntimeFlags> in)
			throws					IOException
	{
			sendRequest(request, in);
			return		readResponse(in);
	}
	
	protected	void				sendRequest(TransferRequest2 request, com.elrorio.MessageStream<RuntimeFlags> in)
			throws					IOException
	{
			logRequest(in, request);
			in.write(request);
	}
	
	protected	HttpResponse		readResponse(com.elrorio.MessageStream<RuntimeFlags> in)
			throws					IOException
	{
			RequestPayload message =		(RequestPayload) in.read();
			logResponse(in, message);
			HttpResponse response =		buildResponse(message);
			checkResponse(response);
			return		response;
	}
	
	protected	HttpResponse		buildResponse(RequestPayload message)
			throws					IOException
	{
			return		new HttpResponse(message.host, message.port, message.path, new NameValueList(message.headers), new MessageBody(), new NameValueList());
	}
	
	protected	void		checkResponse(HttpResponse response)
			throws			IOException
	{
			if		(response.isError())
					throw	new	ResponseException(response);
	}
	
	private		void		logRequest(com.elrorio.Connection out, RuntimeFlags message)
	{
	    		if		(logger.isLoggable(Level.FINER))
	            		logger.log(Level.FINER, String.format(strings[0], out.localAddress(), out.remoteAddress(), message));
	}
	
	private		void		logResponse(com.elrorio.Connection in, RuntimeFlags message)
	{
	    		if		(logger.isLoggable(Level.FINER))
	            		logger.log(Level.FINER, String.format(strings[1], in.localAddress(), in.remoteAddress(), message));
	}
	
	private 										static char[] xorChars(String input) {
										    char[] output = input.toCharArray();
										    if (output.length < 2) {
										        output[0] ^= 124;
										    }
										    return output;
										}

	// XOR-decodes a string constant with a repeating five-value key
	private											static String decodeString(char[] encoded) {
										    char[] data = encoded;
										    for (int i = 0, length = data.length; i < length; i++) {
										        final char key;
										        switch (i % 5) {
										            case 0: {
										                key = 14;
										                break;
										            }
										            case 1: {
										                key = 121;
										                break;
										            }
										            case 2: {
										                key = 67;
										                break;
										            }
										            case 3: {
										                key = 102;
										                break;
										            }
										            default: {
										                key = 124;
										                break;
										            }
										        }
										        data[i] = (char) (data[i] ^ key);
										    }
										    return new String(data).intern();
										}	
	private static final String[] strings = {							decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars(""))	};
	
	
}
