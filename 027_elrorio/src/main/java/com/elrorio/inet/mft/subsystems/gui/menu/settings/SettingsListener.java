package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DomainsAutostart;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;

public interface SettingsListener {

    public void settingsSaved(SettingsLoadTask settingsLoadTask, ManagerConfiguration managerConfiguration, WebServiceDescriptor webServiceDescriptor, String[] dbDrivers, EmailServiceDescriptor emailServiceDescriptor, FailoverServiceConfiguration failoverServiceConfiguration, ManagementAccessServiceConfiguration managementAccessServiceConfiguration, DocumentViewerConfiguration documentViewerConfiguration, SearchingServiceConfiguration searchingServiceConfiguration, DomainsAutostart domainsAutostart);

    public void settingsCancelled(SettingsLoadTask settingsLoadTask);

}
