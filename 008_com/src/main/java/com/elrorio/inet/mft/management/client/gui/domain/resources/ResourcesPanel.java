package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.management.client.gui.common.DomainPanel;
import com.elrorio.inet.mft.management.client.gui.requests.GroupNamesRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GroupNamesRequestHandler;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.SortableTableModel;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Action;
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

public final class ResourcesPanel extends DomainPanel
        implements GroupNamesRequestHandler {

    private static final String[] labels = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
    private static final Icon icon = new ImageIcon(ResourcesPanel.class.getResource(decodeString(toXorChars(""))), "");

    private final ResourceTableModel model = new ResourceTableModel(context);
    final JTable table = new JTable();
    final Action deleteAction = new BrowseResourceAction(context, table, model);
    private final Action addAction;
    final Action moveUpAction;
    final Action moveDownAction;

    public ResourcesPanel(EventContext context, DomainDescriptor domainDescriptor) {
        super(context, domainDescriptor.getName());
        addAction = new AddResourceAction(this.context, domainDescriptor.getName(), model);
        moveUpAction = new EditResourceAction(this.context, domainDescriptor.getName(), table, model);
        moveDownAction = new DeleteResourceAction(this.context, domainDescriptor.getName(), table, model);
        configureTable();
        initTab();
        this.context.bind(GroupNamesRequest.class, this);
        model.setDescriptors(findResourceDescriptors(domainDescriptor));
    }

    public void handleRequest(GroupNamesRequest request) {
        if (!request.getDomainName().equals(getDomainName())) return;
        request.setDescriptors(model.getDescriptors());
    }

    public void showMenu(Component parent, int x, int y) {
        JPopupMenu popup = new JPopupMenu();
        JMenuItem item;

        item = new JMenuItem(addAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        popup.add(item);

        item = new JMenuItem(moveUpAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        popup.add(item);

        item = new JMenuItem(moveDownAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        popup.add(item);

        popup.addSeparator();
        item = new JMenuItem(deleteAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        popup.add(item);

        popup.show(parent, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public void destroy() {
        context.unbind(GroupNamesRequest.class, this);
    }

    @Override
    public String toString() {
        return labels[3];
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);

        table.setModel(new SortableTableModel(model, table.getTableHeader()));

        table.getColumnModel().getColumn(0).setMinWidth(10);
        table.getColumnModel().getColumn(0).setPreferredWidth(10);

        table.getColumnModel().getColumn(2).setMinWidth(10);
        table.getColumnModel().getColumn(2).setPreferredWidth(10);

        table.getSelectionModel().addListSelectionListener(new ResourceSelectionListener(this));
    }

    private void initTab() {
        deleteAction.setEnabled(false);
        moveUpAction.setEnabled(false);
        moveDownAction.setEnabled(false);

        tabs.addTab(toString(), createContentPanel());
    }

    private JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(new JScrollPane(table), labels[5]);
        panel.add(createButtonPanel(), labels[4]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[0], labels[2], ""));
        panel.add(new JButton(deleteAction));

        JButton addButton = new JButton(addAction);
        JButton upButton = new JButton(moveUpAction);
        JButton downButton = new JButton(moveDownAction);

        UITools.makeSameWidth(addButton, upButton, downButton);

        panel.add(addButton, labels[1]);
        panel.add(upButton);
        panel.add(downButton);
        return panel;
    }

    private ResourceDescriptor[] findResourceDescriptors(DomainDescriptor domainDescriptor) {
        ResourceServiceDescriptor serviceDescriptor = (ResourceServiceDescriptor)
                domainDescriptor.findServiceDescriptor(ResourceServiceDescriptor.class);
        return serviceDescriptor != null ? serviceDescriptor.getDescriptors() : new ResourceDescriptor[0];
    }

    private static char[] toXorChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) buf[0] ^= 0x1b;
        return buf;
    }

    // Decodes an obfuscated string constant with a repeating XOR mask
    private static String decodeString(char[] buf) {
        char[] key = new char[]{ 0x2f, 0x7f, 0x3a, 0x67, 0x1b };
        int mod = key.length;
        for (int j = 0, end = buf.length; j < end; j++) {
            buf[j] ^= key[j % mod];
        }
        return new String(buf).intern();
    }

}
