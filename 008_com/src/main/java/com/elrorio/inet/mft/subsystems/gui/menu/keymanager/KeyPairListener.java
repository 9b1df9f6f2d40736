package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

/**
 * Callback interface for KeyPairController
 * 
 */
public interface KeyPairListener {

    void onAdd(KeyPairController recordListController);

    void onRemove(KeyPairController recordListController);

    void onCreate(KeyPairController recordListController, String name, KeyPairRecord record);

    void onRename(KeyPairController recordListController, String name, KeyPairRecord record);

    void onExport(KeyPairController recordListController, String name, KeyPairRecord record);

    void onDelete(KeyPairController recordListController, String name, KeyPairRecord record);

	void onKeyPairAdded(KeyPairEntry2 keyPair, String name, KeyPairRecord keyPairRecords);

    void onKeyPairRemoved(KeyPairEntry2 keyPair);
}
