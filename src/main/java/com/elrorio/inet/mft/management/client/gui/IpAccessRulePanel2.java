package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public final class IpAccessRulePanel2 extends ContextPanel {
    private static String labels[];
    private final IpAccessRuleTableModel
            tableModel;
    private final JTable table;
    private final Action
            editAction;
    private final Action
            deleteAction;
    private final Action
            addAction;
    private final Action
            moveUpAction;
    private final Action
            moveDownAction;
    public static boolean toggled;


    static {
        String strings[] = new String[3];
        String s = "";
        strings[0] = decodeXor(toXorChars(s));
        s = "";
        strings[1] = decodeXor(toXorChars(s));
        s = "";
        strings[2] = decodeXor(toXorChars(s));
        labels = strings;
    }


    public IpAccessRulePanel2(EventContext context, IPAccessRule rules[]) {
        super(context);
        boolean wasToggled = IpAccessRulePanel2.toggled;
        tableModel = new IpAccessRuleTableModel(this.context, rules);
        table = new JTable(tableModel);
        editAction = new MoveUpAction(this.context, table, true);
        deleteAction = new MoveDownAction(this.context, table, true);
        addAction = new AddIpRuleAction(this.context, table);
        moveUpAction = new EditIpAccessRuleAction(this.context, table);
        moveDownAction = new DeleteIpRuleAction(this.context, table);

        configureTable();
        layoutComponents();
        if (AbstractEvent.counter != 0) {
            IpAccessRulePanel2.toggled = !wasToggled;

        }
    }

    public IPAccessRule[] getRules() {
        return tableModel.getRules();
    }

    @Override
    public String toString() {
        return labels[2];
    }

    private void configureTable() {
        final ListSelectionModel selectionModel = table.getSelectionModel();
        selectionModel.setSelectionMode(0);

        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);

        table.getColumnModel().getColumn(0).setMinWidth(10);
        table.getColumnModel().getColumn(0).setPreferredWidth(10);
        table.getColumnModel().getColumn(2).setMinWidth(10);
        table.getColumnModel().getColumn(2).setPreferredWidth(10);

        selectionModel.addListSelectionListener(new MoveButtonsListener(this));
    }

    private void layoutComponents() {
        editAction.setEnabled(false);
        deleteAction.setEnabled(false);
        moveUpAction.setEnabled(false);
        moveDownAction.setEnabled(false);

        setLayout(new BorderLayout(0, 12));
        add(new JScrollPane(table), labels[1]);
        add(createButtonPanel(), labels[0]);

        setBorder(UITools.createRecommendedBorder());
    }

    private JPanel createButtonPanel() {
        final JPanel verticalPanel = UITools.createButtonsPanel(new JButton[]{
                new JButton(addAction), new JButton(moveUpAction), new JButton(moveDownAction)
        }, 2);


        final JPanel horizontalPanel = UITools.createButtonsPanel(new JButton[]{
                new JButton(editAction), new JButton(deleteAction)
        }, 0);

        return UITools.createHorizontalPanel(new JComponent[]{horizontalPanel, verticalPanel}, 17, false);
    }

    static JTable getTable(IpAccessRulePanel2 panel2) {
        return panel2.table;
    }

    static Action getEditAction(IpAccessRulePanel2 panel2) {
        return panel2.editAction;
    }

    static Action getDeleteAction(IpAccessRulePanel2 panel2) {
        return panel2.deleteAction;
    }

    static Action getMoveUpAction(IpAccessRulePanel2 panel2) {
        return panel2.moveUpAction;
    }

    static Action getMoveDownAction(IpAccessRulePanel2 panel2) {
        return panel2.moveDownAction;
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decodeXor(char[] chars) {
        int n = chars.length;
        char[] array = chars;
        for (int i = 0; n > i; ++i) {
            char[] array2 = array;
            int n2 = i;
            char c = array2[n2];
            int i2;
            switch (i % 5) {
                case 0:
                    i2 = 65;
                    break;
                case 1:
                    i2 = 34;
                    break;
                case 2:
                    i2 = 112;
                    break;
                case 3:
                    i2 = 16;
                    break;
                default:
                    i2 = 77;
                    break;
            }
            array2[n2] = (char) (c ^ i2);
        }
        return new String(array).intern();
    }
}
