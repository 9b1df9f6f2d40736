package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.util.net.TransportAddress;

public class StopProxyServiceMessage implements ManagementMessage<StopProxyServiceMessage$Handler> {

    private TransportAddress address;
    private static final String ADDRESS_PREFIX = decode(toXorChars(""));

    public StopProxyServiceMessage(TransportAddress address) {
        setAddress(address);
    }

    public StopProxyServiceMessage() {
    }

    public TransportAddress getAddress() {
        return address;
    }

    public void setAddress(TransportAddress address) {
        this.address = address;
    }

    public void accept(StopProxyServiceMessage$Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return ADDRESS_PREFIX + address + "";
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ '=');
        
        return chars;
    }

    private static String decode(char[] chars) {
        for(int i = 0, size = chars.length; i < size; ++i) {
        
            chars[i] = (char)(chars[i] ^ (i % 5 < 1 ? ',' : i % 5 < 2 ? 'm' : i % 5 < 3 ? 'H' : i % 5 < 4 ? 'o' : '='));
        }
        
        return (new String(chars)).intern();
    }
}
