package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.mft.management.client.gui.keymanager.client.KeyManagerPanel;
import com.elrorio.inet.mft.management.client.gui.keymanager.pgp.PgpKeysPanel;
import com.elrorio.inet.mft.management.client.gui.keymanager.server.KeyPairManagerPanel;
import com.elrorio.inet.mft.subsystems.keys.gui.KeyDetailsAdapter;
import com.elrorio.inet.mft.subsystems.keys.gui.KeyDetailsDialog;
import com.elrorio.inet.mft.subsystems.keys.gui.KeySigningPresenter;
import com.elrorio.inet.mft.subsystems.keys.gui.PgpKeySelectorDialog;
import com.elrorio.pgp.PgpKeyOptions;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.error.VisualErrorPresenter;
import com.elrorio.util.gui.error.VisualExceptionPresenter;
import com.elrorio.util.gui.tools.CommonPrinter;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class KeyManagerDialog {

	private static final Dimension dialogSize = new Dimension(580, 455);

	private final Resources bundle;

	private final JDialog dialog;

	private final JTabbedPane tabbedPane;

	private final KeyPairManagerPanel serverKeysPanel;

	private final KeyManagerPanel clientKeysPanel;

	private final PgpKeysPanel pgpKeysPanel;

	private final KeyDetailsPanel keyStorePanel;

	private final JButton okButton;

	private final JButton cancelButton;

	private KeyManagerListener listener;

	public static int eventToggle;

	private static final String[] strings = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};


	public KeyManagerDialog(Component parent, EventContext eventContext) {
		int toggle = eventToggle;
		this.bundle = new Resources(strings[10]);
		this.dialog = UITools.createDialog(parent);
		this.tabbedPane = new JTabbedPane();
		this.serverKeysPanel = new KeyPairManagerPanel(eventContext);
		this.clientKeysPanel = new KeyManagerPanel(eventContext);

		PgpKeySelectorDialog pgpKeySelectorDialog = new PgpKeySelectorDialog(dialog);

		this.pgpKeysPanel = new PgpKeysPanel(
			eventContext,
			new KeyDetailsAdapter(new KeyDetailsDialog(dialog)),
			new KeySigningPresenter(
				pgpKeySelectorDialog,
				new VisualErrorPresenter(pgpKeySelectorDialog.createErrorView()),
				new VisualExceptionPresenter(pgpKeySelectorDialog.createExceptionView()),
				new PgpKeyOptions(0, 0)
			)
		);
		this.keyStorePanel = new KeyDetailsPanel(new KeyPrinter(new CommonPrinter()));
		this.okButton = new JButton();
		this.cancelButton = new JButton();
		buildDialog();
		// a set toggle flips the shared event flag
		if (toggle != 0) {
			AbstractEvent.toggled = !AbstractEvent.toggled;
		}
	}

	private void buildDialog() {
		setupDialog();
		bindKeyStrokes();
		applyTexts();
	}

	private void setupDialog() {
		dialog.setContentPane(createContentPane());
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowCloseListener(this));
		dialog.setModal(true);
		dialog.setSize(dialogSize);
	}

	private Container createContentPane() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		tabbedPane.addTab(serverKeysPanel.toString(), serverKeysPanel);
		tabbedPane.addTab(clientKeysPanel.toString(), clientKeysPanel);
		tabbedPane.addTab(pgpKeysPanel.toString(), pgpKeysPanel);
		tabbedPane.addTab(keyStorePanel.getTitle(), keyStorePanel.getComponent());
		JPanel tabbedPanePanel = panel;
		tabbedPanePanel.add(tabbedPane, strings[9]);
		tabbedPanePanel.setBorder(UITools.createRecommendedBorder());

		JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
		contentPanel.add(panel, strings[9]);
		contentPanel.add(createButtonPanel(), strings[8]);
		return contentPanel;
	}

	private JPanel createButtonPanel() {
		JPanel buttonsPanel = new JPanel(new MigLayout(strings[2], strings[1], ""));
		okButton.addActionListener(new ConfirmListener(this));
		buttonsPanel.add(okButton, strings[0]);
		cancelButton.addActionListener(new CancelListener(this));
		buttonsPanel.add(cancelButton);

		buttonsPanel.setBorder(UITools.createButtonsBorder());
		return buttonsPanel;
	}

	protected void confirm() {
		listener.onConfirm(this);
	}

	protected void cancel() {
		listener.onCancel(this);
	}

	protected void onClose() {
		cancel();
	}

	private void bindKeyStrokes() {
		UITools.setupStroke(
			tabbedPane,
			KeyEvent.VK_ENTER,
			strings[11],
			okButton.getAction()
		);
		UITools.setupStroke(
			tabbedPane,
			KeyEvent.VK_ESCAPE,
			strings[12],
			cancelButton.getAction()
		);
	}

	private void applyTexts() {
		dialog.setTitle(bundle.getString(strings[7]));
		okButton.setText(bundle.getString(strings[3]));
		okButton.setMnemonic(bundle.getChar(strings[4]));
		cancelButton.setText(bundle.getString(strings[6]));
		cancelButton.setMnemonic(bundle.getChar(strings[5]));
		UITools.makeSameWidth(okButton, cancelButton);
	}

	public void show(KeyManagerListener listener) {
		Assert.notNull(listener);
		this.listener = listener;
		dialog.setLocationRelativeTo(dialog.getParent());
		dialog.setVisible(true);
	}

	public void hide() {
		dialog.dispose();
	}

	public void setKeys(Keys keys) {
		try {
			serverKeysPanel.loadRecords(keys.getKeyPairs());
			clientKeysPanel.loadKeys(keys.getCertificates(), keys.getPublicKeys());
			pgpKeysPanel.loadKeystore(keys.getPgpKeys());
			keyStorePanel.display(keys);
		} catch (Exception e) {
			// errors while loading the keys are ignored
		}
	}

	public Keys getKeys() {
		try {
			return new Keys(
				clientKeysPanel.getCertificateMap(),
				clientKeysPanel.getPublicKeyMap(),
				serverKeysPanel.toKeyPairMap(),
				pgpKeysPanel.toKeystore()
			);
		} catch (Exception e) {
			return new Keys();
		}
	}

	private static char[] toXorChars(String refColumn) {
		char[] chars = refColumn.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3e;
		}
		return chars;
	}

	// decodes the string constants with a five-value xor key
	private static String xorDecode(char[] refColumn) {
		for (int ruleSet = 0; refColumn.length > ruleSet; ruleSet++) {
			refColumn[ruleSet] ^= ruleSet % 5 != 0 ? ruleSet % 5 != 1 ? ruleSet % 5 != 2 ? ruleSet % 5 != 3 ? 62 : 44 : 20 : 40 : 94;
		}
		return new String(refColumn).intern();
	}

}
