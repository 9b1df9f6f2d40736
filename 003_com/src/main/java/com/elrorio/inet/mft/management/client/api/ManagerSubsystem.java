package com.elrorio.inet.mft.management.client.api;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.management.GetWebConfigRequest;
import com.elrorio.inet.mft.management.StopDomainRequest;
import com.elrorio.inet.mft.management.ActionException;
import com.elrorio.inet.mft.management.WorkflowAction;
import com.elrorio.inet.mft.management.KickUserRequest;
import com.elrorio.inet.mft.management.StopAllDomainsRequest;
import com.elrorio.inet.mft.management.SetAccountRequest;
import com.elrorio.inet.mft.management.client.ManagerClientLoader;
import com.elrorio.inet.mft.management.client.ConfigurationRequest;
import com.elrorio.inet.mft.management.client.ConfigurationSaveRequest;
import com.elrorio.inet.mft.management.client.ConnectionEvent;
import com.elrorio.inet.mft.management.client.ActiveConnectionEvent;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.TriggerErrorHandler;
import com.elrorio.inet.mft.management.ClientDefaults;
import com.elrorio.inet.mft.management.AccountCreateTask;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.management.SetAuthenticationServiceRequest;
import com.elrorio.inet.mft.management.AddDomainRequest;
import com.elrorio.inet.mft.management.ConnectionTask3;
import com.elrorio.inet.mft.management.ConnectionTask4;
import com.elrorio.inet.mft.management.AddGroupRequest;
import com.elrorio.inet.mft.management.DeleteReportRequest;
import com.elrorio.inet.mft.management.AddDirectoryMonitorRequest;
import com.elrorio.inet.mft.management.DeleteResourceRequest;
import com.elrorio.inet.mft.management.SetDomainDescriptionRequest;
import com.elrorio.inet.mft.management.AddReportRequest;
import com.elrorio.inet.mft.management.SetEmailConfigRequest;
import com.elrorio.inet.mft.management.AddResourceRequest;
import com.elrorio.inet.mft.management.SetEventServiceRequest;
import com.elrorio.inet.mft.management.GetAccountsRequest;
import com.elrorio.inet.mft.management.ServiceOperation;
import com.elrorio.inet.mft.management.SetKeysRequest;
import com.elrorio.inet.mft.management.TestDatastoreServiceRequest;
import com.elrorio.inet.mft.management.licensing.LicenseRecord;
import com.elrorio.inet.mft.management.SetLogServiceRequest;
import com.elrorio.inet.mft.management.ServiceDescriptorTask;
import com.elrorio.inet.mft.management.messages.QuitMsg;
import com.elrorio.inet.mft.management.RetryException;
import com.elrorio.inet.mft.management.SetManagerConfigRequest;
import com.elrorio.inet.mft.management.TestResourceRequest;
import com.elrorio.inet.mft.management.GetDomainsRequest;
import com.elrorio.inet.mft.management.SetPasswordServiceRequest;
import com.elrorio.inet.mft.management.GetEmailConfigRequest;
import com.elrorio.inet.mft.management.SetRestrictionServicesRequest;
import com.elrorio.inet.mft.management.GetKeysRequest;
import com.elrorio.inet.mft.management.GetLicenseRequest;
import com.elrorio.inet.mft.management.ServiceAccount;
import com.elrorio.inet.mft.management.SetTransportServicesRequest;
import com.elrorio.inet.mft.management.GetManagerConfigRequest;
import com.elrorio.inet.mft.management.ReportsFetchTask;
import com.elrorio.inet.mft.management.SetWebConfigRequest;
import com.elrorio.inet.mft.management.StartDomainRequest;
import com.elrorio.inet.mft.management.ContextEventHandler;
import com.elrorio.inet.mft.management.GetStatisticsRequest;
import com.elrorio.inet.mft.management.GetAccessRulesRequest;
import com.elrorio.inet.mft.management.GetGroupsRequest;
import com.elrorio.inet.mft.management.DeleteGroupRequest;
import com.elrorio.inet.mft.management.DeleteAccountTemplateRequest;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.EventContextStopper;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.File;
import java.util.Properties;

