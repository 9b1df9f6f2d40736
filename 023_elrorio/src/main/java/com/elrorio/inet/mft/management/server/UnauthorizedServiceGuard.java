package com.elrorio.inet.mft.management.server;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.functor.adapters.Equals;

public class UnauthorizedServiceGuard implements ServiceEventHandler {

    private final EventContext eventContext;

    public UnauthorizedServiceGuard(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        eventContext.bind(SecurityCheckEvent.class, this);
    }

    public void handle(SecurityCheckEvent event) {
        Class[] descriptorClasses = new ServiceRegistryLookup(eventContext).dispatch().getClasses();
        if (Algorithms.find(descriptorClasses, new Equals(event.getServiceClass())) == null) {
            return;
        }
        for (Class<?> authCls : descriptorClasses) {
            if (event.matches(authCls) != null) {
                event.setDenied(new PermissionException(denialMessage + event.getServiceName() + ""));
            }
            if (SecurityEventGuard.enforceAll) {
                break;
            }
        }
    }

    private final static String denialMessage = xorDecode(toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] cArr = s.toCharArray();
        if (cArr.length < 2) cArr[0] ^= (char)11;
        return cArr;
    }

    // XOR-decodes a string constant with a five-value repeating key.
    private static String xorDecode(char[] bytes) {
        for (int ix = 0, iy = bytes.length; ix < iy; ++ix) {
            int key;
            switch (ix % 5) {
                case 0: key = 25; break;
                case 1: key = 125; break;
                case 2: key = 57; break;
                case 3: key = 26; break;
                default: key = 11; break;
            }
            bytes[ix] = (char)(bytes[ix] ^ key);
        }
        return new String(bytes).intern();
    }

}
