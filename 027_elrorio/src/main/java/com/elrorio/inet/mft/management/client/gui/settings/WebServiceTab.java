package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.subsystems.docviewer.gui.DocumentViewerPanel;
import com.elrorio.inet.mft.subsystems.docviewer.gui.DocumentViewerPresenter;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class WebServiceTab implements ComponentTree.Item {
	
	private final static Icon icon = new ImageIcon(
			WebServiceTab.class.getResource(decodeXorChars(toXorChars(""))), "");
	
	private final EventContext context;
	private final JTabbedPane tabbedPane;
	private final WebConfigPanel configurationPanel;

	private final KeyStorePanel resourcesPanel;

	private final DocumentViewerPanel documentViewerPanel;

    public WebServiceTab(EventContext context) {
		Assert.notNull(context);
		this.context = context;
		this.tabbedPane = new JTabbedPane();

		this.configurationPanel = new WebConfigPanel(context);
		this.resourcesPanel = new KeyStorePanel(this.context);
		this.documentViewerPanel = new DocumentViewerPanel(new DocumentViewerPresenter());
		addTabs();
	}

    private void addTabs() {
		this.tabbedPane.addTab(this.configurationPanel.toString(),
				this.configurationPanel);
		this.tabbedPane.addTab(this.resourcesPanel.toString(),
				this.resourcesPanel);
		this.tabbedPane.addTab(this.documentViewerPanel.toString(),
				this.documentViewerPanel);
    }

    public void setDescriptor(WebServiceDescriptor value) {
		this.configurationPanel.setConfiguration(value.getConfiguration());
		this.resourcesPanel.setProperties(value.getResources());
		this.resourcesPanel.setImageData(value.getLogo());
	}
	
	public WebServiceDescriptor getDescriptor() {		
		return new WebServiceDescriptor(				
				this.configurationPanel.getConfiguration(),
				this.resourcesPanel.getProperties(),
				this.resourcesPanel.getImageData());
	}

    public void setDocumentViewerConfiguration(DocumentViewerConfiguration configuration) {
        this.documentViewerPanel.setConfiguration(configuration);
    }

    public DocumentViewerConfiguration getDocumentViewerConfiguration() {
        documentViewerPanel.getListener().applyChanges();
        return this.documentViewerPanel.getListener().getConfiguration();
    }

    public String getText() {
		return toString();
	}

	public Icon getIcon() {
		return icon;
	}

	public String getName() {
		return toString();
	}

	public Icon getExpandedIcon() {
		return icon;
	}

	public JComponent asJComponent() {
		return this.tabbedPane;
	}
	
	public String getTitle() {
		return new StringResource(this.context, labelKeys[1]).toString();
	}	

	public boolean isCorrect2() {
		return this.configurationPanel.isCorrect() && documentViewerPanel.getListener().isCorrect();
	}

	@Override
	public String toString() {
		return new StringResource(this.context, labelKeys[0]).toString();
	}
	
	private final static String[] labelKeys = {
		decodeXorChars(toXorChars("")),
		decodeXorChars(toXorChars(""))
	};

	// Prepares an encoded key for decoding; single characters get an extra XOR.
	private static char[] toXorChars(String a) {
		char[] chars = a.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 'Z');
		}
		return chars;
	}

	// Decodes the characters with a repeating five-value XOR key.
	private static String decodeXorChars(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			char c = chars[i];
			char a;
			switch (i % 5) {
			case 0:
				a = '2';
				break;
			case 1:
				a = 'A';
				break;
			case 2:
				a = ':';
				break;
			case 3:
				a = 'Y';
				break;
			default:
				a = 'Z';
			}
			chars[i] = (char) (c ^ a);
		}
		return new String(chars).intern();
	}
}