/**
 * <p>A high-level API for the MFT Manager.</p>
 */
public final class ManagerSubsystem
{

    private final CommonEventContext context =
            new CommonEventContext();

    /**
     * Decoded string table.
     */
    private static final String[] strz = new String[3];

    private static final String SSL_CONTEXT_DEFAULTS_FILE = vString(toXorChars(""));
    static { strz[0] = vString(toXorChars("")); } 
    static { strz[1] = vString(toXorChars("")); } 
    static { strz[2] = vString(toXorChars("")); } 
    
    
    /**
     * <p>Construct a new subsystem from the specified configuration file.</p>
     * @param fileName Configuration file name.
     * @throws ManagerException If error occurs.
     */
    public ManagerSubsystem(String fileName)
            throws ManagerException
    {
        this();

        try
        {
            ManagerClientLoader.load(context, new File(fileName));
        }
        catch (Exception e)
        {
            throw new ManagerException(e);
        }
    }

    /**
     * <p>Construct a new subsystem from the specified configuration.</p>
     * @param configuration Configuration for this subsystem instance.
     * @throws ManagerException If error occurs.
     */
    public ManagerSubsystem(ManagerConfiguration configuration)
            throws ManagerException
    {
        this();

        try
        {
            ManagerClientLoader.create(context, configuration);
        }
        catch (Exception e)
        {
            throw new ManagerException(e);
        }
    }

    /**
     * <p>Create the subsystem.</p>
     */
    private ManagerSubsystem()
    {
        
        SSLContextTools.initDefaultParameters(SSL_CONTEXT_DEFAULTS_FILE);
    }

    /**
     * <p>Return the manager configuration.</p>
     * @return {@link ManagerConfiguration} Object.
     * @throws ManagerException If error occurs.
     */
    public synchronized ManagerConfiguration getConfiguration()
            throws ManagerException
    {
        try
        {
            ConfigurationRequest request =
                    new ConfigurationRequest();
            return context.post(request).getConfiguration();
        }
        catch (Exception e)
        {
            throw new ManagerException(e);
        }
    }

    /**
     * <p>Set the specified configuration.</p>
     * @param configuration Configuration for this subsystem.
     * @throws ManagerException If error occurs.
     */
    public synchronized void setConfiguration(
            ManagerConfiguration configuration)
            throws ManagerException
    {
        try
        {
            ConfigurationSaveRequest request =
                    new ConfigurationSaveRequest(configuration);
            context.post(request);
        }
        catch (Exception e)
        {
            throw new ManagerException(e);
        }
    }

    /**
     * <p>Perform a "connect" operation, if necessary.</p>
     * @throws ManagerException If error occurs.
     */
    public synchronized void connect()
            throws ManagerException
    {
        if (isConnected())
        {
            return;
        }

        try
        {
            // connect
            new ConnectionEvent(context).dispatch();

            // done
            new ManagerConnectedEvent(context, this).fire();
        }
        catch (Throwable e)
        {
            throw new ManagerException(strz[0]);
        }
    }

    /**
     * <p>Perform a "disconnect" operation, if necessary.</p>
     */
    public synchronized void disconnect()
    {
        if (!isConnected())
        {
            return;
        }

        try
        {
            // get connection
            ActiveConnectionEvent connectionEvent =
                    new ActiveConnectionEvent(context);
            Connection2 connection =
                    connectionEvent.dispatch().getConnection();

            // send quit msg
            QuitMsg.createOutgoing(connection).send();

            // stop connection
            connection.close();

            // stop context
            new EventContextStopper(context).stop();

            // done
            new ManagerDisconnectedEvent(context, this).fire();
        }
        catch (HandleException e)
        {
            // ignore
        }
    }

    /**
     * <p>Return flag to designate whether subsytem is connected to server.</p>
     * @return <CODE>true</CODE> if connected, <CODE>false</CODE> otherwise.
     */
    public synchronized boolean isConnected()
    {
        try
        {
            new ActiveConnectionEvent(context).dispatch();
            return true;
        }
        catch (HandleException e)
        {
            // ignore
        }

        return false;
    }

