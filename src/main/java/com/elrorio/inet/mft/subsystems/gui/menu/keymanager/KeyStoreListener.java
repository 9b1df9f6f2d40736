package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.security.cert.Certificate;

/**
 * Callbacks invoked with a {@link KeyPairController}.
 */
public interface KeyStoreListener {
    void onCertificateChain(KeyPairController controller, String alias, Certificate[] chain);

    void onKeySelected(KeyPairController controller);
}
