package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.transfer.AddressBookServiceDescriptor;
import com.elrorio.inet.transfer.DomainsAutostart;
import com.elrorio.inet.transfer.DropZoneServiceDescriptor;
import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.transfer.TradingPartnerServiceDescriptor;
import com.elrorio.inet.transfer.WebThemeServiceDescriptor;
import com.elrorio.inet.mft.management.client.common.ClientServiceTarget;
import com.elrorio.inet.mft.management.client.gui.common.ItemTask;
import com.elrorio.inet.mft.management.client.gui.domain.DomainStatisticsAction;
import com.elrorio.inet.mft.management.client.gui.domain.DomainTask;
import com.elrorio.inet.mft.management.client.gui.domain.DomainWizard;
import com.elrorio.inet.mft.management.client.gui.requests.ServicePermissionCheck;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.menu.MenuAction;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.tools.Notification;

import java.util.Arrays;
import java.util.List;

public class DomainCreationAction implements MenuAction {

    private static final String dialogTitle;
    private static final String errorTitle;
    private static final String permissionMessage;
    private static final String licenseMessage;
    private static final String lookupKey = decrypt(toXorChars(""));
    private static final String autostartKey;
    private static final ServiceDescriptor[] defaultServiceDescriptors;

    static {
        autostartKey = decrypt(toXorChars(""));
        dialogTitle = decrypt(toXorChars(""));
        errorTitle = decrypt(toXorChars(""));
        permissionMessage = decrypt(toXorChars(""));
        licenseMessage = decrypt(toXorChars(""));

        defaultServiceDescriptors = new ServiceDescriptor[] {
            new StatisticsServiceDescriptor(),
            new ReportServiceDescriptor(),
            new ResourceServiceDescriptor(),
            new EventServiceDescriptor(),
            new AccountAuthenticationServiceDescriptor(),
            new IPAccessServiceDescriptor(),
            new DirectoryMonitorServiceDescriptor(),
            new PasswordServiceDescriptor(),
            new AccountTemplateServiceDescriptor(),
            new DropZoneServiceDescriptor(),
            new WebThemeServiceDescriptor(),
            new TradingPartnerServiceDescriptor(),
            new AddressBookServiceDescriptor()
        };

    }

    private final EventContext eventContext;
    private final ClientServiceTarget clientManager;
    private boolean running;

    public DomainCreationAction(EventContext eventContext, ClientServiceTarget clientManager) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(clientManager);
        this.clientManager = clientManager;
    }

    public void perform() {
        if (running) {
            return;
        }

        running = true;
        try {
            DomainWizard domainWizard = new DomainWizard(eventContext);
            List allowedDescriptors = Arrays.asList(Registry.getServerParameters().getAllowedDescriptors());

            // Show the wizard again until it is cancelled or a domain has been created
            while (!showDomainForm(domainWizard)) {
                String licenseType = Registry.getServerParameters().getLicense().getType();
                try {
                    DomainDescriptor domain = createDomain(domainWizard, allowedDescriptors, licenseType);
                    new DomainTask(eventContext, domain).execute();
                    enableAutostart(domain.getName());
                    new ItemTask(eventContext, domain.getName()).perform();
                    new DomainStatisticsAction(eventContext, domain.getName()).actionPerformed(null);
                    clientManager.addDomain(domain);

                    break;
                } catch (DomainExistsException e) {
                    showError(e.getMessage());
                } catch (ServiceNotLicensedException e) {
                    new Notification(eventContext, dialogTitle, licenseMessage)
                        .show(new Object[] {
                            e.getDescriptor().toString(), licenseType
                        });
                } catch (ServicePermissionException e) {
                    new Notification(eventContext, dialogTitle, permissionMessage).show(e.getDescriptor());
                } catch (Throwable e) {
                    new ErrorEvent(eventContext, e, true).fire();
                }

            }
        } catch (Throwable e) {
            new ErrorEvent(eventContext, e, true).fire();
        } finally {
            running = false;
        }
    }

    private void enableAutostart(String name) {
        DomainsAutostart autostart = (DomainsAutostart) Registry.get(lookupKey);
        autostart.set(name, true);
    }

    private boolean showDomainForm(DomainWizard domainWizard) {
        domainWizard.setVisible(true);
        domainWizard.dispose();
        return domainWizard.isCanceled();
    }

    private DomainDescriptor createDomain(DomainWizard domainWizard, List allowedDescriptors, String licenseType) throws Throwable {
        DomainDescriptor domain = domainWizard.getDomainDescriptor();
        if (clientManager.containsDomain(domain.getName())) {
            throw new DomainExistsException(domain.getName(), null);
        }
        domain.addServiceDescriptor(domainWizard.getTransportDescriptor());
        domain.addServiceDescriptor(domainWizard.getDatastoreDescriptor());
        domain.addServiceDescriptor(domainWizard.getLogDescriptor());
        checkServicePermissions(domain.getName(), domain.getServiceDescriptors(), allowedDescriptors, licenseType);
        addAllowedServices(domain, allowedDescriptors);
        applyDefaultConfigurations(domain);

        return domain;
    }

    private void showError(String string) {
        new Notification(eventContext, dialogTitle, errorTitle).show(string);
    }

    private void checkServicePermissions(String domainName, ServiceDescriptor[] descriptors, List allowedDescriptors, String licenseType)
        throws ServicePermissionException, ServiceNotLicensedException {
        for (ServiceDescriptor descriptor : descriptors) {
            try {
                new ServicePermissionCheck(eventContext, domainName, descriptor, null).check();
                if (!allowedDescriptors.contains(descriptor.getClass())) {
                    throw new ServiceNotLicensedException(descriptor, null);
                }
            } catch (PermissionException e) {
                throw new ServicePermissionException(descriptor, null);
            }
        }
    }

    private void addAllowedServices(DomainDescriptor domain, List allowedDescriptors) {
        for (ServiceDescriptor descriptor : defaultServiceDescriptors) {
            if (allowedDescriptors.contains(descriptor.getClass())) {
                domain.addServiceDescriptor(descriptor);
            }
        }
    }

    private void applyDefaultConfigurations(DomainDescriptor domain) {
        domain.setConfigurations(Registry.getServerParameters().getDefaultConfigurations());
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 39;
        }
        return chars;
    }

    private static String decrypt(char[] string) {
        char[] result = string;
        int length = string.length;
        for (int i = 0; i < length; i++) {
            char p;
            switch (i % 5) {
                case 0:
                    p = 'i';
                    break;

                case 1:
                    p = '6';
                    break;

                case 2:
                    p = '9';
                    break;

                case 3:
                    p = '\017';
                    break;

                default:
                    p = '\'';
                    break;
            }
            result[i] = (char)(result[i] ^ p);
        }

        return new String(result).intern();
    }
}
