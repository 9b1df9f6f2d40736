package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.elements.LabelField;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.bouncycastle.openpgp.PGPPublicKeyRing;

public class PublicKeyTreeItem2 implements ComponentTree.Item {
	
	private static Icon icon;
    private static final String algorithmKeyName = xorToString(toCharArrayXor(""));
    
    private final String text;
    private final PGPPublicKeyRing keyRing;
    
    private final Resources resources;
    private final JPanel panel;
    private final JTabbedPane tabbedPane;
    private final JLabel algorithmLabel;
    private final JTextField algorithmField;
    private final JLabel keyIdLabel;
    private final JTextField keyIdField;
    private final JLabel createdLabel;
    private final JTextField createdField;
    private final JLabel usageLabel;
    private final JTextField usageField;
    private final JLabel validityLabel;
    private final JTextField validityField;
    private final JLabel fingerprintLabel;
    private final JTextField fingerprintField;

    public PublicKeyTreeItem2(String text, PGPPublicKeyRing keyRing) {
        Assert.notNull(text);
        this.text = text;
        Assert.notNull(keyRing);
        this.keyRing = keyRing;
        this.resources = new Resources(strings[0x0f]);
        this.panel = new JPanel();
        this.tabbedPane = new JTabbedPane();
        this.algorithmLabel = new JLabel();       
        this.algorithmField = new LabelField();
        this.keyIdLabel = new JLabel();
        this.keyIdField = new LabelField();
        this.createdLabel = new JLabel();
        this.createdField = new LabelField();
        this.usageLabel = new JLabel();
        this.usageField = new LabelField();
        this.validityLabel = new JLabel();
        this.validityField = new LabelField();
        this.fingerprintLabel = new JLabel();
        this.fingerprintField = new LabelField();
        buildComponents();
    }

    public String getName() {
        return strings[0x00] + text;
    }

    public String getText() {
        return text;
    }

    public Icon getIcon() {
        return icon;
    }

	public Icon getExpandedIcon() {
		return icon;
	}
	
	public JComponent asJComponent() {
		return panel;
	}
	
	public String getDisplayName() {
		return text;
	}
	
	public PGPPublicKeyRing getKeyRing() {
        return keyRing;
    }

    private void buildComponents() {
        addTabs();
        bindClipboard();
        populateFields();
    }

    private void addTabs() {
        panel.setLayout(new BorderLayout(0,0));
        tabbedPane.addTab(text, createDetailsPanel());      
        panel.add(tabbedPane, strings[0x10]);
    }

    private void bindClipboard() {
        Registry.getClipboardMenuController().bind(algorithmField);
        Registry.getClipboardMenuController().bind(keyIdField);
        Registry.getClipboardMenuController().bind(createdField);
        Registry.getClipboardMenuController().bind(usageField);
        Registry.getClipboardMenuController().bind(validityField);
        Registry.getClipboardMenuController().bind(fingerprintField);
    }

	private void populateFields() {
        algorithmLabel.setText(resources.getString(strings[0x0e]));
        algorithmField.setText(getAlgorithmName());
        keyIdLabel.setText(resources.getString(strings[0x07]));
        keyIdField.setText(resources.getString(strings[0x09]));
        createdLabel.setText(resources.getString(strings[0x0d]));
        createdField.setText(resources.getString(strings[0x0c]));
        usageLabel.setText(resources.getString(strings[0x08]));
        usageField.setText(resources.getString(strings[0x0c]));
        validityLabel.setText(resources.getString(strings[0x0a]));
        validityField.setText(resources.getString(strings[0x09]));
        fingerprintLabel.setText(resources.getString(strings[0x0b]));
        fingerprintField.setText(HexFormat.formatData(keyRing.getPublicKey().getFingerprint(), " "));
    }

    private JPanel createDetailsPanel() {
	        JPanel detailsPanel = new JPanel(new MigLayout(strings[0x05], strings[0x03], strings[0x06]));
	        
	        detailsPanel.add(algorithmLabel);
	        detailsPanel.add(algorithmField, strings[0x04]);
	        detailsPanel.add(keyIdLabel);
	        detailsPanel.add(keyIdField, strings[0x04]);
	        detailsPanel.add(createdLabel);
	        detailsPanel.add(createdField, strings[0x04]);
	        detailsPanel.add(usageLabel);
	        detailsPanel.add(usageField, strings[0x04]);
	        detailsPanel.add(validityLabel);
	        detailsPanel.add(validityField, strings[0x04]);
	        detailsPanel.add(fingerprintLabel);
	        detailsPanel.add(fingerprintField, strings[0x04]);
	        
	        detailsPanel.setBorder(UITools.createRecommendedBorder());
	        return detailsPanel;
	    }
    
    private String getAlgorithmName() {
    	try {
    		return keyRing.getPublicKey().getKey(algorithmKeyName).getAlgorithm();
    	} catch (Exception e) {
    		Logger.getLogger(strings[0x02]).log(Level.WARNING, strings[0x01], e);
    		return "";
    	}
    }

	// Encoded string constants
	private static final String[] strings = new String[] {
		xorToString(toCharArrayXor("")),
		xorToString(toCharArrayXor("")),
		xorToString(toCharArrayXor("")),
		xorToString(toCharArrayXor("")),
		xorToString(toCharArrayXor("")),
		xorToString(toCharArrayXor("")),
		xorToString(toCharArrayXor("")),
		xorToString(toCharArrayXor("")),
		xorToString(toCharArrayXor("")),
		xorToString(toCharArrayXor("")),
		xorToString(toCharArrayXor("")),
		xorToString(toCharArrayXor("")),
		xorToString(toCharArrayXor("")),
		xorToString(toCharArrayXor("")),
		xorToString(toCharArrayXor("")),
		xorToString(toCharArrayXor("")),
		xorToString(toCharArrayXor("")),
	};

	static {
		icon = new ImageIcon(PublicKeyTreeItem2.class.getResource(xorToString(toCharArrayXor(""))), "");
	}
	
	private static char[] toCharArrayXor(String str) {
		char[] chars = str.toCharArray();
		final int ENCRYPTION_KEY = 0x3f;
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ ENCRYPTION_KEY);
		}
		return chars;
	}
	
	private static String xorToString(char[] chars) {
		int i = 0;
		for (char c : chars) {
			final int ENCRYPTION_KEY = 0x3f;
			int encryptionKey;
			switch (i % 5) {
				case 0 : {
					encryptionKey = 126;
					break;
				}
				case 1 : {
					encryptionKey = 100;
					break;
				}
				case 2 : {
					encryptionKey = 125;
					break;
				}
				case 3 : {
					encryptionKey = 116;
					break;
				}
				default : {
					encryptionKey = ENCRYPTION_KEY;
				}
			}
			chars[i++] = (char) (c ^ encryptionKey);
		}
		return new String(chars).intern();
	}
}
