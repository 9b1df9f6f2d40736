package com.elrorio.inet.mft;

class OverwritePolicySwitchMap {
    static final int[] ordinals = new int[OftpServiceConfiguration.FileOverwritingPolicy.values().length];

    static {
        try {
            ordinals[OftpServiceConfiguration.FileOverwritingPolicy.PROHIBIT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[OftpServiceConfiguration.FileOverwritingPolicy.OVERWRITE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[OftpServiceConfiguration.FileOverwritingPolicy.GENERATE_UNIQUE_NAME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }

    OverwritePolicySwitchMap() {
    }
}
