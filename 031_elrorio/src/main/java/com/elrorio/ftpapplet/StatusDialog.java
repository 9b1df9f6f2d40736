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

import net.miginfocom.swing.MigLayout;

import com.elrorio.util.gui.tools.UITools;

public class StatusDialog
{

    public StatusDialog(Frame parent, AppContext appContext)
    {
        owner = appContext;
        dialog = new JDialog(parent);
        promptLabel = new JLabel();
        infoLabel = new JLabel();
        statusLabel = new JLabel();
        noteLabel = new JLabel();
        detailLabel = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();
        helpButton = new JButton();
        initialize();
    }

    public void show(TransferListener2 resultHandler)
    {
        this.resultHandler = resultHandler;
        dialog.setVisible(true);
    }

    public void close()
    {
        dialog.dispose();
    }

    public void setStatus(String status)
    {
        statusLabel.setText(status);
    }

    public void setDetail(String detail)
    {
        detailLabel.setText(detail);
    }

    private void initialize()
    {
        configureWindow();
        attachListeners();
        applyTexts();
    }

    protected void onAccept()
    {
        resultHandler.onStarted(this);
    }

    protected void onReject()
    {
        resultHandler.onCompleted(this);
    }

    protected void onSkip()
    {
        resultHandler.onFailed(this);
    }

    private void configureWindow()
    {
        dialog.setContentPane(createContentPane());
        dialog.setBackground(owner.getStatusColor());
        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);        
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setResizable(false);
        if(owner.getContainer() instanceof JFrame)
        {
            dialog.setLocationRelativeTo(owner.getContainer());
            if(!AppContext.sharedFlag)
                return;
        }
        AppContext.centerWindow(dialog);
    }

    private JComponent createContentPane()
    {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));        
        contentPane.add(createHeaderPanel(), texts[12]);
        contentPane.add(createButtonPanel(), texts[13]);
        return contentPane;
    }

    private JComponent createHeaderPanel()
    {
        JPanel headerPanel = new JPanel(new MigLayout(texts[3], texts[2], texts[0]));        
        headerPanel.add(promptLabel, texts[1]);
        headerPanel.add(infoLabel);
        headerPanel.add(statusLabel, texts[1]);
        headerPanel.add(noteLabel);
        headerPanel.add(detailLabel);
        headerPanel.setBackground(owner.getStatusColor());
        headerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(0), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        return headerPanel;
    }

    private JComponent createButtonPanel()
    {
        JPanel buttonPanel = new JPanel(new FlowLayout(1));
        buttonPanel.add(okButton, texts[11]);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        buttonPanel.setBackground(owner.getStatusColor());
        return buttonPanel;
    }

    private void attachListeners()
    {
        dialog.addWindowListener(new CloseWindowListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new ActionTrigger(this));
        helpButton.addActionListener(new HelpActionListener(this));
    }

    private void applyTexts()
    {
        dialog.setTitle(owner.getLocalizedText(texts[10]));
        promptLabel.setText(owner.getLocalizedText(texts[8]));
        infoLabel.setText(owner.getLocalizedText(texts[5]));
        noteLabel.setText(owner.getLocalizedText(texts[9]));        
        okButton.setText(owner.getLocalizedText(texts[7]));        
        cancelButton.setText(owner.getLocalizedText(texts[6]));        
        helpButton.setText(owner.getLocalizedText(texts[4]));
        UITools.makeSameWidth(okButton, cancelButton, helpButton);
    }

    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0xe;
        return chars;
    }

    private static String xorToString(char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            char c = chars[i];
            byte b = 0;
            switch(i % 5)
            {
            case 0: // '\0'
                b = 54;
                break;

            case 1: // '\001'
                b = 124;
                break;

            case 2: // '\002'
                b = 6;
                break;

            case 3: // '\003'
                b = 82;
                break;

            case 4: // '\004'
            default:
                b = 14;
                break;
            }
            chars[i] = (char)(c ^ b);
        }

        return (new String(chars)).intern();
    }

    private static final Dimension dialogSize = new Dimension(400, 160);
    private TransferListener2 resultHandler;
    private final AppContext owner;
    private final JDialog dialog;
    private final JLabel promptLabel;
    private final JLabel infoLabel;
    private final JLabel statusLabel;
    private final JLabel noteLabel;
    private final JLabel detailLabel;
    private final JButton okButton;
    private final JButton cancelButton;
    private final JButton helpButton;
    private static final String texts[] = {
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
    };

}
