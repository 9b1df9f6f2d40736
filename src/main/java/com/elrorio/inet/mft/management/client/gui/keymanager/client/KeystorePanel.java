/*
 * Shared contract for tree entries that expose their keystore alias.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.client;

public interface KeystorePanel {
    String getAlias();
}
