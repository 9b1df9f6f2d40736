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

public final class DomainPanel extends NamedTreeItem implements TabItem, ConfigurationEditor {
    private static final String[] labels;
    private static final String iconPath;
    private static final Icon defaultIcon;

    private ServiceDescriptor[] services;
    private final FtpSettingsPanel ftpPanel;
    private final SftpConfigPanel sftpPanel;
    private final HttpConfigurationPanel httpConfigPanel;
    private final WebDavConfigurationPanel webDavPanel;
    private final DescriptorTableModel serviceTableModel;
    private final JTable serviceTable;
    private final Action addAction;
    private final Action removeAction;
    private final Action editAction;
    private final Action startAction;
    private final Action stopAction;

    public DomainPanel(EventContext context, DomainDescriptor domainDescriptor) throws Throwable {
        super(context, domainDescriptor.getName());
        services = domainDescriptor.findServiceDescriptors(new Class[] {FtpServiceDescriptor.class, SftpServiceDescriptor.class, HttpServiceDescriptor.class, WebDavServiceDescriptor.class});
        Configuration[] configurations = domainDescriptor.getConfigurations();
        
        ftpPanel = new FtpSettingsPanel(this.context, configurations);
        sftpPanel = new SftpConfigPanel(this.context, configurations);
        httpConfigPanel = new HttpConfigurationPanel(new HttpConfigurationPresenter(
                new VisualLocalePresenter(new LocaleDialog()),
                new VisualFormsPresenter(new FormsDialog(),
                        new VisualFormPresenter(new FormDialog(),
                        		new VisualElementPresenter(new ElementDialog()),
                        		this.context,
                                this.name)), context, configurations));
        webDavPanel = new WebDavConfigurationPanel(this.context, configurations);
        serviceTableModel = new DescriptorTableModel(this.context, services);
        serviceTable = new JTable(serviceTableModel);

        editAction = new AddServiceAction(this.context, serviceTable);
        startAction = new EditServiceAction(this.context, serviceTable);
        startAction.setEnabled(false);
        stopAction = new DeleteServiceAction(this.context, serviceTable);
        stopAction.setEnabled(false);

        addAction = new ApplyChangesAction(this.context, this);
        removeAction = new RunTargetAction(this.context, this);
        configureTable();
        createTabs();
        this.context.bind(StringValueEvent.class, this);
        this.context.bind(DescriptorChangeEvent.class, this);
    }

    public void onServiceLookup(StringValueEvent event) {
        for (ServiceInfo serviceInfo : serviceTableModel.getItems()) {
            if (serviceInfo.checkPermission(event.getName())) {
                event.setResult(getName());
                return;
            }
        }
    }

    public void onServiceAuthorize(DescriptorChangeEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if ((descriptor instanceof FtpServiceDescriptor) && serviceTableModel.hasMatch(((FtpServiceDescriptor)descriptor).getHost(), ((FtpServiceDescriptor)descriptor).getPort())) {
            event.setDenied(new PermissionException(labels[2]));
            return;
        }
        if ((descriptor instanceof SftpServiceDescriptor) && serviceTableModel.hasMatch(((SftpServiceDescriptor)descriptor).getHost(), ((SftpServiceDescriptor)descriptor).getPort())) {
            event.setDenied(new PermissionException(labels[2]));
            return;
        }
        if (descriptor instanceof HttpServiceDescriptor && serviceTable == event.getOrigin() && serviceTableModel.containsDescriptor(descriptor)) {
            event.setDenied(new PermissionException(labels[2]));
        }
    }

    public ServiceDescriptor[] getServiceDescriptors() {
        return serviceTableModel.getDescriptors();
    }

    public Configuration[] getConfigurations() {
        return new Configuration[] {
            ftpPanel.buildConfiguration(),
            sftpPanel.buildConfiguration(),
            httpConfigPanel.getListener().getConfiguration(),
            webDavPanel.buildConfiguration()
        };
    }

