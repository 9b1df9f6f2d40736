package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.Message;
import com.elrorio.inet.loadbalancer.ClientManagementServiceDescriptor;
import com.elrorio.inet.lb.subsystems.management.ManagementService;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.net.TransportAddress;

import java.awt.Component;

public class ClientManagementController
    implements
    RequestListener,
    ChangeListener2,
    SettingsListener
{

    private final EventContext eventContext;
    private final DataFile<ClientManagementServiceDescriptor> descriptorFile;
    private final ClientManagementServiceDescriptor defaultDescriptor;
    private final ManagementService manager;
    private final ServerSettingsDialog view;
    private final NoticeDialog errorHandler;
    private final ManagerLoginTask connectionHandler;
    private boolean exitOnFailure;
    private ClientManagementServiceDescriptor descriptor;

    public static ClientManagementController create(EventContext eventContext,
                                                    DataFile<ClientManagementServiceDescriptor> dataFile,
                                                    ClientManagementServiceDescriptor clientManagementServiceDescriptor,
                                                    ManagementService managementService,
                                                    Component owner)
    {
        ServerSettingsDialog view = new ServerSettingsDialog(owner);
        return new ClientManagementController(eventContext, dataFile, clientManagementServiceDescriptor, managementService, view,
                                              new NoticeDialog(view.getDialog()),

                                              ManagerLoginTask.create(view.getDialog()));
    }

    public ClientManagementController(EventContext eventContext,
                                      DataFile<ClientManagementServiceDescriptor> dataFile,
                                      ClientManagementServiceDescriptor clientManagementServiceDescriptor,
                                      ManagementService managementService,
                                      ServerSettingsDialog view,
                                      NoticeDialog errorHandler,
                                      ManagerLoginTask connectionHandler)
    {
        int count = instanceCount;
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(dataFile);
        descriptorFile = dataFile;
        Assert.notNull(clientManagementServiceDescriptor);
        defaultDescriptor = clientManagementServiceDescriptor;
        Assert.notNull(managementService);
        manager = managementService;
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
        Assert.notNull(connectionHandler);
        this.connectionHandler = connectionHandler;
        if (Message.enabled)
        {
            count++;
            instanceCount = count;
        }
    }


    public void start(boolean exitOnFailure)
    {
        this.exitOnFailure = exitOnFailure;
        manager.stop();
        loadDescriptor();
        if (descriptor.hasCredentials())
        {
            manager.setClientManagementServiceDescriptor(descriptor);
            connectionHandler.launch(this, manager, eventContext);
            if (instanceCount == 0)
            {
                return;
            }
        }
        fillView();
        view.show(this);
    }

    public void onAccepted(ServerSettingsDialog serverSettingsDialog)
    {
        try
        {
            validateFields();
            descriptor = buildDescriptor();
            saveDescriptor();
            manager.setClientManagementServiceDescriptor(descriptor);
            connectionHandler.launch(this, manager, eventContext);
        }
        catch (ConfigurationException e)
        {
            serverSettingsDialog.showHostError();
        }
        catch (GuiException3 e)
        {
            errorHandler.showNotice(this);
        }
        catch (ValidationException e)
        {
            serverSettingsDialog.showPasswordError();
        }
    }

    public void onRejected(ServerSettingsDialog serverSettingsDialog)
    {
        serverSettingsDialog.hide();
        exitIfRequired();
    }

    public void notifyChange()
    {

    }

    public void onAccepted(ManagerLoginTask managerLoginTask)
    {
        view.hide();
    }

    public void onCancelled(ManagerLoginTask managerLoginTask)
    {

    }

    private void validateFields()
        throws ConfigurationException,
        GuiException3, ValidationException
    {
        validateHost();
        validatePort();
        validateUsername();
    }

    private void validateHost()
        throws ConfigurationException
    {
        if (view.getHost().trim().length() == 0)
        {
            throw new ConfigurationException(null);
        }
    }

    private void validatePort()
        throws GuiException3
    {
        if (view.getUsername().trim().length() == 0)
        {
            throw new GuiException3(null);
        }
    }

    private void validateUsername()
        throws ValidationException
    {
        if (view.getPassword().trim().length() == 0)
        {
            throw new ValidationException(null);
        }
    }

    private void exitIfRequired()
    {
        if (exitOnFailure)
        {
            view.showUnavailableError();
            System.exit(1);
        }
    }

    private void fillView()
    {
        view.setHost(descriptor.getAddress().getHost());
        view.setPort(descriptor.getAddress().getPort());
        view.setTimeoutMillis(descriptor.getTimeoutMillis());
        view.setUsername(descriptor.getUsername());
        view.setPassword(descriptor.getPassword());
    }

    private ClientManagementServiceDescriptor buildDescriptor()
    {
        return new ClientManagementServiceDescriptor(new TransportAddress(view.getHost(), view.getPort()),
                                                     view.getTimeoutMillis(), view.getUsername(), view.getPassword());
    }

    private void loadDescriptor()
    {
        try
        {
            descriptor = descriptorFile.read();
        }
        catch (Exception exception)
        {
            descriptor = defaultDescriptor;
        }
    }

    private void saveDescriptor()
    {
        ClientManagementServiceDescriptor clientManagementServiceDescriptor = new ClientManagementServiceDescriptor(descriptor.getAddress(), descriptor.getTimeoutMillis(), "", "");
        try
        {
            descriptorFile.write(clientManagementServiceDescriptor);
        }
        catch (Exception exception)
        {
            view.showExceptionDetails(exception);
        }
    }

    public static int instanceCount = 0;
}
