package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.EntryType;
import com.elrorio.inet.LoginStatus;

class EnumSwitchMaps {

    static final int[] loginStatusOrdinals;
    static final int[] entryTypeOrdinals;

    static {
        entryTypeOrdinals = new int[EntryType.values().length];
        try {
            entryTypeOrdinals[EntryType.FILE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { /* no-op */ }
        try {
            entryTypeOrdinals[EntryType.DIRECTORY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { /* no-op */ }
    }

    static {
        loginStatusOrdinals = new int[LoginStatus.values().length];
        try {
            loginStatusOrdinals[LoginStatus.ACCOUNT_REQUIRED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { /* no-op */ }
        try {
            loginStatusOrdinals[LoginStatus.PASSWORD_REQUIRED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { /* no-op */ }
    }

}
