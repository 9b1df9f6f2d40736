package com.elrorio.inet.mft.subsystems.gui.domain;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface ServiceEditorCallback {

    void onSaved(ServiceEditor serviceEditor, ServiceDescriptor descriptor);

    void onClosed(ServiceEditor serviceEditor);
}
