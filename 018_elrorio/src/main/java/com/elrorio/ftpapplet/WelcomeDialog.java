package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.prefs.SettingsStore;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class WelcomeDialog extends JDialog {
    private static final String title;
    private static final String[] strings;

    AppContext mainFrame = null;

    public WelcomeDialog(Frame dialog, AppContext mainFrame) {
        super(dialog, mainFrame.getResourceBundle().getString(strings[4]));
        this.mainFrame = mainFrame;
        setBackground(mainFrame.getBackgroundColor());
        buildLayout();
        pack();
        setLocationRelativeTo(dialog);
    }

    private void buildLayout() {
        setBackground(mainFrame.getBackgroundColor());
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        ImageIcon icon = new ImageIcon(WelcomeDialog.class.getResource(strings[1]));
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setBackground(mainFrame.getBackgroundColor());
        panel.add(new JLabel(icon));
        add(panel, gbc);

        panel = new JPanel();
        panel.setBackground(mainFrame.getBackgroundColor());
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JLabel label = new JLabel(mainFrame.getResourceBundle().getString(strings[10]));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(new Font(strings[12], Font.PLAIN, 12));
        label.setBorder(BorderFactory.createEmptyBorder(5, 10, 1, 10));
        panel.add(label);
        label = new JLabel(mainFrame.getResourceBundle().getString(strings[0]));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setHorizontalTextPosition(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(new Font(strings[3], Font.PLAIN, 12));
        label.setBorder(BorderFactory.createEmptyBorder(1, 12, 5, 10));
        panel.add(label);
        gbc.gridx = 0;
        gbc.gridy = 1;

        add(panel, gbc);
        panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.setBackground(mainFrame.getBackgroundColor());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 10));
        JButton button = new JButton(new ImageIcon(WelcomeDialog.class.getResource(strings[6])));
        button.setBorder(BorderFactory.createEmptyBorder());
        button.setContentAreaFilled(false);
        button.addActionListener(new OpenOptionsListener(this));
        panel.add(button);
        button = new JButton(new ImageIcon(WelcomeDialog.class.getResource(strings[11])));
        button.setBorder(BorderFactory.createEmptyBorder());
        button.setContentAreaFilled(false);
        button.addActionListener(new BrowseHelpListener(this));
        panel.add(button);
        gbc.gridx = 0;
        gbc.gridy = 2;
        add(panel, gbc);
        gbc.gridx = 0;
        gbc.gridy = 3;
        add(new JSeparator(SwingConstants.HORIZONTAL), gbc);
        gbc.gridx = 0;
        gbc.gridy = 4;
        add(Box.createRigidArea(new Dimension(1, 1)), gbc);
        panel = new JPanel();
        panel.setBackground(mainFrame.getBackgroundColor());
        panel.setLayout(new FlowLayout(FlowLayout.CENTER));
        JCheckBox checkBox = new JCheckBox();
        checkBox.setText(mainFrame.getResourceBundle().getString(strings[8]));
        checkBox.setBackground(mainFrame.getBackgroundColor());
        checkBox.setSelected(!isShowOnStartup());
        panel.add(checkBox);
        panel.add(Box.createRigidArea(new Dimension(150, 1)));
        button = new JButton(mainFrame.getResourceBundle().getString(strings[5]));
        button.setBackground(mainFrame.getBackgroundColor());
        button.addActionListener(new SavePreferenceListener(this, checkBox));
        panel.add(button);
        gbc.gridx = 0;
        gbc.gridy = 5;
        add(panel, gbc);
    }

    public static boolean isShowOnStartup() {
        if (!SettingsStore.contains(strings[7])) {
            return true;
        }

        return new Boolean(SettingsStore.get(strings[2]));
    }

    // Decodes the string table: a first block with key 120, then a second block with key 73
    static {
        String[] values = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = ')';
        int pos = -1;
        outer:
        while (true) {
            int key = 120;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toKeyChars(chunk));
                switch (stage) {
                    case 0:
                        values[count++] = decoded;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        strings = values;
                        title = strings[9];
                        break outer;
                    default:
                        values[count++] = decoded;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '-';
                        pos = -1;
                        break;
                }
                key = 73;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toKeyChars(String decodedValue) {
        char[] xor;
        xor = decodedValue.toCharArray();
        if(xor.length < 2)xor[0] ^= 80;

        return xor;
    }

    private static String decode(int key, char[] xor) {
        int[] xorKeys;
        char[] obfuscatedString;
        xorKeys = new int[] { 106, 85, 18, 40, 33, 74, 80 };
        obfuscatedString = xor;

        for(int i = 0; i < obfuscatedString.length;i++)
            obfuscatedString[i] = (char) (obfuscatedString[i] ^ key ^ xorKeys[i % xorKeys.length]);

        return new String(xor).intern();
    }
}
