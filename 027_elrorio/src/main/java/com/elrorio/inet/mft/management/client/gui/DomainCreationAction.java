package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.DomainsAutostart;
import com.elrorio.inet.mft.DropZoneServiceDescriptor;
import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.TradingPartnerServiceDescriptor;
import com.elrorio.inet.mft.WebThemeServiceDescriptor;
import com.elrorio.inet.mft.management.client.common.ClientContext;
import com.elrorio.inet.mft.management.client.gui.common.LbTask;
import com.elrorio.inet.mft.management.client.gui.domain.DomainStartAction;
import com.elrorio.inet.mft.management.client.gui.domain.DomainStatisticsAction;
import com.elrorio.inet.mft.management.client.gui.domain.NewDomainDialog;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceCreationPermissionRequest;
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
    private static final String domainErrorTitle;
    private static final String serviceErrorMessage;
    private static final String permissionMessage;
    private static final String autostartMessage;
    private static final String autostartKey;

    private static final ServiceDescriptor[] defaultServiceDescriptors;
    static {
        autostartKey = unscrambleChars(scrambleChars(""));
        permissionMessage = unscrambleChars(scrambleChars(""));
        autostartMessage = unscrambleChars(scrambleChars(""));
        serviceErrorMessage = unscrambleChars(scrambleChars(""));
        domainErrorTitle = unscrambleChars(scrambleChars(""));
        dialogTitle = unscrambleChars(scrambleChars(""));
        defaultServiceDescriptors = new ServiceDescriptor[]{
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
        };
    }

    private final EventContext eventContext;
    private final ClientContext domainManager;
    private boolean running;


    public DomainCreationAction(EventContext eventContext, ClientContext domainManager) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(domainManager);
        this.domainManager = domainManager;
    }

    public void perform() {
        if(running) return;
        running = true;
        try {
            NewDomainDialog domainWizard = new NewDomainDialog(eventContext);
            List classes = Arrays.asList(Registry.getServerParameters().getAllowedDescriptors());
            while (!showDomainDialog(domainWizard)) {
                String serverType = Registry.getServerParameters().getLicense().getType();
                try {
                    DomainDescriptor descriptor = buildDomain(domainWizard, classes, serverType);
                    new DomainStartAction(eventContext, descriptor).startAndCheck();
                    enableAutostart(descriptor.getName());
                    new LbTask(eventContext, descriptor.getName()).runSync();
                    new DomainStatisticsAction(eventContext, descriptor.getName()).actionPerformed(null);
                    domainManager.addDomain(descriptor);
                    break;
                } catch (DomainExistsException e) {
                    showError(e.getMessage());
                } catch (ServiceNotLicensedException e) {
                    new Notification(eventContext, dialogTitle, permissionMessage)
                            .show(new Object[]{e.getDescriptor().toString(), serverType});
                } catch (ServiceAccessDeniedException e) {
                    new Notification(eventContext, dialogTitle, serviceErrorMessage)
                            .show(e.getDescriptor());
                } catch( Throwable t ){
                    new ErrorEvent(eventContext, t, true).fire();
                }
            }
        } catch( Throwable t ){
            new ErrorEvent(eventContext, t, true).fire();
        } finally {
            running = false;
        }
    }

    private void enableAutostart(String domainName) {
        DomainsAutostart autostart = (DomainsAutostart) Registry.get(autostartKey);
        autostart.set(domainName, true);
    }

    private boolean showDomainDialog(NewDomainDialog domainWizard) {
        domainWizard.setVisible(true);
        domainWizard.dispose();
        return domainWizard.isCanceled();
    }

    private DomainDescriptor buildDomain(NewDomainDialog domainWizard, List classes, String serverType) throws Throwable {

        DomainDescriptor domainDescriptor = domainWizard.getDomainDescriptor();

        if (domainManager.containsDomain(domainDescriptor.getName())) {
            throw new DomainExistsException(domainDescriptor.getName(), null);
        }

        domainDescriptor.addServiceDescriptor(domainWizard.getTransportServiceDescriptor());
        domainDescriptor.addServiceDescriptor(domainWizard.getLogServiceDescriptor());
        domainDescriptor.addServiceDescriptor(domainWizard.getDatastoreServiceDescriptor());

        checkPermissions(domainDescriptor.getName(), domainDescriptor.getServiceDescriptors(), classes, serverType);
        addAllowedServices(domainDescriptor, classes);
        applyDefaultConfigurations(domainDescriptor);

        return domainDescriptor;
    }

    private void showError(String detail) {
        new Notification(eventContext, dialogTitle, domainErrorTitle).show(detail);
    }

    private void checkPermissions(String domainName, ServiceDescriptor[] serviceDescriptors, List classes, String serverType) throws ServiceAccessDeniedException, ServiceNotLicensedException {
        for (ServiceDescriptor descriptor : serviceDescriptors) {
            try {
                new ServiceCreationPermissionRequest(eventContext, descriptor, null).fire();
                if (!classes.contains(descriptor.getClass())) throw new ServiceNotLicensedException(descriptor, null);
            } catch (PermissionException e) {
                throw new ServiceAccessDeniedException(descriptor, null);
            }
            if (ClientWindow.flowFlag != 0) break;
        }
    }

    private void addAllowedServices(DomainDescriptor domainDescriptor, List classes) {
        for (ServiceDescriptor descriptor : defaultServiceDescriptors) {
            if (classes.contains(descriptor.getClass())) {
                domainDescriptor.addServiceDescriptor(descriptor);
            }
            if (ClientWindow.flowFlag != 0) break;
        }
    }

    private void applyDefaultConfigurations(DomainDescriptor domainDescriptor) {
        domainDescriptor.setConfigurations(Registry.getServerParameters().getDefaultConfigurations());
    }


    private static String unscrambleChars(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char aChar = chars[i];
            int mask;
            switch (i % 5) {
                case 0 : mask = 124; break;
                case 1 : mask = 80; break;
                case 2 : mask = 6; break;
                case 3 : mask = 106; break;
                default : mask = 26; break;
            }
            chars[i] = (char) (aChar ^ mask);
        }
        return new String(chars).intern();
    }

    private static char[] scrambleChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 26;
        return chars;
    }
}
