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
import java.awt.Font;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public final class DomainPanel extends DescriptorTab implements TabComponent {

    private static final String iconPathKey = decodeString(xorChars(""));
    private static final String descriptionKey = decodeString(xorChars(""));
    private static final String titleKey = decodeString(xorChars(""));
    
    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    private static final Icon icon;

    static {
        icon = new ImageIcon(DomainPanel.class.getClassLoader().getResource(iconPathKey), "");
    }

    private ServiceDescriptor descriptor;
    private final ServicePanel serviceEditor;
    private final Action addAction;
    private final Action removeAction;

    public static int menuCount;

    public DomainPanel(EventContext context, DomainDescriptor containerDescriptor) {
        super(context, containerDescriptor.getName());
        final int menuCount = DomainPanel.menuCount;
        descriptor = findStoreDescriptor(containerDescriptor);
        serviceEditor = new ServicePanel(strings[1], new StringResource(this.context, titleKey).toString(),
            new StringResource(this.context, descriptionKey).toString(),
            new NamedEvent(this.context, containerDescriptor.getName(), DatastoreServiceDescriptor.class).dispatch().getHandlers(),
            true);
        serviceEditor.applyBorder();
        addAction = new ServiceStartAction(this.context, this);
        removeAction = new RemoveServiceAction(this.context, this);
        tabs.addTab(serviceEditor.toString(), serviceEditor);
        add(createButtonPanel(), strings[0]);
        serviceEditor.setServiceDescriptor(descriptor);
        this.context.bind(ServicePermissionRequest.class, this);

        if (menuCount != 0) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public ServiceDescriptor getEditedDescriptor() {
        return serviceEditor.isCorrect() ? serviceEditor.getServiceDescriptor() : null;
    }

    public void saveDescriptor() {
        descriptor = serviceEditor.getServiceDescriptor();
    }

    public void loadDescriptor() {
        serviceEditor.setServiceDescriptor(descriptor);
    }

    public void onDescriptorRequest(ServicePermissionRequest event) {
        if (descriptor != null && this != event.getComponent() && descriptor.equals(event.getDescriptor())) {
            event.setDenied(new PermissionException(""));
        }
    }

    public void showMenu(Component c, int x, int y) {
        final int MENU_COUNT = menuCount;

        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem tmpMenuItem = new JMenuItem(addAction);
        tmpMenuItem.setFont(tmpMenuItem.getFont().deriveFont(Font.PLAIN));
        popupMenu.add(tmpMenuItem);

        tmpMenuItem = new JMenuItem(removeAction);
        tmpMenuItem.setFont(tmpMenuItem.getFont().deriveFont(Font.PLAIN));
        popupMenu.add(tmpMenuItem);

        popupMenu.show(c, x, y);

        if (AbstractEvent.swapPending) {
            DomainPanel.menuCount = MENU_COUNT + 1;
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
        return serviceEditor.toString();
    }

    @Override
    public void destroy() {
        context.unbind(ServicePermissionRequest.class, this);
        super.destroy();
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = UITools.createButtonsPanel(
            new JButton[] {new JButton(addAction), new JButton(removeAction)}, 2);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttonPanel;
    }

    private ServiceDescriptor findStoreDescriptor(DomainDescriptor containerDescriptor) {
        ServiceDescriptor[] services = containerDescriptor.findServiceDescriptors(new Class[] {
            DBStoreServiceDescriptor.class, FileStoreServiceDescriptor.class
        });

        return (services.length > 0 ? services[0] : null);
    }

    private static char[] xorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 0x12;
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-key XOR.
    private static String decodeString(char[] data) {
        for (int length = data.length, i = 0; i < length; ++i) {
            data[i] ^= (char) (i % 5 == 0
                    ? 0x1a : i % 5 == 4
                    ? 0x12 : i % 5 == 3
                    ? 0x4b : i % 5 == 2
                    ? 0x12 : i % 5 == 1
                    ? 0x42 : 0x12);
        }
        return new String(data).intern();
    }
}
