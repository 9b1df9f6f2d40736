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

final class TemplatesTab extends ContextPanel {

    public TemplatesTab(EventContext context, String domainName, AccountTemplateTableModel templateModel) {
        super(context);

        Assert.notNull(domainName);

        this.domainName = domainName;
        this.templateModel = templateModel;
        table = new JTable(this.templateModel);
        sorter = new TableSorter(this.templateModel, table.getTableHeader());
        addAction = new CreateFromTemplateAction(this.context, this.domainName, this.templateModel);
        editAction = new EditAccountAction2(this.context, this.domainName, table, this.templateModel);
        editAction.setEnabled(false);
        removeAction = new DeleteTemplateAction(this.context, this.domainName, table, this.templateModel);
        removeAction.setEnabled(false);

        configureTable();
        layoutComponents();

        new AccountTemplatesEvent(this.context, this.domainName, this.templateModel.getTemplates()).fire();
    }

    public String getTitle() {
        return toString();
    }

    @Override
    public String toString() {
        return LBL_TITLE;
    }

    public AccountTemplate getSelectedTemplate() {
        return templateModel.getTemplate(sorter.modelIndex(table.getSelectedRow()));
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.setModel(sorter);
        table.getSelectionModel().addListSelectionListener(new TemplateTableSelectionListener(this));
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(createTablePanel(), LBL_SCROLLPANE);
        add(createButtonPanel(), LBL_BUTTONPANEL);
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), LBL_SCROLLPANE);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(LBL_CONSTRAINTS, LBL_COLCONSTRAINTS, ""));

        JButton addButton = new JButton(addAction);
        JButton editButton = new JButton(editAction);
        JButton removeButton = new JButton(removeAction);

        UITools.makeSameWidth(addButton, editButton, removeButton);

        panel.add(addButton, LBL_WRAP);
        panel.add(editButton);
        panel.add(removeButton);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    static JTable getTable(TemplatesTab tab) {
        return tab.table;
    }

    static Action getEditAction(TemplatesTab tab) {
        return tab.editAction;
    }

    static AccountTemplateTableModel getTemplateModel(TemplatesTab tab) {
        return tab.templateModel;
    }

    static Action getRemoveAction(TemplatesTab tab) {
        return tab.removeAction;
    }

    private final String domainName;
    private final AccountTemplateTableModel templateModel;

    private final TableSorter sorter;
    private final JTable table;
    private final Action addAction;
    private final Action editAction;
    private final Action removeAction;


    private static char[] toXorChars(String source) {
        char[] resultChars = source.toCharArray();
        if (resultChars.length < 2) {
            resultChars[0] ^= 44;
        }
        return resultChars;
    }

    private static String xorDecode(char[] input) {
        char[] result = input;
        int l = result.length;
        for (int i = 0; i < l; ++i) {
            switch (i % 5) {
                case 0:
                    result[i] ^= 61;
                    break;
                case 1:
                    result[i] ^= 15;
                    break;
                case 2:
                    result[i] ^= 64;
                    break;
                case 3:
                    result[i] ^= 90;
                    break;
                default:
                    result[i] ^= 44;
                    break;
            }
        }
        return new String(result).intern();
    }
    
    private static final String[] labelKeys = new String[] {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };
    
    private static final String LBL_TITLE        = labelKeys [ 5 ],
                                LBL_CONSTRAINTS  = labelKeys [ 4 ],
                                LBL_COLCONSTRAINTS = labelKeys [ 2 ],
                                LBL_WRAP         = labelKeys [ 3 ],
                                LBL_SCROLLPANE = labelKeys [ 1 ],
                                LBL_BUTTONPANEL  = labelKeys [ 0 ];
}
