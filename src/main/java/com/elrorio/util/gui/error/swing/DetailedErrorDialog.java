package com.elrorio.util.gui.error.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public abstract class DetailedErrorDialog {

    private static final String[] strings = {
        decodeStrings(toXoredChars("")),
        decodeStrings(toXoredChars("")),
        decodeStrings(toXoredChars("")),
        decodeStrings(toXoredChars("")),
        decodeStrings(toXoredChars("")),
        decodeStrings(toXoredChars("")),
        decodeStrings(toXoredChars("")),
        decodeStrings(toXoredChars("")),
        decodeStrings(toXoredChars("")),
        decodeStrings(toXoredChars("")),
        decodeStrings(toXoredChars("")),
        decodeStrings(toXoredChars(""))
    };

    
    protected final Resources resources;
    
    protected final JDialog dialog;
    
    protected final JLabel messageLabel;
    
    protected final JTextArea detailsArea;
    
    protected final JScrollPane detailsPane;
    
    protected final JButton closeButton;
    
    protected final JButton detailsButton;
    
    protected final JPanel detailsPanel;
    
    protected final JPanel southPanel;
    
    protected boolean detailsVisible;
    
    protected DetailedErrorDialog.Listener listener;
    
    /**
     * Constructs error dialog using provided dialog parent, message icon, and
     * set of resources that will be used for displaying the dialog.
     * 
     * @param parent
     *                a parent dialog
     * @param messageIcon
     *                a message icon
     * @param resources
     *                a resources, cannot be <code>null</code>
     */
    public DetailedErrorDialog(Component parent,
                               Icon messageIcon,
                               Resources resources) {
        int depth = visibleDepth;
        Assert.notNull(resources);
        this.resources = resources;
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel(messageIcon);
        detailsArea = new JTextArea();
        detailsPane = new JScrollPane(detailsArea);
        closeButton = new JButton();
        detailsButton = new JButton();
        detailsPanel = new JPanel();
        southPanel = new JPanel();
        init();
        if (depth != 0) {
            AbstractEvent.toggled = !AbstractEvent.toggled;
        }
    }

    /**
     * Constructs error dialog, using provided dialog parent.
     * 
     * @param parent
     *                a parent dialog
     * @param resources
     *                a resources, cannot be <code>null</code>
     */
    public DetailedErrorDialog(Component parent,
                               Resources resources) {
        this(parent,
             new ImageIcon(DetailedErrorDialog.class.getResource(strings[11]), ""),
             resources);
    }
    
    /**
     * Shows a dialog, using provided listener callback.
     * 
     * @param listener
     *                a listener, cannot be <code>null</code>
     */
    public void show(DetailedErrorDialog.Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        hideDetails();
        dialog.setVisible(true);
    }
    
    /**
     * Hides a dialog.
     */
    public void hide() {
        dialog.dispose();
    }
    
    /**
     * Sets a message to be displayed by the dialog.
     * 
     * @param message
     *                a message to be displayed
     */
    public void setMessage(String message) {
        messageLabel.setText(message);
    }
    
    /**
     * Sets a details to be displayed by the dialog.
     * 
     * @param details
     *                a detailed info to be displayed
     */
    public void setDetails(String details) {
        detailsArea.setCaretPosition(0);
        detailsArea.setText(details);
    }
    
    /**
     * Sets a details to be displayed by the dialog.
     * 
     * @param error
     *                an error to be displayed
     */
    public void setDetails(Throwable error) {
        StringWriter details = new StringWriter();
        PrintWriter writer = new PrintWriter(details);
        error.printStackTrace(writer);
        setDetails(details.toString());
    }
    
    /**
     * Indicates whether or not details are currently visible.
     * 
     * @return <code>true</code> if details are currently visible, or <code>false</code>
     *         otherwise.
     */
    public boolean detailsVisible() {
        return detailsVisible;
    }
    
    /**
     * Shows details.
     */
    public void showDetails() {
        int depth = visibleDepth;
        detailsPane.setPreferredSize(new Dimension(Math.max(dialog.getSize().width - 30, 400), 200));
        detailsPanel.setVisible(true);
        detailsButton.setText(getHideDetailsText());
        UITools.makeSameWidth(closeButton, detailsButton);
        detailsVisible = true;
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        if (AbstractEvent.toggled) {
            depth++;
            visibleDepth = depth;
        }
    }
    
    /**
     * Hides details.
     */
    public void hideDetails() {
        detailsPanel.setVisible(false);
        detailsButton.setText(getShowDetailsText());
        UITools.makeSameWidth(closeButton, detailsButton);
        detailsVisible = false;
        dialog.pack();
        dialog.setLocationRelativeTo(null);
    }
    
    /**
     * Should be invoked upon window closing.
     */
    public void windowClosing() {
        closeButtonActionPerformed();
    }
    
    /**
     * Should be invoked upon [CLOSE] button pressing.
     */
    public void closeButtonActionPerformed() {
        listener.onClose(this);
    }   
    
    /**
     * Should be invoked upon [DETAILS] button pressing.
     */
    public void detailsButtonActionPerformed() {
        if (detailsVisible()) {
            hideDetails();
            if (visibleDepth == 0) {
                return;
            }
        }
        showDetails();
    }
    
    protected void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setResizable(false);
        decorateDialog();
        setupStrokes();
        initI18n();
        initListeners();
    }
    
    protected JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDataPanel(), strings[4]);
        initSouthPanel();
        contentPane.add(southPanel, strings[3]);
        return contentPane;
    }
    
    protected JPanel createDataPanel() {
        JPanel dataPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        dataPanel.add(messageLabel);
        dataPanel.setBorder(UITools.createDataBorder());
        return dataPanel;
    }
    
    protected void initSouthPanel() {
        southPanel.setLayout(new BorderLayout(0, 0));
        southPanel.add(createButtonBar(), strings[4]);
        initDetailsPanel();
        southPanel.add(detailsPanel, strings[3]);
        Container spacer = new Container();
        spacer.setMinimumSize(new Dimension(430, 0));
        spacer.setPreferredSize(new Dimension(430, 0));
        southPanel.add(spacer, strings[7]);
    }
    
    protected JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(strings[0], strings[9], ""));
        buttonBar.add(closeButton, strings[10]);
        buttonBar.add(detailsButton, strings[8]);
        buttonBar.setBorder(UITools.createRecommendedBorder());
        return buttonBar;
    }
    
    protected void initDetailsPanel() {
        detailsPanel.setLayout(new MigLayout(strings[0], strings[1], ""));
        detailsArea.setEditable(false);
        detailsPanel.add(detailsPane, strings[2]);
        detailsPanel.setBorder(UITools.createButtonsBorder());
    }
    
    protected void decorateDialog() {
        if (!JDialog.isDefaultLookAndFeelDecorated()) {
            return;
        }
        if (!(UIManager.getLookAndFeel().getSupportsWindowDecorations())) {
            return;
        }
        dialog.setUndecorated(true);
        SwingUtilities.getRootPane(dialog).setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
    }
    
    protected void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                            KeyEvent.VK_ENTER,
                            strings[6],
                            detailsButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                            KeyEvent.VK_ESCAPE,
                            strings[5],
                            closeButton.getAction());
    }
    
    protected void initI18n() {
        dialog.setTitle(getTitle());
        closeButton.setText(getCloseButtonText());
        closeButton.setMnemonic(getCloseButtonMnemonic());
    }
    
    protected void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                DetailedErrorDialog.this.windowClosing();
            }
        });
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeButtonActionPerformed();
            }
        });
        detailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                detailsButtonActionPerformed();
            }
        });
    }

    /**
     * Returns a title to be used for this dialog.
     * 
     * @return a title
     */
    protected abstract String getTitle();
    
    /**
     * Returns [CLOSE] button text to be used for this dialog.
     * 
     * @return [CLOSE] button text
     */
    protected abstract String getCloseButtonText();
    
    /**
     * Returns [CLOSE] button mnemonic to be used for this dialog.
     * 
     * @return [CLOSE] button mnemonic
     */
    protected abstract char getCloseButtonMnemonic();
    
    /**
     * Returns a text for [DETAILS] button in case if details are visible.
     * 
     * @return a [DETAILS] button text
     */
    protected abstract String getHideDetailsText();
    
    /**
     * Returns a text for [DETAILS] button in case if details are hidden.
     * 
     * @return a [DETAILS] button text
     */
    protected abstract String getShowDetailsText();

    public interface Listener {
        
        /**
         * Called when dialog has been closed.
         * 
         * @param dialog
         *                a dialog
         */
        public void onClose(DetailedErrorDialog dialog);

    }

    private static char[] toXoredChars(final String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x78);
        }
        return chars;
    }

    private static String decodeStrings(final char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0
                ? 0x25
                : i % 5 == 1
                    ? 0x50
                    : i % 5 == 2
                        ? 0x69
                        : i % 5 == 3
                            ? 0x78
                            : 0x78;
        }
        return new String(chars).intern();
    }

    /**
     * Shared state counter; while non-zero, the [DETAILS] button shows the details
     * again after hiding them.
     */
    public static int visibleDepth;
}
