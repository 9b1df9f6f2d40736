package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

final class WebDavServicePanel extends ContextPanel implements ServicePanel {
    private final JCheckBox httpAllowedBox = new JCheckBox();
    private final JCheckBox httpsAllowedBox = new JCheckBox();
    private static final String[] strings;

    public WebDavServicePanel(EventContext context) {
        super(context);
		initComponents();
    }
    
    public WebDavServicePanel(EventContext context, WebDavServiceDescriptor descriptor) {
        this(context);
        
        loadDescriptor(descriptor);
    }

	public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof WebDavServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
        return new WebDavServiceDescriptor(
                httpAllowedBox.isSelected(),
                httpsAllowedBox.isSelected()
        );
    }

    public void loadDescriptor(ServiceDescriptor descriptor) {
        WebDavServiceDescriptor httpServiceDescriptor = (WebDavServiceDescriptor) descriptor;

        httpAllowedBox.setSelected(httpServiceDescriptor.getHttpAllowed());
        httpsAllowedBox.setSelected(httpServiceDescriptor.getHttpsAllowed());
    }

    public void reset() {}

    public void selectAll() {
        httpAllowedBox.setSelected(true);
        httpsAllowedBox.setSelected(true);
    }

    public boolean isCorrect() {
        return true;
    }

    @Override
    public String toString() {
        return strings[4];
    }

    
    private void applyLabels() {
        httpAllowedBox.setText(strings[0]);
        httpsAllowedBox.setText(strings[1]);
    }

    
    private void initComponents() {
        buildLayout();
        applyLabels();
    }

    
    private void buildLayout() {
        setLayout(new BorderLayout(0, 0));
        add(new JScrollPane(buildCheckBoxPanel()), strings[3]);
        add(buildButtonPanel(), strings[2]);
    }

    
    private JPanel buildCheckBoxPanel() {
        JPanel panel = new JPanel(new MigLayout("", strings[5], strings[6]));

        panel.add(httpAllowedBox, strings[7]);
        panel.add(httpsAllowedBox, strings[7]);

        return panel;
    }

    
    private JPanel buildButtonPanel() {
        return UITools.createButtonsPanel(
                new JButton[0],
                2
        );
    }
    
    static {
	    char[][] data = new char[][] {
		    toKeyChars(""),
		    toKeyChars(""),
		    toKeyChars(""),
		    toKeyChars(""),
		    toKeyChars(""),
		    toKeyChars(""),
		    toKeyChars(""),
		    toKeyChars(""),
	    };
	    String[] values = new String[data.length];
	    for (int i = 0; i < values.length; ++i) values[i] = decryptString(data[i]);
	    strings = values;
    }

	// Single-character entries get an extra XOR before decoding.
	private static char[] toKeyChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 'B');
		}
		return chars;
	}

	// XORs each character with a rotating five-value key.
	private static String decryptString(final char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i) {
			char c = chars[i];
			chars[i] = (char) (c ^ switch (i % 5) {
				case 0 -> 'r';
				case 1 -> ')';
				case 2 -> 'f';
				case 3 -> 'v';
				case 4 -> 'B';
				default -> 'B';
			});
		}

		return new String(chars).intern();
	}
}
