package com.elrorio.inet.mft.subsystems.management.service;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.DomainsAutostart;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.service.Service.ServiceException;

import java.util.Map;

/**
 * The Server Management Service management implementation for all the clients.
 */
public class ClientManagementService implements Manager {

    private final DataFile<ManagerConfiguration> configurationFile;

    private final Manager base;

    private final HeartBeat heartBeat;

	private static final String[] obfuscatedStrings = {
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars(""))
	};

	public ClientManagementService(DataFile<ManagerConfiguration> configurationFile, Manager base, HeartBeat heartBeat) throws Exception
    {
        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;

        Assert.notNull(base);
        this.base = base;
        this.base.setConfiguration(restoreConfiguration());

        Assert.notNull(heartBeat);
        this.heartBeat = heartBeat;
    }

    public synchronized void open() throws ManagerException
    {
        try
        {
            base.open();
            heartBeat.start(this);
        }
        catch ( ServiceException e )
        {
            base.close();
            throw new ManagerException(e);
        }
    }

    public void close()
    {
        heartBeat.stop();
        base.close();
    }

    public synchronized boolean isOpen()
    {
        return base.isOpen();
    }

    public synchronized ManagerConfiguration getConfiguration()
    {
        return base.getConfiguration();
    }

    public synchronized void setConfiguration(ManagerConfiguration configuration) throws ManagerException
    {
        Assert.notNull(configuration);
        try
        {
            configurationFile.write(configuration);

            base.setConfiguration(configuration);
        }
        catch ( Exception e )
        {
            throw new ManagerException(e);
        }
    }

    public ManagerConfiguration getServerManagementServiceConfiguration() throws ManagerException
    {
        return base.getServerManagementServiceConfiguration();
    }

    public void setServerManagementServiceConfiguration(ManagerConfiguration configuration) throws ManagerException
    {
        base.setServerManagementServiceConfiguration(configuration);
    }

    public ServerParameters getServerParameters() throws ManagerException
    {
        return base.getServerParameters();
    }

    public ServerStatistics getServerStatistics() throws ManagerException
    {
        return base.getServerStatistics();
    }

    public String[] getDbDrivers() throws ManagerException
    {
        return base.getDbDrivers();
    }

    public void setDbDrivers(String[] drivers) throws ManagerException
    {
        base.setDbDrivers(drivers);
    }

    public Keys getKeys() throws ManagerException
    {
        return base.getKeys();
    }

    public void setKeys(Keys keys) throws ManagerException
    {
        base.setKeys(keys);
    }

    public SearchingServiceConfiguration getSearchingServiceConfiguration() throws ManagerException
    {
        return base.getSearchingServiceConfiguration();
    }

    public void setSearchingServiceConfiguration(SearchingServiceConfiguration configuration) throws ManagerException
    {
        base.setSearchingServiceConfiguration(configuration);
    }

    public DocumentViewerConfiguration getDocumentViewerConfiguration() throws ManagerException
    {
        return base.getDocumentViewerConfiguration();
    }

    public void setDocumentViewerConfiguration(DocumentViewerConfiguration configuration) throws ManagerException
    {
        base.setDocumentViewerConfiguration(configuration);
    }

    public ManagementAccessServiceConfiguration getManagementAccessServiceConfiguration() throws ManagerException {
        return base.getManagementAccessServiceConfiguration();
    }


    public void setManagementAccessServiceConfiguration(ManagementAccessServiceConfiguration managementAccessServiceConfiguration) throws ManagerException {
        base.setManagementAccessServiceConfiguration(managementAccessServiceConfiguration);
    }

    public EmailServiceDescriptor getEmailServiceConfiguration() throws ManagerException
    {
        return base.getEmailServiceConfiguration();
    }

    public void setEmailServiceConfiguration(EmailServiceDescriptor configuration) throws ManagerException
    {
        base.setEmailServiceConfiguration(configuration);
    }

    public WebServiceDescriptor getWebServiceConfiguration() throws ManagerException
    {
        return base.getWebServiceConfiguration();
    }

    public void setWebServiceConfiguration(WebServiceDescriptor configuration) throws ManagerException
    {
        base.setWebServiceConfiguration(configuration);
    }

    public JmxServiceConfiguration getJmxServiceConfiguration() throws ManagerException
    {
        return base.getJmxServiceConfiguration();
    }

    public void setJmxServiceConfiguration(JmxServiceConfiguration configuration) throws ManagerException
    {
        base.setJmxServiceConfiguration(configuration);
    }

    public FailoverServiceConfiguration getFailoverServiceConfiguration() throws ManagerException
    {
        return base.getFailoverServiceConfiguration();
    }

    public void setFailoverServiceConfiguration(FailoverServiceConfiguration configuration) throws ManagerException
    {
        base.setFailoverServiceConfiguration(configuration);
    }

    public void syncServerState(String key, int state, long installDate, String license, String hash, boolean backup) throws ManagerException
    {
        base.syncServerState(key, state, installDate, license, hash, backup);
    }

    public String[] getDomainNames() throws ManagerException
    {
        return base.getDomainNames();
    }

    public DomainDescriptor[] getDomains() throws ManagerException
    {
        return base.getDomains();
    }

    public DomainDescriptor getDomain(String domain) throws ManagerException
    {
        return base.getDomain(domain);
    }

    public void deleteDomain(String domain) throws ManagerException
    {
        base.deleteDomain(domain);
    }

    public void storeDomain(DomainDescriptor data) throws ManagerException
    {
        base.storeDomain(data);
    }

    public void setDomainDescription(String domain, String description) throws ManagerException
    {
        base.setDomainDescription(domain, description);
    }

    public void startDomain(String domain) throws ManagerException
    {
        base.startDomain(domain);
    }

    public void stopDomain(String domain) throws ManagerException
    {
        base.stopDomain(domain);
    }

    public DomainStatistics getDomainStatistics(String domain) throws ManagerException
    {
        return base.getDomainStatistics(domain);
    }

    public DomainsAutostart getDomainsAutostart() throws ManagerException
    {
        return base.getDomainsAutostart();
    }

    public void setDomainsAutostart(DomainsAutostart configuration) throws ManagerException
    {
        base.setDomainsAutostart(configuration);
    }

    public void addService(String domain, ServiceDescriptor descriptor) throws ManagerException
    {
        base.addService(domain, descriptor);
    }

    public void deleteService(String domain, ServiceDescriptor descriptor) throws ManagerException
    {
        base.deleteService(domain, descriptor);
    }

    public void setServiceConfiguration(String domain, Configuration configuration) throws ManagerException
    {
        base.setServiceConfiguration(domain, configuration);
    }

    public void startService(String domain, ServiceDescriptor descriptor) throws ManagerException
    {
        base.startService(domain, descriptor);
    }

    public void stopService(String domain, ServiceDescriptor descriptor) throws ManagerException
    {
        base.stopService(domain, descriptor);
    }

    public void testDatastoreService(ServiceDescriptor descriptor) throws ManagerException
    {
        base.testDatastoreService(descriptor);
    }

    public void testLogService(ServiceDescriptor descriptor) throws ManagerException
    {
        base.testLogService(descriptor);
    }

    public void testAuthenticationService(ServiceDescriptor descriptor, String method, String login, String password) throws ManagerException
    {
        base.testAuthenticationService(descriptor, method, login, password);
    }

    public Report[] getReports(String domain) throws ManagerException
    {
        return base.getReports(domain);
    }

    public void storeReport(String domain, Report report) throws ManagerException
    {
        base.storeReport(domain, report);
    }

    public void deleteReport(String domain, String name) throws ManagerException
    {
        base.deleteReport(domain, name);
    }

    public void storeReverseProxy(String domain, ResourceDescriptor data) throws ManagerException
    {
        base.storeReverseProxy(domain, data);
    }

    public void deleteReverseProxy(String domain, String name) throws ManagerException
    {
        base.deleteReverseProxy(domain, name);
    }

    public void testReverseProxy(ResourceDescriptor descriptor) throws ManagerException
    {
        base.testReverseProxy(descriptor);
    }

    public IPAccessRule[] getAccessRules(String domain) throws ManagerException
    {
        return base.getAccessRules(domain);
    }

    public void setAccessRules(String domain, IPAccessRule[] rules) throws ManagerException
    {
        base.setAccessRules(domain, rules);
    }

    public Account[] getAccounts(String domain) throws ManagerException
    {
        return base.getAccounts(domain);
    }

    public Map getAccountQuotas(String domain) throws ManagerException
    {
        return base.getAccountQuotas(domain);
    }

    public void storeAccount(String domain, Account data) throws ManagerException
    {
        base.storeAccount(domain, data);
    }

    public void deleteAccount(String domain, String name) throws ManagerException
    {
        base.deleteAccount(domain, name);
    }

    public Group[] getGroups(String domain) throws ManagerException
    {
        return base.getGroups(domain);
    }

    public void storeGroup(String domain, Group data) throws ManagerException
    {
        base.storeGroup(domain, data);
    }

    public void deleteGroup(String domain, String name) throws ManagerException
    {
        base.deleteGroup(domain, name);
    }

    public void storeAccountTemplate(String domain, AccountTemplate data) throws ManagerException
    {
        base.storeAccountTemplate(domain, data);
    }

    public void deleteAccountTemplate(String domain, String name) throws ManagerException
    {
        base.deleteAccountTemplate(domain, name);
    }

    public DirectoryMonitor[] getMonitors(String domain) throws ManagerException
    {
        return base.getMonitors(domain);
    }

    public void storeMonitor(String domain, DirectoryMonitor data) throws ManagerException
    {
        base.storeMonitor(domain, data);
    }

    public void deleteMonitor(String domain, String name) throws ManagerException
    {
        base.deleteMonitor(domain, name);
    }

    public void storeDropZone(String domain, DropZoneDescriptor descriptor) throws ManagerException
    {
        base.storeDropZone(domain, descriptor);
    }

    public void deleteDropZone(String domain, String name) throws ManagerException
    {
        base.deleteDropZone(domain, name);
    }

    public void purgeDropZone(String domain, String dropZone) throws ManagerException
    {
        base.purgeDropZone(domain, dropZone);
    }

    public void storeWebTheme(String domain, WebTheme data) throws ManagerException
    {
        base.storeWebTheme(domain, data);
    }

    public void deleteWebTheme(String domain, String name) throws ManagerException
    {
        base.deleteWebTheme(domain, name);
    }

    public void storeTradingPartner(String domain, TradingPartner data) throws ManagerException
    {
        base.storeTradingPartner(domain, data);
    }

    public void deleteTradingPartner(String domain, String name) throws ManagerException
    {
        base.deleteTradingPartner(domain, name);
    }

    public void testTradingPartner(TradingPartner tradingPartner) throws ManagerException
    {
        base.testTradingPartner(tradingPartner);
    }

    public void startFileIndexing() throws ManagerException
    {
        base.startFileIndexing();
    }

    public void kickUser(String domain, String account, boolean delay) throws ManagerException
    {
        base.kickUser(domain, account, delay);
    }

    public void runTrigger(String domain, String trigger) throws ManagerException
    {
        base.runTrigger(domain, trigger);
    }

    public String getLog(String domain, int max) throws ManagerException
    {
        return base.getLog(domain, max);
    }

    public TriggerState[] getTriggerStates(String domain) throws ManagerException
    {
        return base.getTriggerStates(domain);
    }

    public void killTrigger(String domain, long foreignKey) throws ManagerException
    {
        base.killTrigger(domain, foreignKey);
    }

    @Override
    public String toString()
    {
        final StringBuffer sb = new StringBuffer();
		sb.append(obfuscatedStrings[0])
			.append(configurationFile)
			.append(obfuscatedStrings[1])
			.append(base)
			.append(obfuscatedStrings[2])
			.append(heartBeat);
		sb.append('}');
        return sb.toString();
    }

    private ManagerConfiguration restoreConfiguration() throws Exception
    {
        return configurationFile.read();
    }

	// First step of the string decoding: a single-character input gets an extra XOR
	private static char[] encodeChars(String inp) {
		char[] rt=inp.toCharArray();
		if(rt.length < 2){
			rt[0] ^= 18;
		}
		return rt;
	}

	// XORs each character with a five-value repeating key
	private static String decodeString(final char[] rt) {
		for (int i = 0, l = rt.length; i < l; i++) {
			switch (i % 5) {
				case 0:
					rt[i] ^= 50;
					break;
				case 1:
					rt[i] ^= 75;
					break;
				case 2:
					rt[i] ^= 78;
					break;
				case 3:
					rt[i] ^= 53;
					break;
				case 4:
				default:
					rt[i] ^= 18;
					break;
			}
		}
		return new String(rt).intern();
	}
}
