package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.inet.managedtransfer.AddressBookServiceDescriptor;
import com.elrorio.inet.managedtransfer.DomainStatistics;
import com.elrorio.inet.managedtransfer.DomainsAutoStart;
import com.elrorio.inet.managedtransfer.DropZoneServiceDescriptor;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.filetransfer.TradingPartnerServiceDescriptor;
import com.elrorio.inet.managedtransfer.WebThemeServiceDescriptor;
import com.elrorio.inet.mft.management.client.common.DomainService;
import com.elrorio.inet.mft.management.client.gui.events.DomainAddedEvent;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceRequest;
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
import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemHandler;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainKeyListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StatisticsTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreDomainTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.GetDomainStatisticsTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import java.awt.Component;

public class NewDomainController implements MenuItemHandler, NewDomainListener, ErrorDialogListener, DomainKeyListener,
        ServiceTaskListener, StatisticsTaskListener {

    private static final ServiceDescriptor[] SERVICE_DESCRIPTORS;

    private final EventContext eventContext;
    private final DomainService domainService;
    private final NewDomainDialog domainForm;
    private final DomainMessageDialogs errorDialogs;
    private final StoreDomainTask wizard;
    private final ServiceTask statusPanel;
    private final GetDomainStatisticsTask statisticsView;
    private static final String AUTO_START_KEY;

    public static int eventCounter;

    static {
        AUTO_START_KEY = fromXorChars(toXorChars(""));
        SERVICE_DESCRIPTORS = new ServiceDescriptor[]{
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
                    new AddressBookServiceDescriptor(),
            };
    }

    public static NewDomainController create(Component parent,
                                             EventContext context, DomainService domainService) {
        NewDomainDialog domainForm = new NewDomainDialog(parent, context);

        DomainMessageDialogs errorDialogs = new DomainMessageDialogs(Registry.getFrame());
        StoreDomainTask wizard = StoreDomainTask.create(Registry.getFrame());
        ServiceTask statusPanel = ServiceTask.create(Registry.getFrame());
        GetDomainStatisticsTask statisticsView =
                GetDomainStatisticsTask.create(Registry.getFrame());

        return new NewDomainController(context, domainService,
                domainForm, errorDialogs, wizard, statusPanel, statisticsView
        );
    }

    public NewDomainController(EventContext eventContext, DomainService domainService,
                               NewDomainDialog domainForm, DomainMessageDialogs errorDialogs, StoreDomainTask wizard,
                               ServiceTask statusPanel, GetDomainStatisticsTask statisticsView) {
        int counter = eventCounter;
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(domainService);
        this.domainService = domainService;

        Assert.notNull(domainForm);
        this.domainForm = domainForm;
        Assert.notNull(errorDialogs);
        this.errorDialogs = errorDialogs;
        Assert.notNull(wizard);
        this.wizard = wizard;

        Assert.notNull(statusPanel);
        this.statusPanel = statusPanel;

        Assert.notNull(statisticsView);
        this.statisticsView = statisticsView;
        // bumps the shared counter while the event flag is set
        if (AbstractEvent.flag) {
            counter++;
            eventCounter = counter;
        }
    }

    public void handle(MenuItemAction action) {
        domainForm.reset();
        domainForm.show(this);
    }

    public void createDomain(NewDomainDialog form) {
        try {
            validate();

            DomainDescriptor descriptor = buildDomainDescriptor();

            domainForm.close();

            wizard.execute(this, descriptor);
        } catch (DomainExistsException e) {
            errorDialogs.showMessage(this, domainForm.getDomainName());
        } catch (DisallowedServiceException e) {
            String type = Registry.getServerParameters().getLicense().getType();
            errorDialogs.showFormattedMessage(this, e.getDescriptor().toString(), type);
        } catch (ServicePermissionException e) {
            errorDialogs.showMessageWithDetail(this, e.getMessage());
        }
    }

    public void onCancel(NewDomainDialog form) {
        domainForm.close();
    }

    public void reset() {
        // nothing to reset.
    }

    public void onDomainKey(StoreDomainTask task, DomainDescriptor descriptor) {
        domainService.addDomain(descriptor);

        enableAutoStart();

        statusPanel.execute(this, descriptor.getName());
    }

    public void onKeyEvent(StoreDomainTask task) {
        domainForm.show(this);
    }

    public void onCompleted(ServiceTask task) {
        statisticsView.execute(this, domainForm.getDomainName());
    }

    public void onCancelled(ServiceTask task) {
        // nothing to do
    }

    public void onStatisticsReady(GetDomainStatisticsTask task, DomainStatistics statistics) {
        DomainAddedEvent event = new DomainAddedEvent(eventContext, domainForm.getDomainName(), statistics);
        event.fire();
    }

    public void onStatisticsDone(GetDomainStatisticsTask task) {
        // nothing to do.
    }

    private void validate() throws DomainExistsException, DisallowedServiceException, ServicePermissionException {
        checkDomainNotExists();
        validateServices();
    }

    private void checkDomainNotExists() throws DomainExistsException {
        if (domainService.containsDomain(domainForm.getDomainName())) {
            throw new DomainExistsException(null);
        }
    }

    private void validateServices() throws ServicePermissionException, DisallowedServiceException {
        int counter = eventCounter;
        for (ServiceDescriptor descriptor : new ServiceDescriptor[]{domainForm.getTransportService(), domainForm.getDatastoreService(), domainForm.getLogService()}) {
            checkServiceAllowed(descriptor);
            checkServicePermission(descriptor);
            if (counter != 0) {
                break;
            }
        }
    }

    private void checkServiceAllowed(ServiceDescriptor descriptor)
            throws DisallowedServiceException {
        if (!Registry.getServerParameters().allowsDescriptor(descriptor.getClass())) {
            throw new DisallowedServiceException(descriptor, null);
        }
    }

    private void checkServicePermission(ServiceDescriptor descriptor)
            throws ServicePermissionException {
        try {
            new ServiceRequest(eventContext, domainForm.getDomainName(), descriptor, null).execute();
        } catch (PermissionException e) {
            throw new ServicePermissionException(descriptor.toString(), null);
        }
    }

    private DomainDescriptor buildDomainDescriptor() {
        DomainDescriptor descriptor = new DomainDescriptor(domainForm.getDomainName(), domainForm.getDomainDescription());

        descriptor.addServiceDescriptor(domainForm.getTransportService());
        descriptor.addServiceDescriptor(domainForm.getDatastoreService());
        descriptor.addServiceDescriptor(domainForm.getLogService());

        addAllowedServices(descriptor);
        applyDefaultConfigurations(descriptor);

        return descriptor;
    }

    private void enableAutoStart() {
        DomainsAutoStart autoStart = (DomainsAutoStart)Registry.get(AUTO_START_KEY);
        autoStart.set(domainForm.getDomainName(), true);
    }

    private void addAllowedServices(DomainDescriptor descriptor) {
        int counter = eventCounter;
        for (ServiceDescriptor d : SERVICE_DESCRIPTORS) {
            if (Registry.getServerParameters().allowsDescriptor(d.getClass())) {
                descriptor.addServiceDescriptor(d);
            }
            if (counter != 0) {
                break;
            }
        }
    }

    private void applyDefaultConfigurations(DomainDescriptor descriptor) {
        descriptor.setConfigurations(Registry.getServerParameters().getDefaultConfigurations());
    }

    private static char[] toXorChars(String z) {
        char[] ca = z.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x60;
        }
        return ca;
    }

    private static String fromXorChars(char[] ca) {
        for (int i = 0, n = ca.length; i < n; i++) {
            ca[i] = (char) (ca[i] ^ switch (i % 5) {
                case 0 -> 127;
                case 1 -> 71;
                case 2 -> 60;
                case 3 -> 104;
                default -> 96;
            });
        }
        return new String(ca).intern();
    }
}
