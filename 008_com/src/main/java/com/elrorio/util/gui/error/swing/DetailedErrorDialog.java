package com.elrorio.util.gui.error.swing;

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
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public abstract class DetailedErrorDialog
{

	public static boolean suppressionFlag;
	
	protected final Resources resources;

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

	public DetailedErrorDialog( Component owner, Icon icon, Resources resources )
	{
		boolean flag = suppressionFlag;

		Assert.notNull(resources);

		this.resources = resources;

		dialog = UITools.createDialog(owner);
		messageLabel = new JLabel(icon);
		detailsArea = new JTextArea();
		detailsPane = new JScrollPane(detailsArea);
		closeButton = new JButton();
		detailsButton = new JButton();
		detailsPanel = new JPanel();
		southPanel = new JPanel();

		init();

		if (flag) {
			AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
		}
	}

	public DetailedErrorDialog( Component owner, Resources resources )
	{
		this(owner, new ImageIcon(DetailedErrorDialog.class.getResource(strings[0]), ""), resources);
	}

	public void show( Listener listener )
	{
		Assert.notNull(listener);

		this.listener = listener;

		hideDetails();
		dialog.setVisible(true);
	}

	public void hide()
	{
		dialog.dispose();
	}

	public void setMessage( String message )
	{
		messageLabel.setText(message);
	}

	public void setDetails( String details )
	{
		detailsArea.setCaretPosition(0);
		detailsArea.setText(details);
	}

	public void setDetails( Throwable t )
	{
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		setDetails(writer.toString());
	}

	public boolean detailsVisible()
	{
		return detailsVisible;
	}

	public void showDetails()
	{
		boolean flag = suppressionFlag;

		detailsPane.setPreferredSize(new Dimension(Math.max(dialog.getSize().width - 30, 400), 200));
		detailsPanel.setVisible(true);
		detailsButton.setText(getHideDetailsText());
		UITools.makeSameWidth(closeButton, detailsButton);

		detailsVisible = true;

		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getParent());

		if (AbstractEvent.stateFlag) {
			suppressionFlag = !flag;
		}
	}

	public void hideDetails()
	{
		detailsPanel.setVisible(false);
		detailsButton.setText(getShowDetailsText());
		UITools.makeSameWidth(closeButton, detailsButton);

		detailsVisible = false;

		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getParent());
	}

	public void windowClosing()
	{
		closeButtonActionPerformed();
	}

	public void closeButtonActionPerformed()
	{
		listener.onClose(this);
	}

	public void detailsButtonActionPerformed()
	{
		if (detailsVisible()) {
			hideDetails();

			if (!suppressionFlag) {
				return;
			}
		}

		showDetails();
	}

	protected void init()
	{
		dialog.setContentPane(createContentPane());
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.setModal(true);
		dialog.setResizable(false);
		decorateDialog();

		setupStrokes();
		initI18n();
		initListeners();
	}

	protected JComponent createContentPane()
	{
		JPanel panel = new JPanel(new BorderLayout(0, 0));

		panel.add(createDataPanel(), strings[4]);
		initSouthPanel();
		panel.add(southPanel, strings[3]);

		return panel;
	}

	protected JPanel createDataPanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(messageLabel);
		panel.setBorder(UITools.createDataBorder());
		return panel;
	}

	protected void initSouthPanel()
	{
		southPanel.setLayout(new BorderLayout(0, 0));
		southPanel.add(createButtonBar(), strings[4]);
		initDetailsPanel();
		southPanel.add(detailsPanel, strings[3]);
		Container minWidthPanel = new Container();
		minWidthPanel.setMinimumSize(new Dimension(430, 0));
		minWidthPanel.setPreferredSize(new Dimension(430, 0));
		southPanel.add(minWidthPanel, strings[5]);
	}

	protected JPanel createButtonBar()
	{
		JPanel panel = new JPanel(new MigLayout(strings[6], strings[7], ""));

		panel.add(closeButton, strings[8]);
		panel.add(detailsButton, strings[9]);
		panel.setBorder(UITools.createRecommendedBorder());

		return panel;
	}

	protected void initDetailsPanel()
	{
		detailsPanel.setLayout(new MigLayout(strings[6], strings[11], ""));
		detailsArea.setEditable(false);
		detailsPanel.add(detailsPane, strings[10]);
		detailsPanel.setBorder(UITools.createButtonsBorder());
	}

	protected void decorateDialog()
	{
		if(!JDialog.isDefaultLookAndFeelDecorated())
			return;
		if(UIManager.getLookAndFeel().getSupportsWindowDecorations())
		{
			dialog.setUndecorated(true);
			SwingUtilities.getRootPane(dialog).setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
		}
	}

	protected void setupStrokes()
	{
		UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, strings[1], detailsButton.getAction());
		UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[2], closeButton.getAction());
	}

	protected void initI18n()
	{
		dialog.setTitle(getTitle());
		closeButton.setText(getCloseButtonText());
		closeButton.setMnemonic(getCloseButtonMnemonic());
	}

	protected void initListeners()
	{
		dialog.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing( WindowEvent e )
			{
				DetailedErrorDialog.this.windowClosing();
			}
		});

		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				closeButtonActionPerformed();
			}
		});

		detailsButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				detailsButtonActionPerformed();
			}
		});
	}

	protected abstract String getTitle();

	protected abstract String getCloseButtonText();

	protected abstract char getCloseButtonMnemonic();

	protected abstract String getHideDetailsText();

	protected abstract String getShowDetailsText();

	public static interface Listener
	{
		public void onClose( DetailedErrorDialog source );
	}

	private static final String strings[];

	private static char[] prepareChars(String s) {
		char[] chars;
		int length = (chars = s.toCharArray()).length;

		if(length < 2) {
			chars[0] = (char)(chars[0] ^ 8);
		}

		return chars;
	}

	// XORs each character with a key cycling over five values
	private static String decodeString(char[] s) {
		for (int i = 0; i < s.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 98;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 8;
					break;
			}
			s[i] = (char)(s[i] ^ key);
		}

		return new String(s).intern();
	}

	static
	{
		strings = (new String[] {
			decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))
		});
	}
}
