package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.util.Assert;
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
import com.elrorio.util.serialization.xml.ByteArrayShell;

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

class WebDavConfigurationPanel extends ContextPanel {

	private final WebDavConfiguration defaultConfiguration;
	private final JCheckBox documentViewerBox ;
    private final JTable languageTable;
    private final PropertiesTableModel languageTableModel;
    private final JButton addLanguageButton;
    private final JButton removeLanguageButton;
    private final JComboBox languageCombo;
    private final JLabel languagesLabel;

    
    private WebDavConfiguration configuration;

    private final JCheckBox appletAllowedBox;
    private byte[] logo;
    private final JLabel logoPreview;
    private final JLabel logoLabel;
    private final JButton loadLogoButton;
    private final JCheckBox showLoginInfoBox;
    private final JCheckBox showAccountLinkBox;
    private final JTextField redirectionField;
    private final JLabel redirectionLabel;
    
    private static final String[] encodedStrings = {
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")),
			decodeString(toXoredChars("")) };

    public WebDavConfigurationPanel( EventContext context, com.elrorio.inet.mft.management.descriptors.Configuration[] configurations ) throws Throwable {
        super( context );
        defaultConfiguration = (WebDavConfiguration) new ConfigurationLoader( this.context ).load().findConfiguration( WebDavConfiguration.class );
        Assert.notNull( defaultConfiguration );
        configuration = findConfiguration( configurations );
        
        languagesLabel = new JLabel();
        languageCombo = new JComboBox();
        languageCombo.setRenderer( new TaggedPropertiesRenderer( this.context ) );
        languageCombo.addItemListener( new ItemStateChangeHandler( this ) );
        removeLanguageButton = new JButton( new LanguageEditAction( this.context, languageCombo ) );
        removeLanguageButton.setEnabled( false );
        addLanguageButton = new JButton( new AddLanguageAction( this.context, this ) );
        languageTableModel = new PropertiesTableModel( this.context );
        languageTable = new JTable( languageTableModel );

        logoLabel = new JLabel();
        logoPreview = new JLabel();
        loadLogoButton = new JButton( createLoadLogoAction() );

        appletAllowedBox = new JCheckBox();
        showLoginInfoBox = new JCheckBox();
        showAccountLinkBox = new JCheckBox();
        redirectionLabel = new JLabel();
        redirectionField = new JTextField();
        documentViewerBox = new JCheckBox();

        configureTable();
        setLabels();
        layoutComponents();
        populateFields();
    }
    
	public WebDavConfiguration buildConfiguration() {
        WebDavConfiguration webDavConfiguration = new WebDavConfiguration();
        webDavConfiguration.setLogo( new ByteArrayShell( logo ) );

		TaggedProperties[] taggedProperties = new TaggedProperties[languageCombo
				.getModel().getSize()];
		for (int i = 0;; i++) {
			if (i >= taggedProperties.length)
				break;
			taggedProperties[i] = (TaggedProperties) languageCombo.getModel()
					.getElementAt(i);
		}
		webDavConfiguration.setLanguages(taggedProperties);

        webDavConfiguration.setAppletAllowed( appletAllowedBox.isSelected() );
        webDavConfiguration.setShowLoginInfo( showLoginInfoBox.isSelected() );
        webDavConfiguration.setShowAccountLink( showAccountLinkBox.isSelected() );
        webDavConfiguration.setRedirectionUrl( redirectionField.getText() );
        webDavConfiguration.setDocumentViewerEnabled(documentViewerBox.isSelected());
        return webDavConfiguration;
    }

	public void updateConfiguration() {
        configuration = buildConfiguration();
    }

	public void populateFields() {
        setLogo( configuration.getLogoBytes() );
        applyConfiguration( configuration );
        appletAllowedBox.setSelected( configuration.getAppletAllowed() );
        redirectionField.setText( configuration.getRedirectionUrl() );
        showLoginInfoBox.setSelected( configuration.getShowLoginInfo() );
        showAccountLinkBox.setSelected( configuration.getShowAccountLink() );
        documentViewerBox.setSelected(configuration.getDocumentViewerEnabled());
    }

	public String toString() {
        return new StringResource( context, encodedStrings[8] ).toString();
    }

	private WebDavConfiguration findConfiguration( com.elrorio.inet.mft.management.descriptors.Configuration[] configurations ) throws Throwable {
        WebDavConfiguration webDavConfiguration = (WebDavConfiguration)
                Algorithms.find( configurations, new Instance( WebDavConfiguration.class ) );
        if( webDavConfiguration == null ) {
            webDavConfiguration = defaultConfiguration;
        }

        return webDavConfiguration;
    }

	private void configureTable() {
		languageTable.putClientProperty(encodedStrings[7], Boolean.TRUE);

		languageTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		languageTable.setIntercellSpacing(new Dimension(0, 0));
		languageTable.getTableHeader().setReorderingAllowed(false);

		languageTable.getColumnModel().getColumn(0).setMinWidth(5);
		languageTable.getColumnModel().getColumn(0).setPreferredWidth(5);
		languageTable.getColumnModel().getColumn(1).setMinWidth(5);
		languageTable.getColumnModel().getColumn(1).setPreferredWidth(15);
	}

