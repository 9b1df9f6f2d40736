package com.elrorio.inet.mft.subsystems.gui.domain.logging.db;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.DomainItem;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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

public class DbLogPanel
        implements DomainItem
{

    private static final long MILLIS_PER_MINUTE = 60 * 1000;

    private final Resources      resources;
    private final JPanel         panel;
    private final JLabel         urlLabel;
    private final JTextField     urlField;
    private final JLabel         usernameLabel;
    private final JTextField     usernameField;
    private final JLabel         passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel         poolSizeLabel;
    private final IntegerSpinner poolSizeSpinner;
    private final JLabel         poolSizeNoteLabel;
    private final JLabel         idleTtlLabel;
    private final IntegerSpinner idleTtlSpinner;
    private final JLabel         idleTtlNoteLabel;
    private final JButton        testButton;

    private DbLogPanelListener   listener;

    public static int counter;

    private static final           String[]   strings = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    public DbLogPanel()
    {
        int counterSnapshot = counter;
        resources = new Resources(strings[17]);
        panel = new JPanel();
        urlLabel = new JLabel();
        urlField = new JTextField();
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        poolSizeLabel = new JLabel();
        poolSizeSpinner = new IntegerSpinner(1L, 100L, 1L, 5L);
        poolSizeNoteLabel = new JLabel();
        idleTtlLabel = new JLabel();
        idleTtlSpinner = new IntegerSpinner(1L, 100L, 1L, 5L);
        idleTtlNoteLabel = new JLabel();
        testButton = new JButton();
        initComponents();
        if (counterSnapshot != 0)
        {
            int eventCounter = AbstractEvent.counter;
            eventCounter++;
            AbstractEvent.counter = eventCounter;
        }
    }

    public void setListener(DbLogPanelListener listener)
    {
        Assert.notNull(listener);
        this.listener = listener;
    }


    public String getTitle()
    {
        return strings[18];
    }


    public String getDescription()
    {
        return resources.getString(strings[16]);
    }

    public JComponent getView()
    {
        return panel;
    }

    public void onSave()
    {
        listener.save();
    }

    public void onRefresh()
    {
        listener.refreshPanel();
    }

    public String getUrl()
    {
        return urlField.getText();
    }

    public void setUrl(String url)
    {
        urlField.setText(url);
    }

    public String getUsername()
    {
        return usernameField.getText();
    }

    public void setUsername(String username)
    {
        usernameField.setText(username);
    }

    public String getPassword()
    {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password)
    {
        passwordField.setText(password);
    }

    public int getPoolSize()
    {
        return poolSizeSpinner.getIntValue();
    }

    public void setPoolSize(int poolSize)
    {
        poolSizeSpinner.setIntValue(poolSize);
    }

    public long getIdleConnectionTtl()
    {
        return idleTtlSpinner.getLongValue() * MILLIS_PER_MINUTE;
    }

    public void setIdleConnectionTtl(long ttl)
    {
        idleTtlSpinner.setLongValue(ttl / MILLIS_PER_MINUTE);
    }

    protected void onTest()
    {
        listener.testConnection();
    }

    private void initComponents()
    {
        layoutPanels();
        setLabels();
        addListeners();
    }

    private void layoutPanels()
    {
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(createFieldsPanel()), strings[10]);
        panel.add(createButtonPanel(), strings[9]);
    }

    private void setLabels()
    {
        urlLabel.setText(resources.getString(strings[5]));
        usernameLabel.setText(resources.getString(strings[7]));
        passwordLabel.setText(resources.getString(strings[6]));
        poolSizeLabel.setText(resources.getString(strings[8]));
        poolSizeNoteLabel.setText(resources.getString(strings[1]));
        idleTtlLabel.setText(resources.getString(strings[3]));
        idleTtlNoteLabel.setText(resources.getString(strings[4]));
        testButton.setText(resources.getString(strings[0]));
        testButton.setMnemonic(resources.getChar(strings[2]));
    }

    private void addListeners()
    {
        testButton.addActionListener(new TestButtonListener(this));
        Registry.getClipboardMenuController().bind(urlField);
        Registry.getClipboardMenuController().bind(usernameField);
        Registry.getClipboardMenuController().bind(passwordField);
    }

    private JPanel createFieldsPanel()
    {
        JPanel fieldsPanel = new JPanel(new MigLayout(strings[15], strings[14], strings[12]));

        fieldsPanel.add(urlLabel);
        fieldsPanel.add(urlField, strings[11]);

        fieldsPanel.add(usernameLabel);
        fieldsPanel.add(usernameField, strings[11]);

        fieldsPanel.add(passwordLabel);
        fieldsPanel.add(passwordField, strings[11]);

        fieldsPanel.add(poolSizeLabel);
        fieldsPanel.add(poolSizeSpinner, strings[13]);
        fieldsPanel.add(poolSizeNoteLabel, strings[11]);

        fieldsPanel.add(idleTtlLabel);
        fieldsPanel.add(idleTtlSpinner, strings[13]);
        fieldsPanel.add(idleTtlNoteLabel, strings[11]);

        fieldsPanel.setBorder(UITools.createRecommendedBorder());

        return fieldsPanel;
    }

    private JPanel createButtonPanel()
    {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[15], strings[20], ""));
        buttonPanel.add(testButton, strings[19]);
        return buttonPanel;
    }

    // Converts a masked string constant to characters, adjusting one-character constants.
    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    // Unmasks the characters with a repeating five-value XOR key.
    private static String decode(char[] chars)
    {
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            int key;
            switch (index % 5)
            {
            case 0:  key = 103;
              break;
            case 1:  key = 14;
              break;
            case 2:  key = 96;
              break;
            case 3:  key = 91;
              break;
            default:  key = 18;
              break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
