package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public interface StopProxyServiceMessage$Handler extends MessageHandler {
    public abstract void handle(StopProxyServiceMessage message,
    			            AdministeredMessageConnection connection);
}
