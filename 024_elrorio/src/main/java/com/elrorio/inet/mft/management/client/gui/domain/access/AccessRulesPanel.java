package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.management.client.gui.common.DomainPanel;
import com.elrorio.inet.mft.management.client.gui.common.MoveDownAction;
import com.elrorio.inet.mft.management.client.gui.common.MoveUpAction;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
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

import net.miginfocom.swing.MigLayout;

public final class AccessRulesPanel extends DomainPanel {

    private static final String iconPath;
    private static final Icon icon;
    private IPAccessRule[] rules;
    private final AccessRuleTableModel model;
    private final JTable table;
    private final Action addAction;
    private final Action editAction;
    private final Action importAction;
    private final Action removeAction;
    private final Action removeAllAction;
    private final Action moveUpAction;
    private final Action moveDownAction;
    private final Action duplicateAction;
    public static boolean breakFlag;

    private static final String[] labels;

    public AccessRulesPanel(EventContext context, DomainDescriptor descriptor) {
        super(context, descriptor.getName());
        boolean previousFlag = breakFlag;
        rules = findRules(descriptor);
        model = new AccessRuleTableModel(this.context, rules);
        table = new JTable(model);
        addAction = new ApplyRulesAction(this.context, this);
        editAction = new RefreshRulesAction(this.context, this);
        importAction = new ImportRulesAction(this.context, this);
        removeAction = new MoveUpAction(this.context, table, true);
        removeAllAction = new MoveDownAction(this.context, table, true);
        moveUpAction = new AddRuleAction(this.context, table);
        moveDownAction = new EditRuleAction(this.context, table);
        duplicateAction = new DeleteRuleAction(this.context, table);
        initTable();
        initLayout();
        if (AbstractEvent.flag != 0) {
            breakFlag = !previousFlag;
        }
    }

    public IPAccessRule[] getRules() {
        return model.getRules();
    }

    public void setRules(IPAccessRule[] rules) {
        Assert.notNull(rules);
        this.rules = rules;
        model.setRules(rules);
    }

    public void loadRules() {
        rules = model.getRules();
    }

    public void applyRules() {
        model.setRules(rules);
    }

    public void showMenu(Component component, int x, int y) {
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem item = new JMenuItem(addAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        popupMenu.add(item);
        item = new JMenuItem(editAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        popupMenu.add(item);
        popupMenu.show(component, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return labels[2];
    }

    private void initTable() {
        table.getSelectionModel().setSelectionMode(0);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(0).setMinWidth(10);
        table.getColumnModel().getColumn(0).setPreferredWidth(10);
        table.getColumnModel().getColumn(2).setMinWidth(10);
        table.getColumnModel().getColumn(2).setPreferredWidth(10);
        table.getSelectionModel().addListSelectionListener(new RuleSelectionListener(this));
    }

    private void initLayout() {
        removeAction.setEnabled(false);
        removeAllAction.setEnabled(false);
        moveDownAction.setEnabled(false);
        duplicateAction.setEnabled(false);
        tabs.addTab(toString(), createTablePanel());
    }

    private JComponent createTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(new JScrollPane(table), labels[1]);
        tablePanel.add(createEditButtonPanel(), labels[0]);
        tablePanel.setBorder(UITools.createDataBorder());
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(tablePanel, labels[1]);
        panel.add(createActionButtonPanel(), labels[0]);
        return panel;
    }

    private JPanel createEditButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[3], labels[4], ""));
        JButton deleteButton = new JButton(removeAction);
        JButton clearButton = new JButton(removeAllAction);
        UITools.makeSameWidth(deleteButton, clearButton);
        panel.add(deleteButton, labels[6]);
        panel.add(clearButton);
        JButton moveUpButton = new JButton(moveUpAction);
        JButton moveDownButton = new JButton(moveDownAction);
        JButton dupButton = new JButton(duplicateAction);
        UITools.makeSameWidth(moveUpButton, moveDownButton, dupButton);
        panel.add(moveUpButton, labels[5]);
        panel.add(moveDownButton);
        panel.add(dupButton);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private JPanel createActionButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[3], labels[4], ""));
        JButton addButton = new JButton(addAction);
        JButton editButton = new JButton(editAction);
        UITools.makeSameWidth(addButton, editButton);
        panel.add(new JButton(importAction), labels[8]);
        panel.add(addButton, labels[7]);
        panel.add(editButton);
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    private IPAccessRule[] findRules(DomainDescriptor descriptor) {
        IPAccessServiceDescriptor ipAccessServiceDescriptor = (IPAccessServiceDescriptor) descriptor.findServiceDescriptor(IPAccessServiceDescriptor.class);
        return ipAccessServiceDescriptor != null ? ipAccessServiceDescriptor.getRules() : new IPAccessRule[0];
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\r');
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-character key
    private static String decodeString(char[] chars) {
        char[] xorChars = chars;
        int xorCharsLength = xorChars.length;
        char[] decoded = xorChars;
        for (int i = 0; i < xorCharsLength; i++) {
            char[] target = decoded;
            int index = i;
            target[index] = (char) (target[index] ^ "R46j\r".charAt(i % 5));
        }
        return new String(xorChars).intern();
    }

    static {
        String[] labelsArr = new String[9];
        iconPath = decodeString(toXorChars(""));
        labelsArr[0] = decodeString(toXorChars(""));
        labelsArr[1] = decodeString(toXorChars(""));
        labelsArr[2] = decodeString(toXorChars(""));
        labelsArr[3] = decodeString(toXorChars(""));
        labelsArr[4] = decodeString(toXorChars(""));
        labelsArr[5] = decodeString(toXorChars(""));
        labelsArr[6] = decodeString(toXorChars(""));
        labelsArr[7] = decodeString(toXorChars(""));
        labelsArr[8] = decodeString(toXorChars(""));
        labels = labelsArr;
        icon = new ImageIcon(AccessRulesPanel.class.getClassLoader().getResource(iconPath), "");
    }
}
