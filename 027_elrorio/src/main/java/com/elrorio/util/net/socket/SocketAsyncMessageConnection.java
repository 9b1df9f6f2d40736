package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.WriteException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Implementation of {@link AsyncMessageConnection} via socket transport.
 */
public class SocketAsyncMessageConnection<M>
implements AsyncMessageConnection<M>, SocketConnection, Runnable {
    
    private Socket socket;
    private OutputStream out;
    private InputStream in;

    private final DataCodec<M> messageCodec;
    private final ExecutorService engine;
    
    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    
    private final long creationTime;
    private final Map<Object, Object> attributes;
    
    private volatile boolean stopped;
    private AsyncMessageConnection.Listener<M> listener;
    
    public SocketAsyncMessageConnection(Socket socket, DataCodec<M> messageCodec, ExecutorService engine)
    throws IOException {
        setSocket(socket);
        
        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;
        
        Assert.notNull(engine);
        this.engine = engine;
        
        this.localAddress = new TransportAddress(socket.getLocalAddress().getHostAddress(), socket.getLocalPort());
        this.remoteAddress = new TransportAddress((InetSocketAddress) socket.getRemoteSocketAddress());
        this.creationTime = System.currentTimeMillis();
        
        this.attributes = CollectionTools.newMap();;
    }
    
    public long getCreationTime() {
        return this.creationTime;
    }
    
    public TransportAddress getLocalAddress() {
        return this.localAddress;
    }
    
    public TransportAddress getRemoteAddress() {
        return this.remoteAddress;
    }
    
    public <T> T getAttribute(Object id) {
        return (T) this.attributes.get(id);
    }
    
    public <T> void setAttribute(Object id, T attribute) {
        this.attributes.put(id, attribute);
        
    }
    public <T> T removeAttribute(Object id) {
        return (T) this.attributes.remove(id);
        
    }
    
    public Iterator getAttributesIterator() {
        return this.attributes.keySet().iterator();
    }
    
    public boolean isClosed() {
        return this.socket.isClosed();
    }
    
    public void close() {
        IOTools.close(this.socket);
        this.listener.onConnectionClosed(this);
    }
    
    public void start(AsyncMessageConnection.Listener<M> listener)
    throws ConnectionException {
        Assert.notNull(listener);
        this.listener = listener;
        
        this.stopped = false;
        
        this.engine.submit(this);
    }
    
    public void stop() {
        this.stopped = true;
    }
    
    public void write(M data)
    throws ConnectionException {
        try {
            this.messageCodec.write(data, out);
            this.out.flush();
        }catch(Exception ex) {
            throw new WriteException(ex);
        }
    }
    
    /**
     * Obtain socket used as actual message transport.
     */
    public Socket getSocket() {
        return this.socket;
    }
    
    /**
     * Set specified <tt>socket</tt> and take its streams.
     *
     * @param socket <tt>Socket</tt> to be used for message exchange.
     */
    public void setSocket(Socket socket)
    throws IOException {
        Assert.notNull(socket);
        this.socket = socket;
        
        this.out = this.socket.getOutputStream();
        this.in = this.socket.getInputStream();
    }
    
    public void run() {
        try {
            while(true) {
                if(this.stopped) {
                    return;
                }
                
                readNextMessage();
            }
        }catch(Throwable th) {
            processError(th);
        }
    }
    
    @Override
    public String toString() {
        return encodedStrings[8] + socket +
            encodedStrings[6] + out +
            encodedStrings[4] + in +
            encodedStrings[5] + messageCodec +
            encodedStrings[3] + engine +
            encodedStrings[0] + localAddress +
            encodedStrings[2] + remoteAddress +
            encodedStrings[1] + creationTime +
            encodedStrings[7] + attributes +
            '}';
    }
    
    /**
     * Read next message from socket and pass it to the listener;
     * a read timeout is reported to the listener as idle.
     */
    protected void readNextMessage()
    throws IOException {
        try {
            M data = this.messageCodec.read(this.in);
            this.listener.onMessage(this, data);
        }catch(InterruptedIOException ex) {
            this.listener.onIdle(this);
        }
    }
    
    /**
     * Report error to the listener unless the connection is already closed.
     */
    protected void processError(Throwable th) {
        if(!this.isClosed())
            this.listener.onError(this, th);
    }
    private static final String[] encodedStrings = new String[] {
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars(""))
    };
    private static char[] xorChars(String chars) {
        char[] array = chars.toCharArray();
        if(array.length < 2) {
            array[0] = (char) (((int) array[0]) ^ 52);
        }
        return array;
    }
    private static String decodeString(char[] chars) {
        for(int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];

            int key;
            switch(i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 52;
                    break;
            }

            chars[i] = (char) (((int) c) ^ key);
        }
        return new String(chars).intern();
    }
}
