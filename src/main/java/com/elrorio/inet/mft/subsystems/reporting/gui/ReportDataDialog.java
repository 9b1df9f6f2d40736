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
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ReportDataDialog implements ReportDataView {

    private static final Dimension SIZE = new Dimension(720, 590);

    private static final String[] strings;

    static {
        strings = new String[14];
        int index = 0;

        strings[index++] = decode(prepareChars(""));
        strings[index++] = decode(prepareChars(""));
        strings[index++] = decode(prepareChars(""));
        strings[index++] = decode(prepareChars(""));
        strings[index++] = decode(prepareChars(""));
        strings[index++] = decode(prepareChars(""));
        strings[index++] = decode(prepareChars(""));
        strings[index++] = decode(prepareChars(""));
        strings[index++] = decode(prepareChars(""));
        strings[index++] = decode(prepareChars(""));
        strings[index++] = decode(prepareChars(""));
        strings[index++] = decode(prepareChars(""));
        strings[index++] = decode(prepareChars(""));
        strings[index] = decode(prepareChars(""));
    }

    private final Resources resources;
    private final JDialog dialog;
    private final JEditorPane dataPane;
    private final JButton cancelButton;
    private final JButton printButton;

    private Listener listener;

    public ReportDataDialog(Component parent) {
        resources = new Resources(strings[7]);
        dialog = UITools.createDialog(parent);
        dataPane = new JEditorPane();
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
        ExceptionPresenter.show(dialog.getParent(), resources.getString(strings[6]), e);
    }

    @Override
    public void showFormatError(Exception e, Listener listener) {
        ExceptionPresenter.show(dialog.getParent(), resources.getString(strings[13]), e);
        listener.onFormatErrorShown(this);
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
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
        panel.add(createDataPanel(), strings[0]);
        panel.add(createButtonBar(), strings[11]);
        return panel;
    }

    private Component createDataPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        dataPane.setEditable(false);
        panel.add(new JScrollPane(dataPane), strings[0]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonBar() {
        final JPanel buttonBar = new JPanel(new MigLayout(strings[8], strings[10], ""));

        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed();
            }
        });
        buttonBar.add(cancelButton, strings[9]);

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
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[12], cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(strings[3]));
        cancelButton.setText(resources.getString(strings[5]));
        cancelButton.setMnemonic(resources.getChar(strings[2]));
        printButton.setText(resources.getString(strings[4]));
        printButton.setMnemonic(resources.getChar(strings[1]));
        UITools.makeSameWidth(cancelButton, printButton);
    }


    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ '\u0016');
        return chars;
    }

    private static String decode(char[] chars) {
        char[] immutableKeys = chars;
        int length = chars.length;
        for (int i = 0; i < length; i++) {

            char c = immutableKeys[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 22;
            }
            immutableKeys[i] = (char) (c ^ key);

        }
        return new String(immutableKeys).intern();
    }
}
