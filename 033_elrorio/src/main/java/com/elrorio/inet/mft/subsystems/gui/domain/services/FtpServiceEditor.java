package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.subsystems.gui.CipherSuitePanel;
import com.elrorio.inet.mft.subsystems.gui.ConfigurationChangeListener;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigOperationHandler;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationLoader;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.util.PortRange;
import com.elrorio.util.Debug;

import java.awt.Component;
import java.net.InetAddress;

public class FtpServiceEditor
    implements OftpServiceListener, ConfigurationChangeListener, ConfigOperationHandler
{

    private final FtpServiceForm form;
    private final MessageDialogs errorDialog;
    private final CipherSuitePanel cipherEditor;
    private final ConfigurationLoader saver;
    private ManagementService managementService;
    private ServerContext domainPanel;
    private String domainName;
    private FtpConfiguration ftpConfiguration;
    private String[] cipherSuites;


    public static FtpServiceEditor create(Component parent, FtpServiceForm form)
    {
        return new FtpServiceEditor(form,
                                    new MessageDialogs(parent),
                                    new CipherSuitePanel(parent),
                                    ConfigurationLoader.create(parent));
    }


    public FtpServiceEditor(FtpServiceForm form,
                            MessageDialogs errorDialog,
                            CipherSuitePanel cipherEditor,
                            ConfigurationLoader saver)
    {
        Debug.assertNotNull(form);
        this.form = form;
        Debug.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        Debug.assertNotNull(cipherEditor);
        this.cipherEditor = cipherEditor;
        Debug.assertNotNull(saver);
        this.saver = saver;
    }


    public void initialize(ManagementService managementService,
                           ServerContext domainPanel,
                           DomainDescriptor domainDescriptor)
    {
        Debug.assertNotNull(managementService);
        this.managementService = managementService;
        Debug.assertNotNull(domainPanel);
        this.domainPanel = domainPanel;
        domainName = domainDescriptor.getName();
        loadConfiguration(domainDescriptor);
        loadCipherSuites();
        applyConfiguration();
        form.show(this);
    }


    public void reset()
    {
        managementService = null;
        domainPanel = null;
        domainName = null;
        ftpConfiguration = null;
        cipherSuites = null;
    }


    public void onStart(FtpServiceForm form)
    {
        cipherEditor.setAvailableCiphers(domainPanel.getServerDescriptor().getSslCiphers());
        cipherEditor.setSelectedCiphers(cipherSuites);
        cipherEditor.show(this);
    }


    public void onStop(FtpServiceForm form)
    {
        try
        {
            validate();
            FtpConfiguration edited = buildConfiguration();
            saver.save(this, managementService, domainName, edited);
        }
        catch (InvalidHostException e)
        {
            errorDialog.showInvalidHostError();
        }
        catch (InvalidPortRangeException e)
        {
            errorDialog.showInvalidPortRangeError();
        }
    }


    public void onRefresh(FtpServiceForm form)
    {
        loadCipherSuites();
        applyConfiguration();
    }


    public void onCiphersSelected(CipherSuitePanel panel)
    {
        cipherEditor.hide();
        cipherSuites = cipherEditor.getSelectedCiphers();
    }


    public void onCiphersCancelled(CipherSuitePanel panel)
    {
        cipherEditor.hide();
    }


    public void onSaved(ConfigurationLoader loader, Configuration edited)
    {
        ftpConfiguration = (FtpConfiguration) edited;
    }


    public void onSaveCancelled(ConfigurationLoader loader)
    {
    }


    private void loadConfiguration(DomainDescriptor domainDescriptor)
    {
        ftpConfiguration = (FtpConfiguration) domainDescriptor.findConfiguration(FtpConfiguration.class);
        if (ftpConfiguration == null)
        {
            ftpConfiguration = (FtpConfiguration) domainPanel.getServerDescriptor().findConfiguration(FtpConfiguration.class);
        }
        if (ftpConfiguration == null)
        {
            ftpConfiguration = new FtpConfiguration();
        }
    }


    private void loadCipherSuites()
    {
        cipherSuites = ftpConfiguration == null || ftpConfiguration.getCipherSuites() == null
                       ? domainPanel.getServerDescriptor().getSslCiphers() : ftpConfiguration.getCipherSuites();
    }


    private void applyConfiguration()
    {
        form.setCharsetChoices(domainPanel.getNetworkCharsets(), domainPanel.getFileCharsets());
        if (ftpConfiguration != null)
        {
            form.setWelcomeMessage(ftpConfiguration.getWelcomeMessage());
            form.setCommandConnectionTimeout(ftpConfiguration.getCommandConnectionTimeout());
            form.setDataConnectionTimeout(ftpConfiguration.getDataConnectionTimeout());
            form.setSendBufferSize(ftpConfiguration.getSendBufferSize());
            form.setReceiveBufferSize(ftpConfiguration.getReceiveBufferSize());
            form.setRedirectionIp(ftpConfiguration.getRedirectionIp());
            form.setPortRange(ftpConfiguration.getPortRange());
            form.setForceDataChannelEncryption(ftpConfiguration.isForceDataChannelEncryption());
            form.setCommandNeedClientAuth(ftpConfiguration.getCommandNeedClientAuth());
            form.setDataNeedClientAuth(ftpConfiguration.getDataNeedClientAuth());
            form.setBlockPasvAttack(ftpConfiguration.getBlockPasvAttack());
            form.setBlockBounceAttack(ftpConfiguration.getBlockBounceAttack());
            form.setShutdownSsl(ftpConfiguration.getShutdownSsl());
            form.setShutdownDataSsl(ftpConfiguration.getShutdownDataSsl());
            form.setDefaultRepresentationType(ftpConfiguration.getDefaultRepresentationType());
            form.setNetworkCharset(ftpConfiguration.getNetworkCharset());
            form.setFileCharset(ftpConfiguration.getFileCharset());
        }
    }


    private FtpConfiguration buildConfiguration()
    {
        return new FtpConfiguration(form.getWelcomeMessage(),
                                    form.getRedirectionIp(),
                                    buildPortRange(),
                                    form.getBlockPasvAttack(),
                                    form.getBlockBounceAttack(),
                                    form.getCommandNeedClientAuth(),
                                    form.getDataNeedClientAuth(),
                                    form.getCommandConnectionTimeout(),
                                    form.getDataConnectionTimeout(),
                                    form.getShutdownSsl(),
                                    form.getShutdownDataSsl(),
                                    cipherSuites,
                                    ftpConfiguration.getEnabledProtocols(),
                                    form.getReceiveBufferSize(),
                                    form.getSendBufferSize(),
                                    form.isForceDataChannelEncryption(),
                                    form.getDefaultRepresentationType(),
                                    form.getNetworkCharset(),
                                    form.getFileCharset());
    }


    private void validate()
        throws InvalidHostException, InvalidPortRangeException
    {
        validateHost();
        validatePortRange();
    }


    private void validateHost()
        throws InvalidHostException
    {
        String bindIp = form.getRedirectionIp();
        if (bindIp.length() == 0)
        {
            return;
        }
        try
        {
            InetAddress.getByName(bindIp);
        }
        catch (Exception e)
        {
            throw new InvalidHostException(null);
        }
    }


    private void validatePortRange()
        throws InvalidPortRangeException
    {
        Integer from = form.getPortRangeStart();
        if (from == null)
        {
            return;
        }
        Integer to = form.getPortRangeEnd();
        if (from.intValue() >= to.intValue())
        {
            throw new InvalidPortRangeException(null);
        }
    }


    private PortRange buildPortRange()
    {
        Integer from = form.getPortRangeStart();
        return from != null ? new PortRange(from.intValue(), form.getPortRangeEnd().intValue()) : null;
    }
}
