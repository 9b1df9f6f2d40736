package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

final class AccountTemplateListPanel extends ContextPanel {

    private final String serviceName;

    private final AccountTemplateTableModel templateModel;
    private final TableSorter sorter;

    private final JTable table;

    private final Action addAction;
    private final Action editAction;
    private final Action deleteAction;

    private static final String[] keys = {
            decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };

    public AccountTemplateListPanel(
            EventContext context, String serviceName, AccountTemplateTableModel templateModel
    ) {
        super(context);
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        this.templateModel = templateModel;
        this.table = new JTable(this.templateModel);
        this.sorter = new TableSorter(this.templateModel, table.getTableHeader());

        addAction = new CreateAccountFromTemplateAction(this.context, this.serviceName, this.templateModel);
        editAction = new EditAccountTemplateAction(this.context, this.serviceName, table, this.templateModel);
        editAction.setEnabled(false);
        deleteAction = new DeleteAccountAction2(this.context, this.serviceName, table, this.templateModel);
        deleteAction.setEnabled(false);

        configureTable();
        layoutComponents();
        AccountTemplatesEvent event = new AccountTemplatesEvent(this.context, this.serviceName, this.templateModel.getTemplates());
        event.dispatch();
    }

    public String getTitle() {
        return toString();
    }

    public AccountTemplate getSelectedTemplate() {
        return templateModel.getTemplate(sorter.modelIndex(table.getSelectedRow()));
    }

    public String toString() {
        return keys[1];
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.setModel(sorter);
        table.getSelectionModel().addListSelectionListener(new AccountTemplateSelectionListener(this));
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(createTablePanel(), keys[0]);
        add(createButtonPanel(), keys[2]);
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), keys[0]);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        return panel;
    }

    private JPanel createButtonPanel() {
        JButton[] buttons = new JButton[] {
                new JButton(addAction), new JButton(editAction), new JButton(deleteAction)
        };
        JPanel panel = UITools.createButtonsPanel(buttons, 2);
        JPanel parent = UITools.createHorizontalPanel(new JComponent[] { panel }, 17, false);
        parent.setBorder(UITools.createRecommendedBorder());
        return parent;
    }

    static JTable getTable(AccountTemplateListPanel mdp) {
        return mdp.table;
    }

    static Action getEditAction(AccountTemplateListPanel mdp) {
        return mdp.editAction;
    }

    static AccountTemplateTableModel getTemplateModel(AccountTemplateListPanel mdp) {
        return mdp.templateModel;
    }

    static Action getDeleteAction(AccountTemplateListPanel mdp) {
        return mdp.deleteAction;
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] ^= getMask(i % 5);
        }
        return new String(data).intern();
    }

    private static int getMask(int index) {
        switch (index) {
            case 0: return 72;
            case 1: return 83;
            case 2: return 79;
            case 3: return 20;
            default: return 57;
        }
    }
}
