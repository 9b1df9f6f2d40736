package com.elrorio.inet.mft.subsystems.gui.domain.logging;

public interface ChooserListener {

    void onFileSelected(String path);

    void onCancelled();

    void onDismissed();
}
