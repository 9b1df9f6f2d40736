package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.ServiceOption;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface ServiceChooser {

    ServiceOption[] getServices();

    void setSelectedName(String selectedName);

    ServiceDescriptor getDescriptor();

    void setDescriptor(ServiceDescriptor descriptor);

    String getSelectedName();

    void setSelectedNameValue(String selectedName);
}
