package com.elrorio.inet.datagram;

import com.elrorio.inet.message.Message2;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageReceiver implements AutoCloseable {
    
    private final Transport transport;
    private final Map<Integer, ResponseHandler> handlers;
    private volatile boolean closed;
    private ReceiverListener listener;
    private static final String STRING;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (1 ^ mask));
        }
        STRING = new String(chars).intern();
    }

    public MessageReceiver(Transport transport) {
        Parameters.assertNotNull(transport);
        this.transport = transport;
        this.handlers = new ConcurrentHashMap<Integer, ResponseHandler>();
    }

    public void setListener(ReceiverListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        this.closed = false;
        this.startThread();
    }

    @Override
    public void close() {
        this.closed = true;
    }

    /**
     * Register handler responsible for handling specific responses
     * @param id message id to handle
     * @param handler handler responsible for handling response
     */ 
    public void registerHandler(int id, ResponseHandler handler) {
        Parameters.assertNotNull(handler);
        this.handlers.put(id, handler);
    }
    
    public void removeHandler(int id) {
        this.handlers.remove(id);
    }

    public void send(Message2 request) throws IOException {
        this.transport.send(request);
    }

    private void startThread() {
        ReceiveLoop loop = new ReceiveLoop(this);
        Thread t = new Thread(loop, String.format(STRING, this.transport.getLocalAddress()));
        t.setDaemon(true);
        t.start();
    }

    final void runLoop() {
        Parameters[] p = RateController.getParameterCache();
        
        while (!this.closed) {
            this.receiveOne();
            if (p != null) {
                break;
            }
        }
    }

    private void receiveOne() {
        Parameters[] p = RateController.getParameterCache();
        try {
            Message2 response = this.transport.receive();
            ResponseHandler handler = this.handlers.get(response.id);
            
            if (handler != null) {
                handler.handle(response);
                if (p == null) {
                    return;
                }
            }
            this.listener.onMessage(this, response);
        }
        catch (InterruptedIOException ignore) {
            
        } 
        catch (Throwable t) {
            this.notifyError(t);
        }
    }

    private void notifyError(Throwable t) {
        if (!this.closed) {
            this.listener.onError(this, t);
        }
    }
}
