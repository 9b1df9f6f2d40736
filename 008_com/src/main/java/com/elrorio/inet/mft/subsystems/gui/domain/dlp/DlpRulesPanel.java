package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class DlpRulesPanel implements TabItem {

    final Resources resources = new Resources(strings[6]);

    private final JPanel panel = new JPanel();
    private final JTable ruleTable = new JTable(new RuleTableModel(this));
    private final JButton addButton = new JButton();
    private final JButton editButton = new JButton();
    private final JButton deleteButton = new JButton();

    private DlpRuleActions actions;
    List<DlpRule> rules = Collections.emptyList();
    public static int controlValue;

    private static final String[] strings = {
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars(""))
    };

    public DlpRulesPanel() {
        init();
    }

    public String getTitle() {
        return resources.getString(strings[5]);
    }

    public JComponent initialize() {
        return panel;
    }

    public void setActions(DlpRuleActions actions) {
        Assert.notNull(actions);
        this.actions = actions;
    }

    public void setRules(List<DlpRule> rules) {
        Assert.notNull(rules);
        Collections.sort(rules, new DlpRule.NameComparator());
        this.rules = rules;
        refreshTable();
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    protected void onSelectionChanged() {
        if (ruleTable.getSelectedRow() != -1) {
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }

    protected void addRule() {
        actions.addRule();
    }

    protected void editRule() {
        int row = ruleTable.getSelectedRow();
        if (row != -1) {
            DlpRule rule = rules.get(row);
            actions.editRule(rule);
        }
    }

    protected void deleteRule() {
        int row = ruleTable.getSelectedRow();
        if (row != -1) {
            DlpRule rule = rules.get(row);
            actions.deleteRule(rule);
        }

    }

    private void init() {
        initTable();
        initPanel();
        initButtons();
        initListeners();
        disableActions();
    }

    private void initTable() {
        configureTable();
    }

    private void initPanel() {
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(ruleTable), strings[3]);
        panel.add(createButtonPanel(), strings[4]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void initButtons() {
        addButton.setText(resources.getString(strings[12]));
        addButton.setMnemonic(resources.getChar(strings[7]));
        editButton.setText(resources.getString(strings[10]));
        editButton.setMnemonic(resources.getChar(strings[9]));
        deleteButton.setText(resources.getString(strings[8]));
        deleteButton.setMnemonic(resources.getChar(strings[11]));
        UITools.makeSameWidth(addButton, editButton, deleteButton);
    }

    private void initListeners() {
        ruleTable.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
        addButton.addActionListener(new AddRuleAction(this));
        editButton.addActionListener(new EditRuleAction(this));
        deleteButton.addActionListener(new DeleteRuleAction(this));
    }

    private void disableActions() {
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    private void configureTable() {
        ruleTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ruleTable.getTableHeader().setReorderingAllowed(false);
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[0], strings[2], ""));
        buttonPanel.add(addButton, strings[1]);
        buttonPanel.add(editButton);
        buttonPanel.add(deleteButton);
        return buttonPanel;
    }

    private void refreshTable() {
        RuleTableModel model = (RuleTableModel) ruleTable.getModel();
        model.fireTableDataChanged();
    }

    // Decodes the obfuscated string constants.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