    /**
     * <p>Return global manager configuration.</p>
     * @return See above.
     * @throws ManagerException If error occcurs.
     */
    public ManagerConfiguration getManagerConfiguration()
            throws ManagerException
    {
        GetManagerConfigRequest task =
                new GetManagerConfigRequest(context);
        executeRequest(task);
        return task.getResult();
    }

    /**
     * <p>Set global manager configuration.</p>
     * @param configuration New manager configuration.
     * @throws ManagerException If error occcurs.
     */
    public void setManagerConfiguration(
            ManagerConfiguration configuration)
            throws ManagerException
    {
        executeRequest(
                new SetManagerConfigRequest(context, configuration));
    }

    /**
     * <p>Return web configuration.</p>
     * @return See above.
     * @throws ManagerException If error occcurs.
     */
    public WebConfiguration getWebConfiguration()
            throws ManagerException
    {
        GetWebConfigRequest task =
                new GetWebConfigRequest(context);
        executeRequest(task);
        return task.getResult();
    }

    /**
     * <p>Set web configuration.</p>
     * @param configuration New web configuration.
     * @throws ManagerException If error occcurs.
     */
    public void setWebConfiguration(WebConfiguration configuration)
            throws ManagerException
    {
        executeRequest(
                new SetWebConfigRequest(context, configuration, new TaggedProperties[0],
                                        new byte[0]));
    }

    /**
     * <p>Return email service configuration.</p>
     * @return See above.
     * @throws ManagerException If error occcurs.
     */
    public EmailServiceConfiguration getEmailServiceConfiguration()
            throws ManagerException
    {
        GetEmailConfigRequest task =
                new GetEmailConfigRequest(context);
        executeRequest(task);
        return task.getResult();
    }

    /**
     * <p>Set email service configuration.</p>
     * @param configuration New email service configuration.
     * @throws ManagerException If error occcurs.
     */
    public void setEmailServiceConfiguration(
            EmailServiceConfiguration configuration, Properties templates)
            throws ManagerException
    {
        executeRequest(
                new SetEmailConfigRequest(context, configuration, templates));
    }

    /**
     * <p>Return license information.</p>
     * @return See above.
     * @throws ManagerException If error occcurs.
     */
    public LicenseRecord getLicense()
            throws ManagerException
    {
        GetLicenseRequest task =
                new GetLicenseRequest(context);
        executeRequest(task);
        return task.getResult();
    }

    /**
     * <p>Return certificate map.</p>
     * @return See above.
     * @throws ManagerException If error occcurs.
     */
    public CertificateMap getCertificates()
            throws ManagerException
    {
        GetKeysRequest task =
                new GetKeysRequest(context);
        executeRequest(task);
        return task.getResult();
    }

    /**
     * <p>Return public key map.</p>
     * @return See above.
     * @throws ManagerException If error occcurs.
     */
    public PublicKeyMap getPublicKeys()
            throws ManagerException
    {
        GetKeysRequest task =
                new GetKeysRequest(context);
        executeRequest(task);
        return task.getPublicResult();
    }

    /**
     * <p>Return private key map.</p>
     * @return See above.
     * @throws ManagerException If error occcurs.
     */
    public KeyPairMap getPrivateKeys()
            throws ManagerException
    {
        GetKeysRequest task =
                new GetKeysRequest(context);
        executeRequest(task);
        return task.getPrivateResult();
    }

    /**
     * <p>Set the key store data.</p>
     * @param certificates New {@link CertificateMap}.
     * @param publicKeys New {@link PublicKeyMap}.
     * @param privateKeys New {@link KeyPairMap}.
     * @param pgpKeys New {@link PgpKeystore}.
     * @throws ManagerException If error occcurs.
     */
    public void setKeys(CertificateMap certificates, PublicKeyMap publicKeys,
                        KeyPairMap privateKeys, PgpKeystore pgpKeys)
            throws ManagerException
    {
        executeRequest(
                new SetKeysRequest(context, certificates, publicKeys, privateKeys, pgpKeys));
    }

    /**
     * <p>Return all domain descriptors.</p>
     * @return See above.
     * @throws ManagerException If error occcurs.
     */
    public DomainDescriptor[] getAllDomains()
            throws ManagerException
    {
        GetDomainsRequest task =
                new GetDomainsRequest(context);
        executeRequest(task);
        return task.getResult();
    }

