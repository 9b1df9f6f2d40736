package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public interface	Transport

			extends		AutoCloseable
{
  
			int 						getChannelId();
  
			void 						connect(InetSocketAddress address) throws IOException;
  
			@Override
			void 						close();
  
			InetSocketAddress 			getRemoteAddress();
  
			DataChannel 				sendFrom(InputStream in, InetSocketAddress address, TransferTimer timer);
  
			DataChannel 				receiveInto(OutputStream out, InetSocketAddress address);
  
			DataChannel 				sendFromChannel(int channelId, InputStream in, InetSocketAddress address, TransferTimer timer);
  
			DataChannel 				receiveFromChannel(int channelId, OutputStream out, InetSocketAddress address);
}
