/*
 * Runs the dialog that creates a key pair. The static factory builds the dialog, plus a generation
 * task and an error notifier tied to the dialog's window. start must run before the dialog can
 * submit, because it stores the callback and the taken names that submit and onGenerated read. On
 * submit, a blank name reports a plain failure and a taken name reports a failure carrying that
 * name. Otherwise the task gets the dialog's fields, and when it returns a record the dialog
 * closes and the callback receives the name and record.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Assert;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.Component;
import java.util.Collection;

public class KeyCreationController implements CreateKeyDialogListener, KeyPairExportCallback, ErrorNotifierListener {
	/**
	 * Fixed choices loaded into the dialog's size list on every start.
	 */
	private static final Integer[] keySizes = new Integer[] {1024, 2048};
	/**
	 * Labels for the type list, built once at class load by the two static helpers at the end of
	 * the class.
	 */
	private static final String[] messages = new String[] {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
		};
	private final CreateKeyDialog view;
	private final KeyPairGenerationTask task;
	private final ErrorNotifier dialogs;
	private SecretKeyCallback listener;
	private Collection<String> existingNames;
	
	public static KeyCreationController create(Component component) {
		CreateKeyDialog view = new CreateKeyDialog(component);
		return new KeyCreationController(
				view, KeyPairGenerationTask.create(view.getDialog()), new ErrorNotifier(view.getDialog())
			);
	}
	
	public KeyCreationController(CreateKeyDialog view, KeyPairGenerationTask task, ErrorNotifier dialogs) {
		Assert.notNull(view);
		this.view = view;
		Assert.notNull(task);
		this.task = task;
		Assert.notNull(dialogs);
		this.dialogs = dialogs;
	}
	
	/**
	 * The dialog is reset before its lists are refilled, so input from an earlier run does not
	 * carry over into this one.
	 */
	public void start(SecretKeyCallback listener, Collection<String> existingNames) {
		Assert.notNull(listener);
		this.listener = listener;
		Assert.notNull(existingNames);
		this.existingNames = existingNames;
		
		view.reset();
		view.setKeyTypes(messages);
		view.setKeySizes(keySizes);
		view.open(this);
	}
	
	public void submit(CreateKeyDialog dialog) {
		try {
			validateInput();
			task.generate(
					this, view.getKeyType(), view.getKeySize(),
					view.getValidity(), view.getOrganization(),
					view.getOrganizationalUnit(), view.getLocality(),
					view.getState(), view.getCountry(), view.getEmail()
				);
		} catch (KeyOperationException3 e) {
			dialogs.notifyFailure(this);
		} catch (KeyManagerException5 e) {
			dialogs.notifyFailureWithDetail(this, view.getName());
		}
	}
	
	public void cancel(CreateKeyDialog dialog) {
		view.close();
	}
	
	/**
	 * The name handed on is read from the view, not from the task or the record.
	 */
	public void onGenerated(KeyPairGenerationTask manager, KeyPairRecord record) {
		view.close();
		listener.keyPairAdded(this, view.getName(), record);
	}
	
	public void onGenerationStopped(KeyPairGenerationTask manager) {
		// No-Op
	}

	public void onAction() {
		// No-Op
	}
	
	private void validateInput() throws KeyOperationException3, KeyManagerException5 {
		checkName();
		checkName();
	}
	
	/**
	 * The blank test trims the name, so a name of only spaces fails. The duplicate test uses the
	 * untrimmed name and needs an exact match, so " a" is not a duplicate of "a".
	 */
	private void checkName() throws KeyOperationException3, KeyManagerException5 {
		if (view.getName().trim().length() == 0) {
			throw new KeyOperationException3(null);
		} else if (existingNames.contains(view.getName())) {
			throw new KeyManagerException5();
		}
	}
	
	/**
	 * Only a one-character array is changed, and only at its first character with 0x4c.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x4c);
		}
		return chars;
	}

	/**
	 * Each char is XORed in place with a key chosen by its index mod 5; for example, index 7 gives
	 * 7 % 5 = 2 and so uses 0x7c. The result is interned.
	 */
	private static String xorDecode(char[] data) {
		int size = data.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0 : {
					data[i] = (char) (data[i] ^ 0x17);
					break;
				}
				case 1 : {
					data[i] = (char) (data[i] ^ 0x32);
					break;
				}
				case 2 : {
					data[i] = (char) (data[i] ^ 0x7c);
					break;
				}
				case 3 : {
					data[i] = (char) (data[i] ^ 0x45);
					break;
				}
				default : {
					data[i] = (char) (data[i] ^ 0x4c);
					break;
				}
			}
		}
		return new String(data).intern();
	}
}
