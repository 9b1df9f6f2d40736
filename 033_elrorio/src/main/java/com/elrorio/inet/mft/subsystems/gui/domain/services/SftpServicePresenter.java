package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceEditorCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.ServicePresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.services.sftp.SftpServicePanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.sftp.SftpServiceView;
import com.elrorio.inet.mft.subsystems.gui.domain.services.sftp.SftpViewListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;

import java.awt.Component;

public class SftpServicePresenter
    implements ServicePresenter, SftpViewListener
{

    private final SftpServiceView view;
    private final SftpServicePanel presenter;
    private ServiceEditorCallback wizard;


    public static SftpServicePresenter create(Component parent, SftpServiceView view)
    {
        return new SftpServicePresenter(view, new SftpServicePanel(parent));
    }


    public SftpServicePresenter(SftpServiceView view, SftpServicePanel presenter)
    {
        Debug.assertNotNull(view);
        this.view = view;
        Debug.assertNotNull(presenter);
        this.presenter = presenter;
    }


    public void initialize(ServiceEditorCallback wizard,
                           ManagementService managementService,
                           ServerContext domainInfo,
                           String defaultName,
                           DomainLists parameters,
                           ServiceDescriptor descriptor)
    {
        Debug.assertNotNull(wizard);
        this.wizard = wizard;
        view.setAddresses(domainInfo.getServerDescriptor().getInetAddresses());
        view.setKeyAliases(getServerKeyAliases(domainInfo));
        view.setSupportedTypes(SftpServiceDescriptor.SUPPORTED_TYPES);
        view.reset();
        view.show(this);
    }


    public void onDescriptorChanged(ServiceDescriptor descriptor)
    {
    }


    public void onActivate()
    {
    }


    public void reset()
    {
        wizard = null;
    }


    public void submit()
    {
        try
        {
            checkRequiredFields();
            ServiceDescriptor descriptor = buildDescriptor();
            wizard.onServiceCreated(this, descriptor);
        }
        catch (PartnerHostException e)
        {
            presenter.showHostRequiredError();
        }
    }


    public void onCancel()
    {
    }


    private String[] getServerKeyAliases(ServerContext domainInfo)
    {
        return domainInfo.getKeyManager().getServerKeyPairs().getAliases();
    }


    private void checkRequiredFields()
            throws PartnerHostException {
        if (view.getHost().length() == 0)
        {
            throw new PartnerHostException(null);
        }
    }


    private ServiceDescriptor buildDescriptor()
    {
        return new SftpServiceDescriptor(view.getHost(),
                                         view.getPort(),
                                         view.getType(),
                                         view.getKeyAlias());
    }
}
