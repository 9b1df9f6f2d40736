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

	public static boolean flag;

	public ExceptionDialog(Icon icon, Component parent) {
		boolean flag = ExceptionDialog.flag;
		resources = new Resources(strings[2]);

	    messageLabel = new JLabel(icon);
	    detailsArea = new JTextArea();
		detailsPane = new JScrollPane(detailsArea);
	    closeButton = new JButton();
	    detailsButton = new JButton();
	    detailsPanel = new JPanel();
	    southPanel = new JPanel();
		dialog = UITools.createDialog(parent);

	    initComponents();
		if (flag)
			AbstractEvent.flag = !AbstractEvent.flag;
	}

	public ExceptionDialog(Component parent) {
		this(new ImageIcon(ExceptionDialog.class.getResource(strings[7]), ""), parent);
	}

	public void setVisible(ExceptionView.Listener listener, String message, String details) {
		Assert.notNull(listener);
		this.listener = listener;
		messageLabel.setText(message);
		detailsArea.setCaretPosition(0);
		detailsArea.setText(details);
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
		boolean flag = ExceptionDialog.flag;
		detailsPane.setPreferredSize(new Dimension(Math.max(dialog.getSize().width - 30, 400), 200));
    	detailsPanel.setVisible(true);
    	detailsButton.setText(resources.getString(strings[0]));
    	UITools.makeSameWidth(closeButton, detailsButton);
    	detailsVisible = true;
    	dialog.pack();
    	dialog.setLocationRelativeTo(null);
		if (AbstractEvent.flag)
			ExceptionDialog.flag = !flag;
    }

	public void hideDetails() {
    	detailsPanel.setVisible(false);
    	detailsButton.setText(resources.getString(strings[1]));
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
        dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				ExceptionDialog.this.windowClosing();
			}
		});
        dialog.setModal(true);
		dialog.setResizable(false);
        decorateDialog();
        setupStrokes();

        initComponentsI18n();
    }

    private JComponent createContentPane() {
    	final JPanel contentPane = new JPanel(new BorderLayout(0, 0));
    	contentPane.add(createDataPanel(), strings[8]);
    	initSouthPanel();
    	contentPane.add(southPanel, strings[10]);
    	return contentPane;
    }

    private JPanel createDataPanel() {
    	final JPanel dataPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    	dataPanel.add(messageLabel);
		dataPanel.setBorder(UITools.createDataBorder());
        return dataPanel;
    }

    private void initSouthPanel() {
    	southPanel.setLayout(new BorderLayout(0, 0));
    	southPanel.add(createButtonBar(), strings[8]);
    	initDetailsPanel();
    	southPanel.add(detailsPanel, strings[10]);
    	final Container strut = new Container();
    	strut.setMinimumSize(new Dimension(430, 0));
    	strut.setPreferredSize(new Dimension(430, 0));
    	southPanel.add(strut, strings[9]);
    }

	private JPanel createButtonBar() {
    	final JPanel buttonBar = new JPanel(new MigLayout(strings[6], strings[5], ""));

    	closeButton.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
				closeButtonActionPerformed();
			}
    	});
		buttonBar.add(closeButton, strings[3]);

    	detailsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				detailsButtonActionPerformed();
			}
		});
    	buttonBar.add(detailsButton, strings[4]);

    	buttonBar.setBorder(UITools.createRecommendedBorder());
    	return buttonBar;
    }

    public void initDetailsPanel() {
    	detailsPanel.setLayout(new MigLayout(strings[6], strings[17], ""));

    	detailsArea.setEditable(false);
		detailsPanel.add(detailsPane, strings[16]);

    	detailsPanel.setBorder(UITools.createButtonsBorder());
    }

	private void setupStrokes() {
		UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[14], detailsButton.getAction());
		UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[15], closeButton.getAction());
	}

	private void initComponentsI18n() {
		dialog.setTitle(resources.getString(strings[11]));
        closeButton.setText(resources.getString(strings[13]));
    	closeButton.setMnemonic(resources.getChar(strings[12]));
	}

	private void decorateDialog() {
		if (!JDialog.isDefaultLookAndFeelDecorated())
			return;
		if (UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
			dialog.setUndecorated(true);
			SwingUtilities.getRootPane(dialog).setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
		}
	}

	private static final String[] strings = new String[] {
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
	};

	private static char[] toXorChars(String source) {
		char[] data = source.toCharArray();
		if (data.length < 2)
			data[0] ^= 0x77;
		return data;
	}

	private static String decode(char[] data) {
		for (int i = 0, n = data.length; i < n; i++) {
			int delta;
			switch (i % 5) {
				case 1:
					delta = 66;
					break;
				case 2:
					delta = 48;
					break;
				case 3:
					delta = 111;
					break;
				case 0:
					delta = 55;
					break;
				default:
					delta = 119;
					break;
			}
			data[i] ^= delta;
		}
		return new String(data).intern();
	}
}
