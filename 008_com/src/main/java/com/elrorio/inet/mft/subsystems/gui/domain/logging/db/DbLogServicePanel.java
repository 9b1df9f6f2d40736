package com.elrorio.inet.mft.subsystems.gui.domain.logging.db;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LogPage;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DbLogServicePanel implements LogPage {

    private static final long MILLIS_PER_MINUTE = 60 * 1000;

    private final Resources resources;
    private final JPanel panel;
    private final JLabel urlLabel;
    private final JTextField urlField;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel poolSizeLabel;
    private final IntegerSpinner poolSizeSpinner;
    private final JLabel ttlLabel;
    private final JLabel ttlHintLabel;
    private final IntegerSpinner ttlSpinner;
    private final JLabel ttlUnitLabel;
    private final JButton testButton;
    private DbLogPanelListener listener;

    public DbLogServicePanel() {
        resources = new Resources(lookupStrings[15]);

        panel = new JPanel();

        urlLabel = new JLabel();
        urlField = new JTextField();

        usernameLabel = new JLabel();
        usernameField = new JTextField();

        passwordLabel = new JLabel();
        passwordField = new JPasswordField();

        poolSizeLabel = new JLabel();
        poolSizeSpinner = new IntegerSpinner(1L, 100L, 1L, 5L);

        ttlLabel = new JLabel();
        ttlHintLabel = new JLabel();
        ttlSpinner = new IntegerSpinner(1L, 100L, 1L, 5L);
        ttlUnitLabel = new JLabel();

        testButton = new JButton();

        initialize();
    }

    public void setListener(DbLogPanelListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
    }
    
    @Override
    public String getTabName() {
        return lookupStrings[16];
    }

    @Override
    public String getDisplayName() {
        return resources.getString(lookupStrings[0]);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public void onSave() {
        listener.save();
    }

    @Override
    public void onReset() {
        listener.refreshView();
    }

    // Panel impl

    public String getUrl() {
        return urlField.getText();
    }

    public void setUrl(String url) {
        urlField.setText(url);
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public void setUsername(String username) {
        usernameField.setText(username);
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public int getPoolSize() {
        return poolSizeSpinner.getIntValue();
    }

    public void setPoolSize(int poolSize) {
        poolSizeSpinner.setIntValue(poolSize);
    }

    public long getIdleConnectionTtl() {
        return ttlSpinner.getLongValue() * MILLIS_PER_MINUTE;
    }

    public void setIdleConnectionTtl(long idleConnectionTtl) {
        ttlSpinner.setLongValue(idleConnectionTtl / MILLIS_PER_MINUTE);
    }

    protected void onTest() {
        listener.testConnection();
    }

    private void initialize() {
        buildLayout();
        applyTexts();
        bindActions();
    }

    private void buildLayout() {
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(createSettingsPanel()), lookupStrings[17]);
        panel.add(createButtonPanel(), lookupStrings[18]);
    }

    private void applyTexts() {
        urlLabel.setText(resources.getString(lookupStrings[9]));
        usernameLabel.setText(resources.getString(lookupStrings[6]));
        passwordLabel.setText(resources.getString(lookupStrings[13]));
        poolSizeLabel.setText(resources.getString(lookupStrings[8]));
        ttlLabel.setText(resources.getString(lookupStrings[7]));
        ttlHintLabel.setText(resources.getString(lookupStrings[12]));
        ttlUnitLabel.setText(resources.getString(lookupStrings[11]));
        testButton.setText(resources.getString(lookupStrings[14]));
        testButton.setMnemonic(resources.getChar(lookupStrings[10]));
    }

    private void bindActions() {
        testButton.addActionListener(new TestButtonListener(this));
        Registry.getClipboardMenuController().bind(urlField);
        Registry.getClipboardMenuController().bind(usernameField);
        Registry.getClipboardMenuController().bind(passwordField);
    }

    private JPanel createSettingsPanel() {
        JPanel settingsPanel = new JPanel(new MigLayout(lookupStrings[3], lookupStrings[5], lookupStrings[4]));
        
        settingsPanel.add(urlLabel);
        settingsPanel.add(urlField, lookupStrings[1]);

        settingsPanel.add(usernameLabel);
        settingsPanel.add(usernameField, lookupStrings[1]);

        settingsPanel.add(passwordLabel);
        settingsPanel.add(passwordField, lookupStrings[1]);

        settingsPanel.add(poolSizeLabel);
        settingsPanel.add(poolSizeSpinner, lookupStrings[2]);

        settingsPanel.add(ttlLabel, lookupStrings[1]);
        settingsPanel.add(ttlHintLabel);
        settingsPanel.add(ttlSpinner, lookupStrings[2]);
        settingsPanel.add(ttlUnitLabel, lookupStrings[1]);
        
        settingsPanel.setBorder(UITools.createRecommendedBorder());
        
        return settingsPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(lookupStrings[3], lookupStrings[20], ""));
        
        buttonPanel.add(testButton, lookupStrings[19]);
        
        return buttonPanel;
    }

    public static boolean eventEnabled;

    private static final String[] lookupStrings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),

        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),

        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),

        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),

        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };
    
    private static char[] decodeChars(String text) {
        char chars[] = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }
    private static String decodeString(char chars[]) {
        int size = chars.length;
        char chars2[] = chars;
        for (int i = 0; 	size > i; ++i) {
            char ch = chars2[i];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 89;
                    break;
                }
                case 1: {
                    key = 90;
                    break;
                }
                case 2: {
                    key = 36;
                    break;
                }
                case 3: {
                    key = 99;
                    break;
                }
                default: {
                    key = 48;
                }
            }
            chars2[i] = (char)(ch ^ key);
        }
        return new String(chars2).intern();
    }
}
