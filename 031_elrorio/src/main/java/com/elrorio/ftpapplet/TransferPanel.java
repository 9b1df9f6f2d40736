package com.elrorio.ftpapplet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class TransferPanel
        extends JPanel {
    private static final long MAX_FILE_SIZE = 20971520;
    AppContext settings;
    JTable queueTable;
    JTable downloadTable;
    JTable uploadTable;
    private TransferTableModel queueModel;
    private TransferTableModel downloadModel;
    private TransferTableModel uploadModel;
    Options transferManager;
    PopupMenuLabels popupMenu;
    JTextArea logArea;
    private AbstractQueueWriter logStream;
    private boolean active;
    JTabbedPane tabPane;
    private static final String[] labels = {xorDecode(xorToChars("")),
            xorDecode(xorToChars("")),
            xorDecode(xorToChars("")),
            xorDecode(xorToChars("")),
            xorDecode(xorToChars("")),
            xorDecode(xorToChars(""))
            , xorDecode(xorToChars("")),
            xorDecode(xorToChars("")),
            xorDecode(xorToChars("")),
            xorDecode(xorToChars(""))};

    public TransferPanel(AppContext settings) {
        this.queueTable = null;
        this.downloadTable = null;
        this.uploadTable = null;
        this.queueModel = null;
        this.downloadModel = null;
        this.uploadModel = null;
        this.transferManager = null;
        this.popupMenu = null;
        this.logArea = null;
        this.active = true;
        this.setLayout(new GridLayout(1, 0));
        this.settings = settings;
        this.initLayout();
    }

    private void initLayout() {
        this.createLogArea();
        this.createPopupMenu();
        this.setLayout(new BorderLayout());
        if (this.settings.isTransferPanelEnabled()) {
            this.add(this.createTabbedPane(), labels[6]);
            this.setPreferredSize(new Dimension(this.getPreferredSize().width, this.settings.getTransferPanelHeight()));
        }
        this.setBackground(this.settings.getStatusColor());
    }

    private JTabbedPane createTabbedPane() {
        JTabbedPane tabs = new JTabbedPane(1);
        tabs.setForeground(this.settings.getDirectoryColor());
        tabs.setBackground(this.settings.getStatusColor());
        JComponent tablePanel = this.createTransferTabs();
        if (this.settings.isEditEnabled()) {
            tabs.addTab(this.settings.getLocalizedText(labels[0]), tablePanel);
        }
        tablePanel = this.createLogPanel();
        if (this.settings.isFilterEnabled()) {
            tabs.addTab(this.settings.getLocalizedText(labels[1]), tablePanel);
        }
        return tabs;
    }

    private void createPopupMenu() {
        LogMenuActionListener listener = new LogMenuActionListener(this.logArea);
        this.popupMenu = new PopupMenuLabels();
        JMenuItem item = new JMenuItem(this.settings.getMessages().getString(labels[2]));
        item.setActionCommand(labels[5]);
        item.addActionListener(listener);
        this.popupMenu.add(item);
        item = new JMenuItem(this.settings.getMessages().getString(labels[3]));
        item.setActionCommand(labels[4]);
        item.addActionListener(listener);
        this.popupMenu.add(item);
    }

    private void createLogArea() {
        this.logArea = new JTextArea();
        this.logArea.setOpaque(true);
        this.logArea.setBackground(this.settings.getLabelColor());
        this.logArea.setForeground(this.settings.getTextColor());
        this.logArea.setLineWrap(false);
        this.logArea.setVisible(true);
        this.logArea.setEditable(false);
        this.logArea.setWrapStyleWord(true);
        this.logArea.addMouseListener(new PopupMouseListener(this));
    }

    private JComponent createLogPanel() {
        JPanel panel = new JPanel();
        panel.setBackground(this.settings.getStatusColor());
        panel.setLayout(new BorderLayout());
        this.logStream = new AbstractQueueWriter(this.logArea, true);
        JScrollPane scroller = new JScrollPane(this.logArea);
        scroller.setBorder(BorderFactory.createEmptyBorder());
        panel.add(scroller, labels[6]);
        return panel;
    }

    private JComponent createTransferTabs() {
        this.tabPane = new JTabbedPane(3);
        this.tabPane.setBackground(this.settings.getStatusColor());
        this.tabPane.setForeground(this.settings.getDirectoryColor());
        this.queueModel = new TransferTableModel(this.settings);
        this.queueModel.addTableModelListener(new TableChangeListener(this));
        this.downloadModel = new TransferTableModel(this.settings);
        this.downloadModel.addTableModelListener(new DownloadTableChangeListener(this));
        this.uploadModel = new TransferTableModel(this.settings);
        this.uploadModel.addTableModelListener(new RowCountListener(this));
        this.transferManager = new Options(this.settings, this.queueModel, this.downloadModel, this.uploadModel);
        TransferPopupMenu popupMenu = new TransferPopupMenu(this.settings.getMessages(), this.transferManager);
        this.transferManager.setPopupMenu(popupMenu);
        MouseListener mouseListener = new TransferTableMouseListener(this);
        this.tabPane.insertTab(this.settings.getLocalizedText(labels[8]), null, this.createQueuePane(mouseListener), null, 0);
        this.tabPane.insertTab(this.settings.getLocalizedText(labels[9]), null, this.createDownloadPane(mouseListener), null, 1);
        this.tabPane.insertTab(this.settings.getLocalizedText(labels[7]), null, this.createUploadPane(mouseListener), null, 2);
        if (!this.settings.isQueueTabEnabled()) {
            this.tabPane.removeTabAt(0);
        }
        if (!this.settings.isUploadTabEnabled()) {
            if (this.tabPane.getTabCount() == 2) {
                this.tabPane.removeTabAt(1);
                if (RowEntry.activeCount == 0) {
                    return this.tabPane;
                }
            }
            if (this.tabPane.getTabCount() == 1) {
                this.tabPane.removeTabAt(0);
            }
        }
        return this.tabPane;
    }

    public JTable getDownloadTable() {
        return this.downloadTable;
    }

    public JTable getDownloadTableView() {
        return this.downloadTable;
    }

    public JTable getUploadTable() {
        return this.uploadTable;
    }

    private JScrollPane createUploadPane(MouseListener mouseListener) {
        this.uploadTable = new JTable(this.uploadModel);
        this.uploadTable.addMouseListener(mouseListener);
        this.uploadTable.setRowSelectionAllowed(true);
        this.uploadTable.setSelectionMode(0);
        this.uploadTable.getColumnModel().getColumn(1).setCellRenderer(new ComponentCellRenderer());
        JScrollPane uploadPane = new JScrollPane(this.uploadTable);
        uploadPane.setBorder(BorderFactory.createEmptyBorder());
        uploadPane.setBackground(this.settings.getStatusColor());
        return uploadPane;
    }

    private JScrollPane createDownloadPane(MouseListener mouseListener) {
        this.downloadTable = new JTable(this.downloadModel);
        this.downloadTable.addMouseListener(mouseListener);
        this.downloadTable.setRowSelectionAllowed(true);
        this.downloadTable.setSelectionMode(0);
        this.downloadTable.getColumnModel().getColumn(1).setCellRenderer(new ComponentCellRenderer());
        JScrollPane downloadPane = new JScrollPane(this.downloadTable);
        downloadPane.setBorder(BorderFactory.createEmptyBorder());
        downloadPane.setBackground(this.settings.getStatusColor());
        return downloadPane;
    }

    private JScrollPane createQueuePane(MouseListener mouseListener) {
        this.queueTable = new JTable(this.queueModel);
        this.queueTable.addMouseListener(mouseListener);
        this.queueTable.setRowSelectionAllowed(true);
        this.queueTable.setSelectionMode(0);
        this.queueTable.getColumnModel().getColumn(1).setCellRenderer(new ComponentCellRenderer());
        this.queueTable.getColumnModel().getColumn(3).setCellRenderer(new ProgressCellRenderer());
        this.queueTable.setRowHeight(50);
        this.queueTable.setShowVerticalLines(false);
        JScrollPane queuePane = new JScrollPane(this.queueTable);
        queuePane.setBorder(BorderFactory.createEmptyBorder());
        queuePane.setBackground(this.settings.getStatusColor());
        return queuePane;
    }

    public synchronized void refreshTables() {
        this.queueTable.invalidate();
        this.queueTable.revalidate();
        this.queueTable.repaint();
        this.downloadTable.invalidate();
        this.downloadTable.revalidate();
        this.downloadTable.repaint();
    }

    public synchronized void logMessage(String message) {
        SwingUtilities.invokeLater(new AppendMessageTask(this, message));
    }

    public synchronized void resetLog(boolean logging) {
        this.logStream.setLogging(logging);
        this.logArea.setText("");
    }

    public PrintStream getLogStream() {
        return this.logStream;
    }

    public synchronized boolean isActive() {
        return this.active;
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    public synchronized void clearModels() {
        this.queueModel.clearTransfers();
        this.downloadModel.clearTransfers();
        this.uploadModel.clearTransfers();
    }

    public TransferTableModel getQueueModel() {
        return this.queueModel;
    }

    public TransferTableModel getDownloadModel() {
        return this.downloadModel;
    }

    public Options getTransferManager() {
        return this.transferManager;
    }

    public void logFile(File file) {
        SwingUtilities.invokeLater(new FileSizeCheckTask(this, file));
    }

    private static char[] xorToChars(String encoded) {
        char[] temp = encoded.toCharArray();
        if (temp.length < 2) {
            temp[0] ^= 27;
        }
        return temp;
    }

    private static String xorDecode(char[] encryptedData) {
        for (int counter = 0, len2 = encryptedData.length; counter < len2; counter++) {
            char originalChar = encryptedData[counter];
            char keyChar = 0;
            switch (counter % 5) {
                case 0:
                    keyChar = 102;
                    break;
                case 1:
                    keyChar = 23;
                    break;
                case 2:
                    keyChar = 76;
                    break;
                case 3:
                    keyChar = 99;
                    break;
                default:
                    keyChar = 27;
            }
            encryptedData[counter] = (char) (originalChar ^ keyChar);
        }
        return new String(encryptedData).intern();
    }
}
