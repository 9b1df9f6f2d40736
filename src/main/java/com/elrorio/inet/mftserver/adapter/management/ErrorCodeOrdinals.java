package com.elrorio.inet.mftserver.adapter.management;

import com.elrorio.inet.mftserver.adapter.management.protocol.messages.ErrorCode;

class ErrorCodeOrdinals {
    static final int[] ordinals = new int[ErrorCode.values().length];

    static {
        try {
            ordinals[ErrorCode.OPERATION_NOT_ALLOWED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[ErrorCode.ENTITY_NOT_FOUND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[ErrorCode.ENTITY_ALREADY_EXISTS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[ErrorCode.ENTITY_OUT_OF_DATE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[ErrorCode.ENTITY_IN_USE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
