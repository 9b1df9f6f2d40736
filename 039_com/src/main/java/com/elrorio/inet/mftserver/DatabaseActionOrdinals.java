package com.elrorio.inet.mftserver;

class DatabaseActionOrdinals {

    static final int[] actionCodes = new int[DatabaseApplication.Action.values().length];

    static {
        try {
            actionCodes[DatabaseApplication.Action.CONFIGURE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            actionCodes[DatabaseApplication.Action.TEST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            actionCodes[DatabaseApplication.Action.INIT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            actionCodes[DatabaseApplication.Action.UPDATE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            actionCodes[DatabaseApplication.Action.CLEAR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            actionCodes[DatabaseApplication.Action.DELETE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            actionCodes[DatabaseApplication.Action.COPY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            actionCodes[DatabaseApplication.Action.SCHEMA.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
    }
}
