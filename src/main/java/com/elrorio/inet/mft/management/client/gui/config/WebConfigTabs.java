package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.TabbedContentPanel;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;
import com.elrorio.util.gui.tools.Verifiable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class WebConfigTabs extends TabbedContentPanel implements Verifiable, TreeItem {

	private static final Icon icon;
	private final WebPanel configPanel;
    private final TaggedPropertiesPanel dataPanel;

	static {
		icon = new ImageIcon(WebConfigTabs.class.getResource(decodeString(decodeChars(""))), "");
	}

	public WebConfigTabs(EventContext context, String[] tagKeys, String[] tagValues, WebConfiguration configuration, TaggedProperties[] items, byte[] bytes) {
		super(context);
        configPanel = new WebPanel(context, tagKeys, tagValues);
        dataPanel = new TaggedPropertiesPanel(this.context, items, bytes);
        addTabs();
        configPanel.setConfiguration(configuration);
	}

	public WebConfiguration getConfiguration() {
		return configPanel.getConfiguration();
	}

    public TaggedProperties[] getTaggedProperties() {
        return dataPanel.getItems();
    }

    public byte[] getBytes() {
        return dataPanel.getImageData();
    }

	public String getText() {
		return toString();
	}

	public Icon getIcon() {
		return icon;
	}

	public String getTitle() {
		return new StringResource(context, resourceKeys[0]).toString();
	}

	@Override
	public String toString() {
		return new StringResource(context, resourceKeys[1]).toString();
	}

	public boolean isCorrect() {
		return configPanel.isCorrect();
	}

	private void addTabs() {
		tabs.addTab(configPanel.toString(), configPanel);
        tabs.addTab(dataPanel.toString(), dataPanel);
	}

	private static final String[] resourceKeys = {
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	private static char[] decodeChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x45;
		}
		return chars;
	}

	// XOR-decodes the obfuscated string constants with a five-byte key.
	private static String decodeString(char[] array) {
		for (int i = 0, length = array.length; i < length; i++) {
			char c = array[i];
			int mod = i % 5;
			switch (mod) {
				case 0:
					c ^= '+';
					array[i] = c;
					break;
				case 1:
					c ^= 0x09;
					array[i] = c;
					break;
				case 2:
					c ^= 0x0F;
					array[i] = c;
					break;
				case 3:
					c ^= '7';
					array[i] = c;
					break;
				default:
					c ^= 'E';
					array[i] = c;
					break;
			}
		}
		return new String(array).intern();
	}
}
