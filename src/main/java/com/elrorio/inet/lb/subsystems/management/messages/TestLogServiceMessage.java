package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.LogServiceDescriptor;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.util.Assert;

/**
 * TestLogServiceMessage - Tests the state of a <code>LogService</code> targeted from
 * a management peer.
 *
 */
public class TestLogServiceMessage implements ManagementMessage<TestLogServiceMessage$Handler> {

    private LogServiceDescriptor descriptor;
    private static final String DESCRIPTOR_PREFIX = decode(toXorChars(""));

    public TestLogServiceMessage(LogServiceDescriptor descriptor) {
        setDescriptor(descriptor);
    }

    public TestLogServiceMessage() {
    }

    public LogServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(LogServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public void accept(TestLogServiceMessage$Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return DESCRIPTOR_PREFIX + descriptor + "";
    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ 'B');
        
        return chars;
    }
  
    private static String decode(char[] chars) {
        for(int i = 0, size = chars.length; i < size; ++i) {
        
            chars[i] = (char)(chars[i] ^ (i % 5 < 1 ? '>' : i % 5 < 2 ? 'q' : i % 5 < 3 ? '\025' : i % 5 < 4 ? 'v' : 'B'));
        }
        
        return (new String(chars)).intern();
    }
}
