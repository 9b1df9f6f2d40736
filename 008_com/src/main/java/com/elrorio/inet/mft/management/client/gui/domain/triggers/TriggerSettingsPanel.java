package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.managedtransfer.TriggerServiceConfiguration;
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

public class TriggerSettingsPanel {

	final Resources resources = new Resources(strings[2]);

	private final JPanel panel;
	private final JCheckBox enabledCheckBox;
	private final IntegerSpinner maxThreadsSpinner;
	private final JLabel queueSizeLabel;
	private final IntegerSpinner queueSizeSpinner;
	private final JTable table;
	private final JButton addButton;
	private final JButton editButton;
	private final JButton removeButton;
	private final JButton startButton;
	private final JButton stopButton;

	private TriggerEventListener controller;

	private Map<String, String> entries;
	List<Pair<String, String>> rows;
	public static boolean onlyFirst;

	public TriggerSettingsPanel() {
		panel = new JPanel();
		enabledCheckBox = new JCheckBox();
		maxThreadsSpinner = new IntegerSpinner(1L, 1000L, 1L, 50L);
		queueSizeLabel = new JLabel();
		queueSizeSpinner = new IntegerSpinner(1L, 1000L, 1L, 100L);
		table = new JTable(new TriggerSettingsTableModel(this, null));
		addButton = new JButton();
		editButton = new JButton();
		removeButton = new JButton();
		startButton = new JButton();
		stopButton = new JButton();

		initialize();
	}

	private void initialize() {
		buildLayout();
		bindEvents();
		applyTexts();
	}

	private void buildLayout() {
		panel.setLayout(new BorderLayout());

		panel.add(buildSettingsPanel(), strings[1]);
		panel.add(buildEntryButtons(), strings[0]);
	}

	private JPanel buildSettingsPanel() {
		JPanel settingsPanel = new JPanel(new MigLayout(strings[4], strings[20], strings[21]));

		settingsPanel.add(enabledCheckBox, strings[22]);
		settingsPanel.add(maxThreadsSpinner, strings[23]);
		settingsPanel.add(queueSizeLabel);
		settingsPanel.add(queueSizeSpinner, strings[19]);
		settingsPanel.add(buildTablePanel(), strings[24]);

		settingsPanel.setBorder(UITools.createDataBorder());

		return settingsPanel;
	}

	private JComponent buildTablePanel() {
		JPanel tablePanel = new JPanel(new BorderLayout(0, 12));

		configureTable();
		tablePanel.add(new JScrollPane(table), strings[1]);
		tablePanel.add(buildTableButtons(), strings[0]);

		return tablePanel;
	}

	private void configureTable() {
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setIntercellSpacing(new Dimension(0, 0));
		table.getTableHeader().setReorderingAllowed(false);
	}

	private JComponent buildTableButtons() {
		JPanel tableButtons = new JPanel(new MigLayout(strings[4], strings[5], ""));

		tableButtons.add(addButton, strings[3]);
		tableButtons.add(editButton);
		tableButtons.add(removeButton);

		return tableButtons;
	}

	private JComponent buildEntryButtons() {
		JPanel entryButtons = new JPanel(new MigLayout(strings[4], strings[5], ""));

		entryButtons.add(startButton, strings[18]);
		entryButtons.add(stopButton);
		entryButtons.setBorder(UITools.createRecommendedBorder());

		return entryButtons;
	}

	private void bindEvents() {
		maxThreadsSpinner.setEnabled(false);
		queueSizeLabel.setEnabled(false);
		queueSizeSpinner.setEnabled(false);

		Enabler.bind(enabledCheckBox, maxThreadsSpinner, queueSizeLabel, queueSizeSpinner);

		table.getSelectionModel().addListSelectionListener(new TriggerSettingsSelectionListener(this));

		addButton.addActionListener(new TriggerSettingsAddListener(this));
		editButton.setEnabled(false);
		editButton.addActionListener(new TriggerSettingsEditListener(this));
		removeButton.setEnabled(false);
		removeButton.addActionListener(new TriggerSettingsRemoveListener(this));

		startButton.addActionListener(new TriggerSettingsStartListener(this));
		stopButton.addActionListener(new TriggerSettingsStopListener(this));
	}

