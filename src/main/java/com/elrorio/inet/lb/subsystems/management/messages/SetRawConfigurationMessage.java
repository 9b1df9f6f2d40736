package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.RawConfiguration;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.Assert;

public class SetRawConfigurationMessage implements ManagementMessage<SetRawConfigurationMessage.Handler> {

    private RawConfiguration configuration;

    public SetRawConfigurationMessage(RawConfiguration configuration) {
        setConfiguration(configuration);
    }

    public SetRawConfigurationMessage() {
    }

    public RawConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(RawConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return label + configuration + '}';
    }

    public static interface Handler extends MessageHandler {

        public void handle(SetRawConfigurationMessage message, AdministeredMessageConnection connection);
    }

    private static final String label = fromXorChars(toXorChars(""));

    private static char[] toXorChars(String string) {
        char[] x = string.toCharArray();
        if (x.length < 2) {
            x[0] = (char) (((int) x[0]) ^ ((int) 'E'));
        }
        return x;
    }

    // Reverses the position-keyed XOR encoding of the label
    private static String fromXorChars(char[] x) {
        int length;
        for (int i = 0; i < (length = x.length); i++) {
            x[i] ^= (char) (i % 5 == 0 ? '1' : i % 5 == 1 ? '3' : i % 5 == 2 ? 'r' : i % 5 == 3 ? '\u0004' : 'E');
        }
        return new String(x).intern();
    }
}
