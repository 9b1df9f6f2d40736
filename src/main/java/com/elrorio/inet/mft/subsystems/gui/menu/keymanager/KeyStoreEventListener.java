package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PublicKeyRecord;

public interface KeyStoreEventListener {

    public void onAddEntry(KeyManagerPanel2 keyManagerPanel1);

    public void onRemoveEntry(KeyManagerPanel2 keyManagerPanel1);

    public void onAddCertificate(KeyManagerPanel2 keyManagerPanel1, String s, CertificateRecord rec);

    public void onAddPublicKey(KeyManagerPanel2 keyManagerPanel1, String s, PublicKeyRecord rec);

    public void onRemoveCertificate(KeyManagerPanel2 keyManagerPanel1, String s, CertificateRecord rec);

    public void onRemovePublicKey(KeyManagerPanel2 keyManagerPanel1, String s, PublicKeyRecord rec);

}
