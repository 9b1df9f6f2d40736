package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

final class HttpServicePanel extends ContextPanel implements ServicePanel {
    private final JCheckBox httpAllowedBox = new JCheckBox();
    private final JCheckBox httpsAllowedBox = new JCheckBox();
    private static final String[] strings;

    public HttpServicePanel(EventContext context) {
        super(context);
     	
		initComponents();
    }
    
    public HttpServicePanel(EventContext context, HttpServiceDescriptor descriptor) {
        this(context);
        loadDescriptor(descriptor);
    }

	public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof HttpServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
        return new HttpServiceDescriptor(
                httpAllowedBox.isSelected(),
                httpsAllowedBox.isSelected()
        );
    }

    public void loadDescriptor(ServiceDescriptor descriptor) {
        HttpServiceDescriptor httpServiceDescriptor = (HttpServiceDescriptor) descriptor;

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
        return strings[5];
    }

    
    private void applyLabels() {
        httpAllowedBox.setText(strings[4]);
        httpsAllowedBox.setText(strings[3]);
    }

    
    private void initComponents() {
        buildLayout();
        applyLabels();
    }

    
    private void buildLayout() {
        setLayout(new BorderLayout());

        add(new JScrollPane(buildCheckBoxPanel()), strings[7]);
        add(buildButtonPanel(), strings[6]);
    }

    
    private JPanel buildCheckBoxPanel() {
        JPanel panel = new JPanel(new MigLayout("", strings[2], strings[1]));

        panel.add(httpAllowedBox, strings[0]);
        panel.add(httpsAllowedBox, strings[0]);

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
			chars[0] = (char) (chars[0] ^ '\t');
		}
		return chars;
	}

	// XORs each character with a rotating five-value key.
	private static String decryptString(final char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i) {
			char c = chars[i];
			chars[i] = (char) (c ^ switch (i % 5) {
				case 0 -> 'k';
				case 1 -> 'S';
				case 2 -> 'I';
				case 3 -> 21;
				case 4 -> '\t';
				default -> '\t';
			});
		}

		return new String(chars).intern();
	}
}
