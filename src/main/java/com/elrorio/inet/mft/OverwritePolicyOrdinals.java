package com.elrorio.inet.mft;

/**
 * Maps file overwriting policies to switch case numbers.
 */
class OverwritePolicyOrdinals {
    static final int[] policyOrdinals = new int[AS2ServiceConfiguration.FileOverwritingPolicy.values().length];

    static {
        try {
            policyOrdinals[AS2ServiceConfiguration.FileOverwritingPolicy.PROHIBIT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            policyOrdinals[AS2ServiceConfiguration.FileOverwritingPolicy.OVERWRITE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            policyOrdinals[AS2ServiceConfiguration.FileOverwritingPolicy.GENERATE_UNIQUE_NAME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
