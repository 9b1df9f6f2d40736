package com.elrorio.util.gui.error.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.error.ExceptionView;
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

public abstract class ExceptionDialog implements ExceptionView {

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

    
    protected final JDialog dialog;
    
    protected final JLabel messageLabel;
    
    protected final JTextArea detailsArea;
    
    protected final JScrollPane detailsPane;
    
    protected final JButton closeButton;
    
    protected final JButton detailsButton;
    
    protected final JPanel detailsPanel;
    
    protected final JPanel southPanel;
    
    protected boolean detailsVisible;
    
    protected ExceptionView.Listener listener;
    
    /**
     * Constructs exception dialog using provided dialog parent, message icon.
     * 
     * @param parent
     *                a parent dialog
     * @param messageIcon
     *                a message icon
     */
    public ExceptionDialog(Component parent,
                           Icon messageIcon) {
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel(messageIcon);
        detailsArea = new JTextArea();
        detailsPane = new JScrollPane(detailsArea);
        closeButton = new JButton();
        detailsButton = new JButton();
        detailsPanel = new JPanel();
        southPanel = new JPanel();
        init();
    }

    /**
     * Constructs exception dialog, using provided dialog parent.
     * 
     * @param parent
     *                a parent dialog
     */
    public ExceptionDialog(Component parent) {
        this(parent,
             new ImageIcon(ExceptionDialog.class.getResource(strings[11]), ""));
    }
    
    public void show(ExceptionView.Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        hideDetails();
        dialog.setVisible(true);
    }
    
    public void hide() {
        dialog.dispose();
    }
   
    public void setException(Throwable error) {
        detailsArea.setCaretPosition(0);
        detailsArea.setText(getStackTrace(error));
    }
    
    public boolean detailsVisible() {
        return detailsVisible;
    }
    
    public void showDetails() {
        detailsPane.setPreferredSize(new Dimension(Math.max(dialog.getSize().width - 30, 400), 200));
        detailsPanel.setVisible(true);
        detailsButton.setText(getHideDetailsText());
        detailsVisible = true;
        dialog.pack();
        dialog.setLocationRelativeTo(null);
    }
    
    public void hideDetails() {
        detailsPanel.setVisible(false);
        detailsButton.setText(getShowDetailsText());
        detailsVisible = false;
        dialog.pack();
        dialog.setLocationRelativeTo(null);
    }
    
    public void windowClosing() {
        closeButtonActionPerformed();
    }
    
    public void closeButtonActionPerformed() {
        listener.onClose(this);
    }   
    
    public void detailsButtonActionPerformed() {
        listener.onDetails(this);
    }
    
    /**
     * Should initialize all localizable strings.
     */
    protected abstract void initI18n();
    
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
    
    protected String getStackTrace(Throwable error) {
        StringWriter details = new StringWriter();
        PrintWriter writer = new PrintWriter(details);
        error.printStackTrace(writer);
        return details.toString();
    }
    
    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ExceptionDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setResizable(false);
        decorateDialog();
        setupStrokes();
        initI18n();
    }
    
    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDataPanel(), strings[6]);
        initSouthPanel();
        contentPane.add(southPanel, strings[7]);
        return contentPane;
    }
    
    private JPanel createDataPanel() {
        JPanel dataPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        dataPanel.add(messageLabel);
        dataPanel.setBorder(UITools.createDataBorder());
        return dataPanel;
    }
    
    private void initSouthPanel() {
        southPanel.setLayout(new BorderLayout(0, 0));
        southPanel.add(createButtonBar(), strings[6]);
        initDetailsPanel();
        southPanel.add(detailsPanel, strings[7]);
        Container spacer = new Container();
        spacer.setMinimumSize(new Dimension(430, 0));
        spacer.setPreferredSize(new Dimension(430, 0));
        southPanel.add(spacer, strings[5]);
    }
    
    private JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(strings[4], strings[8], ""));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeButtonActionPerformed();
            }
        });
        buttonBar.add(closeButton, strings[10]);
        detailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                detailsButtonActionPerformed();
            }
        });
        buttonBar.add(detailsButton, strings[9]);
        buttonBar.setBorder(UITools.createRecommendedBorder());
        return buttonBar;
    }
    
    private void initDetailsPanel() {
        detailsPanel.setLayout(new MigLayout(strings[4], strings[3], ""));
        detailsArea.setEditable(false);
        detailsPanel.add(detailsPane, strings[2]);
        detailsPanel.setBorder(UITools.createButtonsBorder());
    }
    
    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                            KeyEvent.VK_ENTER,
                            strings[1],
                            closeButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                            KeyEvent.VK_ESCAPE,
                            strings[0],
                            closeButton.getAction());
    }
    
    private void decorateDialog() {
        if (!JDialog.isDefaultLookAndFeelDecorated()) {
            return;
        }
        if (!(UIManager.getLookAndFeel().getSupportsWindowDecorations())) {
            return;
        }
        dialog.setUndecorated(true);
        SwingUtilities.getRootPane(dialog).setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
    }

    private static char[] toXoredChars(final String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x60);
        }
        return chars;
    }

    private static String decodeStrings(final char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0
                ? 0x25
                : i % 5 == 1
                    ? 0x9
                    : i % 5 == 2
                        ? 0x4d
                        : i % 5 == 3
                            ? 0x68
                            : 0x60;
        }
        return new String(chars).intern();
    }
}
