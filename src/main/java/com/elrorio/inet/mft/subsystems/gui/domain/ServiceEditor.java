package com.elrorio.inet.mft.subsystems.gui.domain;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementService;

public interface ServiceEditor {

    public void open(ServiceEditorCallback propertiesWindow, ManagementService service, ServerConfiguration configuration, String localeFor, DomainLists lists, ServiceDescriptor descriptor);

    public void showDescriptor(ServiceDescriptor descriptor);

    public void enableSave();

    public void disableSave();

}
