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
import com.elrorio.inet.mft.subsystems.transport.http.gui.LogoFileSelectionDialog;
import com.elrorio.inet.mft.subsystems.transport.http.gui.VisualLocalePresenter;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui.ElementDialog;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui.FormDialog;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui.FormsDialog;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui.VisualElementPresenter;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui.VisualFormPresenter;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui.VisualFormsPresenter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.filechooser.VisualFileSelector;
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

public final class DomainDescriptorPanel extends IdentifiableTreeItem2
        implements MenuTreeItem, DescriptorHandler {

    private static final String iconPath;
    private static final Icon icon;

    private ServiceDescriptor[] serviceDescriptors;
    private final PrimaryConfigurationPanel firstConfigPanel;
    private final SecondaryConfigurationPanel secondConfigPanel;
    private final HttpConfigurationPanel httpConfigPanel;
    private final AdditionalConfigurationPanel thirdConfigPanel;
    private final ServiceTableModel serviceTableModel;
    private final JTable serviceTable;
    private final Action addServiceAction;
    private final Action removeServiceAction;
    private final Action newServiceAction;
    private final Action editServiceAction;
    private final Action deleteServiceAction;

    public DomainDescriptorPanel(EventContext context, DomainDescriptor descriptor) {
        super(context, descriptor.getName());
        serviceDescriptors = descriptor.findServiceDescriptors(new Class[]{FtpServiceDescriptor.class,
                SftpServiceDescriptor.class, HttpServiceDescriptor.class,
                WebDavServiceDescriptor.class});
        Configuration[] configurations = descriptor.getConfigurations();
        firstConfigPanel = new PrimaryConfigurationPanel(this.context, configurations);
        secondConfigPanel = new SecondaryConfigurationPanel(this.context, configurations);
        httpConfigPanel = new HttpConfigurationPanel(new HttpConfigurationPresenter(
                new VisualFileSelector(new LogoFileSelectionDialog(null)), new VisualLocalePresenter(
                new LocaleDialog()), new VisualFormsPresenter(new FormsDialog(),
                new VisualFormPresenter(new FormDialog(), new VisualElementPresenter(
                        new ElementDialog()), this.context, name)), context, configurations));
        thirdConfigPanel = new AdditionalConfigurationPanel(this.context, configurations);
        serviceTableModel = new ServiceTableModel(this.context, serviceDescriptors);
        serviceTable = new JTable(serviceTableModel);
        newServiceAction = new AddServiceAction(this.context, serviceTable);
        editServiceAction = new EditServiceAction(this.context, serviceTable);
        editServiceAction.setEnabled(false);
        deleteServiceAction = new DeleteServiceAction(this.context, serviceTable);
        deleteServiceAction.setEnabled(false);
        addServiceAction = new ApplyConfigurationAction(this.context, this);
        removeServiceAction = new RefreshAction(this.context, this);
        initTable();
        initTabs();
        this.context.bind(NameValueEvent.class, this);
        this.context.bind(ServiceDescriptorPermissionRequest.class, this);
    }

    public void handleLookup(NameValueEvent event) {
        ServiceInfo[] serviceInfos = serviceTableModel.getRows();
        for (ServiceInfo info : serviceInfos) {
            if (info.matches(event.getName())) {
                event.setValue(getName());
                return;
            }
        }
    }

    public void handle(ServiceDescriptorPermissionRequest request) {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (descriptor instanceof FtpServiceDescriptor
                && serviceTableModel.matchesAddress(((FtpServiceDescriptor) descriptor).getHost(),
                ((FtpServiceDescriptor) descriptor).getPort())) {
            request.setDenied(new PermissionException(STRINGS[3]));
            return;
        }
        if (descriptor instanceof SftpServiceDescriptor
                && serviceTableModel.matchesAddress(((SftpServiceDescriptor) descriptor).getHost(),
                ((SftpServiceDescriptor) descriptor).getPort())) {
            request.setDenied(new PermissionException(STRINGS[3]));
            return;
        }
        if (descriptor instanceof HttpServiceDescriptor
                && serviceTable == request.getComponent()
                && serviceTableModel.containsDescriptor(descriptor)) {
            request.setDenied(new PermissionException(STRINGS[3]));
        }
    }

    public ServiceDescriptor[] getServiceDescriptors() {
        return serviceTableModel.getDescriptors();
    }

    public Configuration[] getConfigurations() {
        return new Configuration[] {
                firstConfigPanel.createConfiguration(),
                secondConfigPanel.createConfiguration(),
                httpConfigPanel.getListener().getConfiguration(),
                thirdConfigPanel.buildConfiguration(),
        };
    }

    public void applyChanges2() {
        serviceDescriptors = serviceTableModel.getDescriptors();
        firstConfigPanel.updateConfiguration();
        secondConfigPanel.updateConfiguration();
        httpConfigPanel.getListener().applyChanges();
        thirdConfigPanel.refreshConfiguration();
    }

    public void discardChanges2() {
        serviceTableModel.reload(serviceDescriptors);
        firstConfigPanel.loadConfiguration();
        secondConfigPanel.loadConfiguration();
        httpConfigPanel.getListener().discardChanges();
        thirdConfigPanel.populateFields();
    }

    public boolean isConfigurationValid() {
        return firstConfigPanel.validateInput() && secondConfigPanel.validateInput();
    }

    public void showMenu(Component c, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem addServiceItem = new JMenuItem(addServiceAction);
        addServiceItem.setFont(addServiceItem.getFont().deriveFont(Font.PLAIN));
        menu.add(addServiceItem);
        JMenuItem removeServiceItem = new JMenuItem(removeServiceAction);
        removeServiceItem.setFont(removeServiceItem.getFont().deriveFont(Font.PLAIN));
        menu.add(removeServiceItem);
        menu.show(c, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public void destroy() {
        context.unbind(NameValueEvent.class, this);
        context.unbind(ServiceDescriptorPermissionRequest.class, this);
        super.destroy();
    }

    @Override
    public String toString() {
        return STRINGS[2];
    }

    private void initTable() {
        serviceTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        serviceTable.setIntercellSpacing(new Dimension(0, 0));
        serviceTable.getTableHeader().setReorderingAllowed(false);
        serviceTable.getColumnModel().getColumn(0).setMinWidth(10);
        serviceTable.getColumnModel().getColumn(0).setPreferredWidth(10);
        serviceTable.getColumnModel().getColumn(1).setMinWidth(50);
        serviceTable.getColumnModel().getColumn(1).setPreferredWidth(50);
        serviceTable.getSelectionModel().addListSelectionListener(
                new ButtonsSelectionListener(this));
    }

    private void initTabs() {
        tabs.addTab(toString(), createServicesPanel());
        tabs.addTab(firstConfigPanel.toString(), firstConfigPanel);
        tabs.addTab(secondConfigPanel.toString(), secondConfigPanel);
        tabs.addTab(httpConfigPanel.getName(), httpConfigPanel.asJComponent());
        tabs.addTab(thirdConfigPanel.toString(), thirdConfigPanel);
        add(createMenuButtons(), STRINGS[1]);
    }

    private JComponent createServicesPanel() {
        JPanel result = new JPanel(new BorderLayout());
        result.add(new JScrollPane(serviceTable), STRINGS[0]);
        result.add(createServiceButtons(), STRINGS[1]);
        result.setBorder(UITools.createRecommendedBorder());
        return result;
    }

    private JPanel createServiceButtons() {
        JPanel result = UITools.createButtonsPanel(new JButton[]{
                new JButton(newServiceAction),
                new JButton(editServiceAction),
                new JButton(deleteServiceAction),
        }, 2);
        result.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return result;
    }

    private JPanel createMenuButtons() {
        JPanel result = UITools.createButtonsPanel(new JButton[]{
                new JButton(addServiceAction),
                new JButton(removeServiceAction)
        }, 2);
        result.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return result;
    }

    static {
        String[] strings = new String[4];
        iconPath = decodeString(decodeChars(""));
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        STRINGS = strings;
        icon = new ImageIcon(DomainDescriptorPanel.class.getResource(iconPath), "");
    }

    static JTable getServiceTable(DomainDescriptorPanel panel) {
        return panel.serviceTable;
    }

    static Action getEditServiceAction(DomainDescriptorPanel panel) {
        return panel.editServiceAction;
    }

    static Action getDeleteServiceAction(DomainDescriptorPanel panel) {
        return panel.deleteServiceAction;
    }

    private static char[] decodeChars(String string) {
        int i = 0;
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[i] = (char) (chars[i] ^ 0x47);
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int i = 0;
        while (length > i) {
            chars[i] = (char) (chars[i] ^ key(i));
            i++;
        }
        return new String(chars).intern();
    }

    private static int key(int i) {
        int c2;
        switch (i % 5) {
            case 0:
                c2 = 68;
                break;
            case 1:
                c2 = 65;
                break;
            case 2:
                c2 = 37;
                break;
            case 3:
                c2 = 75;
                break;
            default:
                c2 = 71;
                break;
        }
        return c2;
    }

    private static final String[] STRINGS;
}
