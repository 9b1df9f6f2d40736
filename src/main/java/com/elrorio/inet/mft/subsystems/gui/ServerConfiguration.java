package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DomainsAutoStart;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Preconditions;

import java.util.Set;

public class ServerConfiguration {

    private final ServerParameters serverParameters;
    private ServerManagementServiceConfiguration serverManagementConfiguration;
    private ManagementAccessServiceConfiguration managementAccessConfiguration;
    private DomainsAutoStart domainsAutoStart;
    private Set<Administrator> administrators;
    private String[] trustedAddresses;
    private WebServiceDescriptor webServiceDescriptor;
    private ManagementWebServerConfiguration managementWebServerConfiguration;
    private DocumentViewerConfiguration documentViewerConfiguration;
    private EmailServiceDescriptor emailServiceDescriptor;
    private FailoverServiceConfiguration failoverConfiguration;
    private SearchingServiceConfiguration searchingConfiguration;
    private JmxServiceConfiguration jmxConfiguration;
    private SelfRegistrationServiceDescriptor selfRegistrationDescriptor;
    private Keys keys;
    private Set<String> allowedNames;
    private String serverName;

    public ServerConfiguration(ServerParameters serverParameters, ServerManagementServiceConfiguration serverManagementConfiguration,
      ManagementAccessServiceConfiguration managementAccessConfiguration,
      DomainsAutoStart domainsAutoStart, Set<Administrator> administrators, String[] trustedAddresses,
      WebServiceDescriptor webServiceDescriptor, ManagementWebServerConfiguration managementWebServerConfiguration,
      DocumentViewerConfiguration documentViewerConfiguration, EmailServiceDescriptor emailServiceDescriptor,
      FailoverServiceConfiguration failoverConfiguration, SearchingServiceConfiguration searchingConfiguration,
      JmxServiceConfiguration jmxConfiguration, SelfRegistrationServiceDescriptor selfRegistrationDescriptor, Keys keys,
      Set<String> allowedNames, String serverName) {
        Preconditions.checkNotNull(serverParameters);
        this.serverParameters = serverParameters;
        Preconditions.checkNotNull(serverManagementConfiguration);
        this.serverManagementConfiguration = serverManagementConfiguration;
        Preconditions.checkNotNull(managementAccessConfiguration);
        this.managementAccessConfiguration = managementAccessConfiguration;
        Preconditions.checkNotNull(domainsAutoStart);
        this.domainsAutoStart = domainsAutoStart;
        Preconditions.checkNotNull(administrators);
        this.administrators = administrators;
        Preconditions.checkNotNull(trustedAddresses);
        this.trustedAddresses = trustedAddresses;
        Preconditions.checkNotNull(webServiceDescriptor);
        this.webServiceDescriptor = webServiceDescriptor;
        Preconditions.checkNotNull(managementWebServerConfiguration);
        this.managementWebServerConfiguration = managementWebServerConfiguration;
        Preconditions.checkNotNull(documentViewerConfiguration);
        this.documentViewerConfiguration = documentViewerConfiguration;
        Preconditions.checkNotNull(emailServiceDescriptor);
        this.emailServiceDescriptor = emailServiceDescriptor;
        Preconditions.checkNotNull(failoverConfiguration);
        this.failoverConfiguration = failoverConfiguration;
        Preconditions.checkNotNull(searchingConfiguration);
        this.searchingConfiguration = searchingConfiguration;
        Preconditions.checkNotNull(jmxConfiguration);
        this.jmxConfiguration = jmxConfiguration;
        Preconditions.checkNotNull(selfRegistrationDescriptor);
        this.selfRegistrationDescriptor = selfRegistrationDescriptor;
        Preconditions.checkNotNull(keys);
        this.keys = keys;
        Preconditions.checkNotNull(allowedNames);
        this.allowedNames = allowedNames;
        Preconditions.checkNotNull((Object) serverName);
        this.serverName = serverName;
    }

    public ServerParameters getServerParameters() {
        return serverParameters;
    }

    public ServerManagementServiceConfiguration getServerManagementServiceConfiguration() {
        return serverManagementConfiguration;
    }

    public void setServerManagementServiceConfiguration(ServerManagementServiceConfiguration serverManagementConfiguration) {
        Preconditions.checkNotNull(serverManagementConfiguration);
        this.serverManagementConfiguration = serverManagementConfiguration;
    }

