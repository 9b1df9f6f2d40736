package com.elrorio.inet.mft.subsystems.gui.domain.logging.db;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LogRegistrationListener;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LogSearchPanel;
import com.elrorio.inet.mft.subsystems.gui.operation.DescriptorListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DescriptorLoader;
import com.elrorio.inet.mft.subsystems.gui.operation.LogServiceTestListener;
import com.elrorio.inet.mft.subsystems.gui.operation.LogServiceTestTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;

public class DbLogController
        implements LogRegistrationListener, DbLogPanelListener, DbLogDialogListener, LogServiceTestListener, DescriptorListener
{

    private final DbLogPanel     panel;
    private final LogSearchPanel settingsStore;
    private final DbLogDialogs   dialogs;
    private final LogServiceTestTask tester;
    private final DescriptorLoader descriptorStore;
    private       String      name;
    private       String      registryKey;
    private ServiceDescriptor descriptor;


    public static DbLogController create(Component owner, DbLogPanel panel, LogSearchPanel settingsStore)
    {
        return new DbLogController(panel, settingsStore, new DbLogDialogs(owner), LogServiceTestTask.create(owner),
                                         DescriptorLoader.create(owner));
    }

    public DbLogController(DbLogPanel panel, LogSearchPanel settingsStore, DbLogDialogs dialogs, LogServiceTestTask tester, DescriptorLoader descriptorStore)
    {
        int count = DbLogPanel.counter;
        Assert.notNull(panel);
        this.panel = panel;
        Assert.notNull(settingsStore);
        this.settingsStore = settingsStore;
        Assert.notNull(dialogs);
        this.dialogs = dialogs;
        Assert.notNull(tester);
        this.tester = tester;
        Assert.notNull(descriptorStore);
        this.descriptorStore = descriptorStore;
        if (AbstractEvent.counter != 0)
        {
            count++;
            DbLogPanel.counter = count;
        }
    }

    public void init(String name, String registryKey)
    {
        Assert.notNull(name);
        this.name = name;

        Assert.notNull(registryKey);
        this.registryKey = registryKey;

        loadDescriptor();

        populatePanel();

        panel.setListener(this);
    }

    public void testConnection()
    {
        try
        {
            validateFields();

            DBLogServiceDescriptor descriptor = createDescriptor();
            tester.runTest(this, descriptor);
        }
        catch (MissingUrlException e)
        {
            dialogs.showMissingUrl(this);
        }
        catch (MissingUsernameException e)
        {
            dialogs.showMissingUsername(this);
        }
    }

    public void save()
    {
        try
        {
            validateFields();

            DBLogServiceDescriptor descriptor = createDescriptor();
            descriptorStore.execute(this, name, this.descriptor, descriptor);
        }
        catch (MissingUrlException e)
        {
            dialogs.showMissingUrl(this);
        }
        catch (MissingUsernameException e)
        {
            dialogs.showMissingUsername(this);
        }
    }

    public void refreshPanel()
    {
        populatePanel();
    }

    public void onDialogClosed()
    {
    }

    public void onPanelClosed()
    {
    }

    public void onCompleted(LogServiceTestTask command)
    {
        dialogs.showWarning(this);
    }

    public void onCancelled(LogServiceTestTask command)
    {
        // ignore
    }

    public void onDescriptorLoaded(DescriptorLoader command)
    {
        descriptor = createDescriptor();
        storeDescriptor();
    }

    public void onDescriptorDiscarded(DescriptorLoader command)
    {
        // ignore
    }

    private void populatePanel()
    {
        if (descriptor instanceof DBLogServiceDescriptor)
        {
            DBLogServiceDescriptor dbLogServiceDescriptor = (DBLogServiceDescriptor) descriptor;

            panel.setUrl(dbLogServiceDescriptor.getUrl());
            panel.setUsername(dbLogServiceDescriptor.getUsername());
            panel.setPassword(dbLogServiceDescriptor.getPassword());
            panel.setPoolSize(dbLogServiceDescriptor.getPoolSize());
            panel.setIdleConnectionTtl(dbLogServiceDescriptor.getIdleConnectionTTL());

            settingsStore.selectItem(panel);
        }
    }

    private DBLogServiceDescriptor createDescriptor()
    {
        return new DBLogServiceDescriptor(panel.getUrl(),
                                          panel.getUsername(),
                                          panel.getPassword(),
                                          panel.getPoolSize(),
                                          panel.getIdleConnectionTtl());
    }
    private void loadDescriptor()
    {
        descriptor = (ServiceDescriptor) Registry.get(registryKey);
    }

    private void storeDescriptor()
    {
        Registry.set(registryKey, descriptor);
    }

    private void validateFields()
            throws MissingUrlException, MissingUsernameException
    {
        checkUrl();
        checkUsername();
    }

    private void checkUrl()
            throws MissingUrlException
    {
        if (panel.getUrl().length() == 0)
        {
            throw new MissingUrlException(null);
        }
    }

    private void checkUsername()
            throws MissingUsernameException
    {
        if (panel.getUsername().length() == 0)
        {
            throw new MissingUsernameException(null);
        }
    }




}
