package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.client.gui.common.GetDefaultConfigurationsTask;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ListCipherFilter;
import com.elrorio.inet.mft.subsystems.gui.NullCipherFilter;
import com.elrorio.inet.mft.subsystems.gui.SSLCipherFilter;
import com.elrorio.inet.util.PortRange;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.containers.ListPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class FtpConfigurationPanel extends ContextPanel {

    private static final int TEXT_ROWS = 3;
    private static final String welcomeMessageSuffix = xorDecode(toXorChars(""));
    private static final int TEXT_COLUMNS = 0x14;
    private static final String defaultText = xorDecode(toXorChars(""));
    private static final String welcomeMessagePrefix = xorDecode(toXorChars(""));
    private final int KILOBYTE;
    private FtpConfiguration configuration;
    private final JLabel commandTimeoutLabel;
    private final IntegerSpinner commandTimeoutSpinner;
    private final JLabel commandTimeoutUnitsLabel;
    private final JLabel dataTimeoutLabel;
    private final IntegerSpinner dataTimeoutSpinner;
    private final JLabel dataTimeoutUnitsLabel;
    private final JLabel redirectionIpLabel;
    private final JTextField redirectionIpField;
    private final JLabel portRangeLabel;
    private final PortSpinner portRangeLowerSpinner;
    private final JLabel portRangeSeparatorLabel;
    private final PortSpinner portRangeUpperSpinner;
    private final JLabel welcomeMessageLabel;
    private final JTextArea welcomeMessageArea;
    private final JLabel cipherSuitesLabel;
    private final JLabel cipherPresetLabel;
    private final JComboBox cipherPresetCombo;
    private final ListPanel cipherSuitesList;
    private final JCheckBox commandClientAuthCheckBox;
    private final JCheckBox dataClientAuthCheckBox;
    private final JCheckBox blockBounceCheckBox;
    private final JCheckBox blockPasvCheckBox;
    private final JCheckBox shutdownSslCheckBox;
    private final JCheckBox shutdownDataSslCheckBox;
    private final JCheckBox receiveBufferCheckBox;
    private final IntegerSpinner receiveBufferSpinner;
    private final JLabel receiveBufferUnitsLabel;
    private final JCheckBox sendBufferCheckBox;
    private final IntegerSpinner sendBufferSpinner;
    private final JLabel sendBufferUnitsLabel;
    private final JCheckBox forceDataEncryptionCheckBox;
    private static final String[] cipherFilterNames;
    private static final Map<String, SSLCipherFilter> cipherFilters;
    private static final String[] labelTexts;

    public FtpConfigurationPanel(EventContext eventcontext, Configuration aconfiguration[])
        throws Throwable
    {
        super(eventcontext);
        int i = FlowFlags.level;
        KILOBYTE = 1024;
        configuration = findConfiguration(aconfiguration);
        FtpConfiguration ftpconfiguration = (FtpConfiguration)
            (new GetDefaultConfigurationsTask(context)).perform().findConfiguration(FtpConfiguration.class);
        commandTimeoutLabel = new JLabel();
        commandTimeoutSpinner = new IntegerSpinner(0L, 999L, 1L, 5L);
        commandTimeoutUnitsLabel = new JLabel();
        dataTimeoutLabel = new JLabel();
        dataTimeoutSpinner = new IntegerSpinner(0L, 999L, 1L, 1L);
        dataTimeoutUnitsLabel = new JLabel();
        redirectionIpLabel = new JLabel();
        redirectionIpField = new JTextField();
        portRangeLabel = new JLabel();
        portRangeLowerSpinner = new PortSpinner(0L, 65535L, 0);
        portRangeSeparatorLabel = new JLabel();
        portRangeUpperSpinner = new PortSpinner(0L, 65535L, 0);
        welcomeMessageLabel = new JLabel();
        welcomeMessageArea = new JTextArea((new StringBuilder()).append((new StringResource(context, welcomeMessagePrefix)).toString()).append(" ").append((new StringResource(context, welcomeMessageSuffix)).toString()).toString(), 3, 20);
        cipherSuitesLabel = new JLabel();
        cipherPresetLabel = new JLabel();
        cipherPresetCombo = new JComboBox(cipherFilterNames);
        cipherSuitesList = new ListPanel(context, ftpconfiguration.getCipherSuites());
        new SelectionGuardListener(cipherSuitesList.getList(), context);
        commandClientAuthCheckBox = new JCheckBox();
        dataClientAuthCheckBox = new JCheckBox();
        blockBounceCheckBox = new JCheckBox();
        blockPasvCheckBox = new JCheckBox();
        shutdownSslCheckBox = new JCheckBox("", true);
        shutdownDataSslCheckBox = new JCheckBox();
        receiveBufferCheckBox = new JCheckBox();
        receiveBufferSpinner = new IntegerSpinner(64L, 1024L, 64L);
        receiveBufferUnitsLabel = new JLabel();
        new EnablingController(receiveBufferCheckBox, new JComponent[] {
            receiveBufferSpinner
        });
        sendBufferCheckBox = new JCheckBox();
        sendBufferSpinner = new IntegerSpinner(64L, 1024L, 64L);
        sendBufferUnitsLabel = new JLabel();
        new EnablingController(sendBufferCheckBox, new JComponent[] {
            sendBufferSpinner
        });
        forceDataEncryptionCheckBox = new JCheckBox();
        initLayout();
        loadConfiguration();
        if(i != 0)
            AbstractEvent.toggled = !AbstractEvent.toggled;
    }

    public FtpConfiguration createConfiguration()
    {
        FtpConfiguration ftpconfiguration = new FtpConfiguration();
        ftpconfiguration.setWelcomeMessage(welcomeMessageArea.getText());
        ftpconfiguration.setRedirectionIp(redirectionIpField.getText());
        ftpconfiguration.setCommandConnectionTimeout(commandTimeoutSpinner.getLongValue() * 60000L);
        ftpconfiguration.setDataConnectionTimeout(dataTimeoutSpinner.getLongValue() * 60000L);
        if(portRangeLowerSpinner.getIntValue() != 0)
            ftpconfiguration.setPortRange(new PortRange(portRangeLowerSpinner.getIntValue(), portRangeUpperSpinner.getIntValue()));
        ftpconfiguration.setShutdownSsl(shutdownSslCheckBox.isSelected());
        ftpconfiguration.setShutdownDataSsl(shutdownDataSslCheckBox.isSelected());
        ftpconfiguration.setCommandNeedClientAuth(commandClientAuthCheckBox.isSelected());
        ftpconfiguration.setDataNeedClientAuth(dataClientAuthCheckBox.isSelected());
        ftpconfiguration.setBlockBounceAttack(blockBounceCheckBox.isSelected());
        ftpconfiguration.setBlockPasvAttack(blockPasvCheckBox.isSelected());
        ftpconfiguration.setCipherSuites(cipherSuitesList.getSelectedElements());
        ftpconfiguration.setReceiveBufferSize(receiveBufferCheckBox.isSelected() ? new Integer(receiveBufferSpinner.getIntValue() * 1024) : null);
        ftpconfiguration.setSendBufferSize(sendBufferCheckBox.isSelected() ? new Integer(sendBufferSpinner.getIntValue() * 1024) : null);
        ftpconfiguration.setForceDataChannelEncryption(forceDataEncryptionCheckBox.isSelected());
        return ftpconfiguration;
    }

    public void updateConfiguration()
    {
        configuration = createConfiguration();
    }

    public void loadConfiguration()
    {
        commandTimeoutSpinner.setLongValue(configuration.getCommandConnectionTimeout() / 60000L);
        dataTimeoutSpinner.setLongValue(configuration.getDataConnectionTimeout() / 60000L);
        redirectionIpField.setText(configuration.getRedirectionIp());
        PortRange portrange = configuration.getPortRange();
        portRangeLowerSpinner.setIntValue(portrange == null ? 0 : portrange.getLowerBound());
        portRangeUpperSpinner.setIntValue(portrange == null ? 0 : portrange.getUpperBound());
        welcomeMessageArea.setText(configuration.getWelcomeMessage());
        commandClientAuthCheckBox.setSelected(configuration.getCommandNeedClientAuth());
        dataClientAuthCheckBox.setSelected(configuration.getDataNeedClientAuth());
        blockBounceCheckBox.setSelected(configuration.getBlockBounceAttack());
        blockPasvCheckBox.setSelected(configuration.getBlockPasvAttack());
        shutdownSslCheckBox.setSelected(configuration.getShutdownSsl());
        shutdownDataSslCheckBox.setSelected(configuration.getShutdownDataSsl());
        cipherSuitesList.setSelectedElements(configuration.getCipherSuites());
        receiveBufferCheckBox.setSelected(configuration.getReceiveBufferSize() != null);
        receiveBufferSpinner.setIntValue(configuration.getReceiveBufferSize() == null ? 64 : configuration.getReceiveBufferSize().intValue() / 1024);
        sendBufferCheckBox.setSelected(configuration.getSendBufferSize() != null);
        sendBufferSpinner.setIntValue(configuration.getSendBufferSize() == null ? 64 : configuration.getSendBufferSize().intValue() / 1024);
        forceDataEncryptionCheckBox.setSelected(configuration.isForceDataChannelEncryption());
    }

    public boolean validateInput()
    {
        try
        {
            ComponentVerifier.isTrue(portRangeLowerSpinner.getIntValue() <= portRangeUpperSpinner.getIntValue(), portRangeLowerSpinner, labelTexts[13]);
            return true;
        }
        catch(VerificationException verificationexception)
        {
            (new Notification(context, labelTexts[12], verificationexception.getMessage(), 0)).show();
            verificationexception.getComponent().requestFocus();
        }
        return false;
    }

    @Override
    public String toString()
    {
        return labelTexts[0];
    }

    private FtpConfiguration findConfiguration(Configuration aconfiguration[])
        throws Throwable
    {
        FtpConfiguration ftpconfiguration = (FtpConfiguration)Algorithms.find(aconfiguration, new Instance(FtpConfiguration.class));
        if(ftpconfiguration == null)
            ftpconfiguration = (FtpConfiguration)
            (new GetDefaultConfigurationsTask(context)).perform().findConfiguration(FtpConfiguration.class);
        if(ftpconfiguration == null)
        {
            throw new Exception(labelTexts[35]);
        } else
        {
            return ftpconfiguration;
        }
    }

    private void initLabelTexts()
    {
        commandTimeoutLabel.setText((new StringResource(context, labelTexts[21])).toString());
        commandTimeoutUnitsLabel.setText((new StringResource(context, labelTexts[18])).toString());
        dataTimeoutLabel.setText((new StringResource(context, labelTexts[19])).toString());
        dataTimeoutUnitsLabel.setText((new StringResource(context, labelTexts[24])).toString());
        redirectionIpLabel.setText((new StringResource(context, labelTexts[33])).toString());
        portRangeLabel.setText((new StringResource(context, labelTexts[16])).toString());
        portRangeSeparatorLabel.setText((new StringBuilder()).append((new StringResource(context, labelTexts[28])).toString()).append(" ").toString());
        welcomeMessageLabel.setText((new StringResource(context, labelTexts[23])).toString());
        commandClientAuthCheckBox.setText((new StringResource(context, labelTexts[32])).toString());
        dataClientAuthCheckBox.setText((new StringResource(context, labelTexts[25])).toString());
        blockBounceCheckBox.setText((new StringResource(context, labelTexts[15])).toString());
        blockPasvCheckBox.setText((new StringResource(context, labelTexts[31])).toString());
        shutdownSslCheckBox.setText((new StringResource(context, labelTexts[34])).toString());
        shutdownDataSslCheckBox.setText((new StringResource(context, labelTexts[30])).toString());
        cipherSuitesLabel.setText((new StringResource(context, labelTexts[17])).toString());
        cipherPresetLabel.setText((new StringResource(context, labelTexts[20])).toString());
        receiveBufferCheckBox.setText((new StringResource(context, labelTexts[29])).toString());
        receiveBufferUnitsLabel.setText((new StringResource(context, labelTexts[26])).toString());
        sendBufferCheckBox.setText((new StringResource(context, labelTexts[27])).toString());
        sendBufferUnitsLabel.setText((new StringResource(context, labelTexts[22])).toString());
        forceDataEncryptionCheckBox.setText((new StringResource(context, labelTexts[14])).toString());
    }

    private void initLayout()
    {
        registerListeners();
        setLayout(new BorderLayout());
        JScrollPane jscrollpane = new JScrollPane(buildPanel());
        add(jscrollpane, labelTexts[11]);
        setBorder(UITools.createRecommendedBorder());
        initLabelTexts();
    }

    private JPanel buildPanel()
    {
        JPanel jpanel = new JPanel(new MigLayout("", labelTexts[10], labelTexts[8]));
        jpanel.add(commandTimeoutLabel, labelTexts[7]);
        jpanel.add(commandTimeoutSpinner, labelTexts[9]);
        jpanel.add(commandTimeoutUnitsLabel, labelTexts[6]);
        jpanel.add(dataTimeoutLabel, labelTexts[7]);
        jpanel.add(dataTimeoutSpinner, labelTexts[9]);
        jpanel.add(dataTimeoutUnitsLabel, labelTexts[6]);
        jpanel.add(sendBufferCheckBox);
        jpanel.add(sendBufferSpinner, labelTexts[9]);
        jpanel.add(sendBufferUnitsLabel, labelTexts[6]);
        jpanel.add(receiveBufferCheckBox);
        jpanel.add(receiveBufferSpinner, labelTexts[9]);
        jpanel.add(receiveBufferUnitsLabel, labelTexts[6]);
        jpanel.add(redirectionIpLabel, labelTexts[7]);
        jpanel.add(redirectionIpField, labelTexts[5]);
        jpanel.add(portRangeLabel, labelTexts[7]);
        jpanel.add(portRangeLowerSpinner, labelTexts[1]);
        jpanel.add(portRangeSeparatorLabel);
        jpanel.add(portRangeUpperSpinner, labelTexts[6]);
        jpanel.add(welcomeMessageLabel, labelTexts[4]);
        jpanel.add(new JScrollPane(welcomeMessageArea), labelTexts[5]);
        jpanel.add(cipherPresetLabel, labelTexts[7]);
        jpanel.add(cipherPresetCombo, labelTexts[6]);
        cipherSuitesList.setBorder(null);
        jpanel.add(cipherSuitesList, labelTexts[2]);
        jpanel.add(forceDataEncryptionCheckBox, labelTexts[3]);
        jpanel.add(commandClientAuthCheckBox, labelTexts[3]);
        jpanel.add(dataClientAuthCheckBox, labelTexts[3]);
        jpanel.add(blockBounceCheckBox, labelTexts[3]);
        jpanel.add(blockPasvCheckBox, labelTexts[3]);
        jpanel.add(shutdownSslCheckBox, labelTexts[3]);
        jpanel.add(shutdownDataSslCheckBox, labelTexts[3]);
        return jpanel;
    }

    private void registerListeners()
    {
        cipherPresetCombo.addItemListener(new ComboItemListener(this));
    }

    private void applyCipherPreset()
    {
        String s = cipherPresetCombo.getSelectedItem().toString();
        SSLCipherFilter sslcipherfilter = (SSLCipherFilter)cipherFilters.get(s);
        String as[] = sslcipherfilter.apply(cipherSuitesList.getElements());
        cipherSuitesList.setSelectedElements(as);
    }

    static void handleCipherPresetChange(FtpConfigurationPanel ftpconfigurationpanel)
    {
        ftpconfigurationpanel.applyCipherPreset();
    }

    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x14;
        return ac;
    }

    // XORs each character with a repeating five-value key
    private static String xorDecode(char ac[])
    {
        for(int i = 0; i < ac.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 100;
                break;
            case 1:
                key = 124;
                break;
            case 2:
                key = 107;
                break;
            case 3:
                key = 75;
                break;
            default:
                key = 20;
                break;
            }
            ac[i] = (char)(ac[i] ^ key);
        }
        return (new String(ac)).intern();
    }

    static 
    {
        String as[] = new String[36];
        as[0] = xorDecode(toXorChars(""));
        as[1] = xorDecode(toXorChars(""));
        as[2] = xorDecode(toXorChars(""));
        as[3] = xorDecode(toXorChars(""));
        as[4] = xorDecode(toXorChars(""));
        as[5] = xorDecode(toXorChars(""));
        as[6] = xorDecode(toXorChars(""));
        as[7] = xorDecode(toXorChars(""));
        as[8] = xorDecode(toXorChars(""));
        as[9] = xorDecode(toXorChars(""));
        as[10] = xorDecode(toXorChars(""));
        as[11] = xorDecode(toXorChars(""));
        as[12] = xorDecode(toXorChars(""));
        as[13] = xorDecode(toXorChars(""));
        as[14] = xorDecode(toXorChars(""));
        as[15] = xorDecode(toXorChars(""));
        as[16] = xorDecode(toXorChars(""));
        as[17] = xorDecode(toXorChars(""));
        as[18] = xorDecode(toXorChars(""));
        as[19] = xorDecode(toXorChars(""));
        as[20] = xorDecode(toXorChars(""));
        as[21] = xorDecode(toXorChars(""));
        as[22] = xorDecode(toXorChars(""));
        as[23] = xorDecode(toXorChars(""));
        as[24] = xorDecode(toXorChars(""));
        as[25] = xorDecode(toXorChars(""));
        as[26] = xorDecode(toXorChars(""));
        as[27] = xorDecode(toXorChars(""));
        as[28] = xorDecode(toXorChars(""));
        as[29] = xorDecode(toXorChars(""));
        as[30] = xorDecode(toXorChars(""));
        as[31] = xorDecode(toXorChars(""));
        as[32] = xorDecode(toXorChars(""));
        as[33] = xorDecode(toXorChars(""));
        as[34] = xorDecode(toXorChars(""));
        as[35] = xorDecode(toXorChars(""));
        labelTexts = as;
        cipherFilterNames = (new String[] {
            xorDecode(toXorChars(""))
            , xorDecode(toXorChars(""))
            , xorDecode(toXorChars(""))
        });
        cipherFilters = CollectionTools.map(cipherFilterNames, new SSLCipherFilter[] {
            new NullCipherFilter(), ListCipherFilter.medium(), ListCipherFilter.strong()
        });
    }
}
