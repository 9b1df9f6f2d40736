package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.filetransfer.TriggerServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class TriggerConfigPanel {

    final Resources resources = new Resources(strings[24]);

    private final JPanel mainPanel = new JPanel();

    private final JCheckBox enableCheckBox = new JCheckBox();
    private final IntegerSpinner threadCountSpinner = new IntegerSpinner(1L, 1000L, 1L, 50L);

    private final JLabel queueLabel = new JLabel();
    private final IntegerSpinner queueSizeSpinner = new IntegerSpinner(1L, 1000L, 1L, 100L);

    private final JTable triggerTable = new JTable(new TriggerTableModel(this, null));
    private final JButton addButton = new JButton();
    private final JButton editButton = new JButton();
    private final JButton removeButton = new JButton();

    private final JButton copyButton = new JButton();
    private final JButton pasteButton = new JButton();

    private TriggerListener listener;

    private Map<String, String> entries;
    List<Pair<String, String>> rows;

    public static boolean singleRow;

    private static final String[] strings;

    public TriggerConfigPanel() {
        initialize();
    }

    private void initialize() {
        buildLayout();
        bindListeners();
        localize();
    }

    private void buildLayout() {
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(createParametersPanel(), strings[10]);
        mainPanel.add(createToolButtons(), strings[11]);
    }

    private JPanel createParametersPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[8], strings[9]));
        panel.add(enableCheckBox, strings[4]);
        panel.add(threadCountSpinner, strings[5]);
        panel.add(queueLabel);
        panel.add(queueSizeSpinner, strings[6]);
        panel.add(createTablePanel(), strings[7]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        configureTable();
        panel.add(new JScrollPane(triggerTable), strings[10]);
        panel.add(createTableButtons(), strings[11]);
        return panel;
    }

    private void configureTable() {
        triggerTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        triggerTable.setIntercellSpacing(new Dimension(0, 0));
        triggerTable.getTableHeader().setReorderingAllowed(false);
    }

    private JComponent createTableButtons() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[3], ""));
        panel.add(addButton, strings[25]);
        panel.add(editButton);
        panel.add(removeButton);
        return panel;
    }

    private JComponent createToolButtons() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[3], ""));
        panel.add(copyButton, strings[1]);
        panel.add(pasteButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void bindListeners() {
        threadCountSpinner.setEnabled(false);
        queueLabel.setEnabled(false);
        queueSizeSpinner.setEnabled(false);
        Enabler.bind(enableCheckBox, threadCountSpinner, queueLabel, queueSizeSpinner);

        triggerTable.getSelectionModel().addListSelectionListener(new TableSelectionListener2(this));

        addButton.addActionListener(new AddActionListener(this));
        editButton.setEnabled(false);
        editButton.addActionListener(new EditActionListener(this));
        removeButton.setEnabled(false);
        removeButton.addActionListener(new RemoveActionListener(this));

        copyButton.addActionListener(new CopyActionListener(this));
        pasteButton.addActionListener(new DelegatingActionListener(this));
    }

    protected void updateButtonState() {
        boolean selection = triggerTable.getSelectedRow() != -1;
        editButton.setEnabled(selection);
        removeButton.setEnabled(selection);
    }

    protected void notifyAdd() {
        listener.onCreate(this);
    }

    protected void notifyEdit() {
        listener.onEdit(this);
    }

    protected void notifyRemove() {
        listener.onDelete(this);
    }

    protected void notifyCopy() {
        listener.onEnable(this);
    }

    protected void notifyPaste() {
        listener.onDisable(this);
    }

    private void localize() {

        enableCheckBox.setText(resources.getString(strings[23]));
        queueLabel.setText(resources.getString(strings[18]));

        addButton.setText(resources.getString(strings[12]));
        addButton.setMnemonic(resources.getChar(strings[14]));
        editButton.setText(resources.getString(strings[16]));
        editButton.setMnemonic(resources.getChar(strings[20]));
        removeButton.setText(resources.getString(strings[21]));
        removeButton.setMnemonic(resources.getChar(strings[17]));
        UITools.makeSameWidth(addButton, editButton, removeButton);

        copyButton.setText(resources.getString(strings[15]));
        copyButton.setMnemonic(resources.getChar(strings[22]));
        pasteButton.setText(resources.getString(strings[13]));
        pasteButton.setMnemonic(resources.getChar(strings[19]));
        UITools.makeSameWidth(copyButton, pasteButton);
    }


    public String getTitle() {
        return resources.getString(strings[0]);
    }

    public JComponent getComponent() {
        return mainPanel;
    }

    public void setListener(TriggerListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
    }

    public TriggerServiceConfiguration.TriggersExecutionParameters getExecutionParameters() {
        return enableCheckBox.isSelected()
            ? new TriggerServiceConfiguration.TriggersExecutionParameters(threadCountSpinner.getIntValue(), queueSizeSpinner.getIntValue())
            : null;
    }

    public void setExecutionParameters(TriggerServiceConfiguration.TriggersExecutionParameters executionParameters) {
        if (executionParameters == null) {
            enableCheckBox.setSelected(false);
            if (!singleRow) return;
        }

        enableCheckBox.setSelected(true);
        threadCountSpinner.setIntValue(executionParameters.getMaxThreadCount());
        queueSizeSpinner.setIntValue(executionParameters.getMaxEventQueueSize());
    }

    public String getSelectedName() {
        int selectedRow = triggerTable.getSelectedRow();
        return rows.get(selectedRow).first;
    }

    public String getSelectedValue() {
        int selectedRow = triggerTable.getSelectedRow();
        return rows.get(selectedRow).second;
    }

    public void addEntry(String name, String value) {
        entries.put(name, value);
        refresh();
    }

    public void replaceEntry(String name, String value) {
        entries.put(name, value);
        refresh();
    }

    public void removeEntry(String name) {
        entries.remove(name);
        refresh();
    }

    public Map<String, String> getEntries() {
        return entries;
    }

    public void setEntries(Map<String, String> entries) {
        this.entries = entries;
        refresh();
    }

    private void refresh() {
        boolean single = singleRow;
        rows = CollectionTools.newList();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            rows.add(Pair.pair(entry.getKey(), entry.getValue()));
            if (single) {
                break;
            }
        }

        sortRows();
        refreshTable();
    }

    private void sortRows() {
        Collections.sort(rows, new PairFirstComparator(this));
    }

    private TriggerTableModel getTableModel() {
        return (TriggerTableModel) triggerTable.getModel();
    }

    private void refreshTable() {
        getTableModel().fireTableDataChanged();
    }

    static {
        String[] values = new String[26];
        int index = 0;
        values[index] = decodeString(stringToChars(""));
        index = 1;
        values[index] = decodeString(stringToChars(""));
        index = 2;
        values[index] = decodeString(stringToChars(""));
        index = 3;
        values[index] = decodeString(stringToChars(""));
        index = 4;
        values[index] = decodeString(stringToChars(""));
        index = 5;
        values[index] = decodeString(stringToChars(""));
        index = 6;
        values[index] = decodeString(stringToChars(""));
        index = 7;
        values[index] = decodeString(stringToChars(""));
        index = 8;
        values[index] = decodeString(stringToChars(""));
        index = 9;
        values[index] = decodeString(stringToChars(""));
        index = 10;
        values[index] = decodeString(stringToChars(""));
        index = 11;
        values[index] = decodeString(stringToChars(""));
        index = 12;
        values[index] = decodeString(stringToChars(""));
        index = 13;
        values[index] = decodeString(stringToChars(""));
        index = 14;
        values[index] = decodeString(stringToChars(""));
        index = 15;
        values[index] = decodeString(stringToChars(""));
        index = 16;
        values[index] = decodeString(stringToChars(""));
        index = 17;
        values[index] = decodeString(stringToChars(""));
        index = 18;
        values[index] = decodeString(stringToChars(""));
        index = 19;
        values[index] = decodeString(stringToChars(""));
        index = 20;
        values[index] = decodeString(stringToChars(""));
        index = 21;
        values[index] = decodeString(stringToChars(""));
        index = 22;
        values[index] = decodeString(stringToChars(""));
        index = 23;
        values[index] = decodeString(stringToChars(""));
        index = 24;
        values[index] = decodeString(stringToChars(""));
        index = 25;
        values[index] = decodeString(stringToChars(""));
        strings = values;
    }

    // Decodes an obfuscated string constant by XOR with a repeating five-character key.
    private static String decodeString(char[] chars) {
        for (int index = 0, length = chars.length; index < length; ++index) {
            char value = chars[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = '\u001f';
                    break;
                case 1:
                    key = '(';
                    break;
                case 2:
                    key = '\n';
                    break;
                case 3:
                    key = '!';
                    break;
                default:
                    key = 'K';
                    break;
            }
            chars[index] = (char) (value ^ key);
        }
        return (new String(chars)).intern();
    }

    private static char[] stringToChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    public static boolean controlFlag;
    public static boolean singlePass;
}
