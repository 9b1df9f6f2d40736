package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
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

import net.miginfocom.swing.MigLayout;

final class AccountTemplatesPanel extends ContextPanel {

    private final String domainName;
    final AccountTemplateTableModel templateModel;
    private final TableSorter sorter;
    final JTable table;
    private final Action addAction;
    final Action editAction;
    final Action removeAction;

    private static final String[] labels = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public AccountTemplatesPanel(EventContext eventContext, String domainName, AccountTemplateTableModel templateModel) {
        super(eventContext);
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.templateModel = templateModel;
        table = new JTable(this.templateModel);
        sorter = new TableSorter(this.templateModel, table.getTableHeader());
        addAction = new NewAccountFromTemplateAction(context, this.domainName, this.templateModel);
        editAction = new EditAccountTemplateAction(context, this.domainName, table, this.templateModel);
        editAction.setEnabled(false);
        removeAction = new DeleteAccountTemplateAction(context, this.domainName, table, this.templateModel);
        removeAction.setEnabled(false);

        configureTable();
        layoutPanel();
        new AccountTemplatesEvent(context, this.domainName, this.templateModel.getTemplates()).post();
    }

    public String getTabTitle() {
        return toString();
    }

    public AccountTemplate getSelectedTemplate() {
        return templateModel.getTemplate(sorter.modelIndex(table.getSelectedRow()));
    }

    @Override
    public String toString() {
        return labels[0];
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.setModel(sorter);
        table.getSelectionModel().addListSelectionListener(new TemplateTableSelectionListener(this));
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());

        add(createTablePanel(), labels[5]);
        add(createButtonPanel(), labels[4]);
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout());

        panel.add(new JScrollPane(table), labels[5]);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[3], labels[1], ""));

        JButton addButton = new JButton(addAction);
        JButton editButton = new JButton(editAction);
        JButton deleteButton = new JButton(removeAction);
        UITools.makeSameWidth(addButton, editButton, deleteButton);

        panel.add(addButton, labels[2]);
        panel.add(editButton);
        panel.add(deleteButton);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 0x38;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int count = chars.length;
        for (int i = 0; i < count; i++) {
            chars[i] ^= i % 5 == 0 ? 12 : i % 5 == 1 ? 3 : i % 5 == 2 ? 80 : i % 5 == 3 ? 11 : 56;
        }
        return new String(chars).intern();
    }
}
