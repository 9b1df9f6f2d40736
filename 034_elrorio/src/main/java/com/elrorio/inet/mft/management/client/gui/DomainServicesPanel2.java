package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.subsystems.transport.http.gui.HttpConfigurationPanel;
import com.elrorio.inet.mft.subsystems.transport.http.gui.HttpConfigurationPresenter;
import com.elrorio.inet.mft.subsystems.transport.http.gui.LocaleDialog;
import com.elrorio.inet.mft.subsystems.transport.http.gui.VisualLocalePresenter;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui.ElementDialog;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui.FormDialog;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui.FormsDialog;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui.VisualElementPresenter;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui.VisualFormPresenter;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui.VisualFormsPresenter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public final class DomainServicesPanel2 extends DescriptorTab
        implements TemplateEventHandler, TabComponent {

    private static final String iconPath = decode(toChars(""));

    private static final String[] labels = new String[]{decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    private static final Icon icon = new ImageIcon(DomainServicesPanel2.class.getResource(iconPath), "");

    private ServiceDescriptor[] serviceDescriptors;

    private final FtpConfigurationPanel ftpPanel;
    private final SftpConfigurationPanel sftpPanel;
    private final HttpConfigurationPanel httpPanel;
    private final WebDavConfigPanel webDavPanel;

    private final ServiceTableModel serviceTableModel;
    private final JTable servicesTable;

    private final Action addAction;
    private final Action removeAction;
    private final Action copyAction;
    private final Action editAction;
    private final Action deleteAction;

    public DomainServicesPanel2(EventContext context, DomainDescriptor domainDescr)
            throws Throwable {

        super(context, domainDescr.getName());

        serviceDescriptors = domainDescr.findServiceDescriptors(
                new Class[]{FtpServiceDescriptor.class, SftpServiceDescriptor.class,
                        HttpServiceDescriptor.class, WebDavServiceDescriptor.class});

        Configuration[] configurations = domainDescr.getConfigurations();

        ftpPanel = new FtpConfigurationPanel(this.context, configurations);
        sftpPanel = new SftpConfigurationPanel(this.context, configurations);

        httpPanel = new HttpConfigurationPanel(
                new HttpConfigurationPresenter(
                        new VisualLocalePresenter(
                                new LocaleDialog()),
                        new VisualFormsPresenter(
                                new FormsDialog(),
                                new VisualFormPresenter(
                                        new FormDialog(),
                                        new VisualElementPresenter(
                                                new ElementDialog()), this.context, domainName)),
                        context, configurations));

        webDavPanel = new WebDavConfigPanel(this.context, configurations);

        serviceTableModel = new ServiceTableModel(this.context, serviceDescriptors);

        servicesTable = new JTable(serviceTableModel);

        copyAction = new RemoveServiceAction(this.context, servicesTable);
        editAction = new EditServiceDescriptorAction(this.context, servicesTable);
        editAction.setEnabled(false);
        deleteAction = new DeleteServiceAction(this.context, servicesTable);
        deleteAction.setEnabled(false);
        addAction = new ApplyServicesAction(this.context, this);
        removeAction = new RefreshAction5(this.context, this);

        configureTable();
        addTabs();

        this.context.bind(StringValueEvent.class, this);
        this.context.bind(ServicePermissionRequest.class, this);
    }

    public void handle(StringValueEvent stringValueEvent) {

        AccessRule[] entries = serviceTableModel.getEntries();

        for (AccessRule entry : entries)
            if (entry.matches(stringValueEvent.getName())) {
                stringValueEvent.setValue(getDomainName());
                break;
            }
    }

    public void handle(ServicePermissionRequest request) {
        ServiceDescriptor descriptor = request.getDescriptor();

        if (descriptor instanceof FtpServiceDescriptor) {
            if (serviceTableModel.hasMatch(((FtpServiceDescriptor) descriptor).getHost(),
                    ((FtpServiceDescriptor) descriptor).getPort())) {
                request.setDenied(new PermissionException(labels[1]));
                return;
            }
        }

        if (descriptor instanceof SftpServiceDescriptor) {
            if (serviceTableModel.hasMatch(((SftpServiceDescriptor) descriptor).getHost(),
                    ((SftpServiceDescriptor) descriptor).getPort())) {
                request.setDenied(new PermissionException(labels[1]));
                return;
            }
        }

        if (descriptor instanceof HttpServiceDescriptor) {
            if (servicesTable == request.getComponent() &&
                    serviceTableModel.containsDescriptor(descriptor))
                request.setDenied(new PermissionException(labels[1]));
        }
    }

    public ServiceDescriptor[] getServiceDescriptors() {
        return serviceTableModel.getDescriptors();
    }

    public Configuration[] getConfigurations() {
        return new Configuration[]{
                ftpPanel.buildConfiguration(),
                sftpPanel.buildConfiguration(),
                httpPanel.getListener().getConfiguration(),
                webDavPanel.buildConfiguration()
        };
    }

    public void applyChanges2() {
        serviceDescriptors = serviceTableModel.getDescriptors();
        ftpPanel.commitChanges();
        sftpPanel.commitChanges();
        httpPanel.getListener().applyChanges();
        webDavPanel.updateConfiguration();
    }

    public void discardChanges2() {
        serviceTableModel.reload(serviceDescriptors);
        ftpPanel.loadConfiguration();
        sftpPanel.loadConfiguration();
        httpPanel.getListener().discardChanges();
        webDavPanel.populateFields();
    }

    public boolean areConfigurationsValid() {
        return ftpPanel.validateInput() && sftpPanel.validateInput();
    }

    public void showMenu(Component invoker, int x, int y) {
        JPopupMenu popup = new JPopupMenu();

        JMenuItem addMenuItem = new JMenuItem(addAction);
        addMenuItem.setFont(addMenuItem.getFont().deriveFont(Font.PLAIN));

        popup.add(addMenuItem);

        JMenuItem removeMenuItem = new JMenuItem(removeAction);
        removeMenuItem.setFont(removeMenuItem.getFont().deriveFont(Font.PLAIN));

        popup.add(removeMenuItem);
        popup.show(invoker, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public void destroy() {
        context.unbind(StringValueEvent.class, this);
        context.unbind(ServicePermissionRequest.class, this);

        super.destroy();
    }

    @Override
    public String toString() {
        return labels[0];
    }

    private void configureTable() {
        servicesTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);

        servicesTable.setIntercellSpacing(new Dimension(0, 0));

        servicesTable.getTableHeader().setReorderingAllowed(false);

        servicesTable.getColumnModel().getColumn(0).setMinWidth(10);
        servicesTable.getColumnModel().getColumn(0).setPreferredWidth(10);
        servicesTable.getColumnModel().getColumn(1).setMinWidth(50);
        servicesTable.getColumnModel().getColumn(1).setPreferredWidth(50);

        servicesTable.getSelectionModel().addListSelectionListener(
            new ServiceSelectionListener(this));
    }

    private void addTabs() {
        tabs.addTab(toString(), createServicesTab());
        tabs.addTab(ftpPanel.toString(), ftpPanel);
        tabs.addTab(sftpPanel.toString(), sftpPanel);
        tabs.addTab(httpPanel.getName(), httpPanel.asJComponent());
        tabs.addTab(webDavPanel.toString(), webDavPanel);

        add(createMenuButtons(), labels[3]);
    }

    private JComponent createServicesTab() {
        JPanel servicesPanel = new JPanel(new BorderLayout());
        servicesPanel.add(new JScrollPane(servicesTable), labels[2]);
        servicesPanel.add(createServiceButtons(), labels[3]);
        servicesPanel.setBorder(UITools.createRecommendedBorder());

        return servicesPanel;
    }

    private JPanel createServiceButtons() {
        JButton[] buttons = new JButton[]{
                new JButton(copyAction), new JButton(editAction), new JButton(deleteAction)
        };

        JPanel panel = UITools.createButtonsPanel(buttons, 2);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));

        return panel;
    }

    private JPanel createMenuButtons() {
        JButton[] buttons = new JButton[]{new JButton(addAction), new JButton(removeAction)};
        JPanel panel = UITools.createButtonsPanel(buttons, 2);

        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));

        return panel;
    }

    static JTable getServicesTable(DomainServicesPanel2 panel) {
        return panel.servicesTable;
    }

    static Action getEditAction(DomainServicesPanel2 panel) {
        return panel.editAction;
    }

    static Action getDeleteAction(DomainServicesPanel2 panel) {
        return panel.deleteAction;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
