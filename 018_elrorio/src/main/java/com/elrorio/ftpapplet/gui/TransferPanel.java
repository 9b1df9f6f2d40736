package com.elrorio.ftpapplet.gui;

import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.Localizer;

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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class TransferPanel extends JPanel {

    private static final long MAX_LOG_BYTES = 20 * 1024 * 1024;

    AppContext settings;

    JTable downloadTable = null;
    JTable fileTable = null;
    JTable messageTable = null;
    private TransferTableModel transferModel = null;
    private TransferTableModel fileModel = null;
    private TransferTableModel messageModel = null;
    WorkerRegistry dataManager = null;
    LogPopupMenu popupMenu = null;
    JTextArea logArea = null;
    private TextAreaPrintStream logStream;
    private boolean enabled = true;
    JTabbedPane tabbedPane;

    public TransferPanel(AppContext sharedContext) {
        setLayout(new GridLayout(1, 0));
        settings = sharedContext;
        initLayout();
    }

    private void initLayout() {
        createLogArea();
        createMenu();
        setLayout(new BorderLayout());
        if (settings.isStatusPanelVisible()) {
            JTabbedPane tabbedPane = createTabbedPane();
            add(tabbedPane, labels[6]);
            setPreferredSize(new Dimension(getPreferredSize().width, settings.getStatusPanelHeight()));
        }
        setBackground(settings.getBackgroundColor());
    }

    private JTabbedPane createTabbedPane() {
        JTabbedPane tabs = new JTabbedPane(SwingConstants.TOP);
        tabs.setForeground(settings.getForegroundColor());
        tabs.setBackground(settings.getBackgroundColor());

        JComponent transferTabsPanel = createTabs();
        if (settings.isQueueTabsVisible()) {
            tabs.addTab(settings.getLabel(labels[9]), transferTabsPanel);
        }

        JComponent logPanel = createLogPanel();
        if (settings.isLogTabVisible()) {
            tabs.addTab(settings.getLabel(labels[0]), logPanel);
        }
        return tabs;
    }

    private void createMenu() {
        LogMenuActionListener menuListener = new LogMenuActionListener(logArea);
        popupMenu = new LogPopupMenu();
        Localizer localizer = settings.getLocalizer();

        JMenuItem firstItem = new JMenuItem(localizer.get(labels[7]));
        firstItem.setActionCommand(labels[5]);
        firstItem.addActionListener(menuListener);
        popupMenu.add(firstItem);

        JMenuItem secondItem = new JMenuItem(settings.getLocalizer().get(labels[1]));
        secondItem.setActionCommand(labels[2]);
        secondItem.addActionListener(menuListener);
        popupMenu.add(secondItem);
    }

    private void createLogArea() {
        logArea = new JTextArea();
        logArea.setOpaque(true);
        logArea.setBackground(settings.getLogBackgroundColor());
        logArea.setForeground(settings.getLogForegroundColor());
        logArea.setLineWrap(false);
        logArea.setVisible(true);
        logArea.setEditable(false);
        logArea.setWrapStyleWord(true);
        logArea.addMouseListener(new PopupReleaseAdapter(this));
    }

    private JComponent createLogPanel() {
        JPanel logPanel = new JPanel();
        logPanel.setBackground(settings.getBackgroundColor());
        logPanel.setLayout(new BorderLayout());
        logStream = new TextAreaPrintStream(logArea, true);

        JScrollPane scrollPane = new JScrollPane(logArea);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        logPanel.add(scrollPane, labels[4]);
        return logPanel;
    }

    private JComponent createTabs() {
        tabbedPane = new JTabbedPane(SwingConstants.BOTTOM);
        tabbedPane.setBackground(settings.getBackgroundColor());
        tabbedPane.setForeground(settings.getForegroundColor());

        transferModel = new TransferTableModel(settings);
        transferModel.addTableModelListener(new FirstTabTitleListener(this));

        fileModel = new TransferTableModel(settings);
        fileModel.addTableModelListener(new SecondTabTitleListener(this));

        int loopFlag = LoopFlags.getFlag();
        messageModel = new TransferTableModel(settings);
        messageModel.addTableModelListener(new ThirdTabTitleListener(this));
        dataManager = new WorkerRegistry(settings, transferModel, fileModel, messageModel);
        TransferPopupMenu transferPopupMenu = new TransferPopupMenu(
                settings.getLocalizer(), dataManager
        );
        dataManager.setPopupMenu(transferPopupMenu);

        RightClickPressAdapter adapter = new RightClickPressAdapter(this);

        tabbedPane.insertTab(
                settings.getLabel(labels[3]), null,
                createTransferPane(adapter), null, 0
        );

        tabbedPane.insertTab(
                settings.getLabel(labels[8]), null,
                createFilePane(adapter), null, 1
        );

        tabbedPane.insertTab(
                settings.getLabel(labels[10]), null,
                createMessagePane(adapter), null, 2
        );

        if (!settings.isTransferQueueTabVisible()) {
            tabbedPane.removeTabAt(0);
        }

        // With a non-zero flag the remaining tab is removed as well
        if (!settings.isFileQueueTabVisible()) {
            if (tabbedPane.getTabCount() == 2) {
                tabbedPane.removeTabAt(1);
                if (loopFlag == 0) return tabbedPane;
            }
            if (tabbedPane.getTabCount() == 1) {
                tabbedPane.removeTabAt(0);
            }
        }

        return tabbedPane;
    }

    public JTable getFileTable() {
        return fileTable;
    }

    public JTable getDisplayedFileTable() {
        return fileTable;
    }

    public JTable getMessageTable() {
        return messageTable;
    }

    private JScrollPane createMessagePane(MouseListener adapter) {
        messageTable = new JTable(messageModel);
        messageTable.addMouseListener(adapter);
        messageTable.setRowSelectionAllowed(true);
        messageTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        messageTable.getColumnModel().getColumn(1).setCellRenderer(new DetailCellRenderer());
        JScrollPane scrollPane = new JScrollPane(messageTable);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setBackground(settings.getBackgroundColor());
        return scrollPane;
    }

    private JScrollPane createFilePane(MouseListener adapter) {
        fileTable = new JTable(fileModel);
        fileTable.addMouseListener(adapter);
        fileTable.setRowSelectionAllowed(true);
        fileTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fileTable.getColumnModel().getColumn(1).setCellRenderer(new DetailCellRenderer());
        JScrollPane scrollPane = new JScrollPane(fileTable);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setBackground(settings.getBackgroundColor());
        return scrollPane;
    }

    private JScrollPane createTransferPane(MouseListener adapter) {
        downloadTable = new JTable(transferModel);
        downloadTable.addMouseListener(adapter);
        downloadTable.setRowSelectionAllowed(true);
        downloadTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        downloadTable.getColumnModel().getColumn(1).setCellRenderer(new DetailCellRenderer());
        downloadTable.getColumnModel().getColumn(3).setCellRenderer(new ComponentCellRenderer());
        downloadTable.setRowHeight(50);
        downloadTable.setShowVerticalLines(false);
        JScrollPane scrollPane = new JScrollPane(downloadTable);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setBackground(settings.getBackgroundColor());
        return scrollPane;
    }

    public synchronized void refreshTables() {
        downloadTable.invalidate();
        downloadTable.revalidate();
        downloadTable.repaint();

        fileTable.invalidate();
        fileTable.revalidate();
        fileTable.repaint();
    }

    public synchronized void appendLine(String line) {
        SwingUtilities.invokeLater(new AppendLineTask(this, line));
    }

    public synchronized void resetLog(boolean append) {
        logStream.setAppendMode(append);
        logArea.setText("");
    }

    public PrintStream getLogStream() {
        return logStream;
    }

    public synchronized boolean isPanelEnabled() {
        return enabled;
    }

    public synchronized void setPanelEnabled(boolean en) {
        enabled = en;
    }

    public synchronized void clearModels() {
        transferModel.clear();
        fileModel.clear();
        messageModel.clear();
    }

    public TransferTableModel getTransferModel() {
        return transferModel;
    }

    public TransferTableModel getFileModel() {
        return fileModel;
    }

    public WorkerRegistry getDataManager() {
        return dataManager;
    }

    public void openFile(File file) {
        SwingUtilities.invokeLater(new FileSizeCheckTask(this, file));
    }

    private static final int[] abyKeyPad = new int[]{
            120, 50, 25, 55, 119, 44, 79
    };

    private static final String[] labels;

    // Decodes the string table in two passes with different seeds
    static {
        String s = "";
        int i = 0;
        String[] strings = new String[11];
        int length = s.length();
        int j = -1;
        int k = 17;
        do strings[i++] = decodeString(87, toXorChars(s.substring(++j, j + k))); while ((j += k) < length && (k = s.charAt(j)) >= 0);
        s = "";
        length = s.length();
        j = -1;
        k = 21;
        do strings[i++] = decodeString(70, toXorChars(s.substring(++j, j + k))); while ((j += k) < length && (k = s.charAt(j)) >= 0);
        labels = strings;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '!' ^ 'n';
        }
        return chars;
    }

    private static String decodeString(final int seed, char[] abyKey) {
        for (int i = 0, len = abyKey.length; i < len; i += 1) {
            char c = abyKey[i];
            c ^= seed ^ abyKeyPad[i % 7];
            abyKey[i] = c;
        }
        return new String(abyKey).intern();
    }

}
