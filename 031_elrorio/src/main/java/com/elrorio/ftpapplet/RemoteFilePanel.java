package com.elrorio.ftpapplet;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Scrollbar;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class RemoteFilePanel extends BasePanel implements MouseListener {
   private ButtonPanel popupMenu;
   private Enumeration selectionEnumeration;
   DateCellRenderer selectionModel;
   AppContext session;
   private JScrollPane scrollPane;
   JTable table = null;
   private OptionsPanel transferHandler;
   SizeCellRenderer sortModel;
   private TableCellLabel headerRenderer;
   AlignedCellRenderer columnSorter;
   String dateHeader;
   String sizeHeader;
   private String nameHeader;
   private String currentPath;
   String typeHeader;
   FileTableModel tableModel;
   Vector rows;
   private static final String[] columnTitleKeys = new String[]{decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars(""))};

   public RemoteFilePanel(AppContext session, Localizer messages) {
      super(session);
      this.setLayout(new GridLayout(1, 0));
      this.sortModel = new SizeCellRenderer(session);
      this.selectionModel = new DateCellRenderer(session);
      this.columnSorter = new AlignedCellRenderer(session);
      this.tableModel = new FileTableModel();
      this.headerRenderer = new TableCellLabel(session);
      this.session = session;
      this.loadHeaders();
      this.table = new RemoteFileTable(this, this.tableModel);
      CellRendererHelper localRenderer = this.tableModel.getCellRenderer();
      localRenderer.setTable(this.table);
      localRenderer.setHeaderRenderer(this.headerRenderer);
      this.table.getTableHeader().addMouseListener(this.tableModel.getCellRenderer());
      this.popupMenu = new ButtonPanel("", messages, session, true);
      this.configureTable();
      this.setColumnRenderers();
      session.setRemotePanels(this, this.popupMenu);
      this.table.addKeyListener(new KeyHandler(this));
      this.table.setIntercellSpacing(new Dimension(0, 0));
      this.applyColors();
      this.scrollPane = new JScrollPane(this.table);
      this.table.setPreferredScrollableViewportSize(new Dimension(200, this.session.getPageSize()));
      this.table.getParent().setBackground(Color.WHITE);
      this.table.getParent().addMouseListener(this);
      this.table.setEnabled(false);
      this.add(this.scrollPane);
      this.initPanel();
   }

   public ButtonPanel getPopupMenu() {
      return this.popupMenu;
   }

   public void setRows(Vector newRows) {
      this.rows = newRows;
      SwingUtilities.invokeLater(new TableRefreshTask(this));
   }

   public void setSelectionEnumeration(Enumeration e) {
      this.selectionEnumeration = e;
   }

   public Enumeration getSelectionEnumeration() {
      return this.selectionEnumeration;
   }

   public void setColumnRenderers() {
      this.table.getColumnModel().getColumn(0).setHeaderRenderer(this.headerRenderer);
      this.table.getColumnModel().getColumn(1).setHeaderRenderer(this.headerRenderer);
      this.table.getColumnModel().getColumn(2).setHeaderRenderer(this.headerRenderer);
      this.table.getColumnModel().getColumn(3).setHeaderRenderer(this.headerRenderer);
   }

   public void setCurrentPath(String s) {
      this.currentPath = s;
   }

   public String getCurrentPath() {
      return this.currentPath;
   }

   public void setColumnWidths(double[] colWidths) {
      boolean debugMode = AppContext.sharedFlag;
      Dimension size = this.getPreferredSize();
      int width = size.width;
      double colTotal = 0.0D;

      int i;
      for(i = 0; i < this.table.getColumnModel().getColumnCount(); ++i) {
         colTotal += colWidths[i];
         if (debugMode) {
            break;
         }
      }

      for(i = 0; i < this.table.getColumnModel().getColumnCount(); ++i) {
         this.table.getColumnModel().getColumn(i).setPreferredWidth((int)((double)width * (colWidths[i] / colTotal)));
         if (debugMode) {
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

   public void setDragAndDropEnabled(boolean enableDrag) {
      this.table.setDragEnabled(enableDrag);
      if (enableDrag) {
         this.table.setTransferHandler(this.transferHandler);
         this.scrollPane.setTransferHandler(this.transferHandler);
         if (!AppContext.sharedFlag) {
            return;
         }
      }

      this.table.setTransferHandler(null);
      this.scrollPane.setTransferHandler(null);
   }

   public void mouseClicked(MouseEvent me) {
      if (me.getClickCount() == 1) {
         this.refreshSelection();
         if (!AppContext.sharedFlag) {
            return;
         }
      }

      if (me.getClickCount() == 2) {
         (new BackgroundLoader(this)).execute();
      }

   }

   public void mouseEntered(MouseEvent me) {
   }

   public void mouseExited(MouseEvent me) {
   }

   public void mousePressed(MouseEvent me) {
      this.refreshSelection();
   }

   public void mouseReleased(MouseEvent me) {
      if (SwingUtilities.isRightMouseButton(me) && this.table.isEnabled()) {
         this.updateActionStates();
         this.showPopup(me);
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
      if (this.session.getInfoColor() != null) {
         this.table.setBackground(this.session.getInfoColor());
      }

      if (this.session.getSuccessColor() != null) {
         this.table.setForeground(this.session.getSuccessColor());
      }

      Color c = this.session.getDisabledColor();
      if (c != null) {
         this.table.setGridColor(c);
      }

      c = this.session.getRemoteAccent();
      if (c != null) {
         this.table.setSelectionBackground(c);
      }

      c = this.session.getSecondaryColor();
      if (c != null) {
         this.table.setSelectionForeground(c);
      }

      c = this.session.getRemoteBackground();
      if (c != null) {
         this.table.setSelectionBackground(c);
      }

      if (this.session.getSetting(columnTitleKeys[1]) != null) {
         boolean v = Boolean.valueOf(this.session.getSetting(columnTitleKeys[1]));
         this.table.setShowGrid(v);
      }

      if (this.session.getSetting(columnTitleKeys[2]) != null) {
         boolean v = Boolean.valueOf(this.session.getSetting(columnTitleKeys[2]));
         this.table.setShowVerticalLines(v);
      }

      if (this.session.getSetting(columnTitleKeys[0]) != null) {
         boolean v = Boolean.valueOf(this.session.getSetting(columnTitleKeys[0]));
         this.table.setShowHorizontalLines(v);
      }

   }

   protected void loadHeaders() {
      this.nameHeader = this.session.getLocalizedText(columnTitleKeys[4]);
      this.sizeHeader = this.session.getLocalizedText(columnTitleKeys[6]);
      this.typeHeader = this.session.getLocalizedText(columnTitleKeys[5]);
      this.dateHeader = this.session.getLocalizedText(columnTitleKeys[3]);
      this.tableModel.setColumnName(this.nameHeader, 0);
      this.tableModel.setColumnName(this.sizeHeader, 1);
      this.tableModel.setColumnName(this.typeHeader, 2);
      this.tableModel.setColumnName(this.dateHeader, 3);
   }

   protected void refreshColumns() {
      this.nameHeader = this.session.getLocalizedText(columnTitleKeys[4]);
      this.sizeHeader = this.session.getLocalizedText(columnTitleKeys[6]);
      this.typeHeader = this.session.getLocalizedText(columnTitleKeys[5]);
      this.dateHeader = this.session.getLocalizedText(columnTitleKeys[3]);
      this.tableModel.setColumnName(this.nameHeader, 0);
      this.tableModel.setColumnName(this.sizeHeader, 1);
      this.tableModel.setColumnName(this.typeHeader, 2);
      this.tableModel.setColumnName(this.dateHeader, 3);
      this.tableModel.fireTableStructureChanged();
      double[] widths = new double[]{8.0D, 48.0D, 19.0D, 25.0D};
      this.setColumnWidths(widths);
      this.setColumnRenderers();
      this.popupMenu.refreshLabels();
   }

   private void configureTable() {
      this.transferHandler = new OptionsPanel(this.session);
      this.table.setAutoResizeMode(32);
      this.table.getColumnModel().getColumn(0).setPreferredWidth(16);
      this.table.getColumnModel().getColumn(1).setPreferredWidth(96);
      this.table.getColumnModel().getColumn(2).setPreferredWidth(38);
      this.table.getColumnModel().getColumn(3).setPreferredWidth(50);
      this.table.setSelectionMode(2);
      this.table.addMouseListener(this);
   }

   final void performSelectedAction() {
      boolean debugMode = AppContext.sharedFlag;
      this.session.beginBusy();
      boolean isConnected = false;
      if (!this.session.getFtpConnection().isConnected()) {
         boolean res = false;

         try {
            isConnected = this.session.retryConnection();
         } catch (Exception ex) {
            isConnected = false;
         }

         if (!isConnected) {
            return;
         }
      }

      if (this.table.isEnabled()) {
         int row = this.table.getSelectedRow();
         if (row >= 0 && this.tableModel.getValueAt(row, 1) instanceof ListItem) {
            ListItem path = (ListItem)this.tableModel.getValueAt(row, 1);
            if (path.getType() == 1) {
               this.session.changeDirectory(path.getLabel());
               if (!debugMode) {
                  this.session.endBusy();
                  return;
               }
            }

            if (path.getType() == 2) {
               this.session.changeDirectory(path.getLabel());
               if (!debugMode) {
                  this.session.endBusy();
                  return;
               }
            }

            if (path.getType() == 0 && this.session.isAllowDownloadFlag() && this.session.isConnected() && this.session.isAllowUploadFlag()) {
               this.session.downloadSelected();
            }
         }
      }

      this.session.endBusy();
   }

   private void updateActionStates() {
      int row = this.table.getSelectedRow();
      int selected = this.table.getSelectedRowCount();
      Object affected = row != -1 ? this.tableModel.getValueAt(row, 1) : null;
      boolean isFile = affected instanceof ListItem && 0 == ((ListItem)affected).getType();
      boolean isSpecialEntry = affected instanceof ListItem && ((ListItem)affected).getLabel().equals(columnTitleKeys[7]);
      boolean singleFile = selected == 1 && isFile;
      boolean anySelected = selected != 0 && !isSpecialEntry;
      this.session.setRemoteEnabled(anySelected);
      this.session.setRefreshEnabled(anySelected);
      this.session.setFilterEnabled(anySelected);
      this.session.setEditEnabled(singleFile);
      this.session.setNavigationEnabled(singleFile);
   }

   private void refreshSelection() {
      if (this.table.isEnabled()) {
         this.clearSelectionState();
         this.updateActionStates();
      }

   }

   private void showPopup(MouseEvent me) {
      if (this.table.isEnabled() && SwingUtilities.isRightMouseButton(me) && this.session.isAllowMkdirFlag()) {
         this.popupMenu.show(me.getComponent(), me.getX(), me.getY());
      }

   }

   private void clearSelectionState() {
      this.session.resetLocalTable();
   }

   private static char[] toObfuscatedChars(String originalText) {
      char[] chars = originalText.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 'M');
      }

      return chars;
   }

   // XORs each character with a repeating five-value key
   private static String decodeString(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 122;
            break;
         case 1:
            key = 61;
            break;
         case 2:
            key = 74;
            break;
         case 3:
            key = 113;
            break;
         default:
            key = 77;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
