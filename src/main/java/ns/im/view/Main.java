/*
 * Presents an applet-launched FTP download dialog. show_view builds the form through a worker, the
 * Start button validates it and runs startDownload on another worker, and a transfer listener
 * feeds the progress bar and labels. Form defaults come from applet parameters. The remote path
 * field is split into a directory and a file name, and the file is saved under the chosen local
 * folder. Shared fields carry state between the download loop and the listener callbacks: the
 * connected flag, the last reported file size, the timing baselines for rate and time-left
 * estimates, and the error text shown through a clickable label.
 */
package ns.im.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ns.framework.ColLayout;
import ns.framework.DialogLayout;
import ns.framework.NsFileChooser;
import ns.framework.NsSwingWorker;
import ns.framework.filetransfer.FileTransferAdapter;
import ns.framework.filetransfer.FileTransferConnectedEvent;
import ns.framework.filetransfer.FileTransferDisconnectedEvent;
import ns.framework.filetransfer.FileTransferProgressEvent;
import ns.framework.filetransfer.IFileTransfer;
import ns.framework.filetransfer.IRemoteFile;

/**
 * Acts both as the applet and as the listener for the Browse button; the Start and Close buttons
 * use their own anonymous listeners.
 */
public class Main extends JApplet
        implements ActionListener {

    public static void main(String[] args) {
    }

    public void init() {
    }

    private static String STR_LOCAL_DIR_FOR_DOWNLOAD_KEY = "LocalDirectoryForDownload";;
    private static String STR_CLOSE_ON_SUCCESSFUL_DOWNLOAD_KEY = "CloseDownloadDialogOnSuccessfulDownload";
    /**
     * Status values are stored per file name in m_downloadStatus, and the cell renderer uses them
     * as keys into m_icons.
     */
    private static String STATUS_DOWNLOAD_INIT = "INIT";
    private static String STATUS_DOWNLOADING = "DOWNLOADING";
    private static String STATUS_DOWNLOADED = "DONE";
    private static String STATUS_DOWNLOAD_ERR = "ERROR";
    /**
     * Shared by every instance and by the static showFileChooser, so the next chooser opens where
     * the last approved one ended.
     */
    private static File lastAccessedDir = null;
    private IFileTransfer fileTransfer;
    private boolean connected;
    /**
     * Remote entries, either IRemoteFile objects or plain path strings; doInitDownload turns each
     * into a name with INIT status.
     */
    private Vector<Object> m_files = new Vector<Object>();
    private HashMap<String, String> m_downloadStatus = new HashMap<String, String>();
    private HashMap<String, ImageIcon> m_icons = new HashMap<String, ImageIcon>();
    /**
     * Total size from the latest progress event, reset to 0 before each download; the finally
     * block in startDownload compares the saved file against it.
     */
    private long currentFileSize = 0;
    private boolean downloadCompleted = true;
    private ImageIcon fileIcon;
    private ImageIcon downloadingIcon;
    private ImageIcon downloadedIcon;
    private ImageIcon errorIcon;
    /**
     * Holds the local folder from the applet parameters until startDownload overwrites it with the
     * remote directory, which the progress label then prefixes to the file name.
     */
    private String currentDir = "/var/alexm";
    private JProgressBar progressBar;
    private JLabel currentFileLabel;
    private JLabel bytesLabel, timeLabel;
    private JTextField txfLocalFolder;
    private JButton btnBrowse;
    /**
     * Set in startDownload and read by ErrorLabelMouseListener, so the error link only reacts
     * after a run that failed.
     */
    private boolean errorOccured;
    private String errorString;
    public static final String FILE_SEPARATOR = "/";
    /**
     * Decides whether the progress panel gets the extra current-file label row.
     */
    private boolean fullView = true;
    /**
     * Formats byte counts with the default locale's grouping separators.
     */
    private final NumberFormat numberFormatter = NumberFormat.getInstance();
    DecimalFormat decimalFormat = new DecimalFormat("0.0");
    /**
     * Baseline for the rate estimate: the time and byte count at the last event that moved the
     * baseline forward.
     */
    private long lastProgressEventOccuredTime = 0;
    private long lastTransferredBytes = 0;
    /**
     * Kept between events so the labels still show the last estimate when an event comes too soon
     * to compute a new one.
     */
    private String timeLeft = "Unknown";
    private String speed = "";
    private long ioctlExecTime;
    private String hostName;
    private String userId;
    private String password;
    private Vector<String> m_fileNames = new Vector<String>();
    private boolean m_allowSelection;
    private boolean m_isMultipleSelection;
    private JButton btnStart;
    private JButton btnClose;
    private JDialog progressWindow;
    private JTextField userName;
    private JPasswordField passwordField;
    private JTextField ipField;
    private JTextField remotefile;
    private long startTime;
    private long endTime;
    private String remoteDir;
    private String localDir;
    private String title;
    public static final String STR_BROWSE = "Browse";
    public static final String STR_3DOTS = "...";
    public static final String STR_APPLIANCE = "Appliance";

    /**
     * Runs the dialog setup inside AccessController.doPrivileged, so it executes with the applet
     * code's own permissions rather than those of its callers, and hands the work to an
     * NsSwingWorker. Any exception from showDir is printed and swallowed, so the caller never sees
     * a failure.
     */
    public void show_view()
    {
        java.security.AccessController.doPrivileged(
                new java.security.PrivilegedAction() {
                    public Object run() {

                        try {
                            NsSwingWorker worker = new NsSwingWorker() {

                                @Override
                                public Object construct() {
                                    try {
                                        showDir();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            };
                            worker.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    private void showDir () throws Exception
    {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        m_files.add("get_build.sh");
        // Parameters are read before the widgets exist and are copied into them only afterwards.
        setDefValues();
        initComponents();
        // createCenterPanel calls initComponents again and replaces every widget field, so the
        // fields are filled only after this call; filling them earlier would write into components
        // that never reach the window.
        JComponent createCenterPanel = createCenterPanel();
        userName.setText(userId);
        passwordField.setText(password);
        ipField.setText(hostName);
        remotefile.setText(remoteDir);
        txfLocalFolder.setText(currentDir);
        progressWindow = new JDialog(JOptionPane.getFrameForComponent(this));
        // A null or empty title parameter falls back to the fixed title.
        if(title != null && title.length() > 0)
            progressWindow.setTitle(title);
        else
            progressWindow.setTitle("FTP Download");
        progressWindow.add(createCenterPanel);
        // A title containing both words ends at (500, 250) because the second check runs last.
        if((title != null) && (title.contains("Regular")))
        {
            progressWindow.setLocation(0, 250);
        }
        if((title != null) && (title.contains("Accelerated")))
        {
            progressWindow.setLocation(500, 250);
        }
        progressWindow.pack();
        progressWindow.setVisible(true);
        System.out.println("");
    }

    /**
     * Applet.getParameter returns null for a missing parameter, so each absent one leaves its
     * field null. If a lookup throws, the remaining fields keep their previous values; for
     * example, currentDir keeps its initial default.
     */
    private void setDefValues()
    {
        try
        {
           userId = getParameter("username");
           hostName = getParameter("hostname");
           remoteDir = getParameter("remotepath");
           currentDir = getParameter("localpath");
           password = getParameter("password");
           title = getParameter("title");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds all widgets first, so the panel never reuses components from an earlier build. The
     * form is a titled block of label and field pairs followed by the save location row, with the
     * progress rows below it and the Start and Close buttons right-aligned at the bottom. The
     * whole panel asks for 410 by 330 pixels.
     */
    public JComponent createCenterPanel() throws Exception
    {
        initComponents();
        JPanel pane = new JPanel(new ColLayout(5,2));
        JPanel dataLayout = new JPanel(new DialogLayout(10,10));
        dataLayout.setBorder(new CompoundBorder(
                new TitledBorder("Ftp"),
                new EmptyBorder(5,5,5,5)
        ));
        JLabel lblUserName = new JLabel("Username");
        // setLabelFor links each label to its input for accessibility.
        lblUserName.setLabelFor(userName);
        dataLayout.add(lblUserName);
        dataLayout.add(userName);

        JLabel lblPassword = new JLabel("Password");
        lblPassword.setLabelFor(passwordField);
        dataLayout.add(lblPassword);
        dataLayout.add(passwordField);

        JLabel lblIP = new JLabel("IP Address");
        lblIP.setLabelFor(ipField);
        dataLayout.add(lblIP);
        dataLayout.add(ipField);

        JLabel lblRemoteFile = new JLabel("Remote file");
        lblRemoteFile.setLabelFor(remotefile);
        dataLayout.add(lblRemoteFile);
        dataLayout.add(remotefile);
        JPanel savePnl  = createSaveLocationPanel();
        dataLayout.add(new JLabel("Save in"));
        dataLayout.add(savePnl);
        JPanel lfPnl = new JPanel(new BorderLayout(5,5));
        lfPnl.add(dataLayout, BorderLayout.CENTER);
        lfPnl.add(createProgressbarPanel(), BorderLayout.SOUTH);
        pane.setBorder(new CompoundBorder(new EtchedBorder(),
                new EmptyBorder(0,10,10,10)));
        pane.add(lfPnl);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(pane, BorderLayout.CENTER);
        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel2.add(btnStart);
        panel2.add(btnClose);
        panel.add(panel2, BorderLayout.SOUTH);
        panel.setPreferredSize(new Dimension(410, 330));
        return panel;
    }

    /**
     * Puts the local folder field and the Browse button into one DialogPanel so they share the
     * Save in row.
     */
    private JPanel createSaveLocationPanel()
    {
        JPanel pnl = new DialogLayout.DialogPanel();
        pnl.add(txfLocalFolder);
        pnl.add(btnBrowse, BorderLayout.EAST);
        return pnl;
    }

    /**
     * Creates every widget anew and wires its listeners. Calling it again replaces all the widget
     * fields, and the listeners read those fields at event time, so they act on the newest
     * widgets.
     */
    private void initComponents()  throws Exception
    {
        loadIcons();

        currentFileLabel = new JLabel("Click \"Start\" button to download.");
        bytesLabel = new JLabel();
        timeLabel = new JLabel();

        txfLocalFolder = new JTextField(25);
        txfLocalFolder.requestFocus();
        btnBrowse = new JButton(STR_BROWSE + "...");
        // The applet itself handles Browse clicks through actionPerformed.
        btnBrowse.addActionListener(this);
        progressBar = new JProgressBar();
        progressBar.setBorderPainted(true);
        // The bar runs from 0 to 100 because the progress listener sets it to a percentage.
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        btnStart = new JButton("Start");
        btnStart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(isformValid()) //if passed is true start the donwload
                {
                    // The download runs in the worker, so the connect and transfer calls are not
                    // made inside this button handler.
                    NsSwingWorker  worker = new NsSwingWorker() {
                        public Object construct() {
                            try {
                                startDownload();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    };
                    worker.start();
                }
            }
        });
        btnClose = new JButton("Close");
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Nothing happens before showDir has created the dialog; after that, the dialog is
                // hidden and released and any open transfer is closed.
                if (progressWindow != null) {
                    progressWindow.setVisible(false);
                    progressWindow.dispose();
                    disconnect();
                }
            }
        });
        userName = new JTextField(10);
        userName.setPreferredSize(new Dimension(150,22));
        passwordField = new JPasswordField(10);
        passwordField.setPreferredSize(new Dimension(150,22));
        ipField = new JTextField(10);
        ipField.setPreferredSize(new Dimension(150,22));
        remotefile = new JTextField(10);
        remotefile.setPreferredSize(new Dimension(150,22));

    }

    protected boolean isformValid()
    {


        // Checks the fields in a fixed order and stops at the first empty one, so at most one
        // error dialog appears per click. The remote directory comes from the remote file path: a
        // path such as report.txt has no slash, so getCurrentDir yields an empty string and the
        // check fails before the IP field is looked at.
        if(validate(getCurrentDir(),"Remote directory"))
            if(validate(ipField.getText().trim(),"IP field"))
                if(validate(userName.getText().trim(),"Username"))
                    if(validate(new String(passwordField.getPassword()).trim(),"Password"))
                        return true;

        return false;
    }


    /**
     * Accepts any non-null, non-empty string; callers trim first, so a field holding only blanks
     * fails.
     */
    private boolean validate(String string, String key)
    {
        if(string != null && string.length() !=0)
            return  true;
        else
        {
            JOptionPane.showMessageDialog(null,key + " cannot be empty.","Error",JOptionPane.ERROR_MESSAGE);
            return false;

        }
    }

    /**
     * A cancelled or failed chooser returns null and leaves the current folder text as it is.
     */
    public void actionPerformed(ActionEvent e) {
        File selectedFolder = showFileChooser("Save in", this, true);

        if (selectedFolder != null) {
            txfLocalFolder.setText(selectedFolder.getPath());
        }
    }


    /**
     * Returns the chosen file or folder, or null when the user does not approve or an exception
     * occurs; an exception's message is shown in an error dialog over parent. lastAccessedDir only
     * moves on approval.
     */
    public static File showFileChooser(String title, Component parent, boolean folderOnly) {
        try {
            NsFileChooser fileChooser = new NsFileChooser(lastAccessedDir);
            fileChooser.setDialogTitle(title);

            if (folderOnly) {
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            }

            int approveValue = fileChooser.showDialog(parent, "Select");

            if (approveValue != JFileChooser.APPROVE_OPTION) {
                return null;
            }

            lastAccessedDir = fileChooser.getCurrentDirectory();
            return fileChooser.getSelectedFile();
        } // try
        catch (Exception e) {
            JOptionPane.showMessageDialog(parent, e.getMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
        } // catch
        return null;
    }

    private void loadIcons() {

    }

    /**
     * Rebuilds the name list from m_files, taking getPath() for IRemoteFile entries and toString()
     * for anything else, and marks each name INIT; a repeated name keeps a single status entry.
     */
    private void doInitDownload() {
        m_fileNames = new Vector<String>();
        Enumeration<Object> enumeration = m_files.elements();
        while (enumeration.hasMoreElements()) {
            Object obj = enumeration.nextElement();
            String filePath;
            if (obj instanceof IRemoteFile) {
                filePath = ((IRemoteFile) obj).getPath();
            } else {
                filePath = obj.toString();
            }
            String fileName = filePath;
            m_fileNames.add(fileName);
            m_downloadStatus.put(fileName, STATUS_DOWNLOAD_INIT);
        }
    }


    class DownloadListSelectionListener implements ListSelectionListener {

        /**
         * Notification that the list selection has been changed.
         * @param evt The event
         */
        public void valueChanged(ListSelectionEvent evt) {
            // Ignores the intermediate events fired while the selection is still changing.
            if (evt.getValueIsAdjusting()) {
                return;
            }

            JButton btn = new JButton("Download");

        } // valueChanged()
    } // DownloadListSelectionListener

    class DownloadCellRenderer extends JLabel
            implements ListCellRenderer {
        /**
         * This method finds the image and text corresponding
         * to the selected value and returns the label, set up
         * to display the text and image.
         *
         * @param list list from where the component is to be rendered.
         * @param value value of the current cell.
         * @param index The index of the item
         * @param isSelected Whether this item is selected
         * @param cellHasFocus Whether this item has the focus
         * @return The component used for drawing the specified element.
         */
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected, boolean cellHasFocus) {
            String s = value.toString();
            setText(s);
            // The single label is reused for every cell, so each property is set again on every
            // call.
            setOpaque(true);
            // Statuses are looked up by the displayed text, so list values must render to the same
            // strings used as keys in m_downloadStatus.
            String status = m_downloadStatus.get(s);
            try {
                // A status with no icon gives null, which clears any icon left over from the
                // previous cell.
                setIcon(m_icons.get(status));
            } catch (Exception e) {
            }
            // Selected rows take the look-and-feel selection colours; other rows copy the list's
            // colours.
            if (isSelected) {
                setBackground((Color) UIManager.get("List.selectionBackground"));
                setForeground((Color) UIManager.get("List.selectionForeground"));
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            Font ff = list.getFont();
            // Without a list font the label returns early and keeps its previous font and enabled
            // state.
            if (ff == null) {
                return this;
            }
            if (status.equals(STATUS_DOWNLOADING)) {
                // XOR toggles the bold bit: a plain list font becomes bold for the downloading
                // entry, while an already bold font turns plain.
                setFont(ff.deriveFont(ff.getStyle() ^ Font.BOLD));
            } else {
                setFont(ff);
            }

            setEnabled(list.isEnabled());
            return this;

        } // getListCellRendererComponent()

    } // Class DownloadCellRenderer


    /**
     * Lays out the progress labels and bar in one column: four rows in full view with the
     * current-file label on top, three rows otherwise.
     */
    private JPanel createProgressbarPanel() {
        int noOfRows = 3;

        if (fullView) {
            noOfRows = 4;
        }

        JPanel pnl = new JPanel(new GridLayout(noOfRows, 1, 5, 5));
        if (fullView) {
            pnl.add(currentFileLabel);
        }
        pnl.add(bytesLabel);
        pnl.add(timeLabel);
        pnl.add(progressBar);
        return pnl;
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds and leaves out zero parts. For
     * example, 3725 gives 1 hour(s) 2 minute(s) 5 second(s), 3600 gives 1 hour(s) with a trailing
     * space, and 0 or any negative value gives an empty string.
     */
    public String calcHMS(int timeInSeconds) {
        String returnString = "";
        int hours = timeInSeconds / 3600;
        timeInSeconds -= hours * 3600; // 3600 = 60 * 60
        int minutes = timeInSeconds / 60;
        timeInSeconds -= minutes * 60;
        int seconds = timeInSeconds;
        if (hours > 0) {
            returnString += hours + " hour(s) ";
        }
        if (minutes > 0) {
            returnString += minutes + " minute(s) ";
        }
        if (seconds > 0) {
            returnString += seconds + " second(s)";
        }
        return returnString;
    }

    /**
     * Always yields exactly one name, the part of the remote file field after the last slash; the
     * progress listener reads element 0 of it for the label.
     */
    private Vector<String> getSelectedFiles() {
        Vector<String> vector = new Vector<String>();
        String remotepath = remotefile.getText().trim();
        vector.add(getFileNameFromPath(remotepath,"/"));
        return vector;
    }

    /**
     * Returns the text after the last separator: /a/b/c.txt gives c.txt, a path without the
     * separator is returned whole because lastIndexOf gives -1, and a trailing separator gives an
     * empty string.
     */
    public static String getFileNameFromPath(String filepath, String separator) {
        if (filepath != null) {
            return filepath.substring(filepath.lastIndexOf(separator) + 1);
        }
        return null;
    }

    /**
     * Reads the form at call time, so validation and download both use whatever the field holds at
     * that moment.
     */
    private String getCurrentDir()
    {
        String remotepath = remotefile.getText().trim();
        return getDirNameFromPath(remotepath,"/");
    }

    /**
     * Returns everything up to and including the last separator: /a/b/c.txt gives /a/b/, which
     * lets callers append the file name directly. A path without the separator gives an empty
     * string.
     */
    public static String getDirNameFromPath(String remotepath, String separator)
    {
        if(remotepath != null)  {
            return remotepath.substring(0,remotepath.lastIndexOf(separator)+1);
        }
        return null;
    }

    /**
     * Copies the form into the connection fields, connects through initialiseDownloadWindow, then
     * downloads each selected name from the remote directory into the local folder field. Each
     * file ends as DOWNLOADED or ERROR in m_downloadStatus, or stays DOWNLOADING when the size
     * check removes it. The labels finish with either a summary or the error link.
     */
    public void startDownload() throws Exception
    {
        currentDir = getCurrentDir();
        hostName = ipField.getText();
        userId = userName.getText().trim();
        password = new String(passwordField.getPassword()).trim();
        initialiseDownloadWindow();
        Vector<String> selectedFiles = getSelectedFiles();
        Enumeration<String> enumeration = selectedFiles.elements();
        // Error state is cleared per run, so the error link reflects only this run.
        errorOccured = false;
        errorString = "";
        startTime = Calendar.getInstance().getTimeInMillis();
        while (enumeration.hasMoreElements()) {
            String fileName = enumeration.nextElement();
            m_downloadStatus.put(fileName, STATUS_DOWNLOADING);
            try {
                // Timing and size baselines are reset per file, so rate, time left and the size
                // check describe only the current transfer. startTime is moved too, so the final
                // duration counts from the last file's start.
                lastProgressEventOccuredTime = java.util.Calendar.getInstance().getTimeInMillis();
                startTime = lastProgressEventOccuredTime;
                lastTransferredBytes = 0;
                timeLeft = "Unknown";
                currentFileSize = 0;
                fileTransfer.download(currentDir, fileName, txfLocalFolder.getText(), fileName);
            } catch (Exception se) {
                se.printStackTrace();
                errorOccured = true;
                errorString += fileName + ": " + se.getMessage() + ".\n";
                m_downloadStatus.put(fileName,
                        STATUS_DOWNLOAD_ERR);
                downloadCompleted = false;
                continue;
            }
            finally
            {
                // Checks the saved copy against the size last reported by progress events. With
                // currentFileSize at 1,000,000 and a 400,000-byte file, the file is deleted and
                // the loop moves on before disconnect and the DOWNLOADED status. Because the size
                // is reset to 0 per file, a file written without any progress event never counts
                // as short.
                File f = new File(txfLocalFolder.getText().trim() + File.separator + fileName);
                if(f.exists())
                {
                    long len = f.length();
                    if(len < currentFileSize)
                    {
                        f.delete();
                        downloadCompleted = false;
                        continue;
                    }
                }
                else
                    downloadCompleted = false;
                disconnect();
            }
            m_downloadStatus.put(fileName, STATUS_DOWNLOADED);
        }//end of while loop

        endTime = Calendar.getInstance().getTimeInMillis();
        if (errorOccured) {
            setLabelForErrors(currentFileLabel);
        } else {

                // Elapsed milliseconds become whole seconds: 125,000 ms gives 2 minute(s) 5
                // second(s).
                currentFileLabel.setText("Download completed successfully in " + calcHMS((int) ((endTime - startTime) / 1000)));
        }
        bytesLabel.setText("");
        timeLabel.setText("");
    }

    /**
     * Tolerates a transfer that was never created, and prints rather than passes on any error from
     * closing it.
     */
    private void disconnect()
    {
        try {
            if (fileTransfer != null) {
                fileTransfer.disconnect();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates the FTP transfer from the copied form values, registers the progress listener, then
     * connects. The listener is added before connect() so that events raised while connecting
     * reach it.
     */
    private void initialiseDownloadWindow() throws Exception
    {
        fileTransfer = new FtpFileTransfer(hostName, userId, password);
        fileTransfer.addFileTransferListener(new FileTransferAdapter() {

            public void connected(FileTransferConnectedEvent fileTransferConnectedEvent) {
                // The flag gates progress handling, so events outside a live connection leave the
                // labels alone.
                connected = true;
            }

            public void disconnected(FileTransferDisconnectedEvent fileTransferDisconnectedEvent) {
                connected = false;
            }

            public void progress(FileTransferProgressEvent fte) {

                if (!connected)
                    return;

                long totalBytes = fte.getTotalBytes();
                // Stored for the size check that startDownload runs after each download.
                currentFileSize = totalBytes;
                long transferredBytes = fte.getTransferredBytes();
                String fileName = getSelectedFiles().get(0);
                String strTotalBytes = numberFormatter.format(totalBytes);
                String strTransferredBytes = numberFormatter.format(transferredBytes);
                long currentTime = Calendar.getInstance().getTimeInMillis();

                // The cast applies to the millisecond difference before the integer division, so
                // 2,500 ms gives a slice of 2. Anything under one second gives 0, which skips the
                // rate update.
                int timeSlice = (int) (currentTime - lastProgressEventOccuredTime) / 1000;

                // Refreshed on the first event and afterwards only when more than 1,200,000 ms,
                // that is 20 minutes, have passed since the last refresh.
                if ((currentTime - ioctlExecTime) > 1200000 ||
                        ioctlExecTime == 0) {
                    ioctlExecTime = currentTime;
                }

                if(timeSlice > 0) {
                    // Bytes since the baseline per whole second: 3,145,728 bytes over a 2-second
                    // slice gives 1,572,864 bytes/sec, which exceeds 1024*1024 and shows as 1.5
                    // MB/sec. With 10,485,760 bytes in total, 7,340,032 remain, and integer
                    // division gives 4 seconds left.
                    int transferSpeed = (int) ((transferredBytes - lastTransferredBytes) / timeSlice);
                    if (transferSpeed > 0)
                    {
                        timeLeft = calcHMS((int) ((totalBytes - transferredBytes) / transferSpeed));
                        if (transferSpeed > 1024 * 1024 * 1024) {
                            speed = "(Transfer rate: " + decimalFormat.format((double) transferSpeed / (double) (1024 * 1024 * 1024)) + " GB/sec)";
                        }
                        else if (transferSpeed > 1024 * 1024) {
                            speed = "(Transfer rate: " + decimalFormat.format((double) transferSpeed / (double) (1024 * 1024)) + " MB/sec)";
                        }
                        else if (transferSpeed > 1024) {
                            speed = "(Transfer rate: " + decimalFormat.format(((double) transferSpeed) / 1024) + " KB/sec)";
                        }
                        else {
                            speed = "(Transfer rate: " + decimalFormat.format((double) transferSpeed) + " Bytes/sec)";
                        }
                        // The byte baseline moves only when a positive rate was measured, so bytes
                        // from a zero-rate slice count towards the next one.
                        lastTransferredBytes = transferredBytes;
                    }
                    else
				speed = "";
                    lastProgressEventOccuredTime = currentTime;
                }

                // Percentage with integer division: 3,145,728 of 10,485,760 bytes gives 30.
                progressBar.setValue((int) (transferredBytes * 100 / totalBytes));
                // currentDir ends with a slash from getDirNameFromPath, so the name joins it
                // directly.
                currentFileLabel.setText("Downloading \"" + currentDir + fileName + "\"");
                bytesLabel.setText(strTransferredBytes + " of " + strTotalBytes + " bytes transferred. " + speed);
                timeLabel.setText("Estimated time left: " + timeLeft);
            }
        });
        currentFileLabel.setText("Contacting Appliance...");
        // Connect to FTP server.
        fileTransfer.connect();
        currentFileLabel.setText("Connected, starting file transfer...");
        progressBar.setStringPainted(true);
    }

    /**
     * Wraps the link text in html tags so the JLabel renders it as HTML. The one listener is kept
     * across runs and decides at event time whether there are errors to show.
     */
    private void setLabelForErrors(JLabel currentFileLabel)
    {
        currentFileLabel.setText
                (createHTMLTag("<A href=#>Download completed with errors. Click here to view the details.</A>"));

        // Cannot add more than one error label listeners.
        if (currentFileLabel.getMouseListeners().length <= 0) {
            currentFileLabel.addMouseListener(new ErrorLabelMouseListener());
        }
    }

    /**
     * Reads errorOccured on each event, so after a later successful run the kept listener neither
     * opens the dialog nor changes the cursor.
     */
    class ErrorLabelMouseListener extends MouseAdapter {

        // When the label is clicked, display the error dialog.
        public void mouseReleased(MouseEvent e) {
            if (errorOccured &&
                    e.getSource() == currentFileLabel) {
                JOptionPane.showMessageDialog(null, errorString, "Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        }

        // When the mouse enters the label, change the cursor icon to finger indicator.
        public void mouseEntered(MouseEvent e) {
            if (!errorOccured) {
                return;
            }

            Cursor cu = new Cursor(Cursor.HAND_CURSOR);
            // setCursor is not a MouseAdapter method, so this call resolves to the enclosing
            // applet.
            setCursor(cu);
        }

        public void mouseExited(MouseEvent e) {

            // Reset the cursor icon to default.
            Cursor cu = new Cursor(Cursor.DEFAULT_CURSOR);
            setCursor(cu);
        }
    }

    /**
     * Leaves null and already wrapped text unchanged and wraps anything else, so calling it twice
     * does not nest the tags.
     */
    public static String createHTMLTag(String s) {
        if (s == null) {
            return s;
        }
        if (isHTMLTagPresent(s)) {
            return s;
        }
        return "<html>" + s + "</html>";
    }

    /**
     * The match is case-sensitive and needs both ends: <HTML>x</HTML>, or <html>x without the
     * closing tag, counts as absent.
     */
    public static boolean isHTMLTagPresent(String s) {
        if (s == null) {
            return false;
        }
        if (s.startsWith("<html>") && s.endsWith("</html>")) {
            return true;
        }
        return false;
    }
}
