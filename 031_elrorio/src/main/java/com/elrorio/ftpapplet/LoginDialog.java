package com.elrorio.ftpapplet;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import com.elrorio.util.gui.tools.UITools;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog box to allow users to enter login credentials.
 */
public class LoginDialog
{
    private static final Dimension dialogSize = new Dimension(400, 170);

    private final JDialog dialog;

    private final Localizer localizer;

    private final JLabel usernameLabel;
    private final JTextField usernameField;

    private final JLabel passwordLabel;
    private final JPasswordField passwordField;

    private final JButton browseButton;

    private final JFileChooser fileChooser;

    private final JButton okButton;
    private final JButton cancelButton;

    private ItemChangeListener callback;

    private static final String[] encodedStrings;

    public LoginDialog(Localizer localizer)
    {
        dialog = new JDialog();

        this.localizer = localizer;

        usernameLabel = new JLabel();
        usernameField = new JTextField();

        passwordLabel = new JLabel();
        passwordField = new JPasswordField();

        browseButton = new JButton();

        fileChooser = new JFileChooser();

        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    public void show(ItemChangeListener event)
    {
        callback = event;
        dialog.setVisible(true);
    }

    public void dismiss()
    {
        dialog.dispose();
    }

    public void showInfo()
    {
        JOptionPane.showMessageDialog(dialog,
                translate(encodedStrings[24]),
                translate(encodedStrings[8]),
                JOptionPane.ERROR_MESSAGE);
    }

    public void showError(Exception e)
    {
        final String errorMessage = e.getMessage() != null
                ? e.getMessage()
                : e.toString();

        JOptionPane.showMessageDialog(dialog,
                formatMessage(encodedStrings[21], errorMessage),
                translate(encodedStrings[8]),
                JOptionPane.ERROR_MESSAGE);
    }

    public void showWarning()
    {
        JOptionPane.showMessageDialog(dialog,
                translate(encodedStrings[7]),
                translate(encodedStrings[8]),
                JOptionPane.ERROR_MESSAGE);
    }

    public String getUsername()
    {
        return usernameField.getText();
    }

    public void setUsername(String username)
    {
        usernameField.setText(username);
    }

    public char[] getPassword()
    {
        return passwordField.getPassword();
    }

    public void setPassword(String password)
    {
        passwordField.setText(password);
    }

    public void confirm()
    {
        callback.itemAdded(this);
    }

    public void cancel()
    {
        callback.itemRemoved(this);
    }

    public void browseFile()
    {
        final int result = fileChooser.showOpenDialog(dialog);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            File key = fileChooser.getSelectedFile();
            usernameField.setText(key.getAbsolutePath());
        }
    }

    private void initialize()
    {
        applyTexts();
        addListeners();

        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new DialogCloseListener(this));
        dialog.setSize(dialogSize);
        dialog.setModal(true);
        dialog.setLocationRelativeTo(JOptionPane.getRootFrame());
    }

    private void applyTexts()
    {
        dialog.setTitle(translate(encodedStrings[15]));

        usernameLabel.setText(translate(encodedStrings[20]));
        passwordLabel.setText(translate(encodedStrings[12]));

        browseButton.setText(translate(encodedStrings[13]));
        browseButton.setMnemonic(getMnemonic(encodedStrings[10]));

        fileChooser.setDialogTitle(translate(encodedStrings[18]));
        fileChooser.setApproveButtonText(translate(encodedStrings[16]));
        fileChooser.setApproveButtonMnemonic(getMnemonic(encodedStrings[19]));

        okButton.setText(translate(encodedStrings[17]));
        okButton.setMnemonic(getMnemonic(encodedStrings[9]));

        cancelButton.setText(translate(encodedStrings[14]));
        cancelButton.setMnemonic(getMnemonic(encodedStrings[11]));
    }

    private Container createContentPane()
    {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createCredentialsPanel(), encodedStrings[22]);
        contentPane.add(createButtonPanel(), encodedStrings[23]);
        return contentPane;
    }

    private Container createCredentialsPanel()
    {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[1],
                encodedStrings[0],
                encodedStrings[3]));

        // username

        panel.add(usernameLabel);
        panel.add(usernameField);
        panel.add(browseButton, encodedStrings[2]);

        // password

        panel.add(passwordLabel);
        panel.add(passwordField, encodedStrings[4]);
        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private Container createButtonPanel()
    {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[1],
                encodedStrings[5],
                ""));

        equalizeButtonSizes();

        panel.add(okButton, encodedStrings[6]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createButtonsBorder());

        return panel;
    }

    private void equalizeButtonSizes()
    {
        int maxWidth = Math.max(okButton.getPreferredSize().width,
                cancelButton.getPreferredSize().width);

        Dimension buttonDim = new Dimension(maxWidth,
                okButton.getPreferredSize().height);

        okButton.setPreferredSize(buttonDim);
        cancelButton.setPreferredSize(buttonDim);
    }

    private void addListeners()
    {
        browseButton.addActionListener(new HelperActionListener(this));
        okButton.addActionListener(new FieldActionListener(this));
        cancelButton.addActionListener(new ForwardingActionListener(this));
    }

    private String translate(String key)
    {
        return localizer.getOrDefault(key, key);
    }

    private String formatMessage(String key, String arg)
    {
        final MessageFormat formatter = new MessageFormat(translate(key));
        return formatter.format(new Object[] { arg });
    }

    private char getMnemonic(String key)
    {
        return translate(key).charAt(0);
    }

    // generated
    private static char[] toXoredChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 'N');
        }
        return chars;
    }

    private static String xorToString(char[] chars)
    {
        int len = chars.length;
        for (int i = 0; i < len; i++)
        {
            int b;
            switch (i % 5)
            {
                case 0:
                    b = 95;	// '_'
                    break;
                case 1:
                    b = 98;	// 'b'
                    break;
                case 2:
                    b = 110;	// 'n'
                    break;
                case 3:
                    b = 41;	// ')'
                    break;
                default:
                    b = 'N';
                    break;
            }
            chars[i] = (char) (chars[i] ^ b);
        }
        return new String(chars).intern();
    }

    static
    {
        String[] strings = new String[25];
        strings[0] = xorToString(toXoredChars(""));
        strings[1] = xorToString(toXoredChars(""));
        strings[2] = xorToString(toXoredChars(""));
        strings[3] = xorToString(toXoredChars(""));
        strings[4] = xorToString(toXoredChars(""));
        strings[5] = xorToString(toXoredChars(""));
        strings[6] = xorToString(toXoredChars(""));
        strings[7] = xorToString(toXoredChars(""));
        strings[8] = xorToString(toXoredChars(""));
        strings[9] = xorToString(toXoredChars(""));
        strings[10] = xorToString(toXoredChars(""));
        strings[11] = xorToString(toXoredChars(""));
        strings[12] = xorToString(toXoredChars(""));
        strings[13] = xorToString(toXoredChars(""));
        strings[14] = xorToString(toXoredChars(""));
        strings[15] = xorToString(toXoredChars(""));
        strings[16] = xorToString(toXoredChars(""));
        strings[17] = xorToString(toXoredChars(""));
        strings[18] = xorToString(toXoredChars(""));
        strings[19] = xorToString(toXoredChars(""));
        strings[20] = xorToString(toXoredChars(""));
        strings[21] = xorToString(toXoredChars(""));
        strings[22] = xorToString(toXoredChars(""));
        strings[23] = xorToString(toXoredChars(""));
        strings[24] = xorToString(toXoredChars(""));
        encodedStrings = strings;
    }
}
