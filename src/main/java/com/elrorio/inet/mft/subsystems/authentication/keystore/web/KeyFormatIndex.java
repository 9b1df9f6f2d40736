package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

/**
* Maps key store types to switch case numbers.
*/
class KeyFormatIndex {

    static final int[] formatOrdinals = new int[KeyStoreType.values().length];

    static {
        try {
            formatOrdinals[KeyStoreType.X509.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            formatOrdinals[KeyStoreType.PEM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            formatOrdinals[KeyStoreType.Putty.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            formatOrdinals[KeyStoreType.SSH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            formatOrdinals[KeyStoreType.PKCS8.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            formatOrdinals[KeyStoreType.PKCS12.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            formatOrdinals[KeyStoreType.JKS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
