package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyEditorListener {
    void onEdit(KeyExportDialog source);

    void onDelete(KeyExportDialog source);

    void onExport(KeyExportDialog source, String alias, KeyPairRecord keyPairRecord);

    void onImport(KeyExportDialog source, String alias, KeyPairRecord keyPairRecord);

    void onRename(KeyExportDialog source, String alias, KeyPairRecord keyPairRecord);

    void onCopy(KeyExportDialog source, String alias, KeyPairRecord keyPairRecord);
}
