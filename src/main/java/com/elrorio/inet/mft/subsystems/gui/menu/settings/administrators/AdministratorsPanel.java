package com.elrorio.inet.mft.subsystems.gui.menu.settings.administrators;

import com.elrorio.inet.managedtransfer.Administrator;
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

public class AdministratorsPanel implements TabItem {

    final Resources resources = new Resources(AdministratorsPanel.strings[17]);

    private final JPanel panel = new JPanel();
    private final JTable table = new JTable(new AdministratorsTableModel(this, null));

    private final JButton enableButton = new JButton();
    private final JButton addButton = new JButton();
    private final JButton editButton = new JButton();
    private final JButton deleteButton = new JButton();
    private final JButton passwordButton = new JButton();

    private AdministratorsActions controller;

    List<Administrator> administrators = Collections.emptyList();
    public static int loopBreakFlag;

	private static final String[] strings = new String[] {
	        decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
	        decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
	        decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
	        decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
	};

	public AdministratorsPanel() {
        super();
        initComponents();
    }

    public String getTitle() {
        return resources.getString(strings[2]);
    }

    public JComponent initialize() {
        return panel;
    }

    /* -- ADMINISTRATORSVIEW -- */

    public void setController(AdministratorsActions controller) {
        Assert.notNull(controller);
        this.controller = controller;
    }

    public void setAdministrators(List<Administrator> administrators) {
        this.administrators = administrators;
        refreshTable();
        enableButton.setEnabled(false);
        addButton.setEnabled(false);
        deleteButton.setEnabled(false);
        passwordButton.setEnabled(false);
    }

    /* -- EVENT HANDLERS -- */

    protected void onSelectionChanged() {
        int pos = table.getSelectedRow();
        if(pos != -1) {
            Administrator administrator = administrators.get(pos);
            boolean hasOther = hasOtherEnabled(pos);
            enableButton.setEnabled(!administrator.isEnabled());
            addButton.setEnabled(administrator.isEnabled() && hasOther);
            deleteButton.setEnabled(true);
            passwordButton.setEnabled(administrators.size() > 1 && hasOther);
        }
    }

    protected void enableSelected() {
        int pos = table.getSelectedRow();
        if(pos != -1) {
            administrators.get(pos).setEnabled(true);
            refreshTable();
            table.getSelectionModel().setSelectionInterval(pos, pos);
        }
    }

    protected void disableSelected() {
        int pos = table.getSelectedRow();
        if(pos != -1) {
            administrators.get(pos).setEnabled(false);
            refreshTable();
            table.getSelectionModel().setSelectionInterval(pos, pos);
        }
    }

    protected void requestAdd() {
        controller.openAddDialog();
    }

    protected void requestEdit() {
        int pos = table.getSelectedRow();
        if(pos != -1) {
            Administrator administrator = administrators.get(pos);
            controller.editAdministrator(administrator);
        }
    }

    protected void requestDelete() {
        int pos = table.getSelectedRow();
        if(pos != -1) {
            Administrator administrator = administrators.get(pos);
            controller.confirmRemove(administrator);
        }
    }

    /* -- INITIALIZATION -- */

    private void initComponents() {
        initTable();
        layoutComponents();
        attachListeners();
        initLabels();
    }

    private void initTable() {
        configureTable();
    }

    private void layoutComponents() {
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(table), strings[0]);
        panel.add(createButtonPanel(), strings[1]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void initLabels() {
        enableButton.setText(resources.getString(strings[7]));
        enableButton.setMnemonic(resources.getChar(strings[6]));

        addButton.setText(resources.getString(strings[5]));
        addButton.setMnemonic(resources.getChar(strings[10]));
        UITools.makeSameWidth(enableButton, addButton);

        editButton.setText(resources.getString(strings[9]));
        editButton.setMnemonic(resources.getChar(strings[4]));

        deleteButton.setText(resources.getString(strings[3]));
        deleteButton.setMnemonic(resources.getChar(strings[11]));

        passwordButton.setText(resources.getString(strings[8]));
        passwordButton.setMnemonic(resources.getChar(strings[12]));
        UITools.makeSameWidth(editButton, deleteButton, passwordButton);
    }

    private void attachListeners() {
        table.getSelectionModel().addListSelectionListener(new AdministratorTableHelper(this));
        enableButton.addActionListener(new EnableButtonListener(this));
        addButton.addActionListener(new AddButtonListener(this));
        editButton.addActionListener(new EditButtonListener(this));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new DeleteButtonListener(this));
        passwordButton.setEnabled(false);
        passwordButton.addActionListener(new PasswordButtonListener(this));
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JComponent createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[15], strings[14], ""));
        buttonPanel.add(enableButton, strings[16]);
        buttonPanel.add(addButton);
        buttonPanel.add(editButton, strings[13]);
        buttonPanel.add(deleteButton);
        buttonPanel.add(passwordButton);
        return buttonPanel;
    }

    private boolean hasOtherEnabled(int pos) {
        for(int i = 0, n = administrators.size();i < n;i++) {
            if(administrators.get(i).isEnabled() && i != pos) return true;

            if(AdministratorsPanel.loopBreakFlag != 0) {
                break;
            }
        }
        return false;
    }

    private void refreshTable() {
        ((AdministratorsTableModel) table.getModel()).fireTableDataChanged();
    }

    private static char[] decodeChars(String param) {
        char[] data = param.toCharArray();
        if(data.length < 2) {
            data[0] ^= 0xd;
        }
        return data;
    }

    private static String decodeString(char[] data) {
        for(int i = 0, n = data.length;i < n;i++) {
            int xor;
            switch(i % 5) {
                case 0: xor = 74; break;
                case 1: xor = 76; break;
                case 2: xor = 123; break;
                case 3: xor = 3; break;
                default: xor = 13;
            }
            data[i] ^= xor;
        }

        return new String(data).intern();
    }
}
