package com.elrorio.inet.client;

import com.elrorio.inet.ConnectTask;
import com.elrorio.inet.Connection;
import com.elrorio.inet.ConnectionListener;
import com.elrorio.inet.ConnectionTarget;
import com.elrorio.inet.ProtocolException;
import com.elrorio.inet.ProtocolTask;
import com.elrorio.inet.SessionTask;
import com.elrorio.inet.SocketFactory;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.Logger;

import java.io.IOException;
import java.io.PrintStream;

public class ConnectionFactory {

    private volatile Logger.Level level;

    private volatile PrintStream stream;

    private volatile SocketFactory socketFactory;

    private volatile ConnectionListener listener;

    private SessionTask connector;

    public ConnectionFactory() {
        level = Logger.Level.OFF;
        stream = System.out;
        socketFactory = new SocketFactory();
        listener = new ConnectionListener();
        connector = new ProtocolTask();
    }

    public Logger.Level getLevel() {
        return level;
    }

    public void setLevel(Logger.Level level) {
        this.level = level;
        socketFactory.setLevel(level);
        listener.setLevel(level);
    }

    public PrintStream getStream() {
        return stream;
    }

    public void setStream(PrintStream stream) {
        this.stream = stream;
        socketFactory.setStream(stream);
        listener.setStream(stream);
    }

    public Logger createLogger() {
        return new Logger(level, stream);
    }

    public SocketFactory getSocketFactory()
    {
        return socketFactory;
    }

    public void setSocketFactory(SocketFactory socketFactory)
    {
        Assert.notNull(socketFactory);

        this.socketFactory = socketFactory;
    }

    public ConnectionListener getListener()
    {
        return listener;
    }

    public void setListener(ConnectionListener listener)
    {
        this.listener = listener;
    }

    public SessionTask getConnector()
    {
        return connector;
    }

    public void setConnector(SessionTask connector)
    {
        Assert.notNull(connector);

        this.connector = connector;
    }

    public Connection connect(ConnectionParameters parameters, com.elrorio.inet.keys.KeySet keys) throws IOException {

        ConnectionTarget target = new ConnectionTarget(parameters, socketFactory);
        
        ConnectTask connection = new ConnectTask();
        connection.setDescription(messages[1]);
        connection.setTarget(target);
        connection.run();
        if (connection.getError() != null) {
            throw new IOException(connection.getError().getMessage());
        }

        SessionTask connector = (SessionTask)this.connector.clone();
        connector.setKeys(keys);
        connector.setDescription(messages[0]);
        connector.setTarget(target);
        connector.run();

        Throwable e = connector.getError();
        if (e instanceof ProtocolException) {
            throw (ProtocolException)e;
        }
        if (e != null) {
            throw new IOException(e.getMessage());
        }

        return new Connection(target, listener);
    }
    
    static private final String[] messages = new String[] {
		decodeString(xorChars("")),
		decodeString(xorChars(""))
	};
	static private char[] xorChars(String str){
		char[] tmp = str.toCharArray();
		if(tmp.length<2) tmp[0] = (char) (tmp[0]^16);
		return tmp;
	}
	static private String decodeString(char[] arr){
		char[] tmp = null;
		for(int i=0, len=(tmp = arr).length; i<len; i++){
			switch(i%5){
				case 0: tmp[i] = (char)(tmp[i]^80); break;
				case 1: tmp[i] = (char)(tmp[i]^123); break;
				case 2: tmp[i] = (char)(tmp[i]^59); break;
				case 3: tmp[i] = (char)(tmp[i]^98); break;
				default: tmp[i] = (char)(tmp[i]^16); break;
			}
		}
		return new String(tmp).intern();
	}
}
