package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.management.client.gui.common.NamedTabPanel;
import com.elrorio.inet.mft.management.client.gui.requests.ResourceRequest;
import com.elrorio.inet.mft.management.client.gui.requests.ResourceRequestListener;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.TableSorter;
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

public final class ResourcesPanel extends NamedTabPanel implements ResourceRequestListener {

    private static final Icon icon;

    private final ResourceTableModel model;
    private final JTable table;
    private final Action addAction;
    private final Action editAction;
    private final Action deleteAction;
    private final Action moveAction;

    static {
        icon = new ImageIcon(
                ResourcesPanel.class.getResource(xorDecode(toXorChars(""))),
                "");
    }

    public ResourcesPanel(EventContext eventContext, DomainDescriptor descriptor) {
        super(eventContext, descriptor.getName());
        this.model = new ResourceTableModel(context);
        this.table = new JTable();
        this.addAction = new ConnectResourceAction(this.context, table, this.model);
        this.editAction = new AddResourceAction(this.context, descriptor.getName(), this.model);
        this.deleteAction = new EditResourceAction(this.context, descriptor.getName(), table, this.model);
        this.moveAction = new DeleteResourceAction(this.context, descriptor.getName(), this.table, this.model);
        initTable();
        initTab();
        context.bind(ResourceRequest.class, this);
        model.setDescriptors(getResourceDescriptors(descriptor));
    }

    public void handleRequest(ResourceRequest event) {
        String domainName = event.getDomainName();
        if (!domainName.equals(getName())) {
            return;
        }
        event.setDescriptors(model.getDescriptors());
    }

    public void showMenu(Component source, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem editItem = new JMenuItem(this.editAction);
        editItem.setFont(editItem.getFont().deriveFont(Font.PLAIN));
        menu.add(editItem);
        JMenuItem deleteItem = new JMenuItem(this.deleteAction);
        deleteItem.setFont(deleteItem.getFont().deriveFont(Font.PLAIN));
        menu.add(deleteItem);
        JMenuItem moveItem = new JMenuItem(this.moveAction);
        moveItem.setFont(moveItem.getFont().deriveFont(Font.PLAIN));
        menu.add(moveItem);
        menu.addSeparator();
        JMenuItem addItem = new JMenuItem(this.addAction);
        addItem.setFont(addItem.getFont().deriveFont(Font.PLAIN));
        menu.add(addItem);
        menu.show(source, x, y);
    }

    public String getText() {
        return this.toString();
    }

    public Icon getIcon() {
        return ResourcesPanel.icon;
    }

    @Override
    public void destroy() {
        this.context.unbind(ResourceRequest.class, this);
    }

    @Override
    public String toString() {
        return labels[5];
    }

    private void initTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.setModel(new TableSorter(model, table.getTableHeader()));
        table.getColumnModel().getColumn(0).setMinWidth(10);
        table.getColumnModel().getColumn(0).setPreferredWidth(10);
        table.getColumnModel().getColumn(2).setMinWidth(10);
        table.getColumnModel().getColumn(2).setPreferredWidth(10);
        table.getSelectionModel().addListSelectionListener(new ResourceSelectionListener(this));
    }

    private void initTab() {
        addAction.setEnabled(false);
        deleteAction.setEnabled(false);
        moveAction.setEnabled(false);
        tabs.addTab(this.toString(), createPanel());
    }

    private JComponent createPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(new JScrollPane(table), labels[3]);
        panel.add(createButtonPanel(), labels[4]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[2], labels[0], ""));
        panel.add(new JButton(addAction));
        JButton editButton = new JButton(editAction);
        JButton deleteButton = new JButton(deleteAction);
        JButton moveButton = new JButton(moveAction);
        UITools.makeSameWidth(editButton, deleteButton, moveButton);
        panel.add(editButton, labels[1]);
        panel.add(deleteButton);
        panel.add(moveButton);
        return panel;
    }

    private ResourceDescriptor[] getResourceDescriptors(DomainDescriptor descriptor) {
        ResourceServiceDescriptor serviceDescriptor = (ResourceServiceDescriptor) descriptor.findServiceDescriptor(ResourceServiceDescriptor.class);
        return serviceDescriptor != null ? serviceDescriptor.getDescriptors() : new ResourceDescriptor[0];
    }

    static JTable getTable(ResourcesPanel panel) {
        return panel.table;
    }

    static Action getAddAction(ResourcesPanel panel) {
        return panel.addAction;
    }

    static Action getDeleteAction(ResourcesPanel panel) {
        return panel.deleteAction;
    }

    static Action getMoveAction(ResourcesPanel panel) {
        return panel.moveAction;
    }

    private static char[] toXorChars(String s) {
        char[] xorChars = s.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] = (char) (xorChars[0] ^ 21);
        }
        return xorChars;
    }

    // Reverses the XOR encoding applied to the string constants
    private static String xorDecode(char[] source) {
        char[] key = {'E', ']', '>', 'X', '\u0015'};
        for (int i = 0, n = source.length; i < n; i++) {
            source[i] = (char) (source[i] ^ (key[i % 5]));
        }
        String result = new String(source);
        return result.intern();
    }

    private static final String[] labels = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
}
