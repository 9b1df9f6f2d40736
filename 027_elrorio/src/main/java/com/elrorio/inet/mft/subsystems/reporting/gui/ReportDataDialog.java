package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.containers.PrintableComponent;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.exception.ExceptionPresenter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.print.Printable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ReportDataDialog implements ReportDataView {

    private static final Dimension SIZE = new Dimension(720, 590);

    private static final String[] stringTable = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    private final Resources resources;
    private final JDialog dialog;
    private final JTextPane dataPane;
    private final JButton closeButton;
    private final JButton printButton;

    private Listener listener;

    public ReportDataDialog(Component parent) {
        resources = new Resources(stringTable[12]);
        dialog = UITools.createDialog(parent);
        dataPane = new JTextPane();
        closeButton = new JButton();
        printButton = new JButton();
        setup();
    }

    private void setup() {
        setupDialog();
        setupListeners();
        setupI18n();
    }

    private void setupDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);
    }

    private Container createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createDataPanel(), stringTable[7]);
        panel.add(createButtonBar(), stringTable[6]);
        return panel;
    }

    private Component createDataPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        dataPane.setEditable(false);
        panel.add(new JScrollPane(dataPane), stringTable[7]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(stringTable[11],
                stringTable[10], ""));
        panel.add(printButton);
        panel.add(closeButton, stringTable[9]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }


    protected void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    protected void printButtonActionPerformed() {
        listener.onPrint(this);
    }

    protected void windowClosing() {
        cancelButtonActionPerformed();
    }

    private void setupListeners() {
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                ReportDataDialog.this.windowClosing();
            }
        });
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                printButtonActionPerformed();
            }
        });
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                cancelButtonActionPerformed();
            }
        });
        setupStrokes();
    }

    private void setupStrokes() {
        JComponent pane = (JComponent) dialog.getContentPane();
        UITools.setupStroke(pane, KeyEvent.VK_ESCAPE, stringTable[5],
                closeButton.getAction());
    }

    private void setupI18n() {
        dialog.setTitle(resources.getString(stringTable[2]));
        closeButton.setText(resources.getString(stringTable[1]));
        closeButton.setMnemonic(resources.getChar(stringTable[4]));
        printButton.setText(resources.getString(stringTable[3]));
        printButton.setMnemonic(resources.getChar(stringTable[0]));
        UITools.makeSameWidth(closeButton, printButton);
    }

    public void show(Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void setData(String type, String data) {
        dataPane.setContentType(type);
        dataPane.setText(data);
    }

    public Printable asPrintable() {
        return new PrintableComponent(dataPane);
    }

    public void showPrintError(Exception e) {
        ExceptionPresenter.show(dialog.getParent(),
                resources.getString(stringTable[8]), e);
    }

    public void showFormatError(Exception e, Listener listener) {
        ExceptionPresenter.show(dialog.getParent(),
                resources.getString(stringTable[13]), e);
        listener.onFormatErrorShown(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    // Decodes an encoded string literal with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
