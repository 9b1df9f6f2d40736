package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.containers.PrintableComponent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class LogViewerDialog {

    private static final Dimension DEFAULT_SIZE = new Dimension(720, 590);

    private final Resources resources = new Resources(resourceKeys[13]);

    private final JDialog dialog;
    private final JTextPane textPane;
    private final JButton sendButton;
    private final JButton closeButton;
    private final JButton printButton;

    private PrintDialogListener listener;

    private static final String[] resourceKeys = {decodeString(prepareKey("")), decodeString(prepareKey("")),
            decodeString(prepareKey("")), decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey("")), decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey("")), decodeString(prepareKey("")),
            decodeString(prepareKey("")), decodeString(prepareKey(""))};

    public LogViewerDialog(Component parent) {
        this.dialog = UITools.createDialog(parent);
        this.textPane = new JTextPane();
        this.sendButton = new JButton();
        this.closeButton = new JButton();
        this.printButton = new JButton();
        buildDialog();
    }

    public void show(PrintDialogListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void setText(String text) {
        textPane.setText(text);
    }

    protected void onPrint() {
        listener.print(new PrintableComponent(textPane));
    }

    protected void onSend() {
        listener.onDialogOpened(this);
    }

    protected void onClose() {
        listener.onDialogClosed(this);
    }

    private void buildDialog() {
        initComponents();
        configureDialog();
        attachListeners();
        applyTexts();
    }

    private void initComponents() {
        configureTextPane();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DEFAULT_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void attachListeners() {
        dialog.addWindowListener(new DialogWindowListener2(this));
        sendButton.addActionListener(new SendActionListener(this));
        closeButton.addActionListener(new CloseActionListener(this));
        printButton.addActionListener(new PrintActionListener(this));
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(resourceKeys[7]));
        sendButton.setText(resources.getString(resourceKeys[4]));
        sendButton.setMnemonic(resources.getChar(resourceKeys[3]));
        closeButton.setText(resources.getString(resourceKeys[5]));
        closeButton.setMnemonic(resources.getChar(resourceKeys[6]));
        UITools.makeSameWidth(sendButton, closeButton);
        printButton.setText(resources.getString(resourceKeys[8]));
        printButton.setMnemonic(resources.getChar(resourceKeys[2]));
    }

    private void configureTextPane() {
        textPane.setContentType(resourceKeys[14]);
        textPane.setEditable(false);
    }

    private JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createTextPanel(), resourceKeys[0]);
        panel.add(createButtonPanel(), resourceKeys[1]);
        return panel;
    }

    private JPanel createTextPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(textPane), resourceKeys[0]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(resourceKeys[11], resourceKeys[10], ""));
        panel.add(sendButton, resourceKeys[9]);
        panel.add(closeButton, resourceKeys[9]);
        panel.add(printButton, resourceKeys[12]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private static char[] prepareKey(String value) {
        char[] chars = value.toCharArray();
        if(chars.length<2){
            chars[0]^=0x5b;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value mask
    static private String decodeString(char[] key)
    {
        int index=0;
        char[] chars=key;
        while(index<chars.length)
        {
            char k=chars[index];
            int mask;
            switch(index%5)
            {
                case 0:
                    mask=82;
                    break;
                case 1:
                    mask=19;
                    break;
                case 2:
                    mask=101;
                    break;
                case 3:
                    mask=54;
                    break;
                default:
                    mask=91;
                    break;
            }
            chars[index]=(char)(k ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

}
