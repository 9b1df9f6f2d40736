package com.elrorio.inet.mftserver;

/**
 * Maps administrative IP access actions to their switch case numbers.
 */
class AdministrativeActionCodes {

    static final int[] actionCodes = new int[AdministrativeIpAccessApplication.Action.values().length];

    static {

        try {
            actionCodes[AdministrativeIpAccessApplication.Action.BLOCK.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            actionCodes[AdministrativeIpAccessApplication.Action.UNBLOCK.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            actionCodes[AdministrativeIpAccessApplication.Action.LIST.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

    }
}