    /**
     * <p>Add the specified domain descriptor.</p>
     * @param domain Descriptor to add.
     * @throws ManagerException If error occcurs.
     */
    public void addDomain(DomainDescriptor domain)
            throws ManagerException
    {
        executeRequest(
                new AddDomainRequest(context, domain));
    }

    /**
     * <p>Delete the specified domain descriptor.</p>
     * @param domainName Name of domain to delete.
     * @throws ManagerException If error occcurs.
     */
    public void deleteDomain(String domainName)
            throws ManagerException
    {
        executeRequest(
                new TriggerErrorHandler(context, domainName));
    }

    /**
     * <p>Set description of specified domain.</p>
     * @param domainName Domain.
     * @param description New description.
     * @throws ManagerException If error occurs.
     */
    public void setDomainDescription(
            String domainName, String description)
            throws ManagerException
    {
        executeRequest(
                new SetDomainDescriptionRequest(context, domainName, description));
    }

    /**
     * <p>Set the authentication service for the specified domain.</p>
     * @param domainName Domain.
     * @param authentication New {@link AuthenticationServiceDescriptor}.
     * @throws ManagerException If error occurs.
     */
    public void setAuthenticationService(
            String domainName, AuthenticationServiceDescriptor authentication)
            throws ManagerException
    {
        executeRequest(
                new SetAuthenticationServiceRequest(context, domainName, authentication));
    }

    /**
     * <p>Test the authentication service.</p>
     * @param descriptor {@link ServiceDescriptor}.
     * @param username Username to test.
     * @param password Password for the username.
     * @throws ManagerException If error occurs.
     */
    public void testAuthenticationService(
            ServiceDescriptor descriptor, String username,
            String password)
            throws ManagerException
    {
        executeRequest(
                new ServiceOperation(context, descriptor, username, password));
    }

    /**
     * <p>Set the datastore service for the specified domain.</p>
     * @param domainName Domain.
     * @param datastore New {@link DatastoreServiceDescriptor}.
     * @throws ManagerException If error occurs.
     */
    public void setDatastoreService(
            String domainName, DatastoreServiceDescriptor datastore)
            throws ManagerException
    {
        executeRequest(
                new ConnectionTask4(context, domainName, datastore));
    }

    /**
     * <p>Test the datastore service.</p>
     * @param descriptor {@link ServiceDescriptor}.
     * @throws ManagerException If error occurs.
     */
    public void testDatastoreService(ServiceDescriptor descriptor)
            throws ManagerException
    {
        executeRequest(
                new TestDatastoreServiceRequest(context, descriptor));
    }

    /**
     * <p>Set the log service for the specified domain.</p>
     * @param domainName Domain.
     * @param logService New {@link ServiceDescriptor}.
     * @param logConfig {@link LogConfiguration}.
     * @throws ManagerException If error occurs.
     */
    public void setLogService(
            String domainName, LogServiceDescriptor logService, LogConfiguration logConfig)
            throws ManagerException
    {
        executeRequest(
                new SetLogServiceRequest(context, domainName, logService, logConfig));
    }

    /**
     * <p>Set the password service for the specified domain.</p>
     * @param domainName Domain.
     * @param passwordService New {@link PasswordServiceDescriptor}.
     * @throws ManagerException If error occurs.
     */
    public void setPasswordService(
            String domainName, PasswordServiceDescriptor passwordService)
            throws ManagerException
    {
        executeRequest(
                new SetPasswordServiceRequest(context, domainName, passwordService));
    }

    /**
     * <p>Test the log service.</p>
     * @param descriptor {@link ServiceDescriptor}.
     * @throws ManagerException If error occurs.
     */
    public void testLogService(ServiceDescriptor descriptor)
            throws ManagerException
    {
        executeRequest(
                new ServiceDescriptorTask(context, descriptor));
    }

