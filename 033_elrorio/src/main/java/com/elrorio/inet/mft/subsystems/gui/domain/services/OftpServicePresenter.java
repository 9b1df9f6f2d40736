package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.OftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceEditorCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.ServicePresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.services.oftp.OftpServicePanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.oftp.OftpServiceView;
import com.elrorio.inet.mft.subsystems.gui.domain.services.oftp.OftpViewListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.Debug;

import java.awt.Component;

public class OftpServicePresenter
    implements ServicePresenter, OftpViewListener
{

    private final OftpServiceView view;
    private final OftpServicePanel presenter;
    private ServiceEditorCallback wizard;
    private ServerContext domainInfo;


    public static OftpServicePresenter create(Component parent, OftpServiceView view)
    {
        return new OftpServicePresenter(view, new OftpServicePanel(parent));
    }


    public OftpServicePresenter(OftpServiceView view, OftpServicePanel presenter)
    {
        Debug.assertNotNull(view);
        this.view = view;
        Debug.assertNotNull(presenter);
        this.presenter = presenter;
    }


    public void initialize(ServiceEditorCallback wizard,
                           ManagementService managementService,
                           ServerContext domainInfo,
                           String domainName,
                           DomainLists parameters,
                           ServiceDescriptor descriptor)
    {
        Debug.assertNotNull(wizard);
        this.wizard = wizard;
        Debug.assertNotNull(domainInfo);
        this.domainInfo = domainInfo;

        view.setAddresses(this.domainInfo.getServerDescriptor().getInetAddresses());
        view.setKeyAliases(getServerKeyAliases());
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
        domainInfo = null;
    }


    public void submit()
    {
        try
        {
            checkRequiredFields();
            ServiceDescriptor descriptor = buildDescriptor();
            wizard.onServiceCreated(this, descriptor);
        }
        catch (ServiceConfigException e)
        {
            presenter.showHostRequiredError();
        }
        catch (ServiceAccessException e)
        {
            presenter.showKeyAliasRequiredError();
        }
        catch (DuplicateNameException e)
        {
            presenter.showLicenseError(domainInfo.getServerDescriptor().getLicense().getType());
        }
    }


    public void onCancel()
    {
    }


    private String[] getServerKeyAliases()
    {
        return domainInfo.getKeyManager().getServerKeyPairs().getAliases();
    }


    private void checkRequiredFields()
            throws ServiceConfigException, ServiceAccessException, DuplicateNameException {
        if (view.getHost().isEmpty())
        {
            throw new ServiceConfigException(null);
        }
        if (view.getKeyAlias().isEmpty())
        {
            throw new ServiceAccessException(null);
        }
        if (!domainInfo.getServerDescriptor().allowsDescriptor(OftpServiceDescriptor.class))
        {
            throw new DuplicateNameException(null);
        }
    }


    private ServiceDescriptor buildDescriptor()
    {
        return new OftpServiceDescriptor(new TransportAddress(view.getHost(), view.getPort()),
                                         view.getKeyAlias(),
                                         view.getIdentifier(),
                                         view.getPassword(),
                                         view.getMaxBufferSize(),
                                         view.getWindowSize());
    }
}
