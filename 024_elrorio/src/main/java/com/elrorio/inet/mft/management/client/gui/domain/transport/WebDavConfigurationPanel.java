package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.LocaleAddAction;
import com.elrorio.inet.mft.management.client.gui.common.LocaleCellRenderer2;
import com.elrorio.inet.mft.management.client.gui.common.PropertiesTableModel;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.TaggedPropertiesComparator;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.ImageFileChooser;
import com.elrorio.util.gui.tools.LoadDataAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

class WebDavConfigurationPanel extends ContextPanel
{
    private final WebDavConfiguration serverConfiguration = (WebDavConfiguration) Registry.getServerParameters().findConfiguration(WebDavConfiguration.class);

    private WebDavConfiguration configuration;
    private byte[] logoBytes;

    private final JLabel logoLabel;
    private final JLabel logoImageLabel;
    private final JButton loadLogoButton;

    private final JLabel languagesLabel;
    private final JComboBox languageComboBox;
    private final JButton deleteLanguageButton;
    private final JButton addLanguageButton;

    private final PropertiesTableModel languageTableModel;
    private final JTable languageTable;

    private final JCheckBox appletAllowedCheckBox;

    private final JCheckBox showLoginInfoCheckBox;
    private final JCheckBox showAccountLinkCheckBox;
    private final JLabel redirectionLabel;
    private final JTextField redirectionField;
    private final JCheckBox documentViewerCheckBox;


    public WebDavConfigurationPanel(EventContext context, Configuration[] configurations)
    {
        super(context);

        Assert.notNull(serverConfiguration);

        this.configuration = resolveConfiguration(configurations);

        languagesLabel = new JLabel();
        languageComboBox = new JComboBox();
        languageComboBox.setRenderer(new LocaleCellRenderer2(super.context));
        languageComboBox.addItemListener(new LanguageSelectionListener(this));
        deleteLanguageButton = new JButton(new LocaleAddAction(super.context, languageComboBox));
        deleteLanguageButton.setEnabled(false);
        addLanguageButton = new JButton(new ReloadAction(super.context, this));
        languageTableModel = new PropertiesTableModel(super.context);
        languageTable = new JTable(languageTableModel);

        logoLabel = new JLabel();
        logoImageLabel = new JLabel();
        loadLogoButton = new JButton(createLoadLogoAction());

        appletAllowedCheckBox = new JCheckBox();

        showLoginInfoCheckBox = new JCheckBox();
        showAccountLinkCheckBox = new JCheckBox();
        redirectionLabel = new JLabel();
        redirectionField = new JTextField();
        documentViewerCheckBox = new JCheckBox();

        initTable();
        setLabelTexts();
        layoutComponents();
        loadConfiguration();
    }


    public WebDavConfiguration createConfiguration()
    {
        WebDavConfiguration cfg = new WebDavConfiguration();

        String logoString = logoBytes != null ? Base64Format.formatData(logoBytes) : "";
        cfg.setLogo(logoString);

        TaggedProperties[] languages = new TaggedProperties[languageComboBox.getModel().getSize()];
        for(int i = 0; i < languages.length; i++)
        {
            TaggedProperties language = (TaggedProperties) languageComboBox.getModel().getElementAt(i);
            languages[i] = language;
        }
        cfg.setLanguages(languages);

        cfg.setAppletAllowed(appletAllowedCheckBox.isSelected());

        cfg.setShowLoginInfo(showLoginInfoCheckBox.isSelected());

        cfg.setShowAccountLink(showAccountLinkCheckBox.isSelected());

        cfg.setRedirectionUrl(redirectionField.getText());

        cfg.setDocumentViewerEnabled(documentViewerCheckBox.isSelected());

        return cfg;
    }


    public void updateConfiguration()
    {
        this.configuration = createConfiguration();
    }