    /**
     * <p>Set the transport services for the specified domain.</p>
     * @param domainName Domain.
     * @param transports New {@link TransportServiceDescriptor}s.
     * @param config New {@link Configuration}s.
     * @throws ManagerException If error occurs.
     */
    public void setTransportServices(
            String domainName, TransportServiceDescriptor[] transports, Configuration[] config)
            throws ManagerException
    {
        executeRequest(
                new SetTransportServicesRequest(context, domainName, transports, config));
    }

    /**
     * <p>Set the restriction services for the specified domain.</p>
     * @param domainName Domain.
     * @param restrictions New {@link ServiceDescriptor}s.
     * @throws ManagerException If error occurs.
     */
    public void setRestrictionServices(String domainName, ServiceDescriptor[] restrictions)
            throws ManagerException
    {
        executeRequest(
                new SetRestrictionServicesRequest(context, domainName, restrictions));
    }

    /**
     * <p>Set the event service for the specified domain.</p>
     * @param domainName Domain.
     * @param event New {@link ServiceDescriptor}.
     * @throws ManagerException If error occurs.
     */
    public void setEventService(String domainName, ServiceDescriptor event)
            throws ManagerException
    {
        executeRequest(
                new SetEventServiceRequest(context, domainName, event));
    }

    /**
     * <p>Return statistics data for the specified domain.</p>
     * @param domainName Domain.
     * @throws ManagerException If error occurs.
     */
    public Statistics getStatistics(String domainName)
            throws ManagerException
    {
        GetStatisticsRequest task =
                new GetStatisticsRequest(context, domainName);
        executeRequest(task);
        return task.getResult();
    }

    /**
     * <p>Return log data for the specified domain.</p>
     * @param domainName Domain.
     * @param rows Number of rows to reture.
     * @throws ManagerException If error occurs.
     */
    public String getLog(String domainName, int rows)
            throws ManagerException
    {
        ServiceAccount task =
                new ServiceAccount(context, domainName, rows);
        executeRequest(task);
        return task.getResult();
    }

    /**
     * <p>Return access rules for the specified domain.</p>
     * @param domainName Domain.
     * @throws ManagerException If error occurs.
     */
    public IPAccessRule[] getAccessRules(String domainName)
            throws ManagerException
    {
        GetAccessRulesRequest rule =
                new GetAccessRulesRequest(context, domainName);
        executeRequest(rule);
        return rule.getResult();
    }

    /**
     * <p>Set access rules for the specified domain.</p>
     * @param domainName Domain.
     * @param rules New {@link IPAccessRule}s.
     * @throws ManagerException If error occurs.
     */
    public void setAccessRules(String domainName, IPAccessRule[] rules)
            throws ManagerException
    {
        executeRequest(
                new ClientDefaults(context, domainName, rules));
    }

    /**
     * <p>Find the specified account in the specified domain.</p>
     * @param domainName Domain.
     * @param login Account login.
     * @throws ManagerException If error occurs.
     */
    public Account findAccount(String domainName, String login)
            throws ManagerException
    {
        Account[] accounts = getAccounts(domainName);
        for (int i = 0; i < accounts.length; i++)
        {
            if (accounts[i].getLogin().equals(login))
            {
                return accounts[i];
            }
        }
        return null;
    }

    /**
     * <p>Return the accounts in the specified domain.</p>
     * @param domainName Domain.
     * @throws ManagerException If error occurs.
     */
    public Account[] getAccounts(String domainName)
            throws ManagerException
    {
        GetAccountsRequest task =
                new GetAccountsRequest(context, domainName);
        executeRequest(task);
        return task.getResult();
    }

    /**
     * <p>Add the specified account to the specified domain.</p>
     * @param domainName Domain.
     * @param account {@link Account} to add.
     * @throws ManagerException If error occurs.
     */
    public void addAccount(String domainName, Account account)
            throws ManagerException
    {
        if (findAccount(domainName, account.getLogin()) != null)
        {
            throw new ManagerException(
                    strz[2] + account +
                    strz[1]);
        }
        executeRequest(
                new SetAccountRequest(context, domainName, account));
    }

    /**
     * <p>Set the existing account in the specified domain.</p>
     * @param domainName Domain.
     * @param account {@link Account} to set.
     * @throws ManagerException If error occurs.
     */
    public void setAccount(String domainName, Account account)
            throws ManagerException
    {
        executeRequest(
                new SetAccountRequest(context, domainName, account));
    }

