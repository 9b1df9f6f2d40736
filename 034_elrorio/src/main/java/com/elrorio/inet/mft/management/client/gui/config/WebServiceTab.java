package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.TabbedContextPanel;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerConfiguration;
import com.elrorio.inet.mft.subsystems.docviewer.gui.DocumentViewerPanel;
import com.elrorio.inet.mft.subsystems.docviewer.gui.DocumentViewerPresenter;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;
import com.elrorio.util.gui.tools.Verifiable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class WebServiceTab extends TabbedContextPanel implements Verifiable, TreeItem {

    private static final Icon icon = new ImageIcon(WebServiceTab.class.getResource(decodeText(toXorKey(""))), "");
    private final WebSettingsPanel webConfigPanel;
    private final ResourcePanel resourcePanel;
    private final DocumentViewerPanel viewerPanel;

    private static final String[] strings = {
            decodeText(toXorKey("")), decodeText(toXorKey(""))
    };

    public WebServiceTab(EventContext context, String[] subsystems, String[] webData, WebConfiguration configuration,
            DocumentViewerConfiguration viewerConfiguration, TaggedProperties[] properties, byte[] data) {
        super(context);
        webConfigPanel = new WebSettingsPanel(context, subsystems, webData);
        resourcePanel = new ResourcePanel(this.context, properties, data);
        viewerPanel = new DocumentViewerPanel(new DocumentViewerPresenter(viewerConfiguration));
        addTabs();
        webConfigPanel.setConfiguration(configuration);
    }

    public WebConfiguration getWebConfiguration() {
        return webConfigPanel.getConfiguration();
    }

    public TaggedProperties[] getProperties() {
        return resourcePanel.getProperties();
    }

    public byte[] getData() {
        return resourcePanel.getData();
    }

    public DocumentViewerConfiguration getDocumentConfiguration() {
        viewerPanel.getListener().applyChanges();
        return viewerPanel.getListener().getConfiguration();
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String getLabel() {
        return new StringResource(context, strings[0]).toString();
    }

    @Override
    public String toString() {
        return new StringResource(context, strings[1]).toString();
    }

    public boolean isCorrect() {
        return webConfigPanel.isCorrect() && viewerPanel.getListener().isCorrect();
    }

    private void addTabs() {
        tabs.addTab(webConfigPanel.toString(), webConfigPanel);
        tabs.addTab(resourcePanel.toString(), resourcePanel);
        tabs.addTab(viewerPanel.toString(), viewerPanel);
    }

    private static char[] toXorKey(String seed) {
        char[] data = seed.toCharArray();
        if (data.length < 2) {
            data[0] ^= 1;
        }
        return data;
    }

    // Decodes an obfuscated string literal with a rotating XOR key.
    private static String decodeText(char[] data) {
        for (int i = 0, length = data.length; i < length; ++i) {
            char val = data[i];
            switch (i % 5) {
            case 0:
                val ^= 94;
                break;
            case 1:
                val ^= 60;
                break;
            case 2:
                val ^= 13;
                break;
            case 3:
                val ^= 12;
                break;
            default:
                val ^= 1;
                break;
            }
            data[i] = val;
        }
        return new String(data).intern();
    }

}
