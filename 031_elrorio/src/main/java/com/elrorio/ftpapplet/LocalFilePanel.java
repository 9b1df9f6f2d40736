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
import javax.swing.SwingUtilities;

public class LocalFilePanel extends BasePanel implements MouseListener {
    private ButtonPanel popupMenu;
    private File currentDir;
    DateCellRenderer buttonBar;
    AppContext settings;
    private JScrollPane scrollPane;
    JTable table;
    private PreferenceCheckBox transferHandler = null;
    SizeCellRenderer toolbarModel;
    AlignedCellRenderer statusModel;
    private TableCellLabel headerRenderer;
    String dateLabel;
    String nameLabel;
    private String typeLabel;
    String sizeLabel;
    FileTableModel tableModel;
    Vector rows;
    private static final String[] encodedKeys = new String[]{
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public LocalFilePanel(AppContext settings, Localizer strings) {
        super(settings);
        this.settings = settings;
        this.setLayout(new GridLayout(1, 0));
        this.toolbarModel = new SizeCellRenderer(settings);
        this.buttonBar = new DateCellRenderer(settings);
        this.statusModel = new AlignedCellRenderer(settings);
        this.tableModel = new FileTableModel();
        this.headerRenderer = new TableCellLabel(settings);
        this.loadColumnLabels();
        this.table = new RendererTable(this, this.tableModel);
        CellRendererHelper rendererHelper = this.tableModel.getCellRenderer();
        rendererHelper.setTable(this.table);
        rendererHelper.setHeaderRenderer(this.headerRenderer);
        this.table.getTableHeader().addMouseListener(this.tableModel.getCellRenderer());
        this.popupMenu = new ButtonPanel("", strings, settings, false);
        this.configureTable();
        this.applyHeaderRenderers();
        settings.setLocalPanels(this, this.popupMenu);
        this.table.addKeyListener(new TableKeyListener(this));
        Dimension spacing = new Dimension(0, 0);
        this.table.setIntercellSpacing(spacing);
        this.applyColors();
        this.scrollPane = new JScrollPane(this.table);
        this.scrollPane.setTransferHandler(this.transferHandler);
        this.table.setPreferredScrollableViewportSize(new Dimension(200, this.settings.getPageSize()));
        this.table.getParent().setBackground(Color.WHITE);
        this.table.getParent().addMouseListener(this);
        this.add(this.scrollPane);
        this.initialize();
    }

    public ButtonPanel getPopupMenu() {
        return this.popupMenu;
    }

    public void setRows(Vector rows) {
        this.rows = rows;
        SwingUtilities.invokeLater(new TableUpdateTask(this));
    }

    public void setCurrentDir(File currentDir) {
        this.currentDir = currentDir;
    }

    public File getCurrentDir() {
        return this.currentDir;
    }

    public void applyHeaderRenderers() {
        this.table.getColumnModel().getColumn(0).setHeaderRenderer(this.headerRenderer);
        this.table.getColumnModel().getColumn(1).setHeaderRenderer(this.headerRenderer);
        this.table.getColumnModel().getColumn(2).setHeaderRenderer(this.headerRenderer);
        this.table.getColumnModel().getColumn(3).setHeaderRenderer(this.headerRenderer);
    }

    public void setColumnWidths(double[] weights) {
        boolean debug = AppContext.sharedFlag;
        Dimension preferredSize = this.getPreferredSize();
        double total = 0.0D;
        int column = 0;

        while(column < this.table.getColumnModel().getColumnCount()) {
            total += weights[column];
            ++column;
            if (debug) {
                break;
            }
        }

        column = 0;

        while(column < this.table.getColumnModel().getColumnCount()) {
            this.table.getColumnModel().getColumn(column).setPreferredWidth((int)((double)preferredSize.width * (weights[column] / total)));
            ++column;
            if (debug) {
                break;
            }
        }

    }

    public JTable getTable() {
        return this.table;
    }

    public FileTableModel getTableModel() {
        return this.tableModel;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 1) {
            this.handleClick(event);
            if (!AppContext.sharedFlag) {
                return;
            }
        }

        if (event.getClickCount() == 2) {
            this.openSelected(event);
        }

    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
        this.handleClick(event);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (SwingUtilities.isRightMouseButton(event) && this.table.isEnabled()) {
            this.updateSelectionActions();
            this.showPopup(event);
        }

    }

    public void refreshInBackground() {
        try {
            (new RefreshTask(this.settings, this)).start();
        } catch (Exception ignored) {
        }

    }

    public void deselectRow(ListItem item) {
        this.table.getSelectionModel().removeSelectionInterval(item.getOrder(), item.getOrder());
    }

    public void clearRows() {
        this.setRows((Vector)null);
    }

    protected Adjustable createScrollbar(int orientation) {
        return new Scrollbar(orientation);
    }

    private void applyColors() {
        Color color;
        boolean enabled;
        if (this.settings.getInfoColor() != null) {
            this.table.setBackground(this.settings.getInfoColor());
        }

        if (this.settings.getSuccessColor() != null) {
            this.table.setForeground(this.settings.getSuccessColor());
        }

        color = this.settings.getDisabledColor();
        if (color != null) {
            this.table.setGridColor(color);
        }

        color = this.settings.getRemoteAccent();
        if (color != null) {
            this.table.setSelectionBackground(color);
        }

        color = this.settings.getSecondaryColor();
        if (color != null) {
            this.table.setSelectionForeground(color);
        }

        color = this.settings.getRemoteBackground();
        if (color != null) {
            this.table.setSelectionBackground(color);
        }

        if (this.settings.getSetting(encodedKeys[3]) != null) {
            enabled = Boolean.valueOf(this.settings.getSetting(encodedKeys[3]));
            this.table.setShowGrid(enabled);
        }

        if (this.settings.getSetting(encodedKeys[1]) != null) {
            enabled = Boolean.valueOf(this.settings.getSetting(encodedKeys[1]));
            this.table.setShowVerticalLines(enabled);
        }

        if (this.settings.getSetting(encodedKeys[2]) != null) {
            enabled = Boolean.valueOf(this.settings.getSetting(encodedKeys[2]));
            this.table.setShowHorizontalLines(enabled);
        }

    }

