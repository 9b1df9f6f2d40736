package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.managedtransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.OwnerEventListener;
import com.elrorio.inet.mft.subsystems.gui.SelectionDialog;
import com.elrorio.inet.mft.subsystems.gui.SelectionDialog2;
import com.elrorio.inet.mft.subsystems.gui.SelectionDialogListener;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsHost;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.ItemPersistenceListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ItemSaveView;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class WebSettingsController implements SettingsStep, PanelEventListener, SettingsController, OwnerEventListener,
        SelectionDialogListener, WebSettingsActionListener, LogoChooserListener, ItemPersistenceListener {

    private static final Integer[] tabOrder = { 3, 1, 2 };

    private final WebSettingsPanel webPanel;
    private final SettingsPanel settingsPanel;
    private final WebSettingsPanel2 webPanel2;
    private final SelectionDialog ciphersDialog;
    private final SelectionDialog2 protocolsDialog;
    private final LocaleSelectionDialog localeDialog;
    private final WebSettingsDialogs dialogs;
    private final ItemSaveView saveView;

    private SettingsHost settingsHost;
    private WebServiceDescriptor descriptor;
    private String[] excludedCiphers;
    private String[] enabledProtocols;
    private Map<String, TaggedProperties> resourcesByName;
    private byte[] logoBytes;

    public static WebSettingsController create(final Component owner, final WebSettingsPanel webPanel, final SettingsPanel settingsPanel, final WebSettingsPanel2 webPanel2) {
        return new WebSettingsController(
                webPanel, settingsPanel, webPanel2,
                new SelectionDialog(owner),
                new SelectionDialog2(owner),
                new LocaleSelectionDialog(owner),
                new WebSettingsDialogs(owner),
                new ItemSaveView(new BusyDialog(owner), new ManagerErrorDialog(owner))
        );
    }

    public WebSettingsController(WebSettingsPanel webPanel, SettingsPanel settingsPanel, WebSettingsPanel2 webPanel2,
            final SelectionDialog ciphersDialog, final SelectionDialog2 protocolsDialog, final LocaleSelectionDialog localeDialog, WebSettingsDialogs dialogs, ItemSaveView saveView) {
        
        Assert.notNull(webPanel);
        this.webPanel = webPanel;
        
        Assert.notNull(settingsPanel);
        this.settingsPanel = settingsPanel;
        
        Assert.notNull(webPanel2);
        this.webPanel2 = webPanel2;
        
        Assert.notNull(ciphersDialog);
        this.ciphersDialog = ciphersDialog;        
        
        Assert.notNull(protocolsDialog);
        this.protocolsDialog = protocolsDialog;        
        
        Assert.notNull(localeDialog);
        this.localeDialog = localeDialog;
        
        Assert.notNull(dialogs);
        this.dialogs = dialogs;
        
        Assert.notNull(saveView);
        this.saveView = saveView;
    }    

	public void accept(SettingsHost host) {
        Assert.notNull(host);
        this.settingsHost = host;        
        
        loadDescriptor();
        populatePanels();
        settingsHost.stepLoaded(this);
    }
    
    public void forward() {
        try {
            validateHttp();
            validateHttps();
            validateGeneral();
            
            settingsHost.stepValidated(this);
        } catch (HttpConfigException e) {
            dialogs.showHttpAddressError(this);
            settingsHost.stepInvalid(this);
        } catch (HttpsConfigException e) {
            dialogs.showHttpsAddressError(this);
            settingsHost.stepInvalid(this);
        } catch (GeneralConfigException e) {
            dialogs.showDomainError(this);
            settingsHost.stepInvalid(this);
        }
    }

    public void back() {
        WebServiceDescriptor descriptor = buildDescriptor();
        saveView.save(this, descriptor);
    }

    public void finish() {
        settingsHost.stepFinished(this);
    }
        
    public void editSslCiphers() {
        ciphersDialog.setItems(Registry.getServerParameters().getSslCiphers());
        ciphersDialog.setUnselectedItems(excludedCiphers);
        ciphersDialog.show(this);
    }    
    
    public void editSslProtocols() {
        protocolsDialog.setEnabledItems(Registry.getServerParameters().getSslProtocols());
        protocolsDialog.setSelectedItems(enabledProtocols);
        protocolsDialog.show(this);
    }
    
    public void onOwnerOpened(SelectionDialog dialog) {
        ciphersDialog.close();
        excludedCiphers = ciphersDialog.getUnselectedItems();
    }

    public void onOwnerClosed(SelectionDialog dialog) {
        ciphersDialog.close();
    }

    public void readProtocols(SelectionDialog2 dialog) {
        protocolsDialog.close();
        enabledProtocols = protocolsDialog.getSelectedItems();
    }

    public void cancelProtocols(SelectionDialog2 dialog) {
        protocolsDialog.close();
    }

    public void open() {
        dialogs.chooseLogo(this);
    }

    public void apply() {
        String name = webPanel2.getSelectedItem();
        webPanel2.setProperties(resourcesByName.get(name));
    }

    public void close() {
        localeDialog.setLocales(getAvailableLocales());
        localeDialog.show(this);
    }

    public void reset() {
        loadResources();
        webPanel2.setItems(getResourceNames());
        webPanel2.setSelectedItem("");
        webPanel2.setProperties(resourcesByName.get(""));
    }
    
    public void addLocale(LocaleSelectionDialog dialog) {
        Locale locale = dialog.getSelectedLocale();
        TaggedProperties properties = new TaggedProperties(
                locale.getLanguage(),
                locale.getDisplayName(),
                new Properties(resourcesByName.get("")));
        resourcesByName.put(properties.getDisplayName(), properties);

        webPanel2.setItems(getResourceNames());
        webPanel2.setSelectedItem(properties.getDisplayName());
        webPanel2.setProperties(properties);
    }

    public void cancelLocale(LocaleSelectionDialog dialog) {
        localeDialog.close();
    }
    
    public void onFileSelected(File file) {
        try {
            byte[] logoBytes = IOTools.readFile(file);
            webPanel2.setIcon(logoBytes);
            this.logoBytes = logoBytes;
        } catch (Exception e) {
            dialogs.showLogoError(this, e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    public void onFileCancelled() {
    }

    public void onError() {
    }

    public void onSaved(ItemSaveView view) {
        settingsHost.stepCompleted(this);
    }

    public void onDeleted(ItemSaveView view) {
        settingsHost.stepFailed(this);
    }
        
    private void loadDescriptor() {
        descriptor = (WebServiceDescriptor) Registry.get(WebSettingsController.encodedKey);
        resourcesByName = new HashMap<String, TaggedProperties>();
        loadResources();
    }

    private void loadResources() {
        int i = WebSettingsPanel2.flag;
        for (TaggedProperties property : descriptor.getResources()) {
            resourcesByName.put(property.getDisplayName(), new TaggedProperties(property));
            if (i != 0) {
                break;
            }
        }         
    }
    
    private void populatePanels() {
        populateHttp();
        populateGeneral();
        populateLogo();
    }
    
    private void populateHttp() {
        webPanel.setListener(this);

        WebConfiguration configuration = descriptor.getConfiguration();

        webPanel.setHttpEnabled(configuration.getHttpEnabled());
        webPanel.setHttpAddresses(Registry.getServerParameters().getInetAddresses());
        webPanel.setHttpAddress(configuration.getHttpAddress());
        webPanel.setHttpPort(configuration.getHttpPort());

        webPanel.setHttpsEnabled(configuration.getHttpsEnabled());
        webPanel.setHttpsAddresses(Registry.getServerParameters().getInetAddresses());
        webPanel.setHttpsAddress(configuration.getHttpsAddress());
        webPanel.setHttpsPort(configuration.getHttpsPort());
        
        webPanel.setKeyAliases(getServerKeyAliases());
        webPanel.setKeyAlias(configuration.getKeyAlias());
        webPanel.setClientCertificateRequired(configuration.isClientCertificateRequired());
        webPanel.setSslRenegotiationAllowed(configuration.isSslRenegotiationAllowed());
        excludedCiphers = configuration.getExcludedCiphers();
        enabledProtocols = configuration.getEnabledSslProtocols();

    }

    private void populateGeneral() {
        WebConfiguration configuration = descriptor.getConfiguration();
        
        settingsPanel.setValues(tabOrder);
        settingsPanel.setSelectedValue(configuration.getUserInterface());
        settingsPanel.setPrimaryText(configuration.getDefaultDomain());
        settingsPanel.setSecondaryText(configuration.getServerName());
        settingsPanel.setTimeoutMillis(configuration.getHttpSessionTtlMillis());
        settingsPanel.setFirstOption(!configuration.getDomainVisible());
        settingsPanel.setDependentOption(configuration.getDomainDropdown());
        settingsPanel.setSecondOption(configuration.getRedirectHttp());
        settingsPanel.setThirdOption(configuration.getLostPasswordEnabled());
    }
    
    private void populateLogo() {
        webPanel2.setController(this);
        webPanel2.setIcon(descriptor.getLogo());
        webPanel2.setItems(getResourceNames());
        webPanel2.setSelectedItem("");
        webPanel2.setProperties(resourcesByName.get(""));
    }
    
    private String[] getServerKeyAliases() {
        try {
            return Registry.getKeys().getKeyPairs().getAliases();
        } catch (Exception e) {
            return new String[0];
        }
    }

    private Collection<String> getResourceNames() {
        LinkedList<String> resourceNames = new LinkedList<String>(resourcesByName.keySet());
        Collections.sort(resourceNames);
        return resourceNames;
    }

    private void validateHttp() throws HttpConfigException {
        if (webPanel.isHttpEnabled() && webPanel.getHttpAddress().length() == 0) {
            throw new HttpConfigException(null);
        }
    }

    private void validateHttps() throws HttpsConfigException {
        if (webPanel.isHttpsEnabled() && webPanel.getHttpsAddress().length() == 0) {
            throw new HttpsConfigException(null);
        }
    }

    private void validateGeneral() throws GeneralConfigException {
        if (settingsPanel.isFirstOption() && settingsPanel.getPrimaryText().length() == 0) {
            throw new GeneralConfigException(null);
        }
    }
    
    private WebServiceDescriptor buildDescriptor() {
        WebConfiguration configuration = buildConfiguration();
        Collection<TaggedProperties> properties = resourcesByName.values();
        return new WebServiceDescriptor(
                configuration,
                properties.toArray(new TaggedProperties[properties.size()]),
                (logoBytes != null) ? logoBytes : descriptor.getLogo());
    }

    private WebConfiguration buildConfiguration() {
        return new WebConfiguration(
                webPanel.isHttpEnabled(),
                webPanel.getHttpAddress(),
                webPanel.getHttpPort(),
                webPanel.isHttpsEnabled(),
                webPanel.getHttpsAddress(),
                webPanel.getHttpsPort(),
                webPanel.getKeyAlias(),
                excludedCiphers,
                enabledProtocols,
                settingsPanel.isThirdOption(),
                settingsPanel.isSecondOption(),
                !settingsPanel.isFirstOption(),
                settingsPanel.isDependentOption(),
                settingsPanel.getPrimaryText(),
                webPanel.isClientCertificateRequired(),
                settingsPanel.getSecondaryText(),
                settingsPanel.getSelectedValue(),
                webPanel.isSslRenegotiationAllowed(),
                settingsPanel.getTimeoutMillis());
    }

    private Locale[] getAvailableLocales() {
        int i = WebSettingsPanel2.flag;
        List<Locale> allLocales = CollectionTools.list(Locale.getAvailableLocales());

        Set<Locale> availableLocales = new TreeSet<Locale>(new LocaleNameComparator());
        for (Locale locale : allLocales) {
            if (!resourcesByName.containsKey(locale.getDisplayLanguage())) {
                availableLocales.add(locale);
            }
            if (i != 0) {
                break;
            }
        }

        return availableLocales.toArray(new Locale[availableLocales.size()]);
    }

    // registry key of the web service descriptor
    private static final String encodedKey = xorDecode(decodeString(""));

    private static char[] decodeString(String original) {
        char[] c = original.toCharArray();
        if (c.length < 2)
            c[0] = (char) (c[0] ^ ',');
        return c;
    }

    private static String xorDecode(char[] c) {
        for (int i = 0; i < c.length; i++) {
            int x;
            switch (i % 5) {
            case 0:
                x = 'V';
                break;
            case 1:
                x = 'p';
                break;
            case 2:
                x = 'u';
                break;
            case 3:
                x = 'W';
                break;
            default:
                x = ',';
                break;
            }
            c[i] = (char) (c[i] ^ x);
        }
        return new String(c).intern();
    }
}
