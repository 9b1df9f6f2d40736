package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.security.ExclusiveTransferPermission;
import com.elrorio.inet.mft.security.StreamingTransferPermission;
import com.elrorio.inet.mft.security.TransferQuotaEnforcer;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

public class PermissionRuleChecker implements PermissionEventHandler {

    private final EventContext eventContext;
    public static boolean stopAfterFirst = false;

    private static final String message = unmask(toMaskedChars(""));

    public PermissionRuleChecker(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;

        this.eventContext.bind(ServicePermissionRequest.class, this);
    }

    public void checkPermission(ServicePermissionRequest request) {
        Class targetClass = request.getTargetClass();

        if (TransferQuotaEnforcer.class.equals(targetClass) || StreamingTransferPermission.class.equals(targetClass)) {
            if (request.findHandler(ExclusiveTransferPermission.class) == null) {
                return;
            }

            request.setDenied(new PermissionException(message + request.getSession() + ""));

            if (!stopAfterFirst) {
                return;
            }
        }

        if (ExclusiveTransferPermission.class.equals(targetClass)) {
            if (request.findHandler(StreamingTransferPermission.class) != null) {
                request.setDenied(new PermissionException(message + request.getSession() + ""));
            }
            if (request.findHandler(TransferQuotaEnforcer.class) != null) {
                request.setDenied(new PermissionException(message + request.getSession() + ""));
            }
        }
    }

    // strings shorter than two characters get an extra XOR on the first character
    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 59);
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
                    key = 57;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 59;
            }

            chars[i] = (char)(c ^ key);
        }

        return (new String(chars)).intern();
    }}
