package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.management.client.gui.common.MoveDownAction;
import com.elrorio.inet.mft.management.client.gui.common.MoveUpAction;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

class EntryListPanel extends ContextPanel {
    private final StringListTableModel model = new StringListTableModel(this.context);
    private final JTable table = new JTable(model);
    private final Action upAction;
    private final Action downAction;
    private final Action addAction;
    private final Action editAction;
    private final Action deleteAction;

    public EntryListPanel(EventContext context) {
        super(context);
        this.upAction = new MoveUpAction(this.context, this.table, true);
        this.downAction = new MoveDownAction(this.context, this.table, true);
        this.addAction = new AddEntryAction(this.context, this.table);
        this.editAction = new EditEntryAction(this.context, this.table);
        this.deleteAction = new RemoveRowAction(this.context, this.table);
        this.initTable();
        this.layoutPanel();
    }

    public void setEntries(String[] data) {
        model.setRows(data);
    }

    public String[] getEntries() {
        return model.getRows();
    }

    @Override
    public String toString() {
        return (new StringResource(this.context, strings[6])).toString();
    }

    private void initTable() {
        this.table.getSelectionModel().setSelectionMode(0);
        this.table.setIntercellSpacing(new Dimension(0, 0));
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.getSelectionModel().addListSelectionListener(new EntrySelectionListener(this));
    }

    private void layoutPanel() {
        this.upAction.setEnabled(false);
        this.downAction.setEnabled(false);
        this.editAction.setEnabled(false);
        this.deleteAction.setEnabled(false);
        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(this.table), strings[1]);
        this.add(this.createButtonPanel(), strings[0]);
        this.setBorder(UITools.createRecommendedBorder());
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[5], strings[3], ""));
        JButton buttonUp = new JButton(this.upAction);
        JButton buttonDown = new JButton(this.downAction);
        UITools.makeSameWidth(buttonUp, buttonDown);
        panel.add(buttonUp, strings[2]);
        panel.add(buttonDown);
        JButton buttonAdd = new JButton(this.addAction);
        JButton buttonEdit = new JButton(this.editAction);
        JButton buttonDelete = new JButton(this.deleteAction);
        UITools.makeSameWidth(buttonAdd, buttonEdit, buttonDelete);
        panel.add(buttonAdd, strings[4]);
        panel.add(buttonEdit);
        panel.add(buttonDelete);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    static JTable getTable(EntryListPanel panel) {
        return panel.table;
    }

    static Action getUpAction(EntryListPanel panel) {
        return panel.upAction;
    }

    static Action getDownAction(EntryListPanel panel) {
        return panel.downAction;
    }

    static Action getEditAction(EntryListPanel panel) {
        return panel.editAction;
    }

    static Action getDeleteAction(EntryListPanel panel) {
        return panel.deleteAction;
    }

    private static final String[] strings = {decodeString(toKeyChars("")), decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")), decodeString(toKeyChars("")),
            decodeString(toKeyChars(""))};

    // Decodes an obfuscated string constant.
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 6);
        }

        return chars;
    }
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int i = 0;
        while (true) {
            if (length <= i) {
                return (new String(chars)).intern();
            }
            chars[i] = (char)(chars[i] ^ getKey(i));
            i++;
        }
    }

    private static int getKey(int index) {
        switch (index % 5) {
            case 0:
                return 100;
            case 1:
                return 125;
            case 2:
                return 64;
            case 3:
                return 89;
            default:
                return 6;
        }
    }
}
