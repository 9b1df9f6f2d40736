package com.elrorio.inet.proxy;

import com.elrorio.inet.EmailMessage;

import java.util.EventObject;

public class ConnectionEvent extends EventObject {
    private EmailMessage connection;
    
    public ConnectionEvent(Object source, EmailMessage connection) {
        super(source);
        this.connection = connection;
    }
    
    public EmailMessage getConnection() {
        return connection;
    }
}
