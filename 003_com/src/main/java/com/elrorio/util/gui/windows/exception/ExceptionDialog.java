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
import java.awt.event.KeyEvent;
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

    public ExceptionDialog(Icon icon, Component parent) {
        boolean flag = ExceptionPresenter.flag;
        resources = new Resources(STRINGS[4]);

        messageLabel  = new JLabel(icon);
        detailsArea   = new JTextArea();
        detailsPane   = new JScrollPane(detailsArea);
        closeButton   = new JButton();
        detailsButton = new JButton();
        detailsPanel  = new JPanel();
        southPanel    = new JPanel();
        dialog        = UITools.createDialog(parent);

        initComponents();
        if (flag) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public ExceptionDialog(Component parent) {
        this(new ImageIcon(ExceptionDialog.class.getResource(STRINGS[7]), ""), parent);
    }

    public void setVisible(Listener listener, String name, String details) {
        Assert.notNull(listener);
        this.listener = listener;
        messageLabel.setText(name);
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
        boolean flag = ExceptionPresenter.flag;
        detailsPane.setPreferredSize(new Dimension(Math.max(dialog.getSize().width - 30, 400), 200));

        detailsPanel.setVisible(true);
        detailsButton.setText(resources.getString(STRINGS[14]));
        UITools.makeSameWidth(closeButton, detailsButton);
        detailsVisible = true;

        dialog.pack();
        dialog.setLocationRelativeTo(null);
        if (AbstractEvent.flag) {
            ExceptionPresenter.flag = !flag;
        }
    }

    public void hideDetails() {
        detailsPanel.setVisible(false);
        detailsButton.setText(resources.getString(STRINGS[5]));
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
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));

        contentPane.add(createDataPanel(), STRINGS[0]);

        initSouthPanel();
        contentPane.add(southPanel, STRINGS[1]);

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

        southPanel.add(createButtonBar(), STRINGS[0]);

        initDetailsPanel();
        southPanel.add(detailsPanel, STRINGS[1]);

        Container container = new Container();
        container.setMinimumSize(new Dimension(430, 0));
        container.setPreferredSize(new Dimension(430, 0));
        southPanel.add(container, STRINGS[6]);
    }

    private JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(STRINGS[10], STRINGS[9], ""));

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeButtonActionPerformed();
            }
        });
        buttonBar.add(closeButton, STRINGS[8]);

        detailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                detailsButtonActionPerformed();
            }
        });
        buttonBar.add(detailsButton, STRINGS[11]);

        buttonBar.setBorder(UITools.createRecommendedBorder());

        return buttonBar;
    }

    public void initDetailsPanel() {
        detailsPanel.setLayout(new MigLayout(STRINGS[10], STRINGS[13], ""));

        detailsArea.setEditable(false);
        detailsPanel.add(detailsPane, STRINGS[12]);

        detailsPanel.setBorder(UITools.createButtonsBorder());
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[3], detailsButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[2], closeButton.getAction());
    }

    private void initComponentsI18n() {
        dialog.setTitle(resources.getString(STRINGS[15]));

        closeButton.setText(resources.getString(STRINGS[17]));
        closeButton.setMnemonic(resources.getChar(STRINGS[16]));
    }

    private void decorateDialog() {
        if (!JDialog.isDefaultLookAndFeelDecorated()) {
            return;
        }

        if (UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
            dialog.setUndecorated(true);
            SwingUtilities.getRootPane(dialog).setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
        }
    }

    @SuppressWarnings("all") private static final String[] STRINGS = {
        decode(stringToChars("")),
        decode(stringToChars("")),
        decode(stringToChars("")),
        decode(stringToChars("")),
        decode(stringToChars("")),
        decode(stringToChars("")),
        decode(stringToChars("")),
        decode(stringToChars("")),
        decode(stringToChars("")),
        decode(stringToChars("")),
        decode(stringToChars("")),
        decode(stringToChars("")),
        decode(stringToChars("")),
        decode(stringToChars("")),
        decode(stringToChars("")),
        decode(stringToChars("")),
        decode(stringToChars("")),
        decode(stringToChars(""))
    };

    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    // XOR each character with a key chosen by its position
    private static String decode(char[] chars) {
        for(int i = 0, t = chars.length; i < t; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 0x61;
                    break;
                case 1:
                    key = 0x13;
                    break;
                case 2:
                    key = 0xC;
                    break;
                case 3:
                    key = 0x66;
                    break;
                default:
                    key = 0x59;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
