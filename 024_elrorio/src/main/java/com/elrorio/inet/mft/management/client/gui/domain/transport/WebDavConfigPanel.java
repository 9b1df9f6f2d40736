package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AddLocaleAction;
import com.elrorio.inet.mft.management.client.gui.common.PropertiesTableModel;
import com.elrorio.inet.mft.management.client.gui.common.TaggedPropertiesCellRenderer;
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

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("all")
class WebDavConfigPanel extends ContextPanel {
    final                WebDavConfiguration defaultConfiguration = (WebDavConfiguration) Registry
        .getServerParameters().findConfiguration(WebDavConfiguration.class);
    private WebDavConfiguration configuration;
    private byte[] logoBytes;
    private final JLabel                 logoCaptionLabel;
    private final JLabel                 logoPreview;
    private final JButton                loadLogoButton;
    private final JLabel                 languageLabel;
    private final JComboBox              languageCombo;
    private final JButton                removeLanguageButton;
    private final JButton                addLanguageButton;
    private final PropertiesTableModel   languageTableModel;
    private final JTable                 languageTable;
    private final JCheckBox              appletAllowedCheckBox;
    private final JCheckBox              showLoginInfoCheckBox;
    private final JCheckBox              showAccountLinkCheckBox;
    private final JLabel                 redirectionLabel;
    private final JTextField             redirectionField;
    private final JCheckBox              documentViewerCheckBox;

    public WebDavConfigPanel(EventContext context, Configuration[] configurations) {
        super(context);
        Assert.notNull(defaultConfiguration);
        configuration = findConfiguration(configurations);
        languageLabel = new JLabel();
        languageCombo = new JComboBox();
        languageCombo.setRenderer(new TaggedPropertiesCellRenderer(this.context));
        languageCombo.addItemListener(new OwnerItemListener(this));
        removeLanguageButton = new JButton(new AddLocaleAction(this.context, languageCombo));
        removeLanguageButton.setEnabled(false);
        addLanguageButton = new JButton(new ReloadAction(this.context, this));
        languageTableModel = new PropertiesTableModel(this.context);
        languageTable = new JTable(languageTableModel);
        logoCaptionLabel = new JLabel();
        logoPreview = new JLabel();
        loadLogoButton = new JButton(createLoadLogoAction());
        appletAllowedCheckBox = new JCheckBox();
        showLoginInfoCheckBox = new JCheckBox();
        showAccountLinkCheckBox = new JCheckBox();
        redirectionLabel = new JLabel();
        redirectionField = new JTextField();
        documentViewerCheckBox = new JCheckBox();
        initComponents();
        loadFields();
    }

    public WebDavConfiguration buildConfiguration() {
        boolean interrupted = ServiceEvent.interrupted;
        WebDavConfiguration webDavConfiguration = new WebDavConfiguration();
        webDavConfiguration.setLogo(logoBytes != null ? Base64Format.formatData(logoBytes) : "");
        TaggedProperties[] languages = new TaggedProperties[languageCombo.getModel().getSize()];
        for (int i = 0; i < languages.length; i++) {
            languages[i] = (TaggedProperties) languageCombo.getModel().getElementAt(i);
            if (interrupted) {
                break;
            }
        }
        webDavConfiguration.setLanguages(languages);
        webDavConfiguration.setAppletAllowed(appletAllowedCheckBox.isSelected());
        webDavConfiguration.setShowLoginInfo(showLoginInfoCheckBox.isSelected());
        webDavConfiguration.setShowAccountLink(showAccountLinkCheckBox.isSelected());
        webDavConfiguration.setRedirectionUrl(redirectionField.getText());
        webDavConfiguration.setDocumentViewerEnabled(documentViewerCheckBox.isSelected());
        return webDavConfiguration;
    }

    public void applyConfiguration() {
        configuration = buildConfiguration();
    }

    public void loadFields() {
        showLogo(configuration.getLogoBytes());
        populateLanguages(configuration);
        appletAllowedCheckBox.setSelected(configuration.getAppletAllowed());
        redirectionField.setText(configuration.getRedirectionUrl());
        showLoginInfoCheckBox.setSelected(configuration.getShowLoginInfo());
        showAccountLinkCheckBox.setSelected(configuration.getShowAccountLink());
        documentViewerCheckBox.setSelected(configuration.getDocumentViewerEnabled());
    }

    @Override
    public String toString() {
        return new StringResource(context, texts[0]).toString();
    }

    private WebDavConfiguration findConfiguration(Configuration[] configurations) {
        WebDavConfiguration c = (WebDavConfiguration) Algorithms.find(configurations,
                                                                      new Instance(WebDavConfiguration.class));
        if (c == null) {
            c = defaultConfiguration;
        }
        return c;
    }