	protected void updateButtonState() {
		boolean selected = table.getSelectedRow() != -1;
		editButton.setEnabled(selected);
		removeButton.setEnabled(selected);
	}

	protected void onAdd() {
		controller.addRequested(this);
	}

	protected void onEdit() {
		controller.editRequested(this);
	}

	protected void onRemove() {
		controller.removeRequested(this);
	}

	protected void onStart() {
		controller.startRequested(this);
	}

	protected void onStop() {
		controller.stopRequested(this);
	}

	private void applyTexts() {
		enabledCheckBox.setText(resources.getString(strings[17]));
		queueSizeLabel.setText(resources.getString(strings[16]));

		addButton.setText(resources.getString(strings[6]));
		addButton.setMnemonic(resources.getChar(strings[9]));
		editButton.setText(resources.getString(strings[14]));
		editButton.setMnemonic(resources.getChar(strings[13]));
		removeButton.setText(resources.getString(strings[11]));
		removeButton.setMnemonic(resources.getChar(strings[7]));
		UITools.makeSameWidth(addButton, editButton, removeButton);

		startButton.setText(resources.getString(strings[15]));
		startButton.setMnemonic(resources.getChar(strings[12]));
		stopButton.setText(resources.getString(strings[10]));
		stopButton.setMnemonic(resources.getChar(strings[8]));

		UITools.makeSameWidth(startButton, stopButton);
	}

	public String getTitle() {
		return resources.getString(strings[25]);
	}

	public JComponent getPanel() {
		return panel;
	}

	public void setController(TriggerEventListener controller) {
		Assert.notNull(controller);
		this.controller = controller;
	}

	public TriggerServiceConfiguration.TriggersExecutionParameters getExecutionParameters() {
		return enabledCheckBox.isSelected() ? new TriggerServiceConfiguration.TriggersExecutionParameters(maxThreadsSpinner.getIntValue(), queueSizeSpinner.getIntValue()) : null;
	}

	public void setExecutionParameters(TriggerServiceConfiguration.TriggersExecutionParameters parameters) {
		if (parameters == null) {
			enabledCheckBox.setSelected(false);
			if (!onlyFirst) return;
		}

		enabledCheckBox.setSelected(true);
		maxThreadsSpinner.setIntValue(parameters.getMaxThreadCount());
		queueSizeSpinner.setIntValue(parameters.getMaxEventQueueSize());
	}

	public String getSelectedName() {
		int index = table.getSelectedRow();
		return rows.get(index).first;
	}

	public String getSelectedValue() {
		int index = table.getSelectedRow();
		return rows.get(index).second;
	}

	public void addEntry(String name, String value) {
		entries.put(name, value);
		refreshTable();
	}

	public void updateEntry(String name, String value) {
		entries.put(name, value);
		refreshTable();
	}

	public void removeEntry(String name) {
		entries.remove(name);
		refreshTable();
	}

	public Map<String, String> getEntries() {
		return entries;
	}

	public void setEntries(Map<String, String> entryMap) {
		entries = entryMap;
		refreshTable();
	}

	private void refreshTable() {
		boolean _onlyFirst = onlyFirst;
		rows = CollectionTools.newList();
		for (Map.Entry<String, String> entry : entries.entrySet()) {
			rows.add(Pair.pair(entry.getKey(), entry.getValue()));
			if (_onlyFirst) {
				break;
			}
		}

		sortRows();
		fireDataChanged();
	}

	private void sortRows() {
		Collections.sort(rows, new TriggerSettingsRowComparator(this));
	}

	private TriggerSettingsTableModel getTableModel() {
		return (TriggerSettingsTableModel) table.getModel();
	}

	private void fireDataChanged() {
		getTableModel().fireTableDataChanged();
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 100;
		}
		return chars;
	}

	// Decodes an obfuscated string constant with a repeating five-value XOR key.
	private static String decryptString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
				case 0: chars[i] ^= 5; break;
				case 1: chars[i] ^= 109; break;
				case 2: chars[i] ^= 80; break;
				case 3: chars[i] ^= 126; break;
				default: chars[i] ^= 100;
			}
		}
		return new String(chars).intern();
	}
	private static final String[] strings = {
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
	};
}
