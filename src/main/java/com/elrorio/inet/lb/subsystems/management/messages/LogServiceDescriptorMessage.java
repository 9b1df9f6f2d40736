package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.LogServiceDescriptor;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.Assert;

public class LogServiceDescriptorMessage implements ManagementMessage<LogServiceDescriptorMessage.Handler> {

    private static final String logServiceDescriptorLabel = decodeChars(stringToChars(""));
    private LogServiceDescriptor descriptor;

    public LogServiceDescriptorMessage(LogServiceDescriptor logServiceDescriptor) {
        setDescriptor(logServiceDescriptor);
    }

    public LogServiceDescriptorMessage() {}

    public LogServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(LogServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return logServiceDescriptorLabel + descriptor + "";
    }

    public interface Handler extends MessageHandler {

        public void handle(LogServiceDescriptorMessage message, AdministeredMessageConnection connection);

    }


    private static char[] stringToChars(String s){
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= '7';
        }
        return c;
    }

    // XORs each char with a five-value repeating key
    private static String decodeChars(char[] c){
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^= (i % 5 == 0) ? '\n' : (i % 5 == 1) ? 'F' : (i % 5 == 2) ? '\004' : (i % 5 == 3) ? 'M' : '7';
        }
        return new String(c).intern();
    }

}
