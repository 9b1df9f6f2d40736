package com.elrorio.inet.mft.subsystems;

public interface VirtualFileListener {

    void onAdded(ItemSelectionDialog dialog);

    void onRemoved(ItemSelectionDialog dialog);

    void onChanged(ItemSelectionDialog dialog);

}