    public void applyChanges() {
        services = serviceTableModel.getDescriptors();
        ftpPanel.commitChanges();
        sftpPanel.commitChanges();
        httpConfigPanel.getListener().applyChanges();
        webDavPanel.updateConfiguration();
    }

    public void discardChanges() {
        serviceTableModel.loadDescriptors(services);
        ftpPanel.refreshFields();
        sftpPanel.refreshFields();
        httpConfigPanel.getListener().discardChanges();
        webDavPanel.populateFields();
    }

    public boolean isConfigurationValid() {
        return ftpPanel.validateFields() && sftpPanel.validateFields();
    }

    public void showMenu(Component caller, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem addItem = new JMenuItem(addAction);
        addItem.setFont(addItem.getFont().deriveFont(Font.PLAIN));
        menu.add(addItem);
        JMenuItem removeItem = new JMenuItem(removeAction);
        removeItem.setFont(removeItem.getFont().deriveFont(Font.PLAIN));
        menu.add(removeItem);
        menu.show(caller, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return defaultIcon;
    }

    public void destroy() {
        context.unbind(StringValueEvent.class, this);
        context.unbind(DescriptorChangeEvent.class, this);
        super.destroy();
    }

    public String toString() {
        return labels[3];
    }

    private void configureTable() {
        serviceTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        serviceTable.setIntercellSpacing(new Dimension(0, 0));
        serviceTable.getTableHeader().setReorderingAllowed(false);
        serviceTable.getColumnModel().getColumn(0).setMinWidth(10);
        serviceTable.getColumnModel().getColumn(0).setPreferredWidth(10);
        serviceTable.getColumnModel().getColumn(1).setMinWidth(50);
        serviceTable.getColumnModel().getColumn(1).setPreferredWidth(50);
        serviceTable.getSelectionModel().addListSelectionListener(new ServiceSelectionListener(this));
    }

    private void createTabs() {
        tabbedPane.addTab(toString(), createServicesPanel());
        tabbedPane.addTab(ftpPanel.toString(), ftpPanel);
        tabbedPane.addTab(sftpPanel.toString(), sftpPanel);
        tabbedPane.addTab(httpConfigPanel.getName(), httpConfigPanel.asJComponent());
        tabbedPane.addTab(webDavPanel.toString(), webDavPanel);
        add(createMenuButtonsPanel(), labels[1]);
    }

    private JComponent createServicesPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(serviceTable), labels[0]);
        panel.add(createTableButtonsPanel(), labels[1]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createTableButtonsPanel() {
        JButton[] buttons = {
            new JButton(editAction),
            new JButton(startAction),
            new JButton(stopAction)
        };
        JPanel panel = UITools.createButtonsPanel(buttons, 2);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private JPanel createMenuButtonsPanel() {
        JButton[] buttons = {
            new JButton(addAction),
            new JButton(removeAction)
        };
        JPanel panel = UITools.createButtonsPanel(buttons, 2);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    
    static {
        String[] strArr = new String[4];
        iconPath = xorDecode(toXorChars(""));
        strArr[0] = xorDecode(toXorChars(""));
        strArr[1] = xorDecode(toXorChars(""));
        strArr[2] = xorDecode(toXorChars(""));
        strArr[3] = xorDecode(toXorChars(""));
        labels = strArr;
        defaultIcon = new ImageIcon(DomainPanel.class.getResource(iconPath), "");
    }

    // Decodes the obfuscated string constants above.
    private static char[] toXorChars( final String s )
    {
        char[] result = s.toCharArray();
        if ( result.length < 2 )
            result[0] ^= 0x2d;
        return result;
    }

    private static String xorDecode( final char[] chars )
    {
        for ( int i = 0, len = chars.length; i < len; ++i )
        {
            int key;
            switch ( i % 5 )
            {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[ i ] = (char) (chars[ i ] ^ key);
        }
        return new String( chars ).intern();
    }
}