    /**
     * <p>Delete the specified account in the specified domain.</p>
     * @param domainName Domain.
     * @param login Account login to delete.
     * @throws ManagerException If error occurs.
     */
    public void deleteAccount(String domainName, String login)
            throws ManagerException
    {
        executeRequest(
                new WorkflowAction(context, domainName, login));
    }

    /**
     * <p>Return the groups in the specified domain.</p>
     * @param domainName Domain.
     * @throws ManagerException If error occurs.
     */
    public Group[] getGroups(String domainName)
            throws ManagerException
    {
        GetGroupsRequest task =
                new GetGroupsRequest(context, domainName);
        executeRequest(task);
        return task.getResult();
    }

    /**
     * <p>Add the specified group to the specified domain.</p>
     * @param domainName Domain.
     * @param group {@link Group} to add.
     * @throws ManagerException If error occurs.
     */
    public void addGroup(String domainName, Group group)
            throws ManagerException
    {
        executeRequest(
                new AddGroupRequest(context, domainName, group));
    }

    /**
     * <p>Delete the specified group in the specified domain.</p>
     * @param domainName Domain.
     * @param group Group name to delete.
     * @throws ManagerException If error occurs.
     */
    public void deleteGroup(String domainName, String group)
            throws ManagerException
    {
        executeRequest(
                new DeleteGroupRequest(context, domainName, group));
    }

    /**
     * <p>Set the account template in the specified domain.</p>
     * @param domainName Domain.
     * @param accountTemplate {@link AccountTemplate} to set.
     * @throws ManagerException If error occurs.
     */
    public void setAccountTemplate(String domainName, AccountTemplate accountTemplate)
            throws ManagerException
    {
        executeRequest(
                new AccountCreateTask(context, domainName, accountTemplate));
    }

    /**
     * <p>Delete the specified account template in the specified domain.</p>
     * @param domainName Domain.
     * @param accountTemplateName {@link AccountTemplate} to delete.
     * @throws ManagerException If error occurs.
     */
    public void deleteAccountTemplate(String domainName, String accountTemplateName)
            throws ManagerException
    {
        executeRequest(
                new DeleteAccountTemplateRequest(context, domainName, accountTemplateName));
    }

    /**
     * <p>Kick the specified user.</p>
     * @param domainName Domain.
     * @param login Account to kick.
     * @param publish Flag passed with the kick request.
     * @throws ManagerException If error occurs.
     */
    public void kickUser(String domainName, String login, boolean publish)
            throws ManagerException
    {
        executeRequest(
                new KickUserRequest(context, domainName, login, publish));
    }

    /**
     * <p>Return the reports in the specified domain.</p>
     * @param domainName Domain.
     * @throws ManagerException If error occurs.
     */
    public Report[] getReports(String domainName)
            throws ManagerException
    {
        ReportsFetchTask task =
                new ReportsFetchTask(context, domainName);
        executeRequest(task);
        return task.getResult();
    }

    /**
     * <p>Save the specified report in the specified domain.</p>
     * @param domainName Domain.
     * @param report {@link Report} to add/set.
     * @throws ManagerException If error occurs.
     */
    public void addReport(String domainName, Report report)
            throws ManagerException
    {
        executeRequest(
                new AddReportRequest(context, domainName, report));
    }

    /**
     * <p>Delete the specified report in the specified domain.</p>
     * @param domainName Domain.
     * @param reportName Report name to delete.
     * @throws ManagerException If error occurs.
     */
    public void deleteReport(String domainName, String reportName)
            throws ManagerException
    {
        executeRequest(
                new DeleteReportRequest(context, domainName, reportName));
    }

    /**
     * <p>Save the specified resource in the specified domain.</p>
     * @param domainName Domain.
     * @param resource {@link ResourceDescriptor} to add/set.
     * @throws ManagerException If error occurs.
     */
    public void addResource(String domainName, ResourceDescriptor resource)
            throws ManagerException
    {
        executeRequest(
                new AddResourceRequest(context, domainName, resource));
    }

