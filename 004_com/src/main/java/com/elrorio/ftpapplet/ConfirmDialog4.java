package com.elrorio.ftpapplet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import com.elrorio.ComponentUtils;

import net.miginfocom.swing.MigLayout;

public class ConfirmDialog4
{

    private final AppContext context;
    private final JDialog dialog;
    private final JLabel promptLabel;
    private final JLabel valueLabel;
    private final JLabel statusLabel;
    private final JLabel detailLabel;
    private final JLabel messageLabel;
    private final JButton confirmButton;
    private final JButton declineButton;
    private final JButton cancelButton;
    private NodeListener listener;
    private static final Dimension DIALOG_SIZE = new Dimension(400, 160);
    private static final String[] encodedStrings = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    public ConfirmDialog4(Frame frame, AppContext context)
    {
        this.context = context;
        this.dialog = new JDialog(frame);
        this.promptLabel = new JLabel();
        this.valueLabel = new JLabel();
        this.statusLabel = new JLabel();
        this.detailLabel = new JLabel();
        this.messageLabel = new JLabel();
        this.confirmButton = new JButton();
        this.declineButton = new JButton();
        this.cancelButton = new JButton();
        initComponents();
    }

    public void show(NodeListener listener)
    {
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close()
    {
        dialog.dispose();
    }

    public void setStatus(String value)
    {
        statusLabel.setText(value);
    }

    public void setMessage(String detail)
    {
        messageLabel.setText(detail);
    }

    private void initComponents()
    {
        configureDialog();
        addListeners();
        setTexts();
    }

    protected void onConfirm()
    {
        listener.onNodeAdded(this);
    }

    protected void onDecline()
    {
        listener.onNodeRemoved(this);
    }

    protected void onCancel()
    {
        listener.onNodeChanged(this);
    }

    private void configureDialog()
    {
        dialog.setContentPane(createContentPane());
        dialog.setBackground(context.getBackgroundColor());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setResizable(false);
        if(context.getContainer() instanceof JFrame) {
            dialog.setLocationRelativeTo(context.getContainer());
        } else {
            AppContext.centerWindow(dialog);
        }
    }

    private JComponent createContentPane()
    {
        JPanel panelContent = new JPanel(new BorderLayout(0, 0));
        panelContent.add(createInfoPanel(), encodedStrings[13]);
        panelContent.add(createButtonPanel(), encodedStrings[12]);
        return panelContent;
    }

    private JComponent createInfoPanel()
    {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[9], encodedStrings[8], encodedStrings[11]));
        panel.add(promptLabel, encodedStrings[10]);
        panel.add(valueLabel);
        panel.add(statusLabel, encodedStrings[10]);
        panel.add(detailLabel);
        panel.add(messageLabel);
        panel.setBackground(context.getBackgroundColor());
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        return panel;
    }

    private JComponent createButtonPanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.add(confirmButton, encodedStrings[7]);
        panel.add(declineButton);
        panel.add(cancelButton);
        panel.setBackground(context.getBackgroundColor());
        return panel;
    }

    private void addListeners()
    {
        dialog.addWindowListener(new WindowCloseAdapter(this));
        confirmButton.addActionListener(new ConfirmAction(this));
        declineButton.addActionListener(new ActionTriggerListener(this));
        cancelButton.addActionListener(new ActionHandler(this));
    }

    private void setTexts()
    {
        dialog.setTitle(context.getLocalizedText(encodedStrings[1]));
        promptLabel.setText(context.getLocalizedText(encodedStrings[3]));
        valueLabel.setText(context.getLocalizedText(encodedStrings[6]));
        detailLabel.setText(context.getLocalizedText(encodedStrings[0]));
        confirmButton.setText(context.getLocalizedText(encodedStrings[5]));
        declineButton.setText(context.getLocalizedText(encodedStrings[2]));
        cancelButton.setText(context.getLocalizedText(encodedStrings[4]));
        ComponentUtils.configureButtons(confirmButton, declineButton, cancelButton);
    }

    // Decodes the obfuscated string table entries
    private static char[] decodeChars(String s) {
        char[] ac = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x14;
        return ac;

    }
    private static String decodeString(char[] ac) {
        int len = ac.length;

        for(int i = 0; i < (len = len);  ac[i] = (char)(ac[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 20 : 104 : 37 : 6 : 123)) ,i++);
        return (new String(ac)).intern();
    }
}
