package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.inet.mft.management.client.gui.LocaleCellRenderer;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class LocaleDialog implements LocaleView {

	private static final String[] labels = {
	         decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")),
	         decodeString(toKeyChars("")),
	         decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")),
	         decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")),
	         decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")),
	         decodeString(toKeyChars("")), decodeString(toKeyChars("")),
	         decodeString(toKeyChars("")),
	         decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars(""))
	};
	
	private static final Dimension SIZE = new Dimension(300, 200);

	private final Resources resources = new Resources(labels[3]);
	
	private final JDialog dialog = new JDialog();
	
	private final JLabel panelDescriptionLabel = new JLabel();

	private final JLabel localesLabel = new JLabel();
	private final JComboBox localesBox = new JComboBox<Locale>();
	
	private final JButton submitButton = new JButton();
	private final JButton cancelButton = new JButton();
	
	private LocaleView$Listener listener;
	
	public LocaleDialog() {
		init();
	}

	public void show(LocaleView$Listener listener) {
		this.listener = listener;
		dialog.setVisible(true);
	}

	public void hide() {
		dialog.dispose();
	}
	
	public Locale getLocale() {
		return (Locale) localesBox.getSelectedItem();
	}
	
	public void setLocale(Locale locale) {
		localesBox.setSelectedItem(locale);
	}
	
	public void setLocales(Locale[] locales) {
		localesBox.removeAllItems();
		for ( Locale locale : locales ) {
			localesBox.addItem(locale);
		}
	}
	
	private void init() {
		dialog.setContentPane(createContentPane());
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				LocaleDialog.this.windowClosing();
			}
		});
		dialog.setModal(true);
		dialog.setResizable(false);
		dialog.setSize(SIZE);
		dialog.setLocationRelativeTo(null);
		setupStrokes();
		initComponentsI18n();
	}

	private JComponent createContentPane() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.add(createDescriptionPanel(), labels[1]);
		panel.add(createDataPanel(), labels[2]);
		panel.add(createButtonBar(), labels[0]);
		return panel;
	}
	
	private JPanel createDescriptionPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
		panel.setBackground(Color.WHITE);
		panel.add(panelDescriptionLabel);
		panel.setBorder(new ButtomEtchedBorder());
		return panel;
	}

	private JPanel createDataPanel() {
		JPanel panel = new JPanel(new MigLayout(labels[14], labels[12], labels[11]));
		panel.add(localesLabel);
		localesBox.setRenderer(new LocaleCellRenderer());
		panel.add(localesBox, labels[13]);
		panel.setBorder(UITools.createDataBorder());
		return panel;
	}
	
	private void windowClosing() {
		cancelButtonActionPerformed();
	}

	private JPanel createButtonBar() {
		JPanel panel = new JPanel(new MigLayout(labels[14], labels[16], ""));
		submitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				submitButtonActionPerformed();
			}
		});
		panel.add(submitButton, labels[15]);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButtonActionPerformed();
			}
		});
		panel.add(cancelButton);
		panel.setBorder(UITools.createRecommendedBorder());
		return panel;
	}
	
	private void submitButtonActionPerformed() {
		listener.onSubmit(this);
	}

	private void cancelButtonActionPerformed() {
		listener.onCancel(this);
	}

	private void setupStrokes() {
		UITools.setupStroke((JComponent) dialog.getContentPane(), 
		                    KeyEvent.VK_ENTER, 
		                    labels[18],
		                    submitButton.getAction());
		UITools.setupStroke((JComponent) dialog.getContentPane(), 
		                    KeyEvent.VK_ESCAPE, 
		                    labels[17],
		                    cancelButton.getAction());
	}

	private void initComponentsI18n() {
		dialog.setTitle(resources.getString(labels[8]));
		panelDescriptionLabel.setText(resources.getString(labels[5]));
		localesLabel.setText(resources.getString(labels[10]));
		submitButton.setText(resources.getString(labels[7]));
		submitButton.setMnemonic(resources.getChar(labels[9]));
		cancelButton.setText(resources.getString(labels[6]));
		cancelButton.setMnemonic(resources.getChar(labels[4]));		
		UITools.makeSameWidth(submitButton, cancelButton);
	}

	private static char[] toKeyChars(String k) {
        char[] chars = k.toCharArray();
        if ( chars.length < 2 ) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    private static String decodeString(char[] obfuscated) {
        int[] keySequence = {83, 53, 19, 75, 10};
        for (int i = 0, n = obfuscated.length; n > i; i++) {
            obfuscated[i] ^= keySequence[i % keySequence.length];
        }
        return new String(obfuscated).intern();
    }
}
