package com.elrorio.inet.mftserver;

class ActionOrdinalMap {

    static final int[] actionOrdinals = new int[CmsEnvelopeApplication.Action.values().length];

    static {
        try {
            actionOrdinals[CmsEnvelopeApplication.Action.PACK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            actionOrdinals[CmsEnvelopeApplication.Action.UNPACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
