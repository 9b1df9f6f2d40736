package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * 
 * Table cell renderer that draws a bevel border around the cells of the
 * highlighted column.
 *
 */
public class SelectedRowBorderRenderer extends DefaultTableCellRenderer {

	private final TableCellRenderer delegate;
	private int selectedRow;

	private boolean enabled;

    private static final String borderKey;

    static {
        borderKey = decode("");
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

	/**
	 * Constructs {@link SelectedRowBorderRenderer} instance.
	 * @param delegate the delegate {@link TableCellRenderer}.
	 * @param selectedRow index of the highlighted column
	 */
	public SelectedRowBorderRenderer(TableCellRenderer delegate, int selectedRow) {
        Assert.notNull(delegate);
		this.delegate = delegate;
		setSelectedRow(selectedRow);
	}

	/**
	 * Sets the index of the highlighted column.
	 * @param selectedRow index of the highlighted column.
	 */
	public void setSelectedRow(int selectedRow) {
		this.selectedRow = selectedRow;
	}

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
		Component component = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (component instanceof JComponent) {
			JComponent jComponent = (JComponent) component;
			Dimension dimension = component.getPreferredSize();
			if (selectedRow == column) {
				jComponent.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.LIGHT_GRAY, Color.DARK_GRAY));
				if (DialogFactory.altMode) {
					jComponent.setBorder(UIManager.getBorder(borderKey));
				}
			} else {
				jComponent.setBorder(UIManager.getBorder(borderKey));
			}
			jComponent.setPreferredSize(dimension);
		}
		return component;
	}

    private Icon getIcon(int row) {
		return null;
	}
}
