package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class EventServiceDescriptor implements ServiceDescriptor {

    private Trigger[] triggers;

    private static final String header = xorToString(xorChars(""));

    // {{ -------- constructors --------

    public EventServiceDescriptor(Trigger[] triggers) {
        setTriggers(triggers);
    }

    public EventServiceDescriptor() {
        this(new Trigger[0]); // starts with an empty array rather than null
    }

    public EventServiceDescriptor(EventServiceDescriptor descriptor) {
        this((Trigger[])descriptor.triggers.clone());
    }

    // }}

    // {{ -------- public methods --------

    public Trigger[] getTriggers() {
        return triggers;
    }

    public void setTriggers(Trigger[] triggers) {
        Assert.notNull(triggers);
        this.triggers = triggers;
    }

    public String toString() {
        return header + ArrayTools.toString(triggers) + '}';
    }

    private static char[] xorChars(String s) {
        char[] arr = s.toCharArray();
        if(arr.length < 2) {
            arr[0] = (char)( arr[0] ^ 'Z');
        }
        return arr;
    }

    private static String xorToString(char[] arr) {
        for(int i = 0, len = arr.length; i < len; i++) {
            arr[i] = (char)(arr[i] ^ (i % 5 == 0 ? '2' : i % 5 == 1 ? '\u0011' : i % 5 == 2 ? '`' : i % 5 == 3 ? 'A' : 'Z'));
        }
        return new String(arr).intern();
    }

    // }}

}
