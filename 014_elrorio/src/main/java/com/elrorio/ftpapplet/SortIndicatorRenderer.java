package com.elrorio.ftpapplet;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableCellRenderer;

public class SortIndicatorRenderer extends JLabel implements TableCellRenderer {

	public final static int SORT_NONE = 0;
	public final static int SORT_ASCENDING = 1;
	public final static int SORT_DESCENDING = 2;

	// hashtable to maintain the sort state for each column
	Hashtable rowSortStates = new Hashtable();
	JLabel upIconLabel, downIconLabel;
	FtpClientContext owner;

	public SortIndicatorRenderer() {
		super();

		setHorizontalTextPosition(SwingConstants.LEFT);
		setBorder(new BevelBorder(BevelBorder.RAISED));

		Border outsideBorder = new EtchedBorder(EtchedBorder.LOWERED);

		upIconLabel = new JLabel();
		upIconLabel.setBorder(outsideBorder);
		upIconLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		upIconLabel.setIcon(new ToggleIcon(SORT_ASCENDING));

		downIconLabel = new JLabel();
		downIconLabel.setBorder(outsideBorder);
		downIconLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		downIconLabel.setIcon(new ToggleIcon(SORT_NONE));
	}

    public SortIndicatorRenderer(FtpClientContext owner) {
        super();

        setHorizontalTextPosition(SwingConstants.LEFT);
        setBorder(new BevelBorder(BevelBorder.RAISED));

        Border outsideBorder = new EtchedBorder(EtchedBorder.LOWERED);

        upIconLabel = new JLabel();
        upIconLabel.setBorder(outsideBorder);
        upIconLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        upIconLabel.setIcon(new ToggleIcon(SORT_ASCENDING));

        downIconLabel = new JLabel();
        downIconLabel.setBorder(outsideBorder);
        downIconLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        downIconLabel.setIcon(new ToggleIcon(SORT_NONE));
        this.owner = owner;
    }

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// unsorted columns render with this label itself
		JLabel renderer =
				rowSortStates.get(new Integer(column)) == null
						? this
						: ((Integer) rowSortStates.get(new Integer(column))).
								intValue() == SORT_ASCENDING
								? downIconLabel : upIconLabel;

		renderer.setText(value == null ? "" : value.toString());

		if (owner != null) {
			this.setHorizontalAlignment(owner.getHeaderAlignment());
		} else {
			applyAlignment(table, column, renderer);
		}

		return renderer;
	}

	public void toggleSort(int column) {
		if (column < 0) {//not sorted
			return;
		}

		Object o = null;

		o = rowSortStates.get(new Integer(column));

		if (o == null) {
			o = new Integer(1);

		} else {
			if (((Integer) o).intValue() == SORT_ASCENDING) {
				o = new Integer(SORT_DESCENDING);
			} else {
				o = new Integer(SORT_ASCENDING);
			}
		}

		rowSortStates.clear();
		rowSortStates.put(new Integer(column), o);
	}

	private void applyAlignment(JTable table, int column, final Object renderer) {
		if (column == SORT_NONE) {
			((JLabel) renderer).setHorizontalAlignment(LEFT);
		} else if (column == SORT_ASCENDING) {
			((JLabel) renderer).setHorizontalAlignment(LEFT);
		} else if (column == SORT_DESCENDING) {
			((JLabel) renderer).setHorizontalAlignment(RIGHT);
		} else {
			((JLabel) renderer).setHorizontalAlignment(CENTER);
		}
	}
}
