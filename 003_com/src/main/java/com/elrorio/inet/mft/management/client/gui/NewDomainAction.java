package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.client.ClientItem;
import com.elrorio.inet.mft.management.client.gui.common.GetDefaultConfigurationsTask;
import com.elrorio.inet.mft.management.client.ManagementClient;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

/**
 * Collects a new domain from the user, creates the domain,
 * and opens it.
 */
final class NewDomainAction extends ContextAction {

    private static final String nameKey = decode(prepareChars(""));

    private static final String descriptionKey = decode(prepareChars(""));

    private static final String titleKey = decode(prepareChars(""));

    private static final String duplicateMessageKey = decode(prepareChars(""));

    private static final String mismatchMessageKey = decode(prepareChars(""));

    private static final String permissionMessageKey = decode(prepareChars(""));

    private static final String reservedMessageKey = decode(prepareChars(""));


    private final ManagementClient client;

    private boolean running;


    private static final ServiceDescriptor[] serviceDescriptors = new ServiceDescriptor[]{
        new StatisticsServiceDescriptor(),
        new ReportServiceDescriptor(),
        new ResourceServiceDescriptor(),
        new EventServiceDescriptor(),
        new AccountAuthenticationServiceDescriptor(),
        new IPAccessServiceDescriptor(),
        new DirectoryMonitorServiceDescriptor(),
        new PasswordServiceDescriptor(),
        new AccountTemplateServiceDescriptor()
    };

    private static final String[] messages = new String[3];


    /**
     * Creates a <code>NewDomainAction</code> for the supplied {@link EventContext}.
     *
     * @param context the {@link EventContext}.
     * @param client the management client.
     */
    public NewDomainAction(EventContext context, ManagementClient client) {
        super(context, nameKey, descriptionKey);
        setAccelerator(KeyEvent.VK_N, InputEvent.CTRL_MASK);
        Assert.notNull(client);
        this.client = client;
    }


    public synchronized void actionPerformed(ActionEvent te) {
        if (running) {
            return;
        }
        running = true;
        try {
            ServerConfiguration registry = ServerConfiguration.load(context);
            NewDomainWizard wizard = new NewDomainWizard(context);
            List allowedServices = Arrays.asList(registry.getAllowedDescriptors());
            while (!showWizardCanceled(wizard)) {
                try {
                    String version = registry.getServerInfo().getVersion();
                    DomainDescriptor desc = buildDomain(wizard, allowedServices, version);
                    new CreateDomainTask(context, desc).runAndAssert();
                    desc = findDomain(desc.getName());
                    ClientItem item = client.addDomain(desc);
                    OpenDomainAction domainAction = new OpenDomainAction(context, item.getDomainName());
                    domainAction.actionPerformed(null);
                    return;
                }
                catch (Throwable e) {
                    (new ErrorEvent(context, e, true)).fire();
                }
            }
        }
        catch (Throwable e) {
            (new ErrorEvent(context, e, true)).fire();
        }
        finally {
            running = false;
        }
    }


    private DomainDescriptor findDomain(String name) throws Throwable {
        DomainDescriptor[] domains = (new DomainListLoader(context)).startAndWait().getDomains();
        for (int i = 0; i < domains.length; i++) {
            if (name.equals(domains[i].getName())) {
                return domains[i];
            }
        }
        throw new Exception(messages[1] + name + messages[2]);
    }


    private boolean showWizardCanceled(NewDomainWizard wizard) {
        wizard.setVisible(true);
        wizard.dispose();
        return wizard.isCanceled();
    }


    private DomainDescriptor buildDomain(NewDomainWizard wizard, List allowedServices, String version) throws Throwable {
        DomainDescriptor desc = wizard.getDomainDescriptor();
        if (client.containsDomain(desc.getName())) {
            notifyDuplicate(desc.getName());
            throw new Exception();
        }
        desc.addServiceDescriptor(wizard.getTransportDescriptor());
        desc.addServiceDescriptor(wizard.getDatastoreDescriptor());
        desc.addServiceDescriptor(wizard.getLogDescriptor());
        if (!checkServices(desc.getServiceDescriptors(), allowedServices, version)) {
            throw new Exception();
        }
        addAllowedServices(desc, allowedServices);
        applyConfigurations(desc);

        return desc;
    }


    private void notifyDuplicate(String name) {
        Notification n = new Notification(context, titleKey, duplicateMessageKey);
        n.show(name);
    }


    private boolean checkServices(ServiceDescriptor[] descs, List allowedServices, String version) {
        for (int i = 0; i < descs.length; i++ ) {
            ServiceDescriptor desc = descs[i];
            try {
                new ServiceDescriptorPermissionRequest(context, desc, null).requestPermission();
                if (!allowedServices.contains(desc.getClass())) {
                    Notification n = new Notification(context, titleKey, mismatchMessageKey);
                    n.show(new Object[]{desc.toString(), version});
                    return false;
                }
            }
            catch (PermissionException ex) {
                Notification n = new Notification(context, titleKey, permissionMessageKey);
                n.show(desc);
                return false;
            }
        }
        return true;
    }


    private void addAllowedServices(DomainDescriptor desc, List allowedServices) {
        for (int i = 0; i < serviceDescriptors.length; i++ ) {
            ServiceDescriptor proto = serviceDescriptors[i];
            if (allowedServices.contains(proto.getClass())) {
                desc.addServiceDescriptor(proto);
            }
        }
    }


    private void applyConfigurations(DomainDescriptor desc) throws Throwable {
        GetDefaultConfigurationsTask loader = new GetDefaultConfigurationsTask(context);
        Configuration[] configurations = loader.perform().getConfigurations();
        SftpConfiguration sftpConfig = (SftpConfiguration)Algorithms.find(configurations, new Instance(SftpConfiguration.class));
        if (sftpConfig != null) {
            sftpConfig.setSoftwareVersion(messages[0]);
        }
        desc.setConfigurations(configurations);
    }


    private static String decode(char[] resourceID){
        for(int i = 0, len=resourceID.length;i<len;++i){
            switch(i%5) {
              case 0:
                resourceID[i] ^= 12;
                break;
              case 1:
                resourceID[i] ^= 47;
                break;
              case 2:
                resourceID[i] ^= 53;
                break;
              case 3:
                resourceID[i] ^= 63;
                break;
              default:
                resourceID[i] ^= 127;
            }
        }
        return (new String(resourceID)).intern();
    }

    private static char[] prepareChars(String resourceID){
        char[] resourceIDChars = resourceID.toCharArray();
        if(resourceIDChars.length<2) {resourceIDChars[0] ^= 127;}
        return resourceIDChars;
    }

    static {
        messages[0] = decode(prepareChars(""));
        messages[1] = decode(prepareChars(""));
        messages[2] = decode(prepareChars(""));
    }
}
