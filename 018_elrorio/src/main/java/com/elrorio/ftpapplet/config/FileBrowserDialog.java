/*
 * Builds and runs the site settings dialog: a ButtonPanel toolbar, a ConnectionPanel form and,
 * when AppContext asks for it, a TreePanel of sites shown beside the form in a split pane. Sites
 * come from a FileTreeHandler, either the one passed in or an XmlSiteStore over the context's
 * SettingsStore. Each constructor sets its fields and then calls initialize, which reads them to
 * wire the tree, form and toolbar listeners together. disconnect and closeAndShowBrowser both
 * commit the form with applyChanges, then hand the resulting SiteProfile and the handler back to
 * AppContext.
 */
package com.elrorio.ftpapplet.config;

import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.ConnectionTask;
import com.elrorio.ftpapplet.ConnectionPanel;
import com.elrorio.ftpapplet.SettingsStore;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JSplitPane;

public class FileBrowserDialog extends JDialog {
    protected TreePanel treePanel;
    private ConnectionPanel filePanel;
    private ButtonPanel toolbar;
    private FileTreeHandler fileSource;
    public AppContext settings;
    private SettingsStore options;
    /**
     * Passed to ConnectionPanel during initialize; changing it later has no effect on an already
     * built dialog.
     */
    private boolean autoClose = true;
    private int height = -1;
    /**
     * Created on first use by getDirtyTracker, so any code that asks for it during initialize gets
     * the same instance.
     */
    private DirtyTracker dirtyTracker = null;
    /**
     * Four values filled once at class load by the static block below; initialize uses them as
     * BorderLayout constraints.
     */
    private static final String[] strings;

    static {
        String[] strArr = new String[4];
        int strIdx = 0;
        String s = "";
        int offsetLimit = s.length();
        int offsetIncrement = 5;
        int charIdx = -1;
        outer:
        while (true) {
            int key = 127;
            charIdx++;
            String s2 = s.substring(charIdx, charIdx + offsetIncrement);
            int i = -1;
            while (true) {
                String ord = decodeString(key, stringToChars(s2));
                switch (i) {
                    case 0:
                        strArr[strIdx] = ord;
                        strIdx++;
                        charIdx += offsetIncrement;
                        if (charIdx < offsetLimit) {
                            offsetIncrement = s.charAt(charIdx);
                            break;
                        }
                        strings = strArr;
                        break outer;
                    default:
                        strArr[strIdx] = ord;
                        strIdx++;
                        charIdx += offsetIncrement;
                        if (charIdx < offsetLimit) {
                            offsetIncrement = s.charAt(charIdx);
                            continue outer;
                        }
                        s = "";
                        offsetLimit = s.length();
                        offsetIncrement = 6;
                        charIdx = -1;
                        break;
                }
                key = 82;
                charIdx++;
                s2 = s.substring(charIdx, charIdx + offsetIncrement);
                i = 0;
            }
        }
    }

