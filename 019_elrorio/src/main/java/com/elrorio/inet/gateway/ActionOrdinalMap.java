package com.elrorio.inet.gateway;

class ActionOrdinalMap {
    static final int[] ordinals;

    static {
        ordinals = new int[DatabaseApplication.Action.values().length];
        try {
            ordinals[DatabaseApplication.Action.CONFIGURE.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ordinals[DatabaseApplication.Action.TEST.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ordinals[DatabaseApplication.Action.INIT.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ordinals[DatabaseApplication.Action.CLEAR.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ordinals[DatabaseApplication.Action.DELETE.ordinal()] = 5;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ordinals[DatabaseApplication.Action.COPY.ordinal()] = 6;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ordinals[DatabaseApplication.Action.SCHEMA.ordinal()] = 7;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
    }
}