    private void setActionsEnabled(boolean enabled) {
        this.settings.setRemoteActionsEnabled(enabled);
        this.settings.setMenuEnabled(enabled);
        this.settings.setDownloadEnabled(enabled);
        this.settings.setMenuEnabled(enabled);
    }

    private void updateCopyAction(boolean enabled) {
        this.settings.setUploadEnabled(enabled);
    }

    protected void loadColumnLabels() {
        this.typeLabel = this.settings.getLocalizedText(encodedKeys[7]);
        this.nameLabel = this.settings.getLocalizedText(encodedKeys[4]);
        this.sizeLabel = this.settings.getLocalizedText(encodedKeys[5]);
        this.dateLabel = this.settings.getLocalizedText(encodedKeys[6]);
        this.tableModel.setColumnName(this.typeLabel, 0);
        this.tableModel.setColumnName(this.nameLabel, 1);
        this.tableModel.setColumnName(this.sizeLabel, 2);
        this.tableModel.setColumnName(this.dateLabel, 3);
    }

    protected void reloadColumns() {
        this.typeLabel = this.settings.getLocalizedText(encodedKeys[7]);
        this.nameLabel = this.settings.getLocalizedText(encodedKeys[4]);
        this.sizeLabel = this.settings.getLocalizedText(encodedKeys[5]);
        this.dateLabel = this.settings.getLocalizedText(encodedKeys[6]);
        this.tableModel.setColumnName(this.typeLabel, 0);
        this.tableModel.setColumnName(this.nameLabel, 1);
        this.tableModel.setColumnName(this.sizeLabel, 2);
        this.tableModel.setColumnName(this.dateLabel, 3);
        this.tableModel.fireTableStructureChanged();
        this.setColumnWidths(new double[]{(double)8, (double)48, (double)19, (double)25});
        this.applyHeaderRenderers();
        this.popupMenu.updateLabels();
    }

    private void configureTable() {
        this.table.setDragEnabled(true);
        this.transferHandler = new PreferenceCheckBox(this.settings);
        this.table.setTransferHandler(this.transferHandler);
        this.table.setAutoResizeMode(32);
        this.table.setSelectionMode(2);
        this.table.addMouseListener(this);
    }

    private void openSelected(AWTEvent event) {
        if (this.table.isEnabled()) {
            Object target = null;
            int selectedRow = this.table.getSelectedRow();
            if (selectedRow >= 0) {
                ListItem item = (ListItem)this.tableModel.getValueAt(selectedRow, 1);
                if (item.getType() == 1) {
                    File directory;
                    String parent;
                    if (item.getLabel().equals(encodedKeys[0])) {
                        parent = this.currentDir.getParent();
                        if (parent == null) {
                            directory = this.currentDir;
                        } else {
                            directory = new File(parent);
                        }
                    } else {
                        directory = new File(this.currentDir, item.getLabel());
                    }

                    this.settings.setLocalDirectory(directory);
                } else if (item.getType() == 0 && this.settings.isConnected() && this.settings.isTransferEnabled() && this.settings.isDoubleClickTransferEnabled()) {
                    this.settings.downloadNow();
                }
            }
        }

    }

    protected void updateSelectionActions() {
        boolean debug = AppContext.sharedFlag;
        int selectedRow = this.table.getSelectedRow();
        if (selectedRow >= 0) {
            ListItem item = (ListItem)this.tableModel.getValueAt(selectedRow, 1);
            if (!item.getLabel().equals(encodedKeys[0])) {
                this.setActionsEnabled(true);
                if (debug) {
                    this.setActionsEnabled(false);
                }
            } else {
                this.setActionsEnabled(false);
            }

            if (item.getType() == 0) {
                int selectedCount = this.table.getSelectedRowCount();
                if (selectedCount != 1) {
                    return;
                }

                this.updateCopyAction(true);
                if (!debug) {
                    return;
                }
            }

            this.updateCopyAction(false);
        }
    }

    private void handleClick(AWTEvent event) {
        boolean debug = AppContext.sharedFlag;
        if (this.table.isEnabled()) {
            this.resetSelection();
            int selectedCount = this.table.getSelectedRowCount();
            if (selectedCount == 1) {
                this.updateSelectionActions();
                if (!debug) {
                    return;
                }
            }

            if (selectedCount > 0) {
                this.setActionsEnabled(true);
                this.updateCopyAction(false);
                if (!debug) {
                    return;
                }
            }

            this.setActionsEnabled(false);
            this.updateCopyAction(false);
        }

    }

    private void showPopup(MouseEvent event) {
        if (this.table.isEnabled() && event.isPopupTrigger() && this.settings.isPopupMenuEnabled()) {
            this.popupMenu.show(event.getComponent(), event.getX(), event.getY());
        }

    }

    private void resetSelection() {
        this.settings.clearSelections();
    }

    private static char[] toXorChars(String text) {
        char[] chars;
        if ((chars = text.toCharArray()).length < 2) {
            chars[0] = (char)(chars[0] ^ 30);
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;

        for(int index = 0; index < length; ++index) {
            char current = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 30;
            }

            chars[index] = (char)(current ^ key);
        }

        return (new String(chars)).intern();
    }
}
