package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.Informer;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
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

public final class TriggerListPanel extends DescriptorTab {
    // XOR key used by decode; declared first so it is set before the strings below are decoded
    private static final char[] KEYS_SHORT = {'X', '\r', 'i', '\n', '?'};

    private static final int[] keysLength = {5};

    private static final String iconPath = decode(toChars(""));
    private static final Icon icon = new ImageIcon(TriggerListPanel.class.getClassLoader().getResource(iconPath), "");

    private Trigger[] triggers;
    private final TriggerTableModel triggerModel;
    private final JTable table;
    private final Action addAction;
    private final Action removeAction;
    private final Action startAction;
    private final Action stopAction;
    private final Action copyAction;
    private final Action editAction;
    private final Action deleteAction;
    private final Action refreshAction;
    private final ClassTablePanel logPanel;

    public TriggerListPanel(EventContext context, DomainDescriptor descriptor) {
        super(context, descriptor.getName());
        triggers = findTriggers(descriptor);
        triggerModel = new TriggerTableModel(this.context, triggers);
        table = new JTable(triggerModel);
        addAction = new AddTriggerAction(this.context, this);
        removeAction = new DelegateAction(this.context, this);
        startAction = new AddRowAction(this.context, table, true);
        stopAction = new EditRuleAction(this.context, table, true);
        copyAction = new AssignTriggerAction(this.context, table);
        editAction = new CopyTriggerAction(this.context, table);
        editAction.setEnabled(false);
        deleteAction = new EditTriggerAction(this.context, table);
        deleteAction.setEnabled(false);
        refreshAction = new DeleteTriggerAction(this.context, table);
        refreshAction.setEnabled(false);

        logPanel = new ClassTablePanel(this.context);

        Informer informer = new Informer(this);
        informer.registerComponent(table);
        informer.registerComponent(logPanel);

        configureTable();
        layoutTabs();
    }

    @Override
    public String getInfo() {
        int rowCount = triggerModel.getRowCount();
        return rowCount == 0 ? null : new StringResource(context, strings[0], new Integer(rowCount)).toString();
    }

    public Trigger[] getTriggers() {
        return triggerModel.getTriggers();
    }

    public void loadTriggers() {
        this.triggers = triggerModel.getTriggers();
    }

    public void restoreTriggers() {
        triggerModel.setTriggers(this.triggers);
    }

    public void showMenu(Component component, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem addItem = new JMenuItem(addAction);
        addItem.setFont(addItem.getFont().deriveFont(Font.PLAIN));
        menu.add(addItem);
        JMenuItem removeItem = new JMenuItem(removeAction);
        removeItem.setFont(removeItem.getFont().deriveFont(Font.PLAIN));
        menu.add(removeItem);
        menu.show(component, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return strings[3];
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(1).setCellRenderer(new TriggerClassRenderer());
        table.getColumnModel().getColumn(3).setCellRenderer(new ClassCellRenderer2());
        table.getSelectionModel().addListSelectionListener(new TriggerSelectionHandler(this));
    }

    private Trigger[] findTriggers(DomainDescriptor descriptor) {
        EventServiceDescriptor eventDescriptor = (EventServiceDescriptor) descriptor.findServiceDescriptor(EventServiceDescriptor.class);
        return eventDescriptor != null ? eventDescriptor.getTriggers() : new Trigger[0];
    }

    private void layoutTabs() {
        tabs.addTab(toString(), createTablePanel());
        tabs.addTab(logPanel.toString(), logPanel);
        add(createMenuButtons(), strings[1]);
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), strings[2]);
        panel.add(createTableButtons(), strings[1]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createTableButtons() {
        JPanel actionPanel = UITools.createButtonsPanel(new JButton[]{
                new JButton(copyAction),
                new JButton(editAction),
                new JButton(deleteAction),
                new JButton(refreshAction)
        }, 2);
        JPanel addRemovePanel = UITools.createButtonsPanel(new JButton[]{
                new JButton(startAction),
                new JButton(stopAction)
        }, 0);
        JPanel buttonPanel = UITools.createHorizontalPanel(new JComponent[]{addRemovePanel, actionPanel}, 17, false);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttonPanel;
    }

    private JPanel createMenuButtons() {
        JPanel menuPanel = UITools.createButtonsPanel(new JButton[]{
                new JButton(addAction),
                new JButton(removeAction)
        }, 2);
        menuPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return menuPanel;
    }

    static JTable getTable(TriggerListPanel panel) {
        return panel.table;
    }

    static Action getEditAction(TriggerListPanel panel) {
        return panel.editAction;
    }

    static Action getDeleteAction(TriggerListPanel panel) {
        return panel.deleteAction;
    }

    static Action getRefreshAction(TriggerListPanel panel) {
        return panel.refreshAction;
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) { chars[0] ^= '?'; }
        return chars;
    }

    // XORs each character with the repeating key
    private static String decode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= KEYS_SHORT[i % keysLength[0]];
        }
        return new String(chars).intern();
    }

    private static final String[] strings = new String[4];

    static {
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
    }
}
