package com.elrorio.ftpapplet;

import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.util.Enumeration;

import com.elrorio.common.io.StringStreamSource;
import com.elrorio.keystore.io.KeyStoreResource;
import com.elrorio.keystore.io.typed.TypedKeyStoreReader;

public class KeyStoreLoader implements KeyStoreSource {

	private final PasswordInput dialog;

	public KeyStoreLoader(PasswordInput dialog) {
		this.dialog = dialog;
	}

	public void reset() {

		dialog.setPasswordText("");
		dialog.setConfirmText("");

		dialog.setHandler(this);

	}

	public void loadKeyStore(PasswordInput defaultPasswordInput) {

		boolean isValidPassword = checkPassword(defaultPasswordInput);
		if (!isValidPassword) {
			return;
		}

		char[] passwordChars = defaultPasswordInput.getPasswordChars();

		try {

			String passwordPhraseString = new String(passwordChars);
			KeyStoreResource encryptedKeyStoreResource = new KeyStoreResource(
					new StringStreamSource(defaultPasswordInput.getPasswordText()), passwordPhraseString,
					new TypedKeyStoreReader(
							"",
							null, passwordPhraseString), new TypedKeyStoreReader(
							"",
							null, passwordPhraseString));

			KeyStore ks = encryptedKeyStoreResource.read();
			checkKeys(ks, passwordChars);
			KeyStoreUtils.destroy(ks, passwordChars);
			defaultPasswordInput.close();

		} catch (UnrecoverableKeyException unrecoverableKeyException) {
			defaultPasswordInput.showWrongPassword();
		} catch (Exception exception) {
			defaultPasswordInput.showError(exception);
		}

	}

	public void confirm(PasswordInput defaultPasswordInput) {
		defaultPasswordInput.close();
	}

	private boolean checkPassword(PasswordInput defaultPasswordInput) {

		if (defaultPasswordInput.getPasswordText().length() == 0) {
			defaultPasswordInput.showEmptyPasswordError();
			return false;
		}

		return true;

	}

	private void checkKeys(KeyStore ks, char keystorePassword[]) throws Exception {

		for (Enumeration aliases = ks.aliases(); aliases.hasMoreElements();) {

			String alias = (String) aliases.nextElement();
			if (ks.isKeyEntry(alias)) {
				ks.getKey(alias, keystorePassword);
			}

		}

	}

}
