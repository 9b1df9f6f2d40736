package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.keyexport.KeyPairListPanel;
import com.elrorio.inet.mft.management.client.gui.keystore.KeystorePanel;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public class KeyStoreTabbedPanel extends TabbedContentPanel {

    private final KeyPairListPanel keyPairPanel;
    private final KeyStorePanel keyStorePanel;
    private final KeystorePanel keystorePanel;

    public KeyStoreTabbedPanel(EventContext context, CertificateMap certificateMap, PublicKeyMap publicKeyMap,
                               KeyPairMap keyPairMap, PgpKeystore keystore, String[] tabs) {
        super(context);
        keyPairPanel = new KeyPairListPanel(this.context, keyPairMap);
        keyStorePanel = new KeyStorePanel(this.context, certificateMap, publicKeyMap, tabs);
        keystorePanel = new KeystorePanel(this.context, keystore);
        addTabs();
    }

    public CertificateMap getCertificateMap() {
        return keyStorePanel.toCertificateMap();
    }

    public PublicKeyMap getPublicKeyMap() {
        return keyStorePanel.toPublicKeyMap();
    }

    public KeyPairMap getKeyPairMap() {
        return keyPairPanel.getKeyPairMap();
    }

    public PgpKeystore getPgpKeystore() {
        return keystorePanel.getKeystore();
    }

    private void addTabs() {
        tabs.addTab(keyPairPanel.toString(), keyPairPanel);
        tabs.addTab(keyStorePanel.toString(), keyStorePanel);
        tabs.addTab(keystorePanel.toString(), keystorePanel);
    }
}
