package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.management.client.gui.common.ConfigurationListener;
import com.elrorio.inet.mft.management.client.gui.requests.DescriptorRequestListener;
import com.elrorio.inet.mft.management.client.gui.requests.PermissionRequestEvent;
import com.elrorio.inet.mft.management.client.gui.common.ConfigurationEvent;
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
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.filechooser.VisualFileSelector;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.List;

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

import net.miginfocom.swing.MigLayout;

public final class DomainPanel extends com.elrorio.inet.mft.management.client.gui.common.DomainPanel implements ConfigurationListener, DescriptorRequestListener {

    private static final int[] MASKS = {
        52 /* 0x34 */,
        1 /* 0x1 */,
        58 /* 0x3a */,
        116 /* 0x74 */,
        25 /* 0x19 */
    };

    private static final String[] resources = new String[] {
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))
    };

    private static final String iconPath = decodeToString(decodeToChars(""));
    private static final Icon icon = new ImageIcon(DomainPanel.class.getResource(iconPath), "");

    private final ServiceTableModel tableModel;
    private final FtpConfigPanel connectionsPanel;
    private final SftpConfigPanel transfersPanel;
    private final AftpServiceConfigPanel tunnelsPanel;
    private final HttpConfigurationPanel httpPanel;
    private final WebDavConfigPanel webDavPanel;
    final JTable table;
    private final Action addAction;
    private final Action removeAction;
    private final Action deleteAction;
    final Action editAction;
    final Action testAction;
    private ServiceDescriptor[] serviceDescriptors;

    public DomainPanel(EventContext context, DomainDescriptor descriptor) {
        super(context, descriptor.getName());
        boolean initialFlag = TransportFlags.flag;
        
        serviceDescriptors = descriptor.findServiceDescriptors(
                FtpServiceDescriptor.class,
                SftpServiceDescriptor.class,
                HttpServiceDescriptor.class,
                WebDavServiceDescriptor.class,
                AftpServiceDescriptor.class
        );

        Configuration[] configurations = descriptor.getConfigurations();
        connectionsPanel = new FtpConfigPanel(this.context, configurations);
        transfersPanel = new SftpConfigPanel(this.context, configurations);
        tunnelsPanel = new AftpServiceConfigPanel(this.context, configurations);
        httpPanel = new HttpConfigurationPanel(
                new HttpConfigurationPresenter(
                        new VisualFileSelector(
                                new LogoFileSelectionDialog(null)
                        ),
                        new VisualLocalePresenter(
                                new LocaleDialog()
                        ),
                        new VisualFormsPresenter(
                                new FormsDialog(),
                                new VisualFormPresenter(
                                        new FormDialog(),
                                        new VisualElementPresenter(
                                                new ElementDialog()
                                        ),
                                        this.context,
                                        owner
                                )
                        ),
                        context,
                        configurations
                )
        );
        webDavPanel = new WebDavConfigPanel(this.context, configurations);
        tableModel = new ServiceTableModel(this.context, serviceDescriptors);
        table = new JTable(tableModel);
        deleteAction = new RemoveServiceAction(this.context, table);
        editAction = new EditServiceAction(this.context, table);
        editAction.setEnabled(false);
        testAction = new DeleteServiceAction(this.context, table);
        testAction.setEnabled(false);
        addAction = new StartServiceAction(this.context, this);
        removeAction = new RefreshAction(this.context, this);
        
        initTable();

        initTabs();

        this.context.bind(ConfigurationEvent.class, this);
        this.context.bind(PermissionRequestEvent.class, this);
        if (AbstractEvent.flag) {
            TransportFlags.flag = !initialFlag;
        }
    }

    public void onConfigurationEvent(ConfigurationEvent event) {
        boolean flag = TransportFlags.flag;
        ServiceProvider[] serviceProviders = tableModel.getItems();
        int l = serviceProviders.length;
        for (int i = 0; i < l; i++) {
            if (serviceProviders[i].canUse(event.getProviderName())) {
                event.setDescriptor(getDescriptor());
                break;
            }

            if (flag) {
                break;
            }
        }
    }

    public void onServiceRequest(PermissionRequestEvent event) {
    	boolean flag = TransportFlags.flag;
    	ServiceDescriptor descriptor = event.getDescriptor();
    	if (descriptor instanceof FtpServiceDescriptor && tableModel.hasBinding(((FtpServiceDescriptor)descriptor).getHost(), ((FtpServiceDescriptor)descriptor).getPort())) {
    		event.setDenied(new PermissionException(resources[2]));
    		if (!flag) {
    			return;
			}
    	}
    	if (descriptor instanceof SftpServiceDescriptor && tableModel.hasBinding(((SftpServiceDescriptor)descriptor).getHost(), ((SftpServiceDescriptor)descriptor).getPort())) {
    		event.setDenied(new PermissionException(resources[2]));
    		if (!flag) {
    			return;
			}
    	}
    	if (descriptor instanceof HttpServiceDescriptor && table == event.getTable() && tableModel.containsDescriptor(descriptor)) {
    		event.setDenied(new PermissionException(resources[1]));
    		if (!flag) {
    			return;
			}
    	}
    	if (descriptor instanceof WebDavServiceDescriptor && table == event.getTable() && tableModel.containsDescriptor(descriptor)) {
    		event.setDenied(new PermissionException(resources[0]));
    	}
	}

    public ServiceDescriptor[] getServiceDescriptors() {
        return serviceDescriptors;
    }
    
    public ServiceDescriptor[] getFilteredServiceDescriptors() {
    	return tableModel.getDescriptors();
    }

    public Configuration[] getConfigurations() {
        List configurations = CollectionTools.newLinkedList();
        configurations.add(connectionsPanel.buildConfiguration());
        configurations.add(transfersPanel.buildConfiguration());
        configurations.add(httpPanel.getListener().getConfiguration());
        configurations.add(webDavPanel.buildConfiguration());
        configurations.add(tunnelsPanel.buildConfiguration());

        return (Configuration[]) configurations.toArray(new Configuration[configurations.size()]);
    }

    public void applyChanges2() {
    	serviceDescriptors = tableModel.getDescriptors();
    	connectionsPanel.updateConfiguration();
    	transfersPanel.applyConfiguration();
    	tunnelsPanel.updateConfiguration();
        httpPanel.getListener().applyChanges();
        webDavPanel.applyConfiguration();
    }

    public void discardChanges2() {
    	tableModel.setDescriptors(serviceDescriptors);
    	connectionsPanel.populateFields();
    	transfersPanel.loadFields();
    	tunnelsPanel.loadConfiguration();
        httpPanel.getListener().discardChanges();
        webDavPanel.loadFields();
    }
    
    public boolean validateInput() {
        return connectionsPanel.validateInput() &&
                transfersPanel.validateInput() &&
                tunnelsPanel.validateInput();
    }

    public void showMenu(Component component, int x, int y) {
        JPopupMenu menu = new JPopupMenu();

        JMenuItem item = new JMenuItem(addAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));

        menu.add(item);

        item = new JMenuItem(removeAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));

        menu.add(item);

        menu.show(component, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public void destroy() {
        context.unbind(ConfigurationEvent.class, this);
        context.unbind(PermissionRequestEvent.class, this);

        super.destroy();
    }

    @Override
    public String toString() {
        return resources[5];
    }

    private void initTable() {
        table.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION
        );
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);

        table.getColumnModel().getColumn(0).setMinWidth(10);
        table.getColumnModel().getColumn(0).setPreferredWidth(10);

        table.getColumnModel().getColumn(1).setMinWidth(50);
        table.getColumnModel().getColumn(1).setPreferredWidth(50);

        table.getSelectionModel().addListSelectionListener(
                new SelectionStateListener(
                   this
                )
        );
    }

    private void initTabs() {
        tabs.addTab(toString(), createServicesPanel());
        tabs.addTab(connectionsPanel.toString(), connectionsPanel);
        tabs.addTab(transfersPanel.toString(), transfersPanel);
        tabs.addTab(tunnelsPanel.toString(), tunnelsPanel);
        tabs.addTab(httpPanel.getName(), httpPanel.asJComponent());
        tabs.addTab(webDavPanel.toString(), webDavPanel);

        add(
                createButtonPanel(),
                resources[4]
        );
    }

    private JComponent createServicesPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(
                new JScrollPane(table),
                resources[3]
        );

        panel.add(
                createServiceButtons(),
                resources[4]
        );
        panel.setBorder(
                UITools.createRecommendedBorder()
        );

        return panel;
    }

    private JPanel createServiceButtons() {
        JPanel panel = new JPanel(
                new MigLayout(
                        resources[8],
                        resources[7],
                        ""
                )
        );

        JButton button = new JButton(deleteAction);
        JButton button2 = new JButton(editAction);
        JButton button3 = new JButton(testAction);
        UITools.makeSameWidth(button, button2, button3);

        panel.add(button, resources[6]);
        panel.add(button2);
        panel.add(button3);

        panel.setBorder(
                BorderFactory.createEmptyBorder(12, 0, 0, 0)
        );
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(
                new MigLayout(
                        resources[8],
                        resources[7],
                        ""
                )
        );

        JButton button = new JButton(addAction);
        JButton button2 = new JButton(removeAction);
        UITools.makeSameWidth(button, button2);

        panel.add(button, resources[9]);
        panel.add(button2);

        panel.setBorder(
                BorderFactory.createEmptyBorder(12, 0, 0, 0)
        );
        return panel;
    }

    private static char[] decodeToChars(String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x19);
        }
        return chars;
    }

    // Decodes a string obfuscated with a rotating XOR mask.
    private static String decodeToString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] = (char)(chars[i] ^ MASKS[i % MASKS.length]);
        }

        return new String(chars).intern();
    }
}
