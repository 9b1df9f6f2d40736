package com.elrorio.inet.mft.management.server;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.EqualityCriterion;
import com.elrorio.util.collections.ObjectFinder;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

public class AccessDeniedHandler implements PermissionEventHandler {

    // Constants -------------------------------------------------------------

    private static final String denyMessage = decodeString(toChars(""));

    // Instance variables ----------------------------------------------------

    private final EventContext context;

    // Constructors ----------------------------------------------------------

    public AccessDeniedHandler(final EventContext context) {

        Assert.notNull(context);
        this.context = context;

        this.context.bind(ServicePermissionRequest.class, this);
    }

    // Public instance methods -----------------------------------------------

    public void checkPermission(final ServicePermissionRequest request) {

        boolean stop = PermissionRuleChecker.stopAfterFirst;

        ClassCollectionEvent collectEvent = new ClassCollectionEvent(context).dispatch();
        Class[] classes = collectEvent.getClasses();

        if (new ObjectFinder(
                new EqualityCriterion(request.getTargetClass())).find(classes)
                == null) {
            return;
        }

        for (int i = 0; i < classes.length; i++) {
            if (request.findHandler(classes[i]) != null) {
                request.setDenied(new PermissionException(
                        denyMessage
                                + request.getSession()
                                + ""));
            }
            if (stop) {
                break;
            }
        }

        if (AbstractEvent.mode != 0) {
            PermissionRuleChecker.stopAfterFirst = !stop;
        }
    }

    private static char[] toChars(java.lang.String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 89;
        return chars;
    }

    private static java.lang.String decodeString
            (char[] charArray) {
        char[] thisChars = charArray;
        for (int i = 0, length = thisChars.length; i < length; i++) {
            thisChars[i] ^= switch (i % 5) {
                case 0 -> 102;
                case 1 -> 100;
                case 2 -> 23;
                case 3 -> 43;
                default -> 89;
            };
        }
        return new java.lang.String
                (thisChars).intern();
    }
}
