package com.elrorio.inet;

import java.net.Socket;

final class ConnectTask implements Runnable {
    
    final Socket[] sockets;
    
    final String host;
    
    final int port;
    
    final Exception[] errors;
    
    ConnectTask(Socket[] sockets, String host, int port, Exception[] errors)
    {
        this.sockets = sockets;
        this.host = host;
        this.port = port;
        this.errors = errors;
    }

    public void run()
    {
        sockets[0] = null;
        try
        {
            sockets[0] = new Socket(host, port);
        }
        catch(Exception e)
        {
            errors[0] = e;
            if(sockets[0] != null)
                try
                {
                    sockets[0].close();
                }
                catch(Exception _ex) { }
            sockets[0] = null;
        }
    }
}
