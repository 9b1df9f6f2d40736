/*
 * Builds and holds every settings panel for one domain in the management client and hands each out
 * as a JComponent through the ClientComponent getters. The constructor creates all panels eagerly
 * from one EventContext and DomainDescriptor. The reports panel is the exception: a chain of
 * dialogs, progress dialogs and presenters is wired around it, plus three objects fetched from the
 * Registry under keys decoded at class load. Each getter returns one fixed panel. The pairing is
 * set by the getter bodies, not their names. destroy then tears down fifteen of the panels one
 * after another.
 */
package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.management.client.common.ClientComponent;
import com.elrorio.inet.mft.management.client.common.ClientContext;
import com.elrorio.inet.mft.management.client.gui.ClientWindow;
import com.elrorio.inet.mft.management.client.gui.domain.access.IPAccessPanel;
import com.elrorio.inet.mft.management.client.gui.domain.accounts.DomainAccountsNode;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.DomainAuthenticationNode;
import com.elrorio.inet.mft.management.client.gui.domain.datastore.DatastorePanel;
import com.elrorio.inet.mft.management.client.gui.domain.groups.GroupsPanel;
import com.elrorio.inet.mft.management.client.gui.domain.logging.LogManagementPanel;
import com.elrorio.inet.mft.management.client.gui.domain.monitor.DirectoryMonitorsPanel;
import com.elrorio.inet.mft.management.client.gui.domain.name.DomainTab;
import com.elrorio.inet.mft.management.client.gui.domain.password.PasswordServicePanel;
import com.elrorio.inet.mft.management.client.gui.domain.resources.DomainResourcesPanel;
import com.elrorio.inet.mft.management.client.gui.domain.security.DomainServiceLimitsPanel;
import com.elrorio.inet.mft.management.client.gui.domain.transport.TransportPanel;
import com.elrorio.inet.mft.management.client.gui.domain.triggers.DomainTriggersPanel;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.SubsystemFactory;
import com.elrorio.inet.mft.subsystems.TradingPartnerSubsystem;
import com.elrorio.inet.mft.subsystems.WebThemePanel;
import com.elrorio.inet.mft.subsystems.dropzone.DropZonePanel;
import com.elrorio.inet.mft.subsystems.dropzone.DropZonePresenter2;
import com.elrorio.inet.mft.subsystems.reporting.FormatterEnvironment;
import com.elrorio.inet.mft.subsystems.reporting.ReportFormatter;
import com.elrorio.inet.mft.subsystems.reporting.gui.ReportDataDialog;
import com.elrorio.inet.mft.subsystems.reporting.gui.ReportDialog;
import com.elrorio.inet.mft.subsystems.reporting.gui.ReportsPanel;
import com.elrorio.inet.mft.subsystems.reporting.gui.VisualReportDataPresenter;
import com.elrorio.inet.mft.subsystems.reporting.gui.VisualReportDeleter;
import com.elrorio.inet.mft.subsystems.reporting.gui.VisualReportFormatter;
import com.elrorio.inet.mft.subsystems.reporting.gui.VisualReportPresenter;
import com.elrorio.inet.mft.subsystems.reporting.gui.VisualReportSaver;
import com.elrorio.inet.mft.subsystems.reporting.gui.VisualReportsPresenter;
import com.elrorio.inet.mft.subsystems.reporting.gui.VisualReportsReloader;
import com.elrorio.inet.mft.subsystems.security.access.gui.TimeAccessPanel;
import com.elrorio.inet.mft.subsystems.security.access.gui.TimeAccessPresenter;
import com.elrorio.inet.mft.subsystems.security.transfer.gui.BannedFilesPanel;
import com.elrorio.inet.mft.subsystems.security.transfer.gui.VisualBannedFilesPresenter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.swing.ProgressBarDialog;
import com.elrorio.util.gui.tools.CommonPrinter;

import javax.swing.JComponent;
import javax.swing.JFrame;

public final class DomainView implements ClientComponent {

