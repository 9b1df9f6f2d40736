package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.transfer.TriggerServiceConfiguration;
import com.elrorio.inet.transfer.TriggerServiceConfiguration$TriggersExecutionParameters;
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

public class TriggersConfigPanel {

    // Encoded resource keys and layout constraints
    private static final String[] _strings = {decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars(""))};
    private final Resources resources = new Resources(_strings[13]);
    private final JPanel mainPanel = new JPanel();
    private final JCheckBox enabledCheckBox = new JCheckBox();
    private final IntegerSpinner maxThreadCountSpinner = new IntegerSpinner(1L, 1000L, 1L, 50L);
    private final JLabel maxThreadCountLabel = new JLabel();
    private final IntegerSpinner maxEventQueueSizeSpinner = new IntegerSpinner(1L, 1000L, 1L, 100L);
    private final JTable table = new JTable(new ColumnNamedPairModel(this, null));

    private final JButton addButton = new JButton();
    private final JButton editButton = new JButton();
    private final JButton removeButton = new JButton();

    private final JButton okButton = new JButton();
    private final JButton cancelButton = new JButton();
    private TriggerViewListener controller;
    private Map<String, String> properties;
    private List<Pair<String, String>> rows;
    public static boolean firstEntryOnly = false;

    public TriggersConfigPanel() {
        initialize();
    }

    private void initialize() {
        buildLayout();
        bindListeners();
        applyTexts();
    }

    private void buildLayout() {
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(createSettingsPanel(), _strings[14]);
        mainPanel.add(createFooterButtons(), _strings[15]);
    }

    private JPanel createSettingsPanel() {
        JPanel panel = new JPanel(new MigLayout(_strings[19], _strings[17], _strings[21]));
        panel.add(enabledCheckBox, _strings[18]);
        panel.add(maxThreadCountSpinner, _strings[20]);
        panel.add(maxThreadCountLabel);
        panel.add(maxEventQueueSizeSpinner, _strings[22]);
        panel.add(createTablePanel(), _strings[16]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        configureTable();
        panel.add(new JScrollPane(table), _strings[14]);
        panel.add(createTableButtons(), _strings[15]);
        return panel;
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JComponent createTableButtons() {
        JPanel buttonsPanel = new JPanel(new MigLayout(_strings[19], _strings[23], ""));
        buttonsPanel.add(addButton, _strings[25]);
        buttonsPanel.add(editButton);
        buttonsPanel.add(removeButton);
        return buttonsPanel;
    }

    private JComponent createFooterButtons() {
        JPanel buttonsPanel = new JPanel(new MigLayout(_strings[19], _strings[23], ""));
        buttonsPanel.add(okButton, _strings[24]);
        buttonsPanel.add(cancelButton);
        buttonsPanel.setBorder(UITools.createRecommendedBorder());
        return buttonsPanel;
    }

    private void bindListeners() {
        maxThreadCountSpinner.setEnabled(false);
        maxThreadCountLabel.setEnabled(false);
        maxEventQueueSizeSpinner.setEnabled(false);
        Enabler.bind(enabledCheckBox, maxThreadCountSpinner, maxThreadCountLabel, maxEventQueueSizeSpinner);

        table.getSelectionModel().addListSelectionListener(new TriggerPanelSelectionListener(this));

        addButton.addActionListener(new AddButtonListener(this));
        editButton.setEnabled(false);
        editButton.addActionListener(new EditButtonListener(this));
        removeButton.setEnabled(false);
        removeButton.addActionListener(new RemoveButtonListener(this));

        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));
    }

    protected void updateButtonStates() {
        boolean enable = table.getSelectedRow() != -1;
        editButton.setEnabled(enable);
        removeButton.setEnabled(enable);
    }

    protected void onAdd() {
        controller.onAddRequested(this);
    }

    protected void onEdit() {
        controller.onEditRequested(this);
    }

    protected void onRemove() {
        controller.onRemoveRequested(this);
    }

    protected void onOk() {
        controller.onOkRequested(this);
    }

    protected void onCancel() {
        controller.onCancelRequested(this);
    }

    private void applyTexts() {
        enabledCheckBox.setText(resources.getString(_strings[9]));
        maxThreadCountLabel.setText(resources.getString(_strings[7]));

        addButton.setText(resources.getString(_strings[5]));
        addButton.setMnemonic(resources.getChar(_strings[3]));

        editButton.setText(resources.getString(_strings[1]));
        editButton.setMnemonic(resources.getChar(_strings[6]));

        removeButton.setText(resources.getString(_strings[10]));
        removeButton.setMnemonic(resources.getChar(_strings[8]));

        UITools.makeSameWidth(addButton, editButton, removeButton);

        okButton.setText(resources.getString(_strings[4]));
        okButton.setMnemonic(resources.getChar(_strings[11]));

        cancelButton.setText(resources.getString(_strings[0]));
        cancelButton.setMnemonic(resources.getChar(_strings[2]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    public String getTitle() {
        return resources.getString(_strings[12]);
    }

    public JComponent getPanel() {
        return mainPanel;
    }

    public void setController(TriggerViewListener controller) {
        Assert.notNull(controller);
        this.controller = controller;
    }

    public TriggerServiceConfiguration$TriggersExecutionParameters getExecutionParameters() {
        return enabledCheckBox.isSelected() ? new TriggerServiceConfiguration.TriggersExecutionParameters(maxThreadCountSpinner.getIntValue(), maxEventQueueSizeSpinner.getIntValue()) : null;
    }

    public void setExecutionParameters(TriggerServiceConfiguration$TriggersExecutionParameters executionParameters) {
        if (executionParameters == null) {
            enabledCheckBox.setSelected(false);
            if (!firstEntryOnly) {
                return;
            }
        }
        enabledCheckBox.setSelected(true);
        maxThreadCountSpinner.setIntValue(executionParameters.getMaxThreadCount());
        maxEventQueueSizeSpinner.setIntValue(executionParameters.getMaxEventQueueSize());
    }

    public String getSelectedName() {
        int selectedRow = table.getSelectedRow();
        Pair<String, String> row = rows.get(selectedRow);
        return row.first;
    }

    public String getSelectedValue() {
        int selectedRow = table.getSelectedRow();
        Pair<String, String> row = rows.get(selectedRow);
        return row.second;
    }

    public void addProperty(String name, String value) {
        properties.put(name, value);
        refresh();
    }

    public void replaceProperty(String name, String value) {
        properties.put(name, value);
        refresh();
    }

    public void removeProperty(String name) {
        properties.remove(name);
        refresh();
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
        refresh();
    }

    private void refresh() {
        boolean breakEarly = firstEntryOnly;
        rows = CollectionTools.newList();
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            rows.add(Pair.pair(entry.getKey(), entry.getValue()));
            if (breakEarly) {
                break;
            }
        }
        sortRows();
        fireTableChanged();
    }

    private void sortRows() {
        Collections.sort(rows, new PairFirstComparator(this));
    }

    private ColumnNamedPairModel getTableModel() {
        return (ColumnNamedPairModel) table.getModel();
    }

    private void fireTableChanged() {
        getTableModel().fireTableDataChanged();
    }

    static List getRows(TriggersConfigPanel panel) {
        return panel.rows;
    }

    static Resources getResources(TriggersConfigPanel panel) {
        return panel.resources;
    }

    private static char[] xorChars(String strings) {
        final char[] chars = strings.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    // XORs each char with a five-value repeating key
    private static String decodeString(final char[] encryptedChars) {
        for (int i = 0, len = encryptedChars.length; i < len; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 0x68;
                    break;
                case 1:
                    key = 0x1e;
                    break;
                case 2:
                    key = 0x3a;
                    break;
                case 3:
                    key = 0x49;
                    break;
                default:
                    key = 3;
                    break;
            }
            encryptedChars[i] ^= key;
        }
        final String decodedString = new String(encryptedChars).intern();
        return decodedString;
    }


}
