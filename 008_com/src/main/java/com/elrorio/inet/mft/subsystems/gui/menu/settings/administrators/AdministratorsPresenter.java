package com.elrorio.inet.mft.subsystems.gui.menu.settings.administrators;

import com.elrorio.inet.filetransfer.Administrator;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPage;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPageHost;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationRunner;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceTaskListener;
import com.elrorio.util.Assert;

import java.awt.Component;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class AdministratorsPresenter implements SettingsPage, AdministratorsPanelListener, ServiceTaskListener, AdministratorActions, AddAdministratorListener, AdministratorDialogListener, PasswordDialogListener {
	private final AdministratorsPanel panel;
	private final AddAdministratorDialog addDialog;
	private final AdministratorDialog editDialog;
	private final PasswordDialog passwordDialog;
	private final AdministratorNotifier warningDialog;
	private final OperationRunner operationRunner;

	private SettingsPageHost settingsPage;
	private List<Administrator> administrators;
	private Administrator selectedAdministrator;
	private String newPassword;

	public static AdministratorsPresenter create(Component parent, AdministratorsPanel panel) {
		AdministratorDialog editDialog=new AdministratorDialog(parent);
		return new AdministratorsPresenter(panel, new AddAdministratorDialog(parent), editDialog, new PasswordDialog(editDialog.getDialog()), new AdministratorNotifier(parent), new OperationRunner(new IndeterminateProgressDialog(parent,
			true), new DetailedManagerErrorDialog(parent)));
	}

	public AdministratorsPresenter(AdministratorsPanel panel, AddAdministratorDialog addDialog, AdministratorDialog editDialog, PasswordDialog passwordDialog, AdministratorNotifier warningDialog, OperationRunner operationRunner) {
		Assert.notNull(panel);
		this.panel=panel;
		Assert.notNull(addDialog);
		this.addDialog=addDialog;
		Assert.notNull(editDialog);
		this.editDialog=editDialog;
		Assert.notNull(passwordDialog);
		this.passwordDialog=passwordDialog;
		Assert.notNull(warningDialog);
		this.warningDialog=warningDialog;
		Assert.notNull(operationRunner);
		this.operationRunner=operationRunner;
	}

	public void show(SettingsPageHost page) {
		Assert.notNull(page);
		this.settingsPage=page;

		loadAdministrators();

		publish();

		settingsPage.onPageReady(this);
	}


	public void onCancel() {
		settingsPage.onPageCancelled(this);
	}

	public void onSave() {
		operationRunner.run(this, new HashSet<Administrator>(administrators));
	}

	public void onClose() {
		settingsPage.onPageClosed(this);
	}

	public void onAdd() {
		addDialog.clearFields();
		addDialog.show(this);
	}

	public void showEdit(Administrator administrator) {
		selectedAdministrator=administrator;
		newPassword=null;
		editDialog.setNameText(administrator.getName());
		editDialog.setValueText(administrator.getUsername());
		editDialog.setEnabledChecked(administrator.isEnabled());
		// the last enabled administrator must not be disabled
		editDialog.setCheckBoxEnabled(hasOtherEnabledAdministrator());
		editDialog.show(this);
	}

	public void confirmDelete(Administrator administrator) {
		warningDialog.confirmDelete(this, administrator);
	}

	public void onAddConfirm(AddAdministratorDialog sourceDialog) {
		try {
			validateNewAdministrator();
			addDialog.close();
			Administrator administrator=new Administrator(addDialog.getName(), addDialog.getUsername(), addDialog.getPassword(), addDialog.isEnabled());
			administrators.add(administrator);
			Collections.sort(administrators, new Administrator.NameComparator());
			panel.setAdministrators(administrators);
		} catch(EmptyNameException emptyName) {
			warningDialog.showEmptyUsernameWarning(this);
		} catch(EmptyPasswordException emptyPassword) {
			warningDialog.showEmptyPasswordWarning(this);
		} catch(PasswordMismatchException mismatch) {
			warningDialog.showPasswordMismatchWarning(this);
		} catch(DuplicateUsernameException duplicate) {
			warningDialog.showDuplicateUsernameWarning(this, addDialog.getUsername());
		}
	}

	public void onAddCancel(AddAdministratorDialog sourceDialog) {
		addDialog.close();
	}

	public void onEditConfirm(AdministratorDialog sourceDialog) {
		editDialog.close();
		selectedAdministrator.setName(editDialog.getNameText());
		selectedAdministrator.setEnabled(editDialog.isEnabledChecked());
		if(newPassword != null)
			selectedAdministrator.setPassword(newPassword);

		Collections.sort(administrators, new Administrator.NameComparator());
		panel.setAdministrators(administrators);
	}

	public void onEditCancel(AdministratorDialog sourceDialog) {
		editDialog.close();
	}

	public void onChangePassword(AdministratorDialog sourceDialog) {
		newPassword=null;
		passwordDialog.clearFields();
		passwordDialog.show(this);
	}

	public void onPasswordConfirm(PasswordDialog sourceDialog) {
		try {
			validateNewPassword();
			passwordDialog.close();
			newPassword=sourceDialog.getPassword();
		} catch(EmptyPasswordException emptyPassword) {
			warningDialog.showEmptyPasswordWarning(this);
		} catch(PasswordMismatchException mismatch) {
			warningDialog.showPasswordMismatchWarning(this);
		}
	}

	public void onPasswordCancel(PasswordDialog sourceDialog) {
		passwordDialog.close();
	}

	public void removeAdministrator(Administrator administrator) {
		administrators.remove(administrator);
		panel.setAdministrators(administrators);
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onCompleted(OperationRunner task) {
		settingsPage.onPageSaved(this);
	}

	public void onCancelled(OperationRunner task) {
		settingsPage.onPageSaveCancelled(this);
	}

	private void loadAdministrators() {
		Set administratorsSet=(Set)Registry.get(registryKey);
		administrators=new LinkedList<Administrator>((Set<Administrator>)administratorsSet);
		Collections.sort(administrators, new Administrator.NameComparator());
	}

	private void publish() {
		panel.setListener(this);
		panel.setAdministrators(administrators);
	}

	private void validateNewAdministrator()
			throws EmptyNameException, EmptyPasswordException, PasswordMismatchException, DuplicateUsernameException {
		String name=addDialog.getUsername();
		if(name.length() == 0)
			throw new EmptyNameException(null);

		if(addDialog.getPassword().length() == 0)
			throw new EmptyPasswordException(null);

		if(!addDialog.getPassword().equals(addDialog.getConfirmPassword()))
			throw new PasswordMismatchException(null);


		for(int ii=0, administratorsSize=administrators.size(); ii < administratorsSize; ii++) {
			if(administrators.get(ii).getUsername().equals(name))
				throw new DuplicateUsernameException(null);

		}
	}

	private void validateNewPassword() throws EmptyPasswordException, PasswordMismatchException {
		if(passwordDialog.getPassword().length() == 0)
			throw new EmptyPasswordException(null);

		if(!passwordDialog.getPassword().equals(passwordDialog.getConfirmPassword()))
			throw new PasswordMismatchException(null);

	}

	private boolean hasOtherEnabledAdministrator() {
		for(Administrator administrator : administrators) {
			if(administrator.isEnabled() && administrator != selectedAdministrator)
				return true;
		}

		return false;
	}

	private static final String registryKey=decodeString(decodeChars(""));

	// single-character strings get an extra XOR before the rolling key
	private static char[] decodeChars(String name) {
		char[] chars=name.toCharArray();
		if(chars.length < 0x2)
			chars[0]=(char)(chars[0] ^ 0x7d);

		return chars;
	}

	// XORs each character with a five-byte rolling key
	private static String decodeString(char[] chars) {
		for(int ii=0, decoded=chars.length; ii < decoded; ii++) {
			int key;
			switch(ii % 0x5) {
				case 0:
					key=10;
					break;
				case 1:
					key=0x77;
					break;
				case 2:
					key=0x45;
					break;
				case 3:
					key=10;
					break;
				default:
					key=0x7d;
			}
			chars[ii]=(char)(chars[ii] ^ key);
		}

		return new String(chars).intern();
	}
}
