package com.elrorio.inet.mftserver;

/**
 * Maps the constants of {@link AdministrativeIpAccessApplication.Action} to switch case numbers.
 */
class ActionOrdinalMap {
    static final int[] actionOrdinals;

    static {
        actionOrdinals = new int[AdministrativeIpAccessApplication.Action.values().length];

        try {   actionOrdinals[AdministrativeIpAccessApplication.Action.BLOCK.ordinal()] = 1; } catch (NoSuchFieldError ignored) {}
        try {   actionOrdinals[AdministrativeIpAccessApplication.Action.UNBLOCK.ordinal()] = 2; } catch (NoSuchFieldError ignored) {}
        try {   actionOrdinals[AdministrativeIpAccessApplication.Action.LIST.ordinal()] = 3; } catch (NoSuchFieldError ignored) {}
    }

}
