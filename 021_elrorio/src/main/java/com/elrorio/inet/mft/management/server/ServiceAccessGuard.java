package com.elrorio.inet.mft.management.server;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.EqualityCriterion;
import com.elrorio.util.collections.ObjectFinder;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

public class ServiceAccessGuard implements PermissionEventHandler {

    private final EventContext context;
    private static final String message;

    static {
        message = decodeString(toChars(""));
    }


    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        final int length = chars.length;
        if (length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-byte key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= '`'; break;
                case 1:
                    c ^= ','; break;
                case 2:
                    c ^= ' '; break;
                case 3:
                    c ^= 'y'; break;
                default:
                    c ^= 'l';
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }


    public ServiceAccessGuard(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(ServicePermissionRequest.class, this);
    }


    public void checkPermission(ServicePermissionRequest request) {
        boolean stopAfterFirst = PermissionRuleChecker.stopAfterFirst;
        ClassListEvent findEvent = new ClassListEvent(context);
        Class[] classes = findEvent.dispatch().getClasses();
        if (null == new ObjectFinder(new EqualityCriterion(request.getTargetClass())).find(classes)) {
            return;
        }
        for (int i = 0; i < classes.length; i++) {
            if (null != request.findHandler(classes[i])) {
                request.setDenied(new PermissionException(message + request.getSession() + ""));
            }
            if (stopAfterFirst) {
                AbstractEvent.counter++;
                break;
            }
        }
    }
}
