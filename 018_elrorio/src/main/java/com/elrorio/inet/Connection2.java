package com.elrorio.inet;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public interface Connection2 {

	void connect(SocketOpener opener, String host, int port, long connTimeout) throws Exception;

	InputStream getInputStream();

	OutputStream getOutputStream();

	Socket getSocket();

	void disconnect();

}
