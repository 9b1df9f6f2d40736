package com.elrorio.inet.mft.subsystems.docviewer.gui;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.util.gui.tools.Verifiable;

public interface DocumentViewerView$Listener extends Verifiable {
    void onStart(DocumentViewerView view, DocumentViewerConfiguration documentViewerConfiguration);

    DocumentViewerConfiguration getConfiguration();

    void applyChanges();

    void discardChanges();
}
