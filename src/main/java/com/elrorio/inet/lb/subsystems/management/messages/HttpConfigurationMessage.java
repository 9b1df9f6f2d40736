package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.HttpConfiguration;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.Assert;

public class HttpConfigurationMessage implements ManagementMessage<HttpConfigurationMessage.Handler> {

    private static final String httpConfigurationLabel = decodeChars(stringToChars(""));
    private HttpConfiguration configuration;

    public HttpConfigurationMessage(HttpConfiguration configuration) {
        setConfiguration(configuration);
    }

    public HttpConfigurationMessage() {}

    public HttpConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(HttpConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return httpConfigurationLabel + configuration + '}';
    }

    public interface Handler extends MessageHandler {

        public void handle(HttpConfigurationMessage message, AdministeredMessageConnection connection);

    }


    private static char[] stringToChars(String s){
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= '[';
        }
        return c;
    }

    // XORs each char with a five-value repeating key
    private static String decodeChars(char[] c){
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^= (i % 5 == 0) ? 'L' : (i % 5 == 1) ? '\002' : (i % 5 == 2) ? '%' : (i % 5 == 3) ? '=' : '[';
        }
        return new String(c).intern();
    }

}
