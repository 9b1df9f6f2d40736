package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.InetAddressMask;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class InetAddressMasksMessage implements ManagementMessage<InetAddressMasksMessage.Handler> {

    private static final String inetAddressMasksLabel = decodeChars(stringToChars(""));
    private InetAddressMask[] masks;

    public InetAddressMasksMessage(InetAddressMask[] masks) {
        setMasks(masks);
    }

    public InetAddressMasksMessage() {}

    public InetAddressMask[] getMasks() {
        return masks;
    }

    public void setMasks(InetAddressMask[] masks) {
        Assert.notNull(masks);
        this.masks = masks;
    }

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return inetAddressMasksLabel + (masks == null ? null : Arrays.toString(masks)) + "";
    }

    public interface Handler extends MessageHandler {

        public void handle(InetAddressMasksMessage message, AdministeredMessageConnection connection);

    }


    private static char[] stringToChars(String s){
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= '\001';
        }
        return c;
    }

    // XORs each char with a five-value repeating key
    private static String decodeChars(char[] c){
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^= (i % 5 == 0) ? '\013' : (i % 5 == 1) ? '^' : (i % 5 == 2) ? '-' : (i % 5 == 3) ? '?' : '\001';
        }
        return new String(c).intern();
    }

}