    /**
     * Any exception from setup is printed and swallowed, so the dialog can come back partly built,
     * with filePanel possibly null.
     */
    public FileBrowserDialog(AppContext settings, Frame frame, String title, boolean autoClose, int height) {
        super(frame, title);
        try {
            this.height = height;
            this.settings = settings;
            this.options = this.settings.getSettingsStore();
            this.fileSource = new XmlSiteStore(this.options);
            this.autoClose = autoClose;
            initialize(height);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Same as the other constructor, but uses the given handler instead of building an
     * XmlSiteStore.
     */
    public FileBrowserDialog(AppContext settings, FileTreeHandler fileSource, Frame frame, String title, boolean autoClose, int height) {
        super(frame, title);
        try {
            this.height = height;
            this.settings = settings;
            this.options = this.settings.getSettingsStore();
            this.fileSource = fileSource;
            this.autoClose = autoClose;
            initialize(height);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public void display() {
        setLocationRelativeTo(getOwner());
        this.filePanel.prepareDisplay();
        setVisible(true);
    }

    /**
     * Must run once, after settings, fileSource and autoClose are set. Every failure inside is
     * printed, and the dirty tracker is enabled at the end either way.
     */
    public void initialize(int prefHeight) {
        String defaultContext = SiteProfile.getDefaultContext();
        try {
            try {
                getContentPane().setBackground(this.settings.getBackgroundColor());
                this.toolbar = new ButtonPanel(this, this.settings);
                this.filePanel = new ConnectionPanel(this.settings, this.autoClose, this, prefHeight);
                this.filePanel.setFocusable(true);
                this.filePanel.setBackground(this.settings.getBackgroundColor());
                // When the handler already has a selected node, that node is updated from the
                // current connection settings and loaded into the form.
                if (fileSource.hasSelection()) {
                    fileSource.getSelectedNode().setTitle(this.settings.getConnectionSettings().isLoggedIn());
                    fileSource.getSelectedNode().setAlias(this.settings.getConnectionSettings().isSslEnabled());
                    fileSource.getSelectedNode().setTitle(this.settings.getConnectionSettings().isReadOnly());
                    fileSource.getSelectedNode().setLabel(this.settings.getConnectionSettings().getPassword());
                    fileSource.getSelectedNode().setComment(this.settings.getConnectionSettings().getPassword());
                    this.filePanel.loadSite(fileSource.getSelectedNode());
                }
            } catch (Exception e) {
                // passThrough returns its argument, so this rethrows the same exception to the
                // outer catch.
                throw passThrough(e);
            }
            this.filePanel.setSiteHandler(this.fileSource);
            // Stays true unless the tree is shown and there is no default context.
            boolean singlePanel = true;
            if (this.settings.isSiteTreeVisible()) {
                this.treePanel = new TreePanel(this.fileSource);
                this.treePanel.setBackground(this.settings.getBackgroundColor());
                this.treePanel.setEditable(this.settings.isSiteTreeEditable());
                // Selecting in the tree drives both the form and the toolbar, and tree edits reach
                // the form.
                this.treePanel.addSelectionListener(this.filePanel.getSelectionListener());
                this.treePanel.addListener(this.toolbar.refreshListener);
                this.treePanel.addSelectionListener(this.toolbar.selectionListener);
                this.treePanel.addTreeListener(this.filePanel.getTreeListener());
                this.treePanel.refreshSelection();
                // Orientation 1 is JSplitPane.HORIZONTAL_SPLIT, so the tree sits to the left of
                // the form.
                JSplitPane splitPane = new JSplitPane(1, this.treePanel, this.filePanel);
                try {
                    splitPane.setContinuousLayout(true);
                    splitPane.setOneTouchExpandable(true);
                    splitPane.setBackground(this.settings.getBackgroundColor());
                    getContentPane().setLayout(new BorderLayout());
                    getContentPane().add(splitPane, strings[3]);
                    getContentPane().add(this.toolbar, strings[1]);
                    // 2 is WindowConstants.DISPOSE_ON_CLOSE: closing the window disposes it
                    // without calling disconnect or closeAndShowBrowser.
                    setDefaultCloseOperation(2);
                    this.treePanel.applyState(this.filePanel);
                    // With a default context the single-panel layout below is applied as well.
                    if (defaultContext == null) {
                        singlePanel = false;
                    }
                } catch (Exception e2) {
                    throw passThrough(e2);
                }
            }
            // Adding filePanel directly to the content pane takes it out of the split pane, since
            // an AWT component has only one parent at a time.
            if (singlePanel) {
                try {
                    getContentPane().setLayout(new BorderLayout());
                    getContentPane().add(this.filePanel, strings[2]);
                    getContentPane().add(this.toolbar, strings[0]);
                    setDefaultCloseOperation(2);
                } catch (Exception e3) {
                    throw passThrough(e3);
                }
            }
            // Keeps the form's own preferred width but forces its height to prefHeight, so pack
            // sizes the dialog around it.
            this.filePanel.setPreferredSize(new Dimension(this.filePanel.getPreferredSize().width, prefHeight));
            pack();
            setLocationRelativeTo(getOwner());
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        // Tracking starts only here, so listener events fired while the panels were being filled
        // never mark the form dirty.
        getDirtyTracker().setEnabled(true);
    }

    public void refreshContent() {
        this.filePanel.refresh();
    }

    public void reload() throws Exception {
        updateTree(true);
    }

    /**
     * Commits the form into its SiteProfile first, then inserts that profile into the tree when
     * one exists; reload calls this with true.
     */
    public void updateTree(boolean membership) throws Exception {
        try {
            this.filePanel.applyChanges();
            if (this.treePanel != null) {
                this.treePanel.insertNode(this.filePanel.getSiteProfile(), membership);
            }
        } catch (Exception exception) {
            throw passThrough(exception);
        }
    }

    /**
     * Order matters: the form is committed before its profile is handed to AppContext, and the
     * dialog is disposed before ConnectionTask starts with the updated context.
     */
    public void disconnect() {
        this.settings.prepareConnection();
        this.settings.resetView();
        this.filePanel.applyChanges();
        this.settings.setSiteProfile(this.filePanel.getSiteProfile());
        setVisible(false);
        dispose();
        this.settings.setSiteHandler(this.fileSource);
        new ConnectionTask(this.settings).start();
    }

    /**
     * Unlike disconnect, this disposes the dialog before committing the form, then opens the
     * committed profile through AppContext.
     */
    public void closeAndShowBrowser() {
        setVisible(false);
        dispose();
        this.filePanel.applyChanges();
        this.settings.setSiteHandler(this.fileSource);
        this.settings.openSite(this.filePanel.getSiteProfile());
    }

    public void setToolbarEnabled(boolean enabled) {
        this.toolbar.setApplyEnabled(enabled);
    }

    public DirtyTracker getDirtyTracker() {
        if (this.dirtyTracker == null) {
            this.dirtyTracker = new DirtyTracker(this, null);
        }
        return this.dirtyTracker;
    }

    public ConnectionPanel getFilePanel() {
        return this.filePanel;
    }

    /**
     * Returns its argument unchanged so callers can write throw passThrough(e).
     */
    private static Exception passThrough(Exception exception) {
        return exception;
    }

    /**
     * Only a one-character array is altered, by XOR with 8; longer strings pass through as they
     * are.
     */
    private static char[] stringToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 8);
        }
        return chars;
    }

    /**
     * XORs each character with a position value chosen by index % 7, itself XORed with the seed,
     * which never changes within the call. For seed 127, the character at index 0 is XORed with 32
     * ^ 127 = 95. The result is interned.
     */
    private static String decodeString(int i, char[] chars) {
        int length = chars.length;
        int index = 0;
        char[] buffer = chars;
        int seed = i;
        while (length > index) {
            char c = buffer[index];
            int current = seed;
            switch (index % 7) {
                case 0:
                    i = 32;
                    break;
                case 1:
                    i = 127;
                    break;
                case 2:
                    i = 83;
                    break;
                case 3:
                    i = 28;
                    break;
                case 4:
                    i = 84;
                    break;
                case 5:
                    i = 47;
                    break;
                default:
                    i = 8;
                    break;
            }
            buffer[index] = (char) (c ^ (i ^ current));
            index++;
            seed = current;
        }
        return new String(buffer).intern();
    }
}
