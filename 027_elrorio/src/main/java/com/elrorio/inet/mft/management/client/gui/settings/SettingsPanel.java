package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.management.client.gui.common.MoveDownAction;
import com.elrorio.inet.mft.management.client.gui.common.MoveUpAction;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

class SettingsPanel extends ContextPanel
{
	private final StringListModel model = new StringListModel(context);
	private final JTable table = new JTable(model);
	private final Action upAction = new MoveUpAction(context, table, true);
	private final Action downAction = new MoveDownAction(context, table, true);
	private final Action addAction = new AddRowAction(context, table);
	private final Action editAction = new EditRowAction(context, table);
	private final Action deleteAction = new RemoveRowAction(context, table);
	private static final String[] strings;
	
	public SettingsPanel(EventContext context) {
		super(context);
		configureTable();
		layoutComponents();
	}

	public void setValues(String[] values) {
		model.setItems(values);
	}

	public String[] getValues() {
		return model.getItems();
	}

	@Override
	public String toString() {
		return new StringResource(context, strings[4]).toString();
	}

	private void configureTable() {
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		table.setIntercellSpacing(new Dimension(0, 0));
		table.getTableHeader().setReorderingAllowed(false);

		table.getSelectionModel().addListSelectionListener(
				new TableSelectionListener(this));
	}

	private void layoutComponents() {
		upAction.setEnabled(false);
		downAction.setEnabled(false);
		editAction.setEnabled(false);
		deleteAction.setEnabled(false);

		setLayout(new BorderLayout());
		add(new JScrollPane(table), strings[5]);
		add(createButtonPanel(), strings[6]);
		setBorder(UITools.createRecommendedBorder());
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new MigLayout(strings[0], strings[3], ""));
		
		JButton upButton = new JButton(upAction);
		JButton downButton = new JButton(downAction);
		UITools.makeSameWidth(upButton, downButton);

		panel.add(upButton, strings[1]);
		panel.add(downButton);

		JButton addButton = new JButton(addAction);
		JButton editButton = new JButton(editAction);
		JButton deleteButton = new JButton(deleteAction);
		UITools.makeSameWidth(addButton, editButton, deleteButton);

		panel.add(addButton, strings[2]);
		panel.add(editButton);
		panel.add(deleteButton);

		panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
		return panel;
	}

	static JTable getTable(SettingsPanel settingspanel)
	{
		return settingspanel.table;
	}

	static Action getUpAction(SettingsPanel settingspanel)
	{
		return settingspanel.upAction;
	}

	static Action getDownAction(SettingsPanel settingspanel)
	{
		return settingspanel.downAction;
	}

	static Action getEditAction(SettingsPanel settingspanel)
	{
		return settingspanel.editAction;
	}

	static Action getDeleteAction(SettingsPanel settingspanel)
	{
		return settingspanel.deleteAction;
	}

	static {
		strings = new String[] {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
		};
	}
	
	// Decodes a string obfuscated with a repeating five-key XOR.
	private static String decodeString(char[] s) {
		for (int i = 0, n = s.length; i < n; i++)
			switch (i % 5) {
			case 0:
				s[i] = (char) (s[i] ^ 25);
				break;
			case 1:
				s[i] = (char) (s[i] ^ '`');
				break;
			case 2:
				s[i] = (char) (s[i] ^ 'l');
				break;
			case 3:
				s[i] = (char) (s[i] ^ 'E');
				break;
			default:	
				s[i] = (char) (s[i] ^ '\u0004');
			}
		
        return new String(s).intern();						    	
	}
	
	private static char[] decodeChars(String s) {
		char[] symbols = s.toCharArray();
		if (symbols.length < 2) 
			symbols[0] = (char) ('\u0004' ^ symbols[0]);
		
		return symbols;
	}

}
