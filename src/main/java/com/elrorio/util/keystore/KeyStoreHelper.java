package com.elrorio.util.keystore;

class KeyStoreHelper {
}
