package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PublicKeyRecord;

public interface KeyManagerListener2 {

    void onRefresh(KeyExportHandler exportUi);

    void onCertificateAdded(KeyExportHandler exportUi, String alias, CertificateRecord record);

    void onPublicKeyAdded(KeyExportHandler exportUi, String alias, PublicKeyRecord record);

    void onCertificateRemoved(KeyExportHandler exportUi, String alias, CertificateRecord record);

    void onPublicKeyRemoved(KeyExportHandler exportUi, String alias, PublicKeyRecord record);
}
