package com.elrorio.inet.mft.management.client.gui.domain.datastore;

import com.elrorio.inet.managedtransfer.FileRecordStoreServiceDescriptor;
import com.elrorio.inet.mft.management.client.gui.common.AbstractTabPanel;
import com.elrorio.inet.mft.management.client.gui.common.DescriptorEditorPanel;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceRequestListener;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceRequest;
import com.elrorio.inet.mft.management.client.gui.requests.TransportPanelRequest;
import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.SubstitutionFactory;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

public final class DatastorePanel
extends AbstractTabPanel
implements ServiceRequestListener {
    private static final String titleKey;
    private static final String tooltipKey;
    private static final String iconPath;
    private static final Icon icon;
    private ServiceDescriptor descriptor;
    private final JPanel container;
    private final DescriptorEditorPanel editor;
    private final Action editAction;
    private final Action resetAction;
    public static boolean suppressEvents;
    private static final String[] strings;

    static {
        String[] values = new String[6];
        tooltipKey = unscramble(scramble(""));
        titleKey = unscramble(scramble(""));
        iconPath = unscramble(scramble(""));
        values[0] = unscramble(scramble(""));
        values[1] = unscramble(scramble(""));
        values[2] = unscramble(scramble(""));
        values[3] = unscramble(scramble(""));
        values[4] = unscramble(scramble(""));
        values[5] = unscramble(scramble(""));
        strings = values;
        icon = new ImageIcon(DatastorePanel.class.getClassLoader().getResource(iconPath), "");
    }

    public DatastorePanel(EventContext eventContext, DomainDescriptor domainDescriptor) {
        super(eventContext, domainDescriptor.getName());
        boolean suppress = suppressEvents;
        this.descriptor = this.findDescriptor(domainDescriptor);
        this.container = new JPanel();
        this.editor = new DescriptorEditorPanel(strings[2], new StringResource(this.context, titleKey).toString(), new StringResource(this.context, tooltipKey).toString(), new TransportPanelRequest(this.context, domainDescriptor.getName(), DatastoreServiceDescriptor.class).send().getResult(), true);
        this.editAction = new DatastoreEditAction(this.context, this);
        this.resetAction = new RevertDatastoreAction(this.context, this);
        this.editor.setDescriptor(this.descriptor);
        this.context.bind(ServiceRequest.class, this);
        this.initialize();
        if (suppress) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    private void initialize() {
        this.applyBorder();
        this.buildLayout();
    }

    private void buildLayout() {
        this.container.setLayout(new BorderLayout(0, 0));
        this.container.add(this.editor, strings[0]);
        this.container.add(this.createButtonPanel(), strings[1]);
        this.tabbedPane.addTab(this.editor.toString(), this.container);
    }

    private void applyBorder() {
        this.editor.setBorder(UITools.createDataBorder());
    }

    public ServiceDescriptor getDescriptor() {
        return this.descriptor;
    }

    public ServiceDescriptor getEditedDescriptor() {
        return this.editor.isCorrect() ? this.editor.getDescriptor() : null;
    }

    public void saveDescriptor() {
        this.descriptor = this.editor.getDescriptor();
    }

    public void revertDescriptor() {
        this.editor.setDescriptor(this.descriptor);
    }

    @Override
    public void denyConflictingRequest(ServiceRequest serviceRequest) {
        if (!(this.descriptor == null || this == serviceRequest.getSource())) {
            if (this.isConflicting(serviceRequest.getDomainName(), serviceRequest.getDescriptor())) {
                serviceRequest.setDenied(new PermissionException(""));
            }
        }
    }

    private boolean isConflicting(String otherDomainName, ServiceDescriptor serviceDescriptor) {
        if (this.descriptor.getClass() != serviceDescriptor.getClass()) {
            return false;
        }
        if (this.descriptor instanceof FileStoreServiceDescriptor) {
            return ((String)SubstitutionFactory.userDirReplacer(this.domainName).evaluate(((FileStoreServiceDescriptor)this.descriptor).getDirectory())).equalsIgnoreCase((String)SubstitutionFactory.userDirReplacer(otherDomainName).evaluate(((FileStoreServiceDescriptor)serviceDescriptor).getDirectory()));
        }
        if (this.descriptor instanceof FileRecordStoreServiceDescriptor) {
            return ((String)SubstitutionFactory.userDirReplacer(this.domainName).evaluate(((FileRecordStoreServiceDescriptor)this.descriptor).getDirectory())).equalsIgnoreCase((String)SubstitutionFactory.userDirReplacer(otherDomainName).evaluate(((FileRecordStoreServiceDescriptor)serviceDescriptor).getDirectory()));
        }
        return this.descriptor.equals(serviceDescriptor);
    }

    @Override
    public void showMenu(Component component, int x, int y) {
        boolean suppress = suppressEvents;
        JPopupMenu jPopupMenu = new JPopupMenu();
        JMenuItem jMenuItem = new JMenuItem(this.editAction);
        jMenuItem.setFont(jMenuItem.getFont().deriveFont(0));
        jPopupMenu.add(jMenuItem);
        jMenuItem = new JMenuItem(this.resetAction);
        jMenuItem.setFont(jMenuItem.getFont().deriveFont(0));
        jPopupMenu.add(jMenuItem);
        jPopupMenu.show(component, x, y);
        if (AbstractEvent.flag) {
            suppressEvents = !suppress;
        }
    }

    @Override
    public String getText() {
        return this.toString();
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return this.editor.toString();
    }

    @Override
    public void destroy() {
        this.context.unbind(ServiceRequest.class, this);
        super.destroy();
    }

    private JPanel createButtonPanel() {
        MigLayout migLayout = new MigLayout(strings[5], strings[4], "");
        JPanel jPanel = new JPanel(migLayout);
        JButton jButton = new JButton(this.editAction);
        JButton jButton2 = new JButton(this.resetAction);
        UITools.makeSameWidth(jButton, jButton2);
        jPanel.add(jButton, strings[3]);
        jPanel.add(jButton2);
        jPanel.setBorder(UITools.createRecommendedBorder());
        return jPanel;
    }

    private ServiceDescriptor findDescriptor(DomainDescriptor domainDescriptor) {
        ServiceDescriptor[] serviceDescriptorArray = domainDescriptor.findServiceDescriptors(DBStoreServiceDescriptor.class, FileStoreServiceDescriptor.class, FileRecordStoreServiceDescriptor.class);
        return serviceDescriptorArray.length > 0 ? serviceDescriptorArray[0] : null;
    }

    private static char[] scramble(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x7F);
        }
        return chars;
    }

    // Decodes the XOR-obfuscated string constants.
    private static String unscramble(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            int position = index++;
            char current = chars[position];
            char key = switch (position % 5) {
                case 0 -> 39;
                case 1 -> 71;
                case 2 -> 120;
                case 3 -> 101;
                default -> 127;
            };
            chars[position] = (char)(current ^ key);
        }
        return new String(chars).intern();
    }
}