    private final String domainName;
    private final DomainStatisticsPanel summaryPanel;
    private final DomainTab namePanel;
    private final TransportPanel transportPanel;
    private final LogManagementPanel loggingPanel;
    private final DatastorePanel datastorePanel;
    private final IPAccessPanel accessPanel;
    private final TimeAccessPanel timeAccessPanel;
    private final BannedFilesPanel bannedFilesPanel;
    private final PasswordServicePanel passwordPanel;
    private final DomainServiceLimitsPanel securityPanel;
    private final DomainTriggersPanel triggersPanel;
    private final DomainAuthenticationNode authenticationPanel;
    private final DomainAccountsNode accountsPanel;
    private final GroupsPanel groupsPanel;
    private final ReportsPanel reportsPanel;
    private final DomainResourcesPanel resourcesPanel;
    private final DirectoryMonitorsPanel monitorPanel;
    private final DropZonePanel dropzonePanel;
    private final WebThemePanel subsystemPanel;
    /**
     * Kept as the subsystem object rather than a panel; getControlPanel asks it for its component
     * on each call.
     */
    private final TradingPartnerSubsystem tradingPartnerManager;
    /**
     * Decoded once at class load; createReportsPanel reads index 0 as the ReportFormatter, 1 as
     * the FormatterEnvironment and 2 as the Metrics array, so the order here must match those
     * casts.
     */
    private static final String[] registryKeys = {
            decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars(""))};

    /**
     * The same context and descriptor feed every panel; the groups panel gets only the domain
     * name, and summaryPanel also gets the client so it can work with client-side state.
     */
    public DomainView(EventContext context, DomainDescriptor descriptor, ClientContext client) {
        domainName = descriptor.getName();
        summaryPanel = new DomainStatisticsPanel(context, descriptor.getName(), client);
        namePanel = new DomainTab(context, descriptor);
        transportPanel = new TransportPanel(context, descriptor);
        loggingPanel = new LogManagementPanel(context, descriptor);
        // Needs the client to be a ClientWindow: createReportsPanel casts it, so any other
        // ClientContext makes this constructor throw ClassCastException.
        reportsPanel = createReportsPanel(context, descriptor, client);
        datastorePanel = new DatastorePanel(context, descriptor);
        accessPanel = new IPAccessPanel(context, descriptor);
        timeAccessPanel = createTimeAccessPanel(context, descriptor);
        bannedFilesPanel = createBannedFilesPanel(context, descriptor);
        passwordPanel = new PasswordServicePanel(context, descriptor);
        securityPanel = new DomainServiceLimitsPanel(context, descriptor);
        triggersPanel = new DomainTriggersPanel(context, descriptor);
        authenticationPanel = new DomainAuthenticationNode(context, descriptor);
        accountsPanel = new DomainAccountsNode(context, descriptor);
        groupsPanel = new GroupsPanel(context, descriptor.getName());
        resourcesPanel = new DomainResourcesPanel(context, descriptor);
        monitorPanel = new DirectoryMonitorsPanel(context, descriptor);
        // Only the panel returned by the presenter is kept; the presenter itself is not stored.
        dropzonePanel = new DropZonePresenter2(context, descriptor).getZoneModel();
        subsystemPanel = new SubsystemFactory(context, descriptor).createPanel();
        tradingPartnerManager = new TradingPartnerSubsystem(context, descriptor);
    }

    /**
     * Wires the reports feature: a ReportDialog with its saver and presenter, a ReportDataDialog
     * with a formatter and printer, and a deleter and a reloader. It then joins them all in one
     * VisualReportsPresenter wrapped by the returned ReportsPanel.
     */
    private ReportsPanel createReportsPanel(EventContext context, DomainDescriptor descriptor, ClientContext client) {
        JFrame frame = ((ClientWindow) client).getFrame();
        ReportDialog dialog = new ReportDialog(frame);
        // The saver's progress dialog is built on the report dialog's JDialog, while the
        // formatter, deleter and reloader each get a separate ProgressBarDialog built on the main
        // frame.
        VisualReportSaver saver = new VisualReportSaver(new ProgressBarDialog(dialog.asJDialog()), context, descriptor.getName());
        VisualReportPresenter presenter = new VisualReportPresenter(dialog, saver);
        ReportDataDialog dataDialog = new ReportDataDialog(frame);
        // Both Registry lookups are cast here, so an entry of another type under these keys fails
        // with ClassCastException while the view is being built.
        VisualReportFormatter formatter = new VisualReportFormatter(new ProgressBarDialog(frame),
                (ReportFormatter) Registry.get(registryKeys[0]), (FormatterEnvironment) Registry.get(registryKeys[1]));
        VisualReportDataPresenter dataPresenter = new VisualReportDataPresenter(dataDialog, formatter, new CommonPrinter());
        // The deleter and the reloader are both bound to this domain's name, so they act only on
        // this domain's reports.
        VisualReportDeleter deleter = new VisualReportDeleter(new ProgressBarDialog(frame), context, descriptor.getName());
        VisualReportsReloader reloader = new VisualReportsReloader(new ProgressBarDialog(frame), context, descriptor.getName());
        return new ReportsPanel(
                new VisualReportsPresenter(
                        presenter,
                        dataPresenter,
                        deleter,
                        reloader,
                        (Metrics[]) Registry.get(registryKeys[2]),
                        descriptor));
    }

    /**
     * Pairs a TimeAccessPresenter with its panel, labelled with the domain name.
     */
    private TimeAccessPanel createTimeAccessPanel(EventContext context, DomainDescriptor descriptor) {
        return new TimeAccessPanel(new TimeAccessPresenter(context, descriptor), descriptor.getName());
    }

    /**
     * Same pattern as the time access panel, with a VisualBannedFilesPresenter.
     */
    private BannedFilesPanel createBannedFilesPanel(EventContext context, DomainDescriptor descriptor) {
        return new BannedFilesPanel(new VisualBannedFilesPresenter(context, descriptor), descriptor.getName());
    }

    /**
     * Returns the name read from the descriptor at construction.
     */
    public String getName() {
        return domainName;
    }

    /**
     * Each getter below returns a panel built in the constructor, e.g. getToolbar gives the
     * statistics panel and getContentPanel the domain tab.
     */
    public JComponent getToolbar() {
        return summaryPanel;
    }

    public JComponent getContentPanel() {
        return namePanel;
    }

    public JComponent getFilterPanel() {
        return transportPanel;
    }

    public JComponent getStatusBar() {
        return loggingPanel;
    }

    /**
     * ReportsPanel is not handed out directly; asJComponent supplies its Swing component.
     */
    public JComponent getButtonPanel() {
        return reportsPanel.asJComponent();
    }

    public JComponent getHeaderPanel() {
        return datastorePanel;
    }

    public JComponent getTablePanel() {
        return accessPanel;
    }

    public JComponent getDetailsPanel() {
        return timeAccessPanel;
    }

    public JComponent getSummaryPanel() {
        return bannedFilesPanel;
    }

    public JComponent getFormPanel() {
        return passwordPanel;
    }

    public JComponent getActionPanel() {
        return securityPanel;
    }

    public JComponent getListPanel() {
        return triggersPanel;
    }

    public JComponent getTreePanel() {
        return authenticationPanel;
    }

    public JComponent getInfoPanel() {
        return accountsPanel;
    }

    public JComponent getChartPanel() {
        return groupsPanel;
    }

    public JComponent getSearchPanel() {
        return resourcesPanel;
    }

    public JComponent getOptionsPanel() {
        return monitorPanel;
    }

    public JComponent getFooterPanel() {
        return dropzonePanel;
    }

    public JComponent getLogPanel() {
        return subsystemPanel;
    }

    public JComponent getControlPanel() {
        // Unlike the other getters, this asks the subsystem object for its component on each call.
        return tradingPartnerManager.getPartnerRegistry();
    }

    /**
     * Calls destroy on the panels in this fixed sequence; the reports, time access, banned files
     * and drop zone panels and the trading partner subsystem are not called here.
     */
    public void destroy() {
        summaryPanel.destroy();
        namePanel.destroy();
        transportPanel.destroy();
        loggingPanel.destroy();
        datastorePanel.destroy();
        accessPanel.destroy();
        passwordPanel.destroy();
        securityPanel.destroy();
        triggersPanel.destroy();
        authenticationPanel.destroy();
        resourcesPanel.destroy();
        accountsPanel.destroy();
        groupsPanel.destroy();
        monitorPanel.destroy();
        // The WebThemePanel is released through dispose rather than destroy.
        subsystemPanel.dispose();
    }


    // Turns an encoded string into chars; a single char gets an extra XOR
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        // Only a one-char array gets this extra XOR with 111 before the cycling key; longer arrays
        // are left as they are.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 111);
        }
        return chars;
    }

    // XORs each char with a key cycling over five values
    private static String decode(char[] buffer) {
        for (int i = 0, length = buffer.length; i < length; i++) {
            int magic;
            // Picks the key by position mod 5, e.g. index 3 gives 25 and index 9 gives 9 % 5 = 4,
            // so 'o'.
            switch (i % 5) {
                case 0:
                    magic = 46;
                    break;
                case 1:
                    magic = 48;
                    break;
                case 2:
                    magic = 'P';
                    break;
                case 3:
                    magic = 25;
                    break;
                default:
                    magic = 'o';
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ magic);
        }
        // Interned, so each decoded key shares the one canonical String instance with equal
        // literals.
        return new String(buffer).intern();
    }

}
