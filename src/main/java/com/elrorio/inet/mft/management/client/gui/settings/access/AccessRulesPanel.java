package com.elrorio.inet.mft.management.client.gui.settings.access;

import com.elrorio.inet.mft.management.client.gui.common.MoveDownAction;
import com.elrorio.inet.mft.management.client.gui.common.MoveUpAction;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * Panel for displaying IP-access rules.
 */
public final class AccessRulesPanel extends ContextPanel {

    private final RuleTableModel model;
    final JTable table;
    final Action moveUpAction;
    final Action moveDownAction;
    private final Action addAction;
    final Action editAction;
    final Action removeAction;

    public static int flag;

    private static final String[] labels = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    /**
     * Creates panel with specified event context.
     *
     * @param context event context
     */
    public AccessRulesPanel(EventContext context) {
        super(context);
        int counter = flag;
        model = new RuleTableModel(this.context);
        table = new JTable(model);
        moveUpAction = new MoveUpAction(this.context, table, true);
        moveDownAction = new MoveDownAction(this.context, table, true);
        addAction = new AddRuleAction(this.context, table);
        editAction = new EditRuleAction(this.context, table);
        removeAction = new RemoveRuleAction(this.context, table);
        initTable();
        initButtons();
        if (AbstractEvent.toggleFlag) {
            counter++;
            flag = counter;
        }
    }

    /**
     * Returns IP-access rules that are currently displayed.
     *
     * @return IP-access rules that are currently displayed
     */
    public IPAccessRule[] getRules() {
        return model.getRules();
    }

    /**
     * Sets IP-access rules that are to be displayed.
     *
     * @param rules IP-access rules that are to be displayed
     */
    public void setRules(IPAccessRule[] rules) {
        model.setRules(rules);
    }

    public String toString() {
        return labels[0];
    }


    private void initTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(0).setMinWidth(10);
        table.getColumnModel().getColumn(0).setPreferredWidth(10);
        table.getColumnModel().getColumn(2).setMinWidth(10);
        table.getColumnModel().getColumn(2).setPreferredWidth(10);
        table.getSelectionModel().addListSelectionListener(new RuleSelectionListener(this));
    }

    private void initButtons() {
        moveUpAction.setEnabled(false);
        moveDownAction.setEnabled(false);
        editAction.setEnabled(false);
        removeAction.setEnabled(false);
        setLayout(new BorderLayout(0, 12));
        add(new JScrollPane(table), labels[2]);
        add(createButtonPanel(), labels[1]);
        setBorder(UITools.createButtonsBorder());
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[6], labels[5], ""));
        JButton moveUpButton = new JButton(moveUpAction);
        JButton moveDownButton = new JButton(moveDownAction);
        UITools.makeSameWidth(moveUpButton, moveDownButton);
        panel.add(moveUpButton, labels[3]);
        panel.add(moveDownButton);
        JButton addButton = new JButton(addAction);
        JButton editButton = new JButton(editAction);
        JButton removeButton = new JButton(removeAction);
        UITools.makeSameWidth(addButton, editButton, removeButton);
        panel.add(addButton, labels[4]);
        panel.add(editButton);
        panel.add(removeButton);
        return panel;
    }

    private static char[] toXorChars(String s) {
        char[] sa = s.toCharArray();
        if (sa.length < 2) sa[0] = (char) (0x4a ^ sa[0]);
        return sa;
    }

    private static String decodeString(char[] s) {
        for (int i = 0; i < s.length; ++i)
            s[i] ^= (char) new int[]{
                    0x0000002f,
                    0x00000042,
                    0x00000062,
                    0x00000072,
                    0x0000004a
            }[i % 5];
        return new String(s).intern();
    }
}
