package com.elrorio.inet.mft.management.server;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.EqualityCriterion;
import com.elrorio.util.collections.ObjectFinder;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

public class ClassPermissionChecker implements PermissionEventHandler {

    private final EventContext eventContext;

    private static final String message = unmask(toMaskedChars(""));

    public ClassPermissionChecker(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;

        this.eventContext.bind(ServicePermissionRequest.class, this);
    }

    public void checkPermission(ServicePermissionRequest request) {
        boolean stopAfterFirst = PermissionRuleChecker.stopAfterFirst;

        ClassCollectionEvent classCollectionEvent = new ClassCollectionEvent(eventContext).dispatch();
        Class[] classes = classCollectionEvent.getClasses();

        if(new ObjectFinder(new EqualityCriterion(request.getTargetClass())).find(classes) == null){
            return;
        }

        for(Class clazz : classes){
            if(request.findHandler(clazz) != null){
                request.setDenied(new PermissionException(message + request.getSession() + ""));
            }
            if(stopAfterFirst){
                break;
            }
        }
    }

    // strings shorter than two characters get an extra XOR on the first character
    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 120);
        }

        return chars;
    }

    // XOR-decodes a string constant with a five-value key cycle
    private static String unmask(char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            char c = chars[i];
            int key;
            switch(i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 120;
            }

            chars[i] = (char)(c ^ key);
        }

        return (new String(chars)).intern();
    }}
