package com.elrorio.inet.mft.subsystems.gui.menu.settings.autostart;

import com.elrorio.inet.managedtransfer.DomainsAutoStart;
import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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

public class AutoStartPanel implements TabItem {

    final Resources resources;

    private final JPanel panel;
    private final JTable table;
    private final JButton enableButton;
    private final JButton disableButton;

    private DomainsAutoStart domains;
    List<Pair<String, Boolean>> rows;

    public static boolean active;

    private static final String[] strings;

    public AutoStartPanel() {
        boolean active = AutoStartPanel.active;
        resources = new Resources(strings[6]);

        panel = new JPanel();
        table = new JTable(new DomainTableModel(this, null));
        enableButton = new JButton();
        disableButton = new JButton();
        rows = Collections.emptyList();

        buildUi();

        if (active) {
            AbstractEvent.on = !AbstractEvent.on;
        }
    }

    public String getTitle() {
        return resources.getString(strings[3]);
    }

    public JComponent initialize() {
        return panel;
    }

    public void setDomains(DomainsAutoStart autoStart) {
        boolean active = AutoStartPanel.active;
        this.domains = autoStart;

        rows = this.domains.asList();
        Collections.sort(rows, new DomainComparator(this));

        refreshTable();

        enableButton.setEnabled(false);
        disableButton.setEnabled(false);

        if (AbstractEvent.on) {
            AutoStartPanel.active = !active;
        }
    }

    public DomainsAutoStart getDomains() {
        return domains;
    }

    protected void onSelectionChanged() {
        if (table.getSelectedRow() != -1) {
            enableButton.setEnabled(true);
            disableButton.setEnabled(true);
        }
    }

    protected void toggleSelected() {
        int selectedRow;
        int selectedColumn;
        if (((selectedRow = table.getSelectedRow()) == -1)
                || ((selectedColumn = table.getSelectedColumn()) != 1)) {
            return;
        }

        Pair<String, Boolean> pair;
        boolean selected = !(pair = rows.get(selectedRow)).second;

        domains.set(pair.first, selected);
        pair.second = selected;

        refreshTable();
        table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
    }

    protected void enableSelected() {
        int selectedRow;
        if ((selectedRow = table.getSelectedRow()) != -1) {
            Pair<String, Boolean> pair;
            domains.set((pair = rows.get(selectedRow)).first, true);
            pair.second = true;

            refreshTable();
            table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
        }
    }

    protected void disableSelected() {
        int selectedRow;
        if ((selectedRow = table.getSelectedRow()) != -1) {
            Pair<String, Boolean> pair;
            domains.set((pair = rows.get(selectedRow)).first, false);
            pair.second = false;

            refreshTable();
            table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
        }
    }

    private void buildUi() {
        setupTable();
        layoutPanels();
        configureButtons();
        addListeners();
        disableButtons();
    }

    private void setupTable() {
        configureSelection();
    }

    private void layoutPanels() {
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(table), strings[4]);
        panel.add(createButtonPanel(), strings[5]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void configureButtons() {
        enableButton.setText(resources.getString(strings[10]));
        enableButton.setMnemonic(resources.getChar(strings[7]));

        disableButton.setText(resources.getString(strings[8]));
        disableButton.setMnemonic(resources.getChar(strings[9]));

        UITools.makeSameWidth(enableButton, disableButton);

    }

    private void addListeners() {
        table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
        table.addMouseListener(new TableMouseListener(this));
        table.addKeyListener(new TableKeyListener(this));

        enableButton.addActionListener(new EnableSelectedAction(this));
        disableButton.addActionListener(new DisableSelectedAction(this));
    }

    private void disableButtons() {
        enableButton.setEnabled(false);
        disableButton.setEnabled(false);
    }

    private void configureSelection() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[2], strings[0], ""));

        buttonPanel.add(enableButton, strings[1]);
        buttonPanel.add(disableButton);

        return buttonPanel;
    }

    private void refreshTable() {
        ((DomainTableModel) table.getModel()).fireTableDataChanged();
    }

    // First step of decoding an XOR-obfuscated string literal
    private static char[] toKeyChars(String x) {
        char[] keyChars = x.toCharArray();

        if (keyChars.length < 2) {
            keyChars[0] ^= 0x7d;
        }

        return keyChars;
    }

    // XORs each character with a five-value repeating key
    private static String decodeString(char[] x) {
        int length = x.length;

        int n = 0;
        while (length > n) {
            x[n] ^= ((n % 5 == 0)
                    ? 47
                    : ((n % 5 == 1)
                            ? 71
                            : ((n % 5 == 2)
                                    ? 27
                                    : ((n % 5 == 3)
                                            ? 76
                                            : 125))));

            n++;
        }

        return new String(x).intern();
    }

    static {
        strings = new String[]{
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars(""))
        };
    }
}
