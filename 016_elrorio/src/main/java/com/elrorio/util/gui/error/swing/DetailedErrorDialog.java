package com.elrorio.util.gui.error.swing;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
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

    public static boolean detailsStateFlag;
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
    protected DetailedErrorDialog$Listener listener;
    private static final String[] strings = {_encode(_decode("")), _encode(_decode("")), _encode(_decode("")),
            _encode(_decode("")),
            _encode(_decode("")), _encode(_decode("")), _encode(_decode("")),
            _encode(_decode("")), _encode(_decode("")), _encode(_decode("")),
            _encode(_decode("")),
            _encode(_decode(""))};

    public DetailedErrorDialog(Component parent, Icon icon,  Resources resources) {
        boolean THIS = detailsStateFlag;
        Assert.notNull(resources);
        this.resources = resources;
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel(icon);
        detailsArea = new JTextArea();
        detailsPane = new JScrollPane(detailsArea);
        closeButton = new JButton();
        detailsButton = new JButton();
        detailsPanel = new JPanel();
        southPanel = new JPanel();
        init();
        if (THIS) {
            Message.enabled = !Message.enabled;
        }
    }

    public DetailedErrorDialog(Component parent,  Resources resources) {
        this(parent, new ImageIcon(DetailedErrorDialog.class.getResource(strings[7]), ""), resources);
    }

    public void show(DetailedErrorDialog$Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        hideDetails();
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    public void setDetails(String details) {
        detailsArea.setCaretPosition(0);
        detailsArea.setText(details);
    }

    public void setDetails(Throwable e) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        setDetails(stringWriter.toString());
    }

    public boolean detailsVisible() {
        return detailsVisible;
    }

    // show/hide details methods

    public void showDetails() {
        boolean THIS = detailsStateFlag;
        detailsPane.setPreferredSize(new Dimension(Math.max(dialog.getSize().width - 30, 400), 200));
        detailsPanel.setVisible(true);
        detailsButton.setText(getHideDetailsText());
        UITools.makeSameWidth(closeButton, detailsButton);
        detailsVisible = true;
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
        if (Message.enabled) {
            detailsStateFlag = !THIS;
        }
    }

    public void hideDetails() {
        detailsPanel.setVisible(false);
        detailsButton.setText(getShowDetailsText());
        UITools.makeSameWidth(closeButton, detailsButton);
        detailsVisible = false;
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    // action handling methods

    public void windowClosing() {
        closeButtonActionPerformed();
    }

    public void closeButtonActionPerformed() {
        listener.onClose(this);
    }

    public void detailsButtonActionPerformed() {

        if (detailsVisible()) {
            hideDetails();
            if (!detailsStateFlag) {
                return;
            }
        }

        showDetails();
    }

    // protected methods

    protected void init() {
        initDialog();
        initI18n();
        initListeners();
    }

    // private methods

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setResizable(false);
        decorateDialog();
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

            public void actionPerformed(ActionEvent ignored) {
                closeButtonActionPerformed();
            }
        });

        detailsButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ignored) {
                detailsButtonActionPerformed();
            }
        });

        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[8],
                detailsButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[9],
                closeButton.getAction());
    }

    protected JComponent createContentPane() {

        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDataPanel(), strings[2]);
        initSouthPanel();
        contentPane.add(southPanel, strings[0]);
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
        southPanel.add(createButtonBar(), strings[2]);
        initDetailsPanel();
        southPanel.add(detailsPanel, strings[0]);

        Container strut = new Container();
        strut.setMinimumSize(new Dimension(430, 0));
        strut.setPreferredSize(new Dimension(430, 0));
        southPanel.add(strut, strings[1]);
    }

    protected JPanel createButtonBar() {

        JPanel buttonBar = new JPanel(new MigLayout(strings[6], strings[3], ""));
        buttonBar.add(closeButton, strings[4]);
        buttonBar.add(detailsButton, strings[5]);
        buttonBar.setBorder(UITools.createRecommendedBorder());
        return buttonBar;
    }

    protected void initDetailsPanel() {

        detailsPanel.setLayout(new MigLayout(strings[6], strings[11], ""));
        detailsArea.setEditable(false);
        detailsPanel.add(detailsPane, strings[10]);
        detailsPanel.setBorder(UITools.createButtonsBorder());
    }

    // decoration methods

    protected void decorateDialog() {

        if (!JDialog.isDefaultLookAndFeelDecorated()) {
            return;
        }

        if (UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
            dialog.setUndecorated(true);
            SwingUtilities.getRootPane(dialog).setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
        }
    }

    // abstract methods

    protected abstract String getTitle();

    protected abstract String getCloseButtonText();

    protected abstract char getCloseButtonMnemonic();

    protected abstract String getHideDetailsText();

    protected abstract String getShowDetailsText();

    private static char[] _decode(final String str) {
        final char[] strChars = str.toCharArray();
        if (strChars.length < 2) {
            strChars[0] ^= 0x2f;
        }
        return strChars;
    }

    private static String _encode(final char[] strChars) {
        for (int index = 0; index < strChars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 47;
                    break;
            }
            strChars[index] = (char) (strChars[index] ^ key);
        }
        return new String(strChars).intern();
    }
}
