package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.client.gui.common.DomainPanel;
import com.elrorio.inet.mft.management.client.gui.common.LookupRequest;
import com.elrorio.inet.mft.management.client.gui.common.LookupRequestHandler;
import com.elrorio.inet.mft.management.client.gui.requests.AddServiceRequest;
import com.elrorio.inet.mft.management.client.gui.requests.AddServiceRequestHandler;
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
import com.elrorio.util.event.AbstractEvent;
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

import net.miginfocom.swing.MigLayout;

public final class TransportServicesPanel extends DomainPanel implements LookupRequestHandler, AddServiceRequestHandler {

    private static final String iconPath;
    private static final Icon icon;
    private static final String[] strings = new String[]{
	xorDecode(toXorChars("")), 
	xorDecode(toXorChars("")), 
	xorDecode(toXorChars("")), 
	xorDecode(toXorChars("")), 
	xorDecode(toXorChars("")), 
	xorDecode(toXorChars("")), 
	xorDecode(toXorChars("")), 
	xorDecode(toXorChars("")), 
	xorDecode(toXorChars("")), 
	xorDecode(toXorChars("")), 
	};

    private ServiceDescriptor[] services;
    private final FtpConfigurationPanel ftpPanel;
    private final SftpConfigurationPanel sftpPanel;
    private final HttpConfigurationPanel httpPanel;
    private final WebDavConfigurationPanel webDavPanel;
    private final ServiceTableModel model;
    private final JTable table;
    private final Action addAction;
    private final Action importAction;
    private final Action removeAction;
    private final Action editAction;
    private final Action copyAction;

    static {
        iconPath = xorDecode(toXorChars(""));
        icon = new ImageIcon(TransportServicesPanel.class.getResource(iconPath), "");
    }

    public TransportServicesPanel(EventContext context, DomainDescriptor domain) {
        super(context, domain.getName());
        boolean debuggerPresent = TransportFlags.enabled;

        ServiceDescriptor[] descriptors = domain.findServiceDescriptors(FtpServiceDescriptor.class,
                SftpServiceDescriptor.class, HttpServiceDescriptor.class, WebDavServiceDescriptor.class);
        services = descriptors;

        Configuration[] configurations = domain.getConfigurations();
        ftpPanel = new FtpConfigurationPanel(this.context, configurations);
        sftpPanel = new SftpConfigurationPanel(this.context, configurations);
		httpPanel = new HttpConfigurationPanel(new HttpConfigurationPresenter(
			new VisualFileSelector(new LogoFileSelectionDialog(null)), new VisualLocalePresenter(new LocaleDialog()),
			new VisualFormsPresenter(new FormsDialog(), new VisualFormPresenter(new FormDialog(), new VisualElementPresenter(new ElementDialog()), this.context, owner)), context, configurations));
        webDavPanel = new WebDavConfigurationPanel(this.context, configurations);
        model = new ServiceTableModel(this.context, descriptors);

        table = new JTable(model);
        removeAction = new RemoveServiceAction(this.context, table);
        editAction = new EditServiceAction(this.context, table);
        editAction.setEnabled(false);
        copyAction = new DeleteServiceAction(this.context, table);
        copyAction.setEnabled(false);
        addAction = new StartTransferAction(this.context, this);
        importAction = new StopAction(this.context, this);

        configureTable();
        layoutTabs();

        this.context.bind(LookupRequest.class, this);
        this.context.bind(AddServiceRequest.class, this);
        if (AbstractEvent.debug != 0) {
            TransportFlags.enabled = !debuggerPresent;
        }
    }

    public void applyFilter(LookupRequest filter) {
        boolean debuggerPresent = TransportFlags.enabled;
        for (ServiceAdapter adapter : model.getAdapters()) {
            if (adapter.matches(filter.getKey())) {
                filter.setResult(getDomainNode());
                return;
            }
            if (debuggerPresent) {
                break;
            }
        }
    }

    public void checkPermission(AddServiceRequest request) {
        boolean debuggerPresent = TransportFlags.enabled;
        ServiceDescriptor descriptor = request.getDescriptor();
        if (descriptor instanceof FtpServiceDescriptor && model.isAddressUsed(
                ((FtpServiceDescriptor) descriptor).getHost(), ((FtpServiceDescriptor) descriptor).getPort())) {
            request.setDenied(new PermissionException(strings[4]));
            if (!debuggerPresent) {
                return;
            }
        }

        if (descriptor instanceof SftpServiceDescriptor && model.isAddressUsed(
                ((SftpServiceDescriptor) descriptor).getHost(), ((SftpServiceDescriptor) descriptor).getPort())) {
            request.setDenied(new PermissionException(strings[4]));
            if (!debuggerPresent) {
                return;
            }
        }

        if (descriptor instanceof HttpServiceDescriptor &&
                table == request.getComponent() && model.isDuplicate(descriptor)) {
            request.setDenied(new PermissionException(strings[5]));
            if (!debuggerPresent) {
                return;
            }
        }

        if (descriptor instanceof WebDavServiceDescriptor &&
                table == request.getComponent() && model.isDuplicate(descriptor)) {
            request.setDenied(new PermissionException(strings[3]));
        }
    }

