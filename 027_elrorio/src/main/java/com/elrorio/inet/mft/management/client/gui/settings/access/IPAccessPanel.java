package com.elrorio.inet.mft.management.client.gui.settings.access;

import com.elrorio.inet.mft.management.client.gui.common.MoveDownAction;
import com.elrorio.inet.mft.management.client.gui.common.MoveUpAction;
import com.elrorio.inet.mft.security.IPAccessRule;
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

public final class IPAccessPanel extends ContextPanel {

    private final RuleTableModel ruleModel = new RuleTableModel(context);
    private final JTable ruleTable = new JTable(ruleModel);
    private final Action moveUpAction = new MoveUpAction(context, ruleTable, true);
    private final Action moveDownAction = new MoveDownAction(context, ruleTable, true);
    private final Action addAction = new AddRuleAction(context, ruleTable);
    private final Action editAction = new EditRuleAction(context, ruleTable);
    private final Action deleteAction = new DeleteRuleAction(context, ruleTable);

    public IPAccessPanel(EventContext context) {
        super(context);
        configureTable();
        layoutComponents();
    }

    public IPAccessRule[] getRules() {
        return ruleModel.getRules();
    }

    public void setRules(IPAccessRule[] rules) {
        ruleModel.setRules(rules);
    }

    @Override
    public String toString() {
        return labels[2];
    }

    private void configureTable() {
        ruleTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ruleTable.setIntercellSpacing(new Dimension(0, 0));
        ruleTable.getTableHeader().setReorderingAllowed(false);
        ruleTable.getColumnModel().getColumn(0).setMinWidth(10);
        ruleTable.getColumnModel().getColumn(0).setPreferredWidth(10);
        ruleTable.getColumnModel().getColumn(2).setMinWidth(10);
        ruleTable.getColumnModel().getColumn(2).setPreferredWidth(10);
        ruleTable.getSelectionModel().addListSelectionListener(new RuleSelectionListener(this));

    }

    private void layoutComponents() {
        moveUpAction.setEnabled(false);
        moveDownAction.setEnabled(false);
        editAction.setEnabled(false);
        deleteAction.setEnabled(false);
        setLayout(new BorderLayout(0, 12));
        add(new JScrollPane(ruleTable), labels[0]);
        add(createButtonPanel(), labels[1]);
        setBorder(UITools.createButtonsBorder());
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(labels[3], labels[4], ""));
        JButton moveUp = new JButton(moveUpAction);
        JButton moveDown = new JButton(moveDownAction);
        UITools.makeSameWidth(moveUp, moveDown);
        buttonPanel.add(moveUp, labels[6]);
        buttonPanel.add(moveDown);
        JButton add = new JButton(addAction);
        JButton edit = new JButton(editAction);
        JButton delete = new JButton(deleteAction);
        UITools.makeSameWidth(add, edit, delete);
        buttonPanel.add(add, labels[5]);
        buttonPanel.add(edit);
        buttonPanel.add(delete);
        return buttonPanel;
    }

    private static final String[] labels = new String[] { decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")) };

    static JTable getRuleTable(IPAccessPanel ipPanel) {
        return ipPanel.ruleTable;
    }

    static Action getMoveUpAction(IPAccessPanel ipPanel) {
        return ipPanel.moveUpAction;
    }

    static Action getMoveDownAction(IPAccessPanel ipPanel) {
        return ipPanel.moveDownAction;
    }

    static Action getEditAction(IPAccessPanel ipPanel) {
        return ipPanel.editAction;
    }

    static Action getDeleteAction(IPAccessPanel ipPanel) {
        return ipPanel.deleteAction;
    }

    private static char[] toXorChars(String value) {
        char[] array = value.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ 105);
        }
        return array;
    }

    // Reverses the XOR obfuscation of a string constant.
    private static String decode(char[] array) {
        for (int i = 0, n = array.length; i < n; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 87;
                    break;
                case 1:
                    xor = 122;
                    break;
                case 2:
                    xor = 49;
                    break;
                case 3:
                    xor = 37;
                    break;
                default:
                    xor = 105;
            }
            array[i] = (char) (array[i] ^ xor);
        }
        return new String(array).intern();
    }


}
