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

	private final Resources resources;
	private final JDialog dialog;
	private final JTextPane dataPane;
	private final JButton closeButton;
	private final JButton printButton;

	private Listener listener;


	public ReportDataDialog(Component parent) {
		resources = new Resources(texts[7]);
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
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.add(createDataPanel(), texts[5]);
		panel.add(createButtonBar(), texts[6]);
		return panel;
	}

	private Component createDataPanel() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		dataPane.setEditable(false);
		panel.add(new JScrollPane(dataPane), texts[5]);
		panel.setBorder(UITools.createDataBorder());
		return panel;
	}

	private JPanel createButtonBar() {
		JPanel panel = new JPanel(new MigLayout(texts[10], texts[11], ""));
		panel.add(printButton);
		panel.add(closeButton, texts[12]);
		panel.setBorder(UITools.createRecommendedBorder());
		return panel;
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
		dialog.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				ReportDataDialog.this.windowClosing();
			}
		});
		printButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ReportDataDialog.this.printButtonActionPerformed();
			}
		});
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ReportDataDialog.this.cancelButtonActionPerformed();
			}
		});
		setupStrokes();
	}

	private void setupStrokes() {
		UITools.setupStroke((JComponent) dialog.getContentPane(), 27, texts[13], closeButton.getAction());
	}

	private void initI18n() {
		dialog.setTitle(resources.getString(texts[4]));
		closeButton.setText(resources.getString(texts[3]));
		closeButton.setMnemonic(resources.getChar(texts[1]));
		printButton.setText(resources.getString(texts[0]));
		printButton.setMnemonic(resources.getChar(texts[2]));
		UITools.makeSameWidth(closeButton, printButton);
	}

	public void show(Listener listeners)
	{
		Assert.notNull(listeners);
		listener = listeners;
		dialog.setVisible(true);
	}

	public void hide()
	{
		dialog.dispose();
	}

	public void setData(String mimeType, String content)
	{
		dataPane.setContentType(mimeType);
		dataPane.setText(content);
	}

	public Printable asPrintable()
	{
		return new PrintableComponent(dataPane);
	}

	public void showPrintError(Exception e)
	{
		ExceptionPresenter.show(dialog.getParent(), resources.getString(texts[8]), e);
	}

	public void showFormatError(Exception e, Listener listeners)
	{
		ExceptionPresenter.show(dialog.getParent(), resources.getString(texts[9]), e);
		listeners.onFormatErrorShown(this);
	}

	private static final String[] texts;

	static {
		String[] str = new String[14];
		texts = str;
		str[0] = intern(impl(""));
		str[1] = intern(impl(""));
		str[2] = intern(impl(""));
		str[3] = intern(impl(""));
		str[4] = intern(impl(""));
		str[5] = intern(impl(""));
		str[6] = intern(impl(""));
		str[7] = intern(impl(""));
		str[8] = intern(impl(""));
		str[9] = intern(impl(""));
		str[10] = intern(impl(""));
		str[11] = intern(impl(""));
		str[12] = intern(impl(""));
		str[13] = intern(impl(""));
	}

	private static char[] impl(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 99;
		for (int i = 0, c = chars.length; c > i; i++)
			chars[i] ^= switch (i % 5) {
				case 0 -> 'l';
				case 1 -> 'b';
				case 2 -> 'V';
				case 3 -> 26;
				default -> 'c';
			};
		return chars;
	}

	private static String intern(char[] chars) {
		return new String(chars).intern();
	}
}
