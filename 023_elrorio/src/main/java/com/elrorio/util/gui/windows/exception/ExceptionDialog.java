package com.elrorio.util.gui.windows.exception;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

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

import net.miginfocom.swing.MigLayout;

public class ExceptionDialog implements ExceptionView {

    private final Resources resources;

    private final JLabel messageLabel;
    private final JTextArea detailsArea;
    private final JScrollPane detailsPane;
    private final JButton closeButton;
    private final JButton detailsButton;

    private final JPanel detailsPanel;
    private final JPanel southPanel;

    private final JDialog dialog;
    private boolean detailsVisible;
    private Listener listener;
    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public ExceptionDialog(Icon icon, Component parent) {
        int counter = ExceptionPresenter.counter;
        this.resources = new Resources(strings[12]);
        this.messageLabel = new JLabel(icon);
        this.detailsArea = new JTextArea();
        this.detailsPane = new JScrollPane(detailsArea);
        this.closeButton = new JButton();
        this.detailsButton = new JButton();
        this.detailsPanel = new JPanel();
        this.southPanel = new JPanel();
        this.dialog = UITools.createDialog(parent);

        initComponents();
        if (counter != 0) {
            int eventCounter = AbstractEvent.counter;
            eventCounter++;
            AbstractEvent.counter = eventCounter;
        }
    }

    public ExceptionDialog(Component parent) {
        this(new ImageIcon(ExceptionDialog.class.getResource(strings[13]), ""), parent);
    }

    public void setVisible(ExceptionView.Listener listener, String message, String details) {

        Assert.notNull(listener);
        this.listener = listener;

        messageLabel.setText(message);

        detailsArea.setCaretPosition(0);
        detailsArea.setText(details);

        hideDetails();

        dialog.setVisible(true);
    }

    public void setUnvisible() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    public boolean detailsVisible() {
        return detailsVisible;
    }

    public void showDetails() {
        int counter = ExceptionPresenter.counter;

        detailsPane.setPreferredSize(new Dimension(Math.max(dialog.getSize().width - 30, 400), 200));

        detailsPanel.setVisible(true);
        detailsButton.setText(resources.getString(strings[4]));

        UITools.makeSameWidth(closeButton, detailsButton);

        detailsVisible = true;
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        if (AbstractEvent.counter != 0) {
            counter++;
            ExceptionPresenter.counter = counter;
        }
    }

    public void hideDetails() {

        detailsPanel.setVisible(false);
        detailsButton.setText(resources.getString(strings[8]));

        UITools.makeSameWidth(closeButton, detailsButton);

        detailsVisible = false;
        dialog.pack();
        dialog.setLocationRelativeTo(null);
    }

    private void windowClosing() {
        closeButtonActionPerformed();
    }

    private void closeButtonActionPerformed() {
        listener.onClose(this);
    }

    private void detailsButtonActionPerformed() {
        listener.onDetails(this);
    }

    private void initComponents() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ExceptionDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setResizable(false);

        decorateDialog();
        setupStrokes();
        initComponentsI18n();

    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        panel.add(createDataPanel(), strings[0]);

        initSouthPanel();
        panel.add(southPanel, strings[1]);

        return panel;
    }

    private JPanel createDataPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        panel.add(messageLabel);

        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private void initSouthPanel() {
        southPanel.setLayout(new BorderLayout(0, 0));

        southPanel.add(createButtonBar(), strings[0]);

        initDetailsPanel();
        southPanel.add(detailsPanel, strings[1]);

        Container padding = new Container();
        padding.setMinimumSize(new Dimension(430, 0));
        padding.setPreferredSize(new Dimension(430, 0));
        southPanel.add(padding, strings[14]);
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[7], strings[11], ""));

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ExceptionDialog.this.closeButtonActionPerformed();
            }
        });
        panel.add(closeButton, strings[10]);

        detailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ExceptionDialog.this.detailsButtonActionPerformed();
            }
        });
        panel.add(detailsButton, strings[9]);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    public void initDetailsPanel() {
        detailsPanel.setLayout(new MigLayout(strings[7], strings[6], ""));

        detailsArea.setEditable(false);
        detailsPanel.add(detailsPane, strings[5]);

        detailsPanel.setBorder(UITools.createButtonsBorder());
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), 10, strings[2], detailsButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), 27, strings[3], closeButton.getAction());
    }

    private void initComponentsI18n() {
        dialog.setTitle(resources.getString(strings[17]));

        closeButton.setText(resources.getString(strings[16]));
        closeButton.setMnemonic(resources.getChar(strings[15]));
    }

    private void decorateDialog() {
        if(!JDialog.isDefaultLookAndFeelDecorated()) return;

        boolean supportWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
        if(supportWindowDecorations) {
            dialog.setUndecorated(true);
            SwingUtilities.getRootPane(dialog).setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    // Undoes the XOR encoding of the string constants.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
