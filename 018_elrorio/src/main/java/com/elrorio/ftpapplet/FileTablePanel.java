package com.elrorio.ftpapplet;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Scrollbar;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class FileTablePanel extends RoundedPanel implements MouseListener {

	private ActionPopupMenu popupMenu;
	private File curDir;
	DateCellRenderer detailsModel;
	AppContext settings2;
	private JScrollPane scrollPane;
	JTable table;
	private RemoteTransferHandler transferHandler = null;
	SizeCellRenderer nameRenderer;
	AlignedCellRenderer sizeRenderer;
	private SortHeaderRenderer headerRenderer;
	String labelOne;
	String labelTwo;
	private String labelThree;
	String labelFour;
	FileTableModel tableModel;
	Vector rows;

	private static final String[] resources;
	static {
		String[] resource = new String[16];
		int index = 0;
		String clue = "";
		int length = clue.length();
		int pos = -1;
		int shift = '\u000b';
		s1: for (;;) {
			int mask = '8';
			pos++;
			String one = clue.substring(pos, pos + shift);
			int flagIndex = -1;
			for (;;) {
				String two = decodeString(mask, decodeChars(one));
				switch (flagIndex) {
				case 0: {
					resource[index++] = two;
					pos += shift;
					if (pos >= length) {
						/* all strings decoded */
						break s1;
					}
					shift = (int) clue.charAt(pos);
					break;
				}
				default: {
					resource[index++] = two;
					pos += shift;
					if (pos >= length) {
						/* continue with the second encoded block */
						clue = "";
						length = clue.length();
						shift = '\u0013';
						pos = -1;
						break;
					}
					shift = (int) clue.charAt(pos);
					continue s1;
				}
				}
				mask = '~';
				pos++;
				one = clue.substring(pos, pos + shift);
				flagIndex = 0;
			}
		}
		resources = resource;
	}

	public FileTablePanel(AppContext appSettings, Localizer localizer) {
		super(appSettings);
		settings2 = appSettings;
		this.setLayout(new GridLayout(1, 0));

		nameRenderer = new SizeCellRenderer(appSettings);
		detailsModel = new DateCellRenderer(appSettings);
		sizeRenderer = new AlignedCellRenderer(appSettings);

		tableModel = new FileTableModel();

		headerRenderer = new SortHeaderRenderer(appSettings);
		loadColumnNames();
		table = new ColumnRendererTable(this, tableModel);
		FtpMouseAdapter tHelper = tableModel.getTableHelper();
		tHelper.setTable(table);
		tHelper.setHeaderListener(headerRenderer);
		table.getTableHeader().addMouseListener(tableModel.getTableHelper());
		// create the popup menu
		popupMenu = new ActionPopupMenu("", localizer, appSettings, false);
		configureTable();
		setHeaderRenderers();
		settings2.registerFilePanel(this, popupMenu);
		table.addKeyListener(new InputKeyListener(this));
		table.setIntercellSpacing(new Dimension(0, 0));
		applyTableStyle();

		scrollPane = new JScrollPane(this.table);
		scrollPane.setTransferHandler(this.transferHandler);
		table.setPreferredScrollableViewportSize(new Dimension(200, this.settings2.getTableHeight()));
		table.getParent().setBackground(Color.WHITE);
		table.getParent().addMouseListener(this);
		this.add(scrollPane);
		initLayout();
	}

	public ActionPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public void setRows(Vector rows) {
		this.rows = rows;
		SwingUtilities.invokeLater(new InitTask(this));
	}

	public void setCurrentDirectory(File file) {
		curDir = file;
	}

	public File getCurrentDirectory() {
		return curDir;
	}

	public void setHeaderRenderers() {
		table.getColumnModel().getColumn(0).setHeaderRenderer(headerRenderer);
		table.getColumnModel().getColumn(1).setHeaderRenderer(headerRenderer);
		table.getColumnModel().getColumn(2).setHeaderRenderer(headerRenderer);
		table.getColumnModel().getColumn(3).setHeaderRenderer(headerRenderer);
	}

	public void setColumnWidths(double[] weights) {
		Dimension dim = getPreferredSize();
		int total = AppContext.getControlFlag();
		double totalWeight = 0;
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			totalWeight += weights[i];
			if (total != 0) {
				break;
			}
		}
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			table.getColumnModel().getColumn(i)
					.setPreferredWidth((int) ((double) dim.width * (weights[i] / totalWeight)));
			if (total != 0) {
				break;
			}
		}
	}

	public JTable getTable() {
		return table;
	}

	public FileTableModel getTableModel() {
		return tableModel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int total = AppContext.getControlFlag();
		if (e.getClickCount() == 1) {
			handleSelection((AWTEvent) e);
			if (total != 0) {
				return;
			}
		}
		if (e.getClickCount() == 2) {
			openSelectedRow((AWTEvent) e);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		handleSelection((AWTEvent) e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e) && table.isEnabled() == true) {
			updateSelection();
			showPopup(e);
		}
	}

	public void startLoading() {
		try {
			FileListLoader fileLoader = new FileListLoader(settings2, this);
			fileLoader.start();
		} catch (Exception e) {
		}
	}

	public void deselectRow(FtpListItem item) {
		table.getSelectionModel().removeSelectionInterval(item.getIndent(), item.getIndent());
	}

	public void clearRows() {
		setRows(null);
	}

	protected Adjustable createScrollbar(int orientation) {
		return new Scrollbar(orientation);
	}

	private void applyTableStyle() {
		if (settings2.getTableBackground() != null) {
			table.setBackground(settings2.getTableBackground());
		}
		if (settings2.getTableForeground() != null) {
			table.setForeground(settings2.getTableForeground());
		}
		Color c = settings2.getTableGridColor();
		if (c != null) {
			table.setGridColor(c);
		}
		c = settings2.getTableSelectionColor();
		if (c != null) {
			table.setSelectionBackground(c);
		}
		c = settings2.getTableSelectionForeground();
		if (c != null) {
			table.setSelectionForeground(c);
		}
		c = settings2.getTableSelectionBackground();
		if (c != null) {
			table.setSelectionBackground(c);
		}
		if (settings2.getParameter(resources[5]) != null) {
			boolean flag = (new Boolean(settings2.getParameter(resources[4]))).booleanValue();
			table.setShowGrid(flag);
		}
		if (settings2.getParameter(resources[7]) != null) {
			boolean flag = (new Boolean(settings2.getParameter(resources[9]))).booleanValue();
			table.setShowVerticalLines(flag);
		}
		if (settings2.getParameter(resources[14]) != null) {
			boolean flag = (new Boolean(settings2.getParameter(resources[6]))).booleanValue();
			table.setShowHorizontalLines(flag);
		}
	}

	private void updateMenuState(boolean enable) {
		settings2.setFileActionsEnabled(enable);
		settings2.setTransferActionsEnabled(enable);
		settings2.setModifyActionsEnabled(enable);
		settings2.setTransferActionsEnabled(enable);
	}

	private void updateSelectionState(boolean enable) {
		settings2.setViewActionsEnabled(enable);
	}

	protected void loadColumnNames() {
		labelThree = settings2.getText(resources[12]);
		labelTwo = settings2.getText(resources[2]);
		labelFour = settings2.getText(resources[11]);
		labelOne = settings2.getText(resources[1]);
		// Set the column header names
		tableModel.setColumnName(labelThree, 0);
		tableModel.setColumnName(labelTwo, 1);
		tableModel.setColumnName(labelFour, 2);
		tableModel.setColumnName(labelOne, 3);
	}

	protected void reloadColumns() {
		labelThree = settings2.getText(resources[3]);
		labelTwo = settings2.getText(resources[0]);
		labelFour = settings2.getText(resources[8]);
		labelOne = settings2.getText(resources[10]);
		// Set the column header names
		tableModel.setColumnName(labelThree, 0);
		tableModel.setColumnName(labelTwo, 1);
		tableModel.setColumnName(labelFour, 2);
		tableModel.setColumnName(labelOne, 3);
		tableModel.fireTableStructureChanged();
		setColumnWidths(new double[] {});
		// Set the header renderer
		setHeaderRenderers();
		// update the popup menu with the right labels
		popupMenu.applyLabels();
	}

	private void configureTable() {
		table.setDragEnabled(true);
		transferHandler = new RemoteTransferHandler(settings2);
		table.setTransferHandler(transferHandler);
		table.setAutoResizeMode(32);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.addMouseListener(this);
	}

	private void openSelectedRow(AWTEvent ev) {
		if (table.isEnabled()) {
			File fileName = null;
			int row = table.getSelectedRow();
			if (row >= 0) {
				FtpListItem item = (FtpListItem) tableModel.getValueAt(row, 1);

				if (item.getType() == 1) {

					if (item.getName().equals(resources[15])) {
						String sName = curDir.getParent();

						if (sName == null) {
							// already at the root, so stay here.
							fileName = curDir;
						} else {
							fileName = new File(sName);
						}
					} else {
						fileName = new File(curDir, item.getName());
					}
					settings2.changeLocalDirectory(fileName);
				} else if (item.getType() == 0) {
					// a file is only viewed when every viewing option allows it
					if (settings2.isViewAllowed() && settings2.isViewMenuEnabled() && settings2.isDoubleClickViewEnabled()) {
						this.settings2.viewSelectedFile();
					}
				}
			}
		}
	}

	protected void updateSelection() {
		int total = AppContext.getBranchFlag();
		int row = table.getSelectedRow();
		if (row >= 0) {
			FtpListItem item = (FtpListItem) tableModel.getValueAt(row, 1);

			if (item.getName().equals(resources[13])) {
				updateMenuState(false);
			} else {
				updateMenuState(true);
				if (total == 0) {
					updateMenuState(false);
				}
			}

			// view actions only stay enabled for a single selected file
			if (item.getType() == 0) {
				if (table.getSelectedRowCount() != 1) {
					return;
				}
				updateSelectionState(true);
				if (total != 0) {
					return;
				}
			}

			updateSelectionState(false);
		}
	}

	private void handleSelection(AWTEvent ev) {
		int total = AppContext.getControlFlag();
		if (table.isEnabled() == true) {
			// Refresh for the state buttons to get enabled or disabled
			refreshState();

			int iSel = table.getSelectedRowCount();

			if (iSel == 1) {
				updateSelection();
				if (total == 0) {
					return;
				}
			}

			if (iSel > 0) {
				updateMenuState(true);
				updateSelectionState(false);
				if (total == 0) {
					return;
				}
			}

			updateMenuState(false);
			updateSelectionState(false);
		}
	}

	private void showPopup(MouseEvent e) {
		if (table.isEnabled() == true && e.isPopupTrigger() && settings2.isPopupMenuEnabled()) {
			// Show the popup menu
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	// Refresh for the state buttons to get enabled or disabled
	private void refreshState() {
		this.settings2.refreshButtonStates();
	}

	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 7;
		}
		return chars;
	}

	private static String decodeString(int shift, char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			char c = chars[i];
			chars[i] = (char) (c ^ (shift ^ (i % 7 == 0 ? '.' : (i % 7 == 1 ? 'u' : (i % 7 == 2 ? 't' : (i % 7 == 3 ? '%'
					: (i % 7 == 4 ? ':' : (i % 7 == 5 ? 'E' : '\u0007'))))))));
		}
		return new String(chars).intern();
	}
}