	private LoadDataAction createLoadLogoAction() {
		ImportDataHolder dataHolder = new ImportDataHolder( this );
		Notification notification = new Notification(context, encodedStrings[25], encodedStrings[24],
				0);
		LoadDataAction loadDataAction = new LoadDataAction(context,
				encodedStrings[23], dataHolder,
				createLogoChooser(),
				notification);
		return loadDataAction;
	}

	private JFileChooser createLogoChooser() {
		JFileChooser jFileChooser = new ImageFileChooser(new StringResource(
				context, encodedStrings[26]).toString());
		return jFileChooser;
	}

    private void setLabels() {
		languagesLabel.setText(new StringResource(context, encodedStrings[2])
				.toString());
		logoLabel.setText(new StringResource(context, encodedStrings[5])
				.toString());
		appletAllowedBox.setText(new StringResource(context, encodedStrings[3])
				.toString());
		showLoginInfoBox.setText(new StringResource(context, encodedStrings[0])
				.toString());
		showAccountLinkBox.setText(new StringResource(context, encodedStrings[6])
				.toString());
		redirectionLabel.setText(new StringResource(context, encodedStrings[4])
				.toString());
		documentViewerBox.setText(new StringResource(context, encodedStrings[1])
				.toString());
	}

    private void layoutComponents() {
		JPanel jPanel = new JPanel(new MigLayout(encodedStrings[10],
				encodedStrings[12]));
		jPanel.setBorder(BorderFactory
				.createTitledBorder(new StringResource(context,
						encodedStrings[15]).toString()));

		jPanel.add(appletAllowedBox, encodedStrings[18]);
		jPanel.add(documentViewerBox, encodedStrings[18]);
		jPanel.add(redirectionLabel, encodedStrings[22]);
		jPanel.add(redirectionField, encodedStrings[21]);

		JPanel jPanel1 = new JPanel(new MigLayout(encodedStrings[10],
				encodedStrings[19]));
		jPanel1.setBorder(BorderFactory
				.createTitledBorder(new StringResource(context,
						encodedStrings[20]).toString()));

		jPanel1.add(logoLabel, encodedStrings[14]);
		jPanel1.add(new JScrollPane(logoPreview), encodedStrings[11]);
		jPanel1.add(loadLogoButton, encodedStrings[14]);

		jPanel1.add(showLoginInfoBox, encodedStrings[18]);
		jPanel1.add(showAccountLinkBox, encodedStrings[18]);

		jPanel1.add(this.languagesLabel);
		jPanel1.add(languageCombo, encodedStrings[9]);
		jPanel1.add(removeLanguageButton);
		jPanel1.add(addLanguageButton, encodedStrings[16]);

		jPanel1.add(new JScrollPane(languageTable), encodedStrings[17]);

		setLayout(new MigLayout(encodedStrings[10], encodedStrings[13]));
		add(jPanel);
		add(jPanel1);
	}

    private void applyConfiguration( WebDavConfiguration configuration ) {
		TaggedProperties[] clone = (TaggedProperties[]) configuration
				.getLanguages().clone();
		Arrays.sort(clone,
				new TaggedPropertiesComparator());

		DefaultComboBoxModel defaultComboBoxModel = new DefaultComboBoxModel(
				clone);
		languageCombo.setModel(defaultComboBoxModel);

		updateLanguageTable();
		removeLanguageButton
				.setEnabled(languageCombo.getModel().getSize() > 0);
	}

	private void updateLanguageTable() {
		TaggedProperties selectedLanguage = (TaggedProperties) languageCombo
				.getSelectedItem();
		if (selectedLanguage != null)
			languageTableModel.setProperties(selectedLanguage);
	}

	private void setLogo(byte[] logoBytes) {
		logoPreview.setIcon(new ImageIcon(logoBytes));
		logoPreview.setText("");
		logo = logoBytes;
	}

	static void setLogoOf(WebDavConfigurationPanel webDavConfigurationPanel,
			byte[] logoBytes) {
		webDavConfigurationPanel.setLogo(logoBytes);
	}

	static void refreshLanguagesOf(
			WebDavConfigurationPanel webDavConfigurationPanel) {
		webDavConfigurationPanel.updateLanguageTable();
	}

	static WebDavConfiguration defaultConfigurationOf(
			WebDavConfigurationPanel webDavConfigurationPanel) {
		return webDavConfigurationPanel.defaultConfiguration;
	}

	static void applyConfigurationOf(
			WebDavConfigurationPanel webDavConfigurationPanel,
			WebDavConfiguration configuration) {
		webDavConfigurationPanel.applyConfiguration(configuration);
	}

	private static char[] toXoredChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] = (char) (c[0] ^ 14);
		}
		return c;
	}

	private static String decodeString(char[] value) {
		for (int i = 0, length = value.length; i < length; ++i) {
			value[i] = (char) (value[i] ^ (i % 5 == 0 ? 92
					: i % 5 == 1 ? 25
							: i % 5 == 2 ? 121
									: i % 5 == 3 ? 13 : 14));
		}
		return new String(value).intern();
	}
}
