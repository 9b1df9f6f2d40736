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

public class TriggerExecutionPanel {

    // Shared control-flow flag checked by loops and early returns in this package.
    public static int controlFlag;
    final Resources resources = new Resources(strings[25]);

    private final JPanel mainPanel = new JPanel();

    private final JCheckBox enableCheckBox = new JCheckBox();
    private final IntegerSpinner maxThreadCountSpinner = new IntegerSpinner(1L, 1000L, 1L, 50L);
    private final JLabel parametersLabel = new JLabel();
    private final IntegerSpinner maxEventQueueSizeSpinner = new IntegerSpinner(1L, 1000L, 1L, 100L);

    private final JTable table = new JTable(new TriggerPairTableModel(this, null));
    private final JButton addButton = new JButton();
    private final JButton editButton = new JButton();
    private final JButton removeButton = new JButton();

    private final JButton copyButton = new JButton();
    private final JButton resetButton = new JButton();

    private TriggerEditorController controller;

    private Map<String, String> entries;
    List<Pair<String, String>> rows;

    public TriggerExecutionPanel() {
        initialize();
    }

    private void initialize() {
        buildLayout();
        bindListeners();
        loadTexts();
    }

    private void buildLayout() {
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(createParametersPanel(), strings[7]);
        mainPanel.add(createButtonPanel(), strings[8]);
    }

    private JPanel createParametersPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[6], strings[3], strings[2]));
        panel.add(enableCheckBox, strings[5]);
        panel.add(maxThreadCountSpinner, strings[1]);
        panel.add(parametersLabel);
        panel.add(maxEventQueueSizeSpinner, strings[0]);
        panel.add(createTablePanel(), strings[4]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        configureTable();
        panel.add(new JScrollPane(table), strings[7]);
        panel.add(createTableButtonPanel(), strings[8]);
        return panel;
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JComponent createTableButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[6], strings[23], ""));

        panel.add(addButton, strings[24]);
        panel.add(editButton);
        panel.add(removeButton);

        return panel;
    }

    private JComponent createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[6], strings[23], ""));

        panel.add(copyButton, strings[22]);
        panel.add(resetButton);

        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void bindListeners() {
        maxThreadCountSpinner.setEnabled(false);
        parametersLabel.setEnabled(false);
        maxEventQueueSizeSpinner.setEnabled(false);

        Enabler.bind(enableCheckBox, maxThreadCountSpinner, parametersLabel, maxEventQueueSizeSpinner);
        table.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
        addButton.addActionListener(new AddActionListener(this));
        editButton.setEnabled(false);
        editButton.addActionListener(new EditActionListener(this));
        removeButton.setEnabled(false);
        removeButton.addActionListener(new RemoveActionListener(this));
        copyButton.addActionListener(new CopyActionListener(this));
        resetButton.addActionListener(new ResetActionListener(this));
    }

    protected void updateButtonState() {
        boolean enabled = (table.getSelectedRow() != -1);
        editButton.setEnabled(enabled);
        removeButton.setEnabled(enabled);
    }

    protected void onCopy() {
        controller.copy(this);
    }

    protected void onReset() {
        controller.reset(this);
    }

    protected void onAdd() {
        controller.add(this);
    }

    protected void onEdit() {
        controller.edit(this);
    }

    protected void onRemove() {
        controller.remove(this);
    }

    private void loadTexts() {
        enableCheckBox.setText(resources.getString(strings[9]));
        parametersLabel.setText(resources.getString(strings[18]));
        addButton.setText(resources.getString(strings[15]));
        addButton.setMnemonic(resources.getChar(strings[10]));
        editButton.setText(resources.getString(strings[17]));
        editButton.setMnemonic(resources.getChar(strings[19]));
        removeButton.setText(resources.getString(strings[20]));
        removeButton.setMnemonic(resources.getChar(strings[14]));
        UITools.makeSameWidth(addButton, editButton, removeButton);

        copyButton.setText(resources.getString(strings[11]));
        copyButton.setMnemonic(resources.getChar(strings[16]));
        resetButton.setText(resources.getString(strings[12]));
        resetButton.setMnemonic(resources.getChar(strings[13]));
        UITools.makeSameWidth(copyButton, resetButton);
    }

    public String getTitle() {
        return resources.getString(strings[21]);
    }

    public JComponent getComponent() {
        return mainPanel;
    }

    public void setController(TriggerEditorController controller) {
        Assert.notNull(controller);
        this.controller = controller;
    }

    public TriggerServiceConfiguration.TriggersExecutionParameters getExecutionParameters() {
        if (enableCheckBox.isSelected()) {
            return new TriggerServiceConfiguration.TriggersExecutionParameters(
                    maxThreadCountSpinner.getIntValue(),
                    maxEventQueueSizeSpinner.getIntValue());
        } else {
            return null;
        }
    }

    public void setExecutionParameters(TriggerServiceConfiguration.TriggersExecutionParameters parameters) {
        if (parameters == null) {
            enableCheckBox.setSelected(false);
            if (controlFlag == 0) return;
        }
        enableCheckBox.setSelected(true);
        maxThreadCountSpinner.setIntValue(parameters.getMaxThreadCount());
        maxEventQueueSizeSpinner.setIntValue(parameters.getMaxEventQueueSize());

    }

    public String getSelectedName() {
        int row = table.getSelectedRow();
        return rows.get(row).first;
    }

    public String getSelectedValue() {
        int row = table.getSelectedRow();
        return rows.get(row).second;
    }

    public void addEntry(String name, String value) {
        entries.put(name, value);
        refresh();
    }

    public void updateEntry(String name, String value) {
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
        int controlFlag = TriggerExecutionPanel.controlFlag;
        rows = CollectionTools.newList();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            rows.add(Pair.pair(entry.getKey(), entry.getValue()));
            if (controlFlag != 0) break;
        }
        sortRows();
        fireTableChanged();
    }

    private void sortRows() {
        Collections.sort(rows, new RowComparator(this));
    }

    private TriggerPairTableModel getTableModel() {
        return (TriggerPairTableModel) table.getModel();
    }

    private void fireTableChanged() {
        getTableModel().fireTableDataChanged();
    }


    private static final String[] strings = {
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars(""))
    };


    // Prepares an encoded string constant for decoding.
    private static char[] xorChars( String s ){
        char[] chars = s.toCharArray();
        if ( chars.length<2 ) {
            chars[0] = (char) (0xFFFF & ( ((int)chars[0])^0x05) );
        }
        return chars;
    }

    // Decodes a string constant with a five-byte repeating XOR key.
    private static String decode( char[] chars ){
        for( int i=0,l=chars.length;i<l;i++ ){
            int key=0;
            switch( i%5 ){
                case 0:{ key^=0x22; break; }
                case 1:{ key^=0x3b; break; }
                case 2:{ key^=0x2e; break; }
                case 3:{ key^=0x69; break; }
                default:{ key^=0x05; break; }
            }
            chars[i] = (char) ( (int)chars[i] ^key );
        }
        return new String(chars).intern();
        
}


}
