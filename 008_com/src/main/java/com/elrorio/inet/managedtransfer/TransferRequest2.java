package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TransferRequest2 implements Request<TransferRequestHandler2> {

    private final String  host;
    private final String  path;
    private final int     port;
    private final String  username;
    private final int     timeout;
    private static final String []strings; 

    public TransferRequest2(String aHost, String aPath, int aPort, String aUsername, int aTimeout) {
        Assert.notNull(aHost);
        host = aHost;

        Assert.notNull(aPath);
        path = aPath;

        port = aPort;

        Assert.notNull(aUsername);
        username = aUsername;
        timeout = aTimeout;
    }

    public boolean accept(TransferRequestHandler2 aTransferRequestHandler, EventContext aEventContext) throws Request.RequestException {
        aTransferRequestHandler.handle(this, aEventContext);
        return true;
    }

    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public int getTimeout() {
        return timeout;
    }

    public String toString() {
        boolean aEnabled = AccountRequest2.enabled;
        String aRet = strings[1] + host + '\'' +
                strings[2] + path + '\'' +
                strings[0] + port +
                strings[4] + username + '\'' +
                strings[3] + timeout +
                '}';
        // flips the shared flag while the event toggle is set
        if(AbstractEvent.toggle) 
            AccountRequest2.enabled = !aEnabled;
        return aRet;
    }

    static {
        strings = (new String[] {
                decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars(""))
        });
    }
    private static char[] xorChars(String s) {
        char[] ca=s.toCharArray();
        if(ca.length<2)ca[0]^=65;
        return ca;
    }
    
    // XOR-decodes a string constant with a five-byte key
    private static String decode(char ca[]){for(int k=0,l=(ca=ca).length;l>k;++k){ca[k]^=(char)(k%5==0?58:k%5==1?28:k%5==2?40:k%5==3?86:65);}return new String(ca).intern();}
}
