package com.elrorio.inet.gateway;

// Maps DatabaseApplication.Action constants to the case numbers used by switch statements.
class ActionOrdinalMap {
    static final int[] ordinalMap = new int[DatabaseApplication.Action.values().length];

    static {
        try {
            ordinalMap[DatabaseApplication.Action.CONFIGURE.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ordinalMap[DatabaseApplication.Action.TEST.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ordinalMap[DatabaseApplication.Action.INIT.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ordinalMap[DatabaseApplication.Action.CLEAR.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ordinalMap[DatabaseApplication.Action.DELETE.ordinal()] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ordinalMap[DatabaseApplication.Action.COPY.ordinal()] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ordinalMap[DatabaseApplication.Action.SCHEMA.ordinal()] = 7;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
    }
}
