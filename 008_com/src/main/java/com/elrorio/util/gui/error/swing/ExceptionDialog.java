package com.elrorio.util.gui.error.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.error.ExceptionView;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public abstract class ExceptionDialog implements ExceptionView {

	protected final JDialog dialog;
	protected final JLabel messageLabel;
	protected final JTextArea detailsArea;
	protected final JScrollPane detailsPane;
	protected final JButton closeButton;
	protected final JButton detailsButton;
	protected final JPanel detailsPanel;
	protected final JPanel southPanel;
	protected boolean detailsVisible;
	protected Listener listener;
	private static final String[] strings = {decodeXored(toXoredChars("")), decodeXored(toXoredChars("")), decodeXored(toXoredChars("")),
			decodeXored(toXoredChars("")),
			decodeXored(toXoredChars("")), decodeXored(toXoredChars("")), decodeXored(toXoredChars("")), decodeXored(toXoredChars("")),
			decodeXored(toXoredChars("")), decodeXored(toXoredChars("")), decodeXored(toXoredChars("")),
			decodeXored(toXoredChars(""))};

	public ExceptionDialog(Component component, Icon icon) {
		dialog = UITools.createDialog(component);
		messageLabel = new JLabel(icon);
		detailsArea = new JTextArea();
		detailsPane = new JScrollPane(detailsArea);
		closeButton = new JButton();
		detailsButton = new JButton();
		detailsPanel = new JPanel();
		southPanel = new JPanel();
		init();
	}

	public ExceptionDialog(Component component) {
		this(component, new ImageIcon(ExceptionDialog.class.getResource(strings[8]), ""));
	}

	public void show(Listener listener) {
		Assert.notNull(listener);
		this.listener = listener;
		hideDetails();
		dialog.setVisible(true);
	}

	public void hide() {
		dialog.dispose();
	}

	public void setException(Throwable throwable) {
		detailsArea.setCaretPosition(0);
		detailsArea.setText(getStackTrace(throwable));
	}

	public boolean detailsVisible() {
		return detailsVisible;
	}

	public void showDetails() {
		detailsPane.setPreferredSize(new Dimension(Math.max(dialog.getSize().width - 30, 400), 200));
		detailsPanel.setVisible(true);
		detailsButton.setText(getHideDetailsText());
		detailsVisible = true;
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getParent());
	}

	public void hideDetails() {
		detailsPanel.setVisible(false);
		detailsButton.setText(getShowDetailsText());
		detailsVisible = false;
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getParent());
	}

	public void windowClosing() {
		closeButtonActionPerformed();
	}

	public void closeButtonActionPerformed() {
		listener.onClose(this);
	}

	public void detailsButtonActionPerformed() {
		listener.onDetails(this);
	}

	protected abstract void initI18n();

	protected abstract String getHideDetailsText();

	protected abstract String getShowDetailsText();

	protected String getStackTrace(Throwable throwable) {
		StringWriter sw = new StringWriter();
		throwable.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	private void init() {
		dialog.setContentPane(createContentPane());
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				ExceptionDialog.this.windowClosing();
			}
		});
		dialog.setModal(true);
		dialog.setResizable(false);
		decorateDialog();
		setupStrokes();
		initI18n();
	}

	private JComponent createContentPane() {
		JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
		contentPanel.add(createDataPanel(), strings[0]);
		initSouthPanel();
		contentPanel.add(southPanel, strings[1]);
		return contentPanel;
	}

	private JPanel createDataPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(messageLabel);
		panel.setBorder(UITools.createDataBorder());
		return panel;
	}

	private void initSouthPanel() {
		southPanel.setLayout(new BorderLayout(0, 0));
		southPanel.add(createButtonBar(), strings[0]);
		initDetailsPanel();
		southPanel.add(detailsPanel, strings[1]);
		Container container = new Container();
		container.setMinimumSize(new Dimension(430, 0));
		container.setPreferredSize(new Dimension(430, 0));
		southPanel.add(container, strings[9]);
	}

	private JPanel createButtonBar() {
		JPanel panel = new JPanel(new MigLayout(strings[4], strings[3], ""));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ExceptionDialog.this.closeButtonActionPerformed();
			}
		});
		panel.add(closeButton, strings[5]);
		detailsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ExceptionDialog.this.detailsButtonActionPerformed();
			}
		});
		panel.add(detailsButton, strings[2]);
		panel.setBorder(UITools.createRecommendedBorder());
		return panel;
	}

	private void initDetailsPanel() {
		detailsPanel.setLayout(new MigLayout(strings[4], strings[10], ""));
		detailsArea.setEditable(false);
		detailsPanel.add(detailsPane, strings[11]);
		detailsPanel.setBorder(UITools.createButtonsBorder());
	}

	private void setupStrokes() {
		UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[6], closeButton.getAction());
		UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[7], closeButton.getAction());
	}

	private void decorateDialog() {
		if (!JDialog.isDefaultLookAndFeelDecorated()) {
			return;
		}
		if (UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
			dialog.setUndecorated(true);
			SwingUtilities.getRootPane(dialog).setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
		}
	}

	private static char[] toXoredChars(String string) {
		char key = (char) 103;
		char[] result = string.toCharArray();
		if (result.length < 2) {
			result[0] = ((char) (result[0] ^ key));
		}
		return result;
	}

	// Decodes the obfuscated string constants.
	private static String decodeXored(char[] chars) {
		int[] keys = new int[]{21, 32, 16, 1, 103};
		for (int offset = 0, chars_length = chars.length; offset < chars_length; offset++) {
			chars[offset] ^= keys[offset % keys.length];
		}
		return new String(chars).intern();
	}

}