    private void configureTable() {
        languageTable.putClientProperty(texts[16], Boolean.TRUE);
        languageTable.getSelectionModel().setSelectionMode(0);
        languageTable.setIntercellSpacing(new Dimension(0, 0));
        languageTable.getTableHeader().setReorderingAllowed(false);
        languageTable.getColumnModel().getColumn(0).setMinWidth(5);
        languageTable.getColumnModel().getColumn(0).setPreferredWidth(5);
        languageTable.getColumnModel().getColumn(1).setMinWidth(5);
        languageTable.getColumnModel().getColumn(1).setPreferredWidth(15);
    }

    private LoadDataAction createLoadLogoAction() {
        DataLoadHolder loadHandler = new DataLoadHolder(this);
        Notification errorNotification = new Notification(context, texts[26], texts[25], 0);
        return new LoadDataAction(context, texts[24], loadHandler, createLogoFileChooser(), errorNotification);
    }

    private JFileChooser createLogoFileChooser() {
        return new ImageFileChooser(new StringResource(context, texts[15]).toString());
    }

    private void updateLabels() {
        languageLabel.setText(new StringResource(context, texts[18]).toString());
        logoCaptionLabel.setText(new StringResource(context, texts[17]).toString());
        appletAllowedCheckBox.setText(new StringResource(context, texts[22]).toString());
        showLoginInfoCheckBox.setText(new StringResource(context, texts[20]).toString());
        showAccountLinkCheckBox.setText(new StringResource(context, texts[21]).toString());
        redirectionLabel.setText(new StringResource(context, texts[19]).toString());
        documentViewerCheckBox.setText(new StringResource(context, texts[23]).toString());
    }

    private void initComponents() {
        buildLayout();
        updateLabels();
        bindClipboardMenus();
    }

    private void bindClipboardMenus() {
        Registry.getClipboardMenuController().bind(redirectionField);
    }

    private void buildLayout() {
        configureTable();
        JPanel generalPanel = new JPanel(new MigLayout(texts[3], texts[9]));
        generalPanel
            .setBorder(BorderFactory.createTitledBorder(new StringResource(context, texts[1]).toString()));
        generalPanel.add(appletAllowedCheckBox, texts[6]);
        generalPanel.add(documentViewerCheckBox, texts[6]);
        generalPanel.add(redirectionLabel, texts[8]);
        generalPanel.add(redirectionField, texts[10]);
        JPanel languagePanel = new JPanel(new MigLayout(texts[3], texts[12]));
        languagePanel.setBorder(BorderFactory
                                    .createTitledBorder(new StringResource(context, texts[11]).toString()));
        languagePanel.add(logoCaptionLabel, texts[5]);
        languagePanel.add(new JScrollPane(logoPreview), texts[4]);
        languagePanel.add(loadLogoButton);
        languagePanel.add(showLoginInfoCheckBox, texts[6]);
        languagePanel.add(showAccountLinkCheckBox, texts[6]);
        languagePanel.add(languageLabel);
        languagePanel.add(languageCombo, texts[13]);
        UITools.makeSameWidth(removeLanguageButton, addLanguageButton);
        languagePanel.add(removeLanguageButton, texts[2]);
        languagePanel.add(addLanguageButton, texts[2]);
        languagePanel.add(new JScrollPane(languageTable), texts[7]);
        setLayout(new MigLayout(texts[3], texts[14]));
        add(generalPanel);
        add(languagePanel);
    }

    private void populateLanguages(WebDavConfiguration configuration) {
        TaggedProperties[] languages = configuration.getLanguages().clone();
        Arrays.sort(languages, new TaggedPropertiesComparator());
        DefaultComboBoxModel model = new DefaultComboBoxModel(languages);
        languageCombo.setModel(model);
        updateLanguageSelection();
        removeLanguageButton.setEnabled(languageCombo.getModel().getSize() > 0);
    }

    final void updateLanguageSelection() {
        TaggedProperties selectedLocale = (TaggedProperties) languageCombo.getSelectedItem();
        if (selectedLocale != null) {
            languageTableModel.setProperties(selectedLocale);
        }
    }

    private void showLogo(byte[] imageBytes) {
        logoPreview.setIcon(new ImageIcon(imageBytes));
        logoPreview.setText("");
        logoBytes = imageBytes;
    }

    private static final String[] texts = new String[]{
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars(""))
    };

    private static char[] xorToChars(String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] ^= 64;
        }
        return a;
    }

    private static String xorToString(char[] a) {
        for (int i = 0, n = a.length; i < n; i++) {
            a[i] = (char) (a[i] ^ switch (i % 5) {
                case 0 -> 80;
                case 1 -> 125;
                case 2 -> 112;
                case 3 -> 65;
                default -> 64;
            });
        }
        return new String(a).intern();
    }
}
