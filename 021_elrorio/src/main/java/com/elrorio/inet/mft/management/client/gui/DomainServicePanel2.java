package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public final class DomainServicePanel2 extends DescriptorTab implements TabItem {
    private static final String titleText;
    private static final String hintText;
    private static final String iconPath;
    private static final Icon icon;
    private ServiceDescriptor service;
    private final ServicePanel servicePanel;
    private final Action addAction;
    private final Action removeAction;
    public static boolean trace;
    private static final String[] strings;

    public DomainServicePanel2(EventContext context, DomainDescriptor descriptor) {
        super(context, descriptor.getName());
        boolean traceEnabled = trace;
        service = findService(descriptor);
        servicePanel = new ServicePanel(strings[0],
                new StringResource(this.context, titleText).toString(),
                new StringResource(this.context, hintText).toString(),
                new ExtensionRegistryEvent(this.context, descriptor.getName(), DatastoreServiceDescriptor.class)
                        .dispatch().getHandlers(),
                true);
        servicePanel.refreshBorder();
        addAction = new RemoveServiceAction(this.context, this);
        removeAction = new RunTaskAction(this.context, this);
        tabs.addTab(servicePanel.toString(), servicePanel);
        add(createButtonPanel(), strings[1]);
        servicePanel.setDescriptor(service);
        this.context.bind(DescriptorAccessEvent.class, this);
        if (traceEnabled) {
            AbstractEvent.counter = AbstractEvent.counter + 1;
        }
    }

    public ServiceDescriptor getService() {
        return service;
    }

    public ServiceDescriptor getValidatedService() {
        return servicePanel.isCorrect() ? servicePanel.getDescriptor() : null;
    }

    public void saveService() {
        service = servicePanel.getDescriptor();
    }

    public void loadService() {
        servicePanel.setDescriptor(service);
    }

    public void handleDescriptorAccessEvent(DescriptorAccessEvent event) {
        if (service != null && this != event.getRequester()) {
            if (service.equals(event.getDescriptor())) {
                event.setDenied(new PermissionException(""));
            }
        }
    }

    public void showMenu(Component invoker, int x, int y) {
        boolean traceEnabled = trace;
        JPopupMenu menu = new JPopupMenu();
        JMenuItem addItem = new JMenuItem(addAction);
        addItem.setFont(addItem.getFont().deriveFont(0));
        menu.add(addItem);
        JMenuItem removeItem = new JMenuItem(removeAction);
        removeItem.setFont(removeItem.getFont().deriveFont(0));
        menu.add(removeItem);
        menu.show(invoker, x, y);
        if (AbstractEvent.counter != 0) {
            trace = !traceEnabled;
        }
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return servicePanel.toString();
    }

    @Override
    public void destroy() {
        context.unbind(DescriptorAccessEvent.class, this);
        super.destroy();
    }

    private JPanel createButtonPanel() {
        JButton add = new JButton(addAction);
        JButton remove = new JButton(removeAction);
        JPanel panel = UITools.createButtonsPanel(new JButton[]{add, remove}, 2);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private ServiceDescriptor findService(DomainDescriptor descriptor) {
        ServiceDescriptor[] services = descriptor
                .findServiceDescriptors(new Class[]{DBStoreServiceDescriptor.class, FileStoreServiceDescriptor.class});
        return (services.length > 0) ? services[0] : null;
    }

    static {
        String[] table = new String[2];
        titleText = decode(toChars(""));
        hintText = decode(toChars(""));
        iconPath = decode(toChars(""));
        table[0] = decode(toChars(""));
        table[1] = decode(toChars(""));
        strings = table;
        icon = new ImageIcon(DomainServicePanel2.class.getClassLoader().getResource(iconPath), "");
    }

    // First step of decoding the XOR-encoded string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    // Applies the repeating five-value XOR key and interns the result.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
