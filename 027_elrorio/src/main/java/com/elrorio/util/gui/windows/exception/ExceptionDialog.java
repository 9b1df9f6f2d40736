package com.elrorio.util.gui.windows.exception;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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

/**
 * A dialog for exception viewing.
 */
public class ExceptionDialog implements ExceptionView {

	private final Resources resources;

	private final JLabel messageLabel;
	private final JTextArea detailsArea;
	private final JScrollPane detailsPane;
	private final JButton closeButton;
	private final JButton detailsButton;
	private final JPanel detailsPanel;
	private final JPanel southPanel;
	private final JDialog dialog;

	private boolean detailsVisible;
	private Listener listener;

	private static final String[] strings = {
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars(""))
	};

	public ExceptionDialog(Icon icon, Component parent) {
		boolean flag = ExceptionPresenter.flag;
		resources = new Resources(
				strings[4]
		);

		messageLabel = new JLabel(icon);
		detailsArea = new JTextArea();
		detailsPane = new JScrollPane(detailsArea);
		closeButton = new JButton();
		detailsButton = new JButton();
		detailsPanel = new JPanel();
		southPanel = new JPanel();
		dialog = UITools.createDialog(parent);

		initComponents();
		if (flag) {
			AbstractEvent.flag = !AbstractEvent.flag;
		}
	}

	public ExceptionDialog(Component parent) {
		this(new ImageIcon(
				ExceptionDialog.class.getResource(
						strings[3]
				), ""
		), parent);
	}

    public void setVisible(Listener listener, String heading, String stack) {
		Assert.notNull(listener);
		this.listener = listener;
		messageLabel.setText(heading);
		detailsArea.setText(stack);
		detailsArea.setCaretPosition(0);
		hideDetails();
		dialog.setVisible(true);
	}

	public void setUnvisible() {
		dialog.setVisible(false);
		dialog.dispose();
	}

	public boolean detailsVisible() {
		return detailsVisible;
	}

	public void showDetails() {
		boolean flag = ExceptionPresenter.flag;
		detailsPane.setPreferredSize(
				new Dimension(
						Math.max(dialog.getSize().width - 30, 400), 200
				)
		);
		detailsPanel.setVisible(true);
		detailsButton.setText(
				resources.getString(strings[0])
		);
		UITools.makeSameWidth(closeButton, detailsButton);
		detailsVisible = true;
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		if (AbstractEvent.flag) {
			ExceptionPresenter.flag = !flag;
		}
	}

	public void hideDetails() {
		detailsPanel.setVisible(false);
		detailsButton.setText(
				resources.getString(strings[17])
		);
		UITools.makeSameWidth(closeButton, detailsButton);
		detailsVisible = false;
		dialog.pack();
		dialog.setLocationRelativeTo(null);
	}

	private void windowClosing() {
		closeButtonActionPerformed();
	}

	private void closeButtonActionPerformed() {
		listener.onClose(this);
	}

	private void detailsButtonActionPerformed() {
		listener.onDetails(this);
	}

	private void initComponents() {
		dialog.setContentPane(createContentPane());
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						ExceptionDialog.this.windowClosing();
					}
				}
		);
		dialog.setModal(true);
		dialog.setResizable(false);
		decorateDialog();
		setupStrokes();
		initComponentsI18n();
	}

	private JComponent createContentPane() {
		JPanel contentPane = new JPanel(new BorderLayout(0, 0));
		contentPane.add(createDataPanel(), strings[2]);
		initSouthPanel();
		contentPane.add(southPanel, strings[1]);
		return contentPane;
	}

	private JPanel createDataPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(messageLabel);
		panel.setBorder(UITools.createDataBorder());
		return panel;
	}

	private void initSouthPanel() {
		southPanel.setLayout(new BorderLayout(0, 0));
		southPanel.add(createButtonBar(), strings[2]);
		initDetailsPanel();
		southPanel.add(detailsPanel, strings[1]);
		Container gap = new Container();
		gap.setMinimumSize(new Dimension(430, 0));
		gap.setPreferredSize(new Dimension(430, 0));
		southPanel.add(gap, strings[14]);
	}

	private JPanel createButtonBar() {
		JPanel panel = new JPanel(
				new MigLayout(
						strings[5],
						strings[6], ""
				)
		);
		closeButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						closeButtonActionPerformed();
					}
				}
		);
		panel.add(closeButton, strings[8]);
		detailsButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						detailsButtonActionPerformed();
					}
				}
		);
		panel.add(detailsButton, strings[7]);
		panel.setBorder(UITools.createRecommendedBorder());
		return panel;
	}

	public void initDetailsPanel() {
		detailsPanel.setLayout(
				new MigLayout(
						strings[5],
						strings[16],
						""
				)
		);
		detailsArea.setEditable(false);
		detailsPanel.add(detailsPane, strings[15]);
		detailsPanel.setBorder(UITools.createButtonsBorder());
	}

	private void setupStrokes() {
		UITools.setupStroke(
				(JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER,
				strings[13], detailsButton.getAction()
		);
		UITools.setupStroke(
				(JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE,
				strings[12], closeButton.getAction()
		);
	}

	private void initComponentsI18n() {
		dialog.setTitle(resources.getString(strings[10]));
		closeButton.setText(resources.getString(strings[9]));
		closeButton.setMnemonic(resources.getChar(strings[11]));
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

	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3a;
		}
		return chars;
	}

	// XOR-decodes the characters with a repeating five-value key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 58;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
