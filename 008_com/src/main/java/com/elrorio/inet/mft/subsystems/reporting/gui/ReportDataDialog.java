package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.containers.PrintableComponent;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.exception.ExceptionPresenter;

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

public class ReportDataDialog implements ReportDataView {
	
	private static final Dimension SIZE = new Dimension(720, 590);
	
	private final Resources resources = new Resources(strings[0]);
	
	private final JDialog dialog;
	
	private final JTextPane dataPane;
	private final JButton closeButton;
	private final JButton printButton;
	
	private ReportDataView.Listener listener;

	public ReportDataDialog(Component parent) {
		dialog = UITools.createDialog(parent);
		dataPane = new JTextPane();
		closeButton = new JButton();
		printButton = new JButton();
		
		init();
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
		JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
		
		contentPanel.add(createDataPanel(), strings[9]);
		contentPanel.add(createButtonBar(), strings[13]);
		
		return contentPanel;
	}

	private Component createDataPanel() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		
		dataPane.setEditable(false);
		panel.add(new JScrollPane(dataPane), strings[9]);

		panel.setBorder(UITools.createDataBorder());
		
		return panel;
	}

	private JPanel createButtonBar() {
		JPanel buttonBar = new JPanel(new MigLayout(strings[8], strings[7], ""));
		
		buttonBar.add(printButton);
		buttonBar.add(closeButton, strings[6]);
		
		buttonBar.setBorder(UITools.createRecommendedBorder());
		
		return buttonBar;
	}
	
	
	protected void cancelButtonActionPerformed() {
		listener.onCancel(this);
	}
	
	protected void printButtonActionPerformed() {
		listener.onPrint(this);
	}
	
	protected void windowClosing() {
		cancelButtonActionPerformed();
	}

	private void initListeners() {
		dialog.addWindowListener(new WindowAdapter() {
			@Override public void windowClosing(WindowEvent e) {
				ReportDataDialog.this.windowClosing();
			}
		});
		
		printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				printButtonActionPerformed();
			}
		});
		
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButtonActionPerformed();
			}
		});
		
		setupStrokes();
	}
	
	private void setupStrokes() {
		UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[12], closeButton.getAction());
	}
	
	

	private void initI18n() {
		dialog.setTitle(resources.getString(strings[3]));
		closeButton.setText(resources.getString(strings[1]));
		closeButton.setMnemonic(resources.getChar(strings[2]));
		printButton.setText(resources.getString(strings[4]));
		printButton.setMnemonic(resources.getChar(strings[5]));
		
		UITools.makeSameWidth(closeButton, printButton);
	}

	public void show(Listener listener) {
		Assert.notNull(listener);
		
		this.listener = listener;
		
		dialog.setVisible(true);
	}

	public void hide() {
		dialog.dispose();
	}

	public void setData(String type, String value) {
		dataPane.setContentType(type);
		dataPane.setText(value);
	}

	public Printable asPrintable() {
		return new PrintableComponent(dataPane);
	}

	public void showPrintError(Exception e) {
		ExceptionPresenter.show(dialog.getParent(), resources.getString(strings[11]), e);
	}

	public void showFormatError(Exception e, Listener listener) {
		ExceptionPresenter.show(dialog.getParent(), resources.getString(strings[10]), e);
		
		listener.onFormatErrorShown(this);
	}

	
	private static final String[] strings = {
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
	};
	
	private static char[] toXorChars(String input) {
		char[] chars = input.toCharArray();
		if(chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 0x35);
		}
		return chars;
	}

	private static String xorToString(char[] xorChars) {
		for (int i = 0, j = xorChars.length; i < j; i++) {
			xorChars[i] = (char)(xorChars[i] ^ (i % 5 == 0 ? 0x12 : i % 5 == 1 ? 0x1e : i % 5 == 2 ? 0x44 : i % 5 == 3 ? 0x66 : 0x35));
		}
		return new String(xorChars).intern();
	}	
	
}