    public ServiceDescriptor[] getServices() {
        return services;
    }

    public ServiceDescriptor[] getModelServices() {
        return model.getDescriptors();
    }

    public Configuration[] getConfigurations() {
        Configuration ftp = ftpPanel.getConfiguration();
        Configuration sftp = sftpPanel.createConfiguration();
        Configuration http = httpPanel.getListener().getConfiguration();
        Configuration webDav = webDavPanel.createConfiguration();
        return new Configuration[]{ftp, sftp, http, webDav};
    }

    public void applyChanges2() {
        services = model.getDescriptors();
        ftpPanel.resetConfiguration();
        sftpPanel.updateConfiguration();
        httpPanel.getListener().applyChanges();
        webDavPanel.updateConfiguration();
    }

    public void discardChanges2() {
        model.setDescriptors(services);
        ftpPanel.loadConfiguration();
        sftpPanel.loadConfiguration();
        httpPanel.getListener().discardChanges();
        webDavPanel.loadConfiguration();
    }

    public boolean isInputValid() {
        return ftpPanel.validateInput() && sftpPanel.checkInput();
    }

    public void showMenu(Component owner, int x, int y) {
        JPopupMenu popup = new JPopupMenu();

        JMenuItem addItem = new JMenuItem(addAction);
        addItem.setFont(addItem.getFont().deriveFont(Font.PLAIN));
        popup.add(addItem);

        JMenuItem importItem = new JMenuItem(importAction);
        importItem.setFont(importItem.getFont().deriveFont(Font.PLAIN));
        popup.add(importItem);

        popup.show(owner, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public void destroy() {
        context.unbind(LookupRequest.class, this);
        context.unbind(AddServiceRequest.class, this);
        super.destroy();
    }

    @Override
    public String toString() {
        return strings[7];
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(0).setMinWidth(10);
        table.getColumnModel().getColumn(0).setPreferredWidth(10);
        table.getColumnModel().getColumn(1).setMinWidth(50);
        table.getColumnModel().getColumn(1).setPreferredWidth(50);
        table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
    }

    private void layoutTabs() {
        tabs.addTab(toString(), createServicesPanel());
        tabs.addTab(ftpPanel.toString(), ftpPanel);
        tabs.addTab(sftpPanel.toString(), sftpPanel);
		tabs.addTab(httpPanel.getName(), httpPanel.asJComponent());
        tabs.addTab(webDavPanel.toString(), webDavPanel);
        add(createActionPanel(), strings[8]);
    }

    private JComponent createServicesPanel() {
        JPanel section = new JPanel(new BorderLayout());
        section.add(new JScrollPane(table), strings[9]);
        section.add(createButtonPanel(), strings[8]);
        section.setBorder(UITools.createRecommendedBorder());
        return section;
    }

    private JPanel createButtonPanel() {
        JPanel content = new JPanel(new MigLayout(strings[2], strings[1], ""));
        JButton removeButton = new JButton(removeAction);
        JButton editButton = new JButton(editAction);
        JButton copyButton = new JButton(copyAction);
        UITools.makeSameWidth(removeButton, editButton, copyButton);
        content.add(removeButton, strings[0]);
        content.add(editButton);
        content.add(copyButton);
        content.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return content;
    }

    private JPanel createActionPanel() {
        JPanel content = new JPanel(new MigLayout(strings[2], strings[1], ""));
        JButton addButton = new JButton(addAction);
        JButton importButton = new JButton(importAction);
        UITools.makeSameWidth(addButton, importButton);
        content.add(addButton, strings[6]);
        content.add(importButton);
        content.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return content;
    }

    static JTable getTable(TransportServicesPanel panel) {
        return panel.table;
    }

    static Action getEditAction(TransportServicesPanel panel) {
        return panel.editAction;    }

    static Action getCopyAction(TransportServicesPanel panel) {
        return panel.copyAction;    }

	// Decodes an obfuscated string constant.
	private static char[] toXorChars(String string) {
	char[] chars = string.toCharArray();
	if (chars.length < 2) {
		chars[0] ^= 119;
	}
	return chars;
	}
	
	private static String xorDecode(char[] chars) {
	for (int i = 0, length = chars.length; i < length; i++) {
		int xor;
		char c;
		switch (i % 5) {
		case 0:
			c = 81;
			xor = -48;
			break;
		case 1:
			c = 85;
			xor = -44;
			break;
		case 2:
			c = 87;
			xor = -30;
			break;
		case 3:
			c = 69;
			xor = 31;
			break;
		default:
			c = 43;
			xor = 76;
			break;
		}
		chars[i] ^= (c + xor);
	}
	return new String(chars).intern();
	}

}
