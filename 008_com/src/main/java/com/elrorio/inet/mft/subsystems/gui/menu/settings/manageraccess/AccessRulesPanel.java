package com.elrorio.inet.mft.subsystems.gui.menu.settings.manageraccess;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.gui.SettingsPageView;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class AccessRulesPanel implements SettingsPageView {

    private static final long MILLIS_PER_MINUTE = 1000 * 60;
    private static final long MILLIS_PER_SECOND = 1000;

    final Resources resources;

    private final JPanel                   panel;
    private final JCheckBox                authTimeoutCheckBox;
    private final IntegerSpinner           authTimeoutSpinner;
    private final JLabel                   authTimeoutLabel;
    private final JCheckBox                maxAttemptsCheckBox;
    private final IntegerSpinner           maxAttemptsSpinner;
    private final JLabel                   maxAttemptsLabel;
    private final IntegerSpinner           maxAuthTimeoutSpinner;
    private final JLabel                   maxAuthTimeoutLabel;
    private final JTable                   rulesTable;
    private final JButton                  moveUpButton;
    private final JButton                  moveDownButton;
    private final JButton                  addRuleButton;
    private final JButton                  editRuleButton;
    private final JButton                  removeRuleButton;

    private RuleListActions presenter;
    List<IPAccessRule> rules;

    public static int checkCounter;

    private static final String[] labelKeys = {
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")) };


    public AccessRulesPanel() {
    	int counter1 = checkCounter;
    	
        resources             = new Resources(labelKeys[28]);
        panel                 = new JPanel();
        authTimeoutCheckBox   = new JCheckBox();
        authTimeoutSpinner    = new IntegerSpinner(1L, 10L, 1L, 1L);
        authTimeoutLabel      = new JLabel();
        maxAttemptsCheckBox   = new JCheckBox();
        maxAttemptsSpinner    = new IntegerSpinner(1L, 10L, 1L, 3L);
        maxAttemptsLabel      = new JLabel();
        maxAuthTimeoutSpinner = new IntegerSpinner(1L, 10L, 1L, 1L);
        maxAuthTimeoutLabel   = new JLabel();
        rulesTable            = new JTable(new RulesTableModel(this));
        moveUpButton          = new JButton();
        moveDownButton        = new JButton();
        addRuleButton         = new JButton();
        editRuleButton        = new JButton();
        removeRuleButton      = new JButton();
        rules                 = Collections.emptyList();

        initComponents();

        if (counter1 != 0) {
            int tmp = AbstractEvent.guardCounter;
            AbstractEvent.guardCounter = ++tmp;
        }
    }


    public String getTitle() {
        return resources.getString(labelKeys[9]);
    }
    

    public JComponent getComponent() {
        return panel;
    }


    public void setPresenter(RuleListActions presenter) {
        Assert.notNull(presenter);
        this.presenter = presenter;
    }

    
    public void setRules(List<IPAccessRule> rules) {
        this.rules = rules;
        refreshTable();
    }


    public Long getAuthTimeout() {
        return authTimeoutCheckBox.isSelected()
            ? Long.valueOf(authTimeoutSpinner.getLongValue() * MILLIS_PER_SECOND)
            : null;
    }


    public void setAuthTimeout(Long millis) {
        authTimeoutCheckBox.setSelected(millis != null);
        authTimeoutSpinner.setLongValue(millis != null ? millis / MILLIS_PER_SECOND : 1);
    }


    public Integer getMaxAuthAttempts() {
        return maxAttemptsCheckBox.isSelected()
            ? Integer.valueOf(maxAttemptsSpinner.getIntValue())
            : null;
    }


    public void setMaxAuthAttempts(Integer maxAttempts) {
        maxAttemptsCheckBox.setSelected(maxAttempts != null);
        maxAttemptsSpinner.setIntValue(maxAttempts != null ? maxAttempts : 3);
    }


    public Long getMaxAuthTimeout() {
        return maxAttemptsCheckBox.isSelected()
            ? Long.valueOf(maxAuthTimeoutSpinner.getLongValue() * MILLIS_PER_MINUTE)
            : null;
    }


    public void setMaxAuthTimeout(Long maxTimeout) {
        maxAuthTimeoutSpinner.setLongValue(maxTimeout != null ? maxTimeout / MILLIS_PER_MINUTE : 1);
    }


    protected void updateButtonStates() {
        int row = rulesTable.getSelectedRow();

        if (row != -1) {
            moveUpButton.setEnabled(row > 0);
            moveDownButton.setEnabled(row < this.rules.size() - 1);
            editRuleButton.setEnabled(true);
            removeRuleButton.setEnabled(true);
        }
    }


    protected void moveRuleUp() {
        int row = rulesTable.getSelectedRow();

        if (row > 0) {
            presenter.moveRuleUp(row);
            rulesTable.getSelectionModel().setSelectionInterval(row - 1, row - 1);
        }
    }


    protected void moveRuleDown() {
        int row = rulesTable.getSelectedRow();

        if (row != -1 && row < this.rules.size() - 1) {
            presenter.moveRuleDown(row);
            rulesTable.getSelectionModel().setSelectionInterval(row + 1, row + 1);
        }
    }


    protected void addRule() {
        presenter.resetNewRuleForm();
    }


    protected void editRule() {
        int row = rulesTable.getSelectedRow();
        
        if (row != -1) {
            IPAccessRule rule = this.rules.get(row);
            presenter.editRule(rule, row);
        }
    }


    protected void removeRule() {
        int row = rulesTable.getSelectedRow();
        
        if (row != -1) {
            IPAccessRule rule = this.rules.get(row);
            presenter.confirmDeleteRule(rule);
        }
    }
    
    
    private void initComponents() {
        initTable();
        layoutPanel();
        setLabels();
        addListeners();

        disableButtons();
    }


    private void initTable() {
        configureTable();
    }


    private void layoutPanel() {
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(createSettingsPanel(), labelKeys[29]);
        panel.add(createRulesPanel(), labelKeys[7]);

        panel.setBorder(UITools.createRecommendedBorder());
    }


    private void setLabels() {
        authTimeoutCheckBox.setText(resources.getString(labelKeys[22]));
        authTimeoutLabel.setText(resources.getString(labelKeys[19]));
        maxAttemptsCheckBox.setText(resources.getString(labelKeys[20]));
        maxAttemptsLabel.setText(resources.getString(labelKeys[27]));
        maxAuthTimeoutLabel.setText(resources.getString(labelKeys[24]));

        moveUpButton.setText(resources.getString(labelKeys[15]));
        moveUpButton.setMnemonic(resources.getChar(labelKeys[17]));
        moveDownButton.setText(resources.getString(labelKeys[21]));
        moveDownButton.setMnemonic(resources.getChar(labelKeys[18]));
        UITools.makeSameWidth(moveUpButton, moveDownButton);
        addRuleButton.setText(resources.getString(labelKeys[25]));
        addRuleButton.setMnemonic(resources.getChar(labelKeys[14]));
        editRuleButton.setText(resources.getString(labelKeys[16]));
        editRuleButton.setMnemonic(resources.getChar(labelKeys[23]));
        removeRuleButton.setText(resources.getString(labelKeys[13]));
        removeRuleButton.setMnemonic(resources.getChar(labelKeys[26]));
        UITools.makeSameWidth(addRuleButton, editRuleButton, removeRuleButton);
    }


    private void addListeners() {
        new EnablingController(authTimeoutCheckBox, new JComponent[]{authTimeoutSpinner});
        new EnablingController(maxAttemptsCheckBox, new JComponent[]{maxAttemptsSpinner, maxAuthTimeoutSpinner});
        rulesTable.getSelectionModel().addListSelectionListener(new RowSelectionListener(this));
        moveUpButton.addActionListener(new MoveUpListener(this));
        moveDownButton.addActionListener(new MoveDownListener(this));
        addRuleButton.addActionListener(new AddRuleListener(this));
        editRuleButton.addActionListener(new EditRuleActionListener(this));
        removeRuleButton.addActionListener(new RemoveRuleListener(this));
    }


    private void disableButtons() {
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        editRuleButton.setEnabled(false);
        removeRuleButton.setEnabled(false);
    }

    
    private void configureTable() {
        rulesTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rulesTable.setIntercellSpacing(new Dimension(0, 0));
        rulesTable.getTableHeader().setReorderingAllowed(false);
        rulesTable.getColumnModel().getColumn(0).setMinWidth(10);
        rulesTable.getColumnModel().getColumn(0).setPreferredWidth(10);
        rulesTable.getColumnModel().getColumn(2).setMinWidth(10);
        rulesTable.getColumnModel().getColumn(2).setPreferredWidth(10);
    }

    
    private Component createSettingsPanel() {
        JPanel panel = new JPanel(new MigLayout(labelKeys[4], labelKeys[3], labelKeys[2]));
        panel.add(authTimeoutCheckBox);
        panel.add(authTimeoutSpinner, labelKeys[1]);
        panel.add(authTimeoutLabel, labelKeys[0]);
        panel.add(maxAttemptsCheckBox);
        panel.add(maxAttemptsSpinner, labelKeys[6]);
        panel.add(maxAttemptsLabel);
        panel.add(maxAuthTimeoutSpinner, labelKeys[5]);
        panel.add(maxAuthTimeoutLabel, labelKeys[0]);
        return panel;
    }


    private JComponent createRulesPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(new JScrollPane(rulesTable), labelKeys[7]);
        panel.add(createButtonPanel(), labelKeys[8]);
        return panel;
    }


    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(labelKeys[4], labelKeys[10], ""));
        panel.add(moveUpButton, labelKeys[11]);
        panel.add(moveDownButton);
        panel.add(addRuleButton, labelKeys[12]);
        panel.add(editRuleButton);
        panel.add(removeRuleButton);

        return panel;
    }


    private void refreshTable() {
        ((RulesTableModel)rulesTable.getModel()).fireTableDataChanged();
    }
    
    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String originalStr) {
        char[] result = originalStr.toCharArray();
        if (result.length < 2)
            result[0] ^= 26;

        return result;
    }

    private static String decodeString(char[] chars) {
        char[] clone = new char[chars.length];
        int i = 0;
        int len = clone.length;
        while (len > i) {
            clone[i] = (char) (chars[i] ^ (i % 5 == 0 ? 61 : i % 5 == 1 ? 42
                    : i % 5 == 2 ? 112 : i % 5 == 3 ? 111 : 26));
            
            i = ++i;
        }
        return new String(clone).intern();

    }

}
