package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class FailoverServiceTab implements ComponentTree.Item {
	
	private static final Icon icon = new ImageIcon(
			ClientConfigurationTab.class.getResource(decodeXorChars(toXorChars(""))), "");
	
	private final EventContext context;
	
	private final JTabbedPane tabbedPane;
	private final FailoverServiceSettingsPanel failoverPanel;

	public FailoverServiceTab(EventContext context) {
		Assert.notNull(context);
		this.context = context;
		this.tabbedPane = new JTabbedPane();
		this.failoverPanel = new FailoverServiceSettingsPanel(this.context);
		addTabs();
	}
	
	private void addTabs() {
		this.tabbedPane.addTab(this.failoverPanel.toString(),
				this.failoverPanel);
	}
	
	public void setConfiguration(FailoverServiceConfiguration value) {
		this.failoverPanel.setConfiguration(value);
	}

	public FailoverServiceConfiguration getConfiguration() {
		return this.failoverPanel.getConfiguration();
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
		return new StringResource(this.context, labelKeys[0]).toString();
	}

	public boolean isCorrect() {
		return this.failoverPanel.validateSubstitution();
	}

	@Override
	public String toString() {
		return new StringResource(this.context, labelKeys[1]).toString();
	}
	
	private final static String[] labelKeys = {
		decodeXorChars(toXorChars("")),
		decodeXorChars(toXorChars(""))
	};

	// Prepares an encoded key for decoding; single characters get an extra XOR.
	private static char[] toXorChars(String a) {
		char[] chars = a.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 'F');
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
				a = '+';
				break;
			case 1:
				a = 'p';
				break;
			case 2:
				a = '\r';
				break;
			case 3:
				a = '"';
				break;
			default:
				a = 'F';
			}
			chars[i] = (char) (c ^ a);
		}
		return new String(chars).intern();
	}


}
