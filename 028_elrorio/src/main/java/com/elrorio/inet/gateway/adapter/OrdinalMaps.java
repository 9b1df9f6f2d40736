package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.EntryType;
import com.elrorio.inet.LoginRequirement;

/**
 Maps for named ordinal values.
 */
class OrdinalMaps {
    static final int[] loginRequirementOrdinals;
    static final int[] entryTypeOrdinals = new int[EntryType.values().length];

    static {
        try {
            entryTypeOrdinals[EntryType.FILE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            entryTypeOrdinals[EntryType.DIRECTORY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        loginRequirementOrdinals = new int[LoginRequirement.values().length];
        try {
            loginRequirementOrdinals[LoginRequirement.ACCOUNT_REQUIRED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            loginRequirementOrdinals[LoginRequirement.PASSWORD_REQUIRED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