    /**
     * <p>Delete the specified resource in the specified domain.</p>
     * @param domainName Domain.
     * @param resourceName Resource name to delete.
     * @throws ManagerException If error occurs.
     */
    public void deleteResource(String domainName, String resourceName)
            throws ManagerException
    {
        executeRequest(
                new DeleteResourceRequest(context, domainName, resourceName));
    }

    /**
     * <p>Test the specified resource.</p>
     * @param resource {@link ResourceDescriptor} to test.
     * @throws ManagerException If error occurs.
     */
    public void testResource(ResourceDescriptor resource)
            throws ManagerException
    {
        executeRequest(
                new TestResourceRequest(context, resource));
    }

    /**
     * <p>Save the specified directory monitor in the specified domain.</p>
     * @param domainName Domain.
     * @param monitor Monitor to save.
     * @throws ManagerException If error occurs.
     */
    public void addDirectoryMonitor(String domainName, DirectoryMonitor monitor)
            throws ManagerException
    {
        executeRequest(
                new AddDirectoryMonitorRequest(context, domainName, monitor));
    }

    /**
     * <p>Delete the specified directory monitor in the specified domain.</p>
     * @param domainName Domain.
     * @param monitorName Monitor to delete.
     * @throws ManagerException If error occurs.
     */
    public void deleteDirectoryMonitor(String domainName, String monitorName)
            throws ManagerException
    {
        executeRequest(
                new ConnectionTask3(context, domainName, monitorName));
    }

    /**
     * <p>Return the directory monitors in the specified domain.</p>
     * @param domainName Domain.
     * @throws ManagerException If error occurs.
     */
    public DirectoryMonitor[] getDirectoryMonitors(String domainName)
            throws ManagerException
    {
        RetryException task =
                new RetryException(context, domainName);
        executeRequest(task);
        return task.getResult();
    }

    /**
     * <p>Start all domains.</p>
     * @throws ManagerException If error occurs.
     */
    public void startAllDomains()
            throws ManagerException
    {
        executeRequest(
                new ContextEventHandler(context));
    }

    /**
     * <p>Start the specified domain.</p>
     * @param domainName Domain.
     * @throws ManagerException If error occurs.
     */
    public void startDomain(String domainName)
            throws ManagerException
    {
        executeRequest(
                new StartDomainRequest(context, domainName));
    }

    /**
     * <p>Stop all domains.</p>
     * @throws ManagerException If error occurs.
     */
    public void stopAllDomains()
            throws ManagerException
    {
        executeRequest(
                new StopAllDomainsRequest(context));
    }

    /**
     * <p>Stop the specified domain.</p>
     * @param domainName Domain.
     * @throws ManagerException If error occurs.
     */
    public void stopDomain(String domainName)
            throws ManagerException
    {
        executeRequest(
                new StopDomainRequest(context, domainName));
    }

    /**
     * <p>Execute the specified request.</p>
     * @param request Request to execute.
     * @throws ManagerException If error occurs.
     */
    public synchronized void executeRequest(ActionException request)
            throws ManagerException
    {
        request.run();
        Throwable e = request.getError();
        if (e != null)
        {
            throw new ManagerException(e);
        }
    }

    /**
     * <p>Return the inner context of this subsystem.</p>
     * @return See above.
     */
    public synchronized CommonEventContext getContext()
    {
        return context;
    }

    // Turns an encoded string into characters; a single character gets an extra XOR.
    private static char[] toXorChars(String keyString) {
        char[] chars = keyString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    // Decodes the characters with a repeating five-character XOR key.
    private static String vString(char[] chars) {
        int keyLength = chars.length;
        for (int i = 0; i < keyLength; i++) {
            switch (i % 5) {
            case 0: chars[i] = (char) (chars[i] ^ 'j'); break;
            case 1: chars[i] = (char) (chars[i] ^ '`'); break;
            case 2: chars[i] = (char) (chars[i] ^ 'g'); break;
            case 3: chars[i] = (char) (chars[i] ^ '_'); break;
            default: chars[i] = (char) (chars[i] ^ 'S');
            }
        }
        return new String(chars).intern();
    }

}
