package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.PropertiesTableModel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Properties;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

final class PropertiesTablePanel extends ContextPanel {

	private static final int preferredHeight = 250;
    private final PropertiesTableModel propertiesModel = new PropertiesTableModel(context);
    private final JTable table;

    public PropertiesTablePanel(EventContext context, Properties properties) {
		super(context);
        propertiesModel.setProperties((Properties)properties.clone());
        table = new JTable(propertiesModel);
		configureTable();
		layoutComponents();
	}

    public Properties getProperties() {
        return propertiesModel.getProperties();
	}

	@Override
	public String toString() {
		return new StringResource(context, resourceKeys[0]).toString();
	}

	private void configureTable() {
		table.putClientProperty(resourceKeys[1], Boolean.TRUE);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setIntercellSpacing(new Dimension(0, 0));
		table.getTableHeader().setReorderingAllowed(false);
		table.getColumnModel().getColumn(0).setMinWidth(5);
		table.getColumnModel().getColumn(0).setPreferredWidth(5);
		table.getColumnModel().getColumn(1).setMinWidth(5);
		table.getColumnModel().getColumn(1).setPreferredWidth(15);
		table.setPreferredScrollableViewportSize(new Dimension(table.getPreferredSize().width, preferredHeight));
	}

	private void layoutComponents() {
        setLayout(new BorderLayout());
		add(new JScrollPane(table), resourceKeys[2]);
		setBorder(UITools.createRecommendedBorder());
	}

	private static final String[] resourceKeys = {
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars("")),
	};

	private static char[] toMaskedChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x2E;
		}
		return chars;
	}

	// XOR-decodes the obfuscated string constants with a five-byte key.
	private static String decodeString(char[] array) {
		for (int i = 0, length = array.length; i < length; i++) {
			char c = array[i];
			int mod = i % 5;
			switch (mod) {
				case 0:
					c ^= 'Q';
					array[i] = c;
					break;
				case 1:
					c ^= '%';
					array[i] = c;
					break;
				case 2:
					c ^= 'c';
					array[i] = c;
					break;
				case 3:
					c ^= '?';
					array[i] = c;
					break;
				default:
					c ^= '.';
					array[i] = c;
					break;
			}
		}
		return new String(array).intern();
	}
}
