package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.AuthRequirement;
import com.elrorio.inet.ItemType;

class AdapterEnumMaps {

    static final int[] itemTypeOrdinals = new int[ItemType.values().length];

    static {
        try {
            itemTypeOrdinals[ItemType.FILE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}

        try {
            itemTypeOrdinals[ItemType.DIRECTORY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
    }

    static final int[] authRequirementOrdinals = new int[AuthRequirement.values().length];

    static {
        try {
            authRequirementOrdinals[AuthRequirement.ACCOUNT_REQUIRED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}

        try {
            authRequirementOrdinals[AuthRequirement.PASSWORD_REQUIRED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
    }
}
