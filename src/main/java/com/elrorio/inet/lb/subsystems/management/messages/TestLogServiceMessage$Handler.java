package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public interface TestLogServiceMessage$Handler extends MessageHandler {
    public abstract void handle(TestLogServiceMessage message, 
    				AdministeredMessageConnection connection);
}
