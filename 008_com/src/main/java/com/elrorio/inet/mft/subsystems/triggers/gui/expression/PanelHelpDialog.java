package com.elrorio.inet.mft.subsystems.triggers.gui.expression;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.containers.PrintableComponent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Printable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class PanelHelpDialog {

	private static final String MIME_TYPE = decode(toChars(""));
	private static final Dimension SIZE = new Dimension(600, 400);

	private final Resources resources;
	private final JDialog dialog;
	private final JTextPane dataPane;
	private final JButton closeButton;
	private Listener listener;

	public PanelHelpDialog(Component parent) {
		resources = new Resources(strings[6]);
		dialog = UITools.createDialog(parent);
		dataPane = new JTextPane();
		closeButton = new JButton();
		init();
	}

	public void show(Listener listener) {
		Assert.notNull(listener);
		this.listener = listener;
		dialog.setVisible(true);
	}

	public void hide() {
		dialog.dispose();
	}

	public Printable asPrintable() {
		return new PrintableComponent(dataPane);
	}

	protected void closeButtonActionPerformed() {
		listener.onClose(this);
	}

	protected void windowClosing() {
		closeButtonActionPerformed();
	}

	private void init() {
		initDialog();
		initI18n();
		initListeners();
	}

	private void initDialog() {
		dialog.setContentPane(createContentPane());
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.setModal(true);
		dialog.setSize(SIZE);
		dialog.setLocationRelativeTo(dialog.getParent());
	}

	private Container createContentPane() {
		JPanel pane = new JPanel(new BorderLayout(0, 0));
		pane.add(createDataPanel(), strings[0]);
		pane.add(createButtonBar(), strings[2]);
		return pane;
	}

	private Component createDataPanel() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		dataPane.setEditable(false);
		panel.add(new JScrollPane(dataPane), strings[0]);
		panel.setBorder(UITools.createDataBorder());
		return panel;
	}

	private JPanel createButtonBar() {
		JPanel panel = new JPanel(new MigLayout(strings[5], strings[3], ""));
		panel.add(closeButton, strings[4]);
		panel.setBorder(UITools.createRecommendedBorder());
		return panel;
	}

	private void initListeners() {
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				PanelHelpDialog.this.windowClosing();
			}
		});
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeButtonActionPerformed();
			}
		});
		setupStrokes();
	}

	private void setupStrokes() {
		UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[1], closeButton.getAction());
	}

	private void initI18n() {
		dialog.setTitle(resources.getString(strings[10]));
		dataPane.setContentType(MIME_TYPE);
		dataPane.setText(resources.getString(strings[9]));
		closeButton.setText(resources.getString(strings[7]));
		closeButton.setMnemonic(resources.getChar(strings[8]));
	}

	public interface Listener {

		void onClose(PanelHelpDialog dialog);
	}

	private static final String[] strings = new String[]{
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};

	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 'C';
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 0x13;
					continue;

				case 1:
					chars[i] ^= 0x63;
					continue;

				case 2:
					chars[i] ^= 0xF;
					continue;

				case 3:
					chars[i] ^= 0x5A;
					continue;

				default:
					chars[i] ^= 0x43;
					continue;
				}
		}

		return new String(chars).intern();
	}
}