    public void loadConfiguration()
    {
        showLogo(configuration.getLogoBytes());

        populateLanguages(configuration);

        appletAllowedCheckBox.setSelected(configuration.getAppletAllowed());

        redirectionField.setText(configuration.getRedirectionUrl());

        showLoginInfoCheckBox.setSelected(configuration.getShowLoginInfo());

        showAccountLinkCheckBox.setSelected(configuration.getShowAccountLink());

        documentViewerCheckBox.setSelected(configuration.getDocumentViewerEnabled());
    }


    @Override
    public String toString()
    {
        return new StringResource(super.context, encodedStrings[23]).toString();
    }


    // Private --------------------------------------------------------------------------------------------------------


    private WebDavConfiguration resolveConfiguration(Configuration[] configurations)
    {
        WebDavConfiguration configuration = (WebDavConfiguration) Algorithms.find(configurations, new Instance(WebDavConfiguration.class));

        if(configuration == null)
        {
            configuration = serverConfiguration;
        }

        return configuration;
    }


    private void initTable()
    {
        languageTable.putClientProperty(encodedStrings[21], Boolean.TRUE);
        languageTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        languageTable.setIntercellSpacing(new Dimension(0, 0));
        languageTable.getTableHeader().setReorderingAllowed(false);

        languageTable.getColumnModel().getColumn(0).setMinWidth(5);
        languageTable.getColumnModel().getColumn(0).setPreferredWidth(5);
        languageTable.getColumnModel().getColumn(1).setMinWidth(5);
        languageTable.getColumnModel().getColumn(1).setPreferredWidth(15);
    }


    private LoadDataAction createLoadLogoAction()
    {
        LogoLoadListener listener = new LogoLoadListener(this);

        Notification succeeded = new Notification(super.context, encodedStrings[26], encodedStrings[24], 0);

        return new LoadDataAction(super.context, encodedStrings[25], listener, createFileChooser(), succeeded);
    }


    private JFileChooser createFileChooser()
    {
        return new ImageFileChooser(new StringResource(super.context, encodedStrings[22]).toString());
    }


    private void setLabelTexts()
    {
        languagesLabel.setText(new StringResource(super.context, encodedStrings[4]).toString());
        logoLabel.setText(new StringResource(super.context, encodedStrings[6]).toString());
        appletAllowedCheckBox.setText(new StringResource(super.context, encodedStrings[3]).toString());
        showLoginInfoCheckBox.setText(new StringResource(super.context, encodedStrings[5]).toString());
        showAccountLinkCheckBox.setText(new StringResource(super.context, encodedStrings[1]).toString());
        redirectionLabel.setText(new StringResource(super.context, encodedStrings[0]).toString());
        documentViewerCheckBox.setText(new StringResource(super.context, encodedStrings[2]).toString());
    }


    private void layoutComponents()
    {
        JPanel credentialsPanel = new JPanel(new MigLayout(encodedStrings[17], encodedStrings[8]));
        credentialsPanel.setBorder(BorderFactory.createTitledBorder(new StringResource(super.context, encodedStrings[18]).toString()));
        credentialsPanel.add(appletAllowedCheckBox, encodedStrings[13]);
        credentialsPanel.add(documentViewerCheckBox, encodedStrings[13]);
        credentialsPanel.add(redirectionLabel, encodedStrings[16]);
        credentialsPanel.add(redirectionField, encodedStrings[11]);

        JPanel layoutPanel = new JPanel(new MigLayout(encodedStrings[17], encodedStrings[15]));
        layoutPanel.setBorder(BorderFactory.createTitledBorder(new StringResource(super.context, encodedStrings[20]).toString()));
        layoutPanel.add(logoLabel, encodedStrings[19]);
        layoutPanel.add(new JScrollPane(logoImageLabel), encodedStrings[10]);
        layoutPanel.add(loadLogoButton);
        layoutPanel.add(showLoginInfoCheckBox, encodedStrings[13]);
        layoutPanel.add(showAccountLinkCheckBox, encodedStrings[13]);
        layoutPanel.add(languagesLabel);
        layoutPanel.add(languageComboBox, encodedStrings[14]);
        UITools.makeSameWidth(deleteLanguageButton, addLanguageButton);
        layoutPanel.add(deleteLanguageButton, encodedStrings[12]);
        layoutPanel.add(addLanguageButton, encodedStrings[12]);
        layoutPanel.add(new JScrollPane(languageTable), encodedStrings[9]);

        setLayout(new MigLayout(encodedStrings[17], encodedStrings[7]));
        add(credentialsPanel);
        add(layoutPanel);
    }


