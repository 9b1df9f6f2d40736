package com.elrorio.inet.mft.subsystems.gui.operation;

public interface ItemPersistenceListener {

    void onSaved(ItemSaveView itemSaveView);

    void onDeleted(ItemSaveView itemSaveView);
}
