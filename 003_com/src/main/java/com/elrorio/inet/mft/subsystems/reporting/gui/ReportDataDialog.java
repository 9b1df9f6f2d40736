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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Printable;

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

    private final Resources resources = new Resources(strings[8]);

    private final JDialog dialog;
    private final JTextPane dataPane;
    private final JButton cancelButton;
    private final JButton printButton;

    private Listener listener;

    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    public ReportDataDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        dataPane = new JTextPane();
        cancelButton = new JButton();
        printButton = new JButton();
        init();
    }

    @Override
    public void show(Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    @Override
    public void hide() {
        dialog.dispose();
    }

    @Override
    public void setData(String mimeType, String data) {
        dataPane.setContentType(mimeType);
        dataPane.setText(data);
    }

    @Override
    public Printable asPrintable() {
        return new PrintableComponent(dataPane);
    }

    @Override
    public void showPrintError(Exception e) {
        ExceptionPresenter.show(dialog.getParent(), resources.getString(strings[12]), e);
    }

    @Override
    public void showFormatError(Exception e, Listener listener) {
        ExceptionPresenter.show(dialog.getParent(), resources.getString(strings[5]), e);
        listener.onFormatErrorShown(this);
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                ReportDataDialog.this.windowClosing();
            }

        });
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);
        initStrokes();
        initI18n();
    }

    private Container createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createDataPanel(), strings[6]);
        panel.add(createButtonBar(), strings[13]);
        return panel;
    }

    private Component createDataPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        dataPane.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(dataPane);
        panel.add(scrollPane, strings[6]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(strings[9], strings[10], ""));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed();
            }

        });
        buttonBar.add(cancelButton, strings[11]);
        printButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                printButtonActionPerformed();
            }
        });
        buttonBar.add(printButton);
        buttonBar.setBorder(UITools.createRecommendedBorder());
        return buttonBar;
    }

    private void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    private void printButtonActionPerformed() {
        listener.onPrint(this);
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private void initStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[7],
                cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(strings[2]));
        cancelButton.setText(resources.getString(strings[4]));
        cancelButton.setMnemonic(resources.getChar(strings[3]));
        printButton.setText(resources.getString(strings[1]));
        printButton.setMnemonic(resources.getChar(strings[0]));
        UITools.makeSameWidth(cancelButton, printButton);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