    public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration() {
        return managementAccessConfiguration;
    }

    public void setManagementAccessServiceConfiguration(ManagementAccessServiceConfiguration managementAccessConfiguration) {
        Preconditions.checkNotNull(managementAccessConfiguration);
        this.managementAccessConfiguration = managementAccessConfiguration;
    }

    public DomainsAutoStart getDomainsAutoStart() {
        return domainsAutoStart;
    }

    public void setDomainsAutoStart(DomainsAutoStart domainsAutoStart) {
        Preconditions.checkNotNull(domainsAutoStart);
        this.domainsAutoStart = domainsAutoStart;
    }

    public Set<Administrator> getAdministrators() {
        return administrators;
    }

    public void setAdministrators(Set<Administrator> administrators) {
        Preconditions.checkNotNull(administrators);
        this.administrators = administrators;
    }

    public String[] getTrustedAddresses() {
        return trustedAddresses;
    }

    public void setTrustedAddresses(String[] trustedAddresses) {
        Preconditions.checkNotNull(trustedAddresses);
        this.trustedAddresses = trustedAddresses;
    }

    public WebServiceDescriptor getWebServiceDescriptor() {
        return webServiceDescriptor;
    }

    public void setWebServiceDescriptor(WebServiceDescriptor webServiceDescriptor) {
        Preconditions.checkNotNull(webServiceDescriptor);
        this.webServiceDescriptor = webServiceDescriptor;
    }

    public ManagementWebServerConfiguration getManagementWebServerConfiguration() {
        return managementWebServerConfiguration;
    }

    public void setManagementWebServerConfiguration(ManagementWebServerConfiguration managementWebServerConfiguration) {
        Preconditions.checkNotNull(managementWebServerConfiguration);
        this.managementWebServerConfiguration = managementWebServerConfiguration;
    }

    public DocumentViewerConfiguration getDocumentViewerConfiguration() {
        return documentViewerConfiguration;
    }

    public void setDocumentViewerConfiguration(DocumentViewerConfiguration documentViewerConfiguration) {
        Preconditions.checkNotNull(documentViewerConfiguration);
        this.documentViewerConfiguration = documentViewerConfiguration;
    }

    public EmailServiceDescriptor getEmailServiceDescriptor() {
        return emailServiceDescriptor;
    }

    public void setEmailServiceDescriptor(EmailServiceDescriptor emailServiceDescriptor) {
        Preconditions.checkNotNull(emailServiceDescriptor);
        this.emailServiceDescriptor = emailServiceDescriptor;
    }

    public FailoverServiceConfiguration getFailoverConfiguration() {
        return failoverConfiguration;
    }

    public void setFailoverConfiguration(FailoverServiceConfiguration failoverConfiguration) {
        Preconditions.checkNotNull(failoverConfiguration);
        this.failoverConfiguration = failoverConfiguration;
    }

    public SearchingServiceConfiguration getSearchingConfiguration() {
        return searchingConfiguration;
    }

    public void setSearchingConfiguration(SearchingServiceConfiguration searchingConfiguration) {
        Preconditions.checkNotNull(searchingConfiguration);
        this.searchingConfiguration = searchingConfiguration;
    }

    public JmxServiceConfiguration getJmxConfiguration() {
        return jmxConfiguration;
    }

    public void setJmxConfiguration(JmxServiceConfiguration jmxConfiguration) {
        Preconditions.checkNotNull(jmxConfiguration);
        this.jmxConfiguration = jmxConfiguration;
    }

    public SelfRegistrationServiceDescriptor getSelfRegistrationDescriptor() {
        return selfRegistrationDescriptor;
    }

    public void setSelfRegistrationDescriptor(SelfRegistrationServiceDescriptor selfRegistrationDescriptor) {
        Preconditions.checkNotNull(selfRegistrationDescriptor);
        this.selfRegistrationDescriptor = selfRegistrationDescriptor;
    }

    public Keys getKeys() {
        return keys;
    }

    public void setKeys(Keys keys) {
        Preconditions.checkNotNull(keys);
        this.keys = keys;
    }

    public Set<String> getAllowedNames() {
        return allowedNames;
    }

    public void setAllowedNames(Set<String> allowedNames) {
        Preconditions.checkNotNull(allowedNames);
        this.allowedNames = allowedNames;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        Preconditions.checkNotNull((Object) serverName);
        this.serverName = serverName;
    }
}
