package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.inet.filetransfer.DocumentViewerConfiguration;
import com.elrorio.inet.filetransfer.DomainsAutoStart;
import com.elrorio.inet.filetransfer.EmailServiceDescriptor;
import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.filetransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;

public interface SettingsLoadCallback {

  void onSettingsLoaded(LoadSettingsTask task, ManagerConfiguration managerConfiguration, WebServiceDescriptor webServiceDescriptor, String[] dbDrivers, EmailServiceDescriptor emailDescriptor, FailoverServiceConfiguration failoverConfiguration, ManagementAccessServiceConfiguration managementAccessConfiguration, DocumentViewerConfiguration documentViewerConfiguration, SearchingServiceConfiguration searchingConfiguration, DomainsAutoStart domainsAutoStart);

  void onLoadCancelled(LoadSettingsTask task);
}