    private void populateLanguages(WebDavConfiguration cfg)
    {
        TaggedProperties[] languages = (TaggedProperties[]) cfg.getLanguages().clone();
        Arrays.sort(languages, new TaggedPropertiesComparator());

        DefaultComboBoxModel model = new DefaultComboBoxModel(languages);

        languageComboBox.setModel(model);

        showSelectedLanguage();
        deleteLanguageButton.setEnabled(languageComboBox.getModel().getSize() > 0);
    }


    private void showSelectedLanguage()
    {
        TaggedProperties properties = (TaggedProperties) languageComboBox.getSelectedItem();

        if(properties != null)
        {
            languageTableModel.setProperties(properties);
        }
    }


    private void showLogo(byte[] logoBytes)
    {
        logoImageLabel.setIcon(new ImageIcon(logoBytes));
        logoImageLabel.setText("");

        this.logoBytes = logoBytes;
    }


    // Access points for the helper classes of this package ----------------------------------------------------------


    static void showLogoFor(WebDavConfigurationPanel panel, byte[] bytes)
    {
        panel.showLogo(bytes);
    }


    static void showSelectedLanguageFor(WebDavConfigurationPanel panel)
    {
        panel.showSelectedLanguage();
    }


    static WebDavConfiguration getServerConfiguration(WebDavConfigurationPanel panel)
    {
        return panel.serverConfiguration;
    }


    static void populateLanguagesFor(WebDavConfigurationPanel panel, WebDavConfiguration configuration)
    {
        panel.populateLanguages(configuration);
    }


    private static final String[] encodedStrings = {
            decodeString(encodeChars("")), // 0
            decodeString(encodeChars("")), // 1
            decodeString(encodeChars("")), // 2
            decodeString(encodeChars("")), // 3
            decodeString(encodeChars("")), // 4
            decodeString(encodeChars("")), // 5
            decodeString(encodeChars("")), // 6
            decodeString(encodeChars("")), // 7
            decodeString(encodeChars("")), // 8
            decodeString(encodeChars("")), // 9
            decodeString(encodeChars("")), // 10
            decodeString(encodeChars("")), // 11
            decodeString(encodeChars("")), // 12
            decodeString(encodeChars("")), // 13
            decodeString(encodeChars("")), // 14
            decodeString(encodeChars("")), // 15
            decodeString(encodeChars("")), // 16
            decodeString(encodeChars("")), // 17
            decodeString(encodeChars("")), // 18
            decodeString(encodeChars("")), // 19
            decodeString(encodeChars("")), // 20
            decodeString(encodeChars("")), // 21
            decodeString(encodeChars("")), // 22
            decodeString(encodeChars("")), // 23
            decodeString(encodeChars("")), // 24
            decodeString(encodeChars("")), // 25
            decodeString(encodeChars("")), // 26
            };


    private static char[] encodeChars(String str)
    {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= 'Z';
        }
        return c;
    }


    // XORs each character with a key chosen by its position
    private static String decodeString(char[] c)
    {
        for (int i = 0, el = c.length; i < el; i++)
        {
            c[i] ^= i % 5 == 0 ? 58 : i % 5 == 1 ? 34 : i % 5 == 2 ? 107 : i % 5 == 3 ? 81 : 90;
        }

        return new String(c).intern();
    }
}
