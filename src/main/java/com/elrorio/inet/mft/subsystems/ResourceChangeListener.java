package com.elrorio.inet.mft.subsystems;

public interface ResourceChangeListener {

    void onCreated(ItemSelectionDialog dialog);

    void onUpdated(ItemSelectionDialog dialog);

    void onDeleted(ItemSelectionDialog dialog);
}
