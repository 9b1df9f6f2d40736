package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class AccountEditAction extends ContextAction {

	private final AccountRegistry accountRegistry;
	private final String login;
	private final AccountTemplateModel serverContext;


	public AccountEditAction(EventContext context, String login, AccountRegistry accountRegistry, AccountTemplateModel serverContext) {
		super(context, strings[10], strings[11]);
		Assert.notNull(accountRegistry);
		this.accountRegistry = accountRegistry;
		Assert.notNull(login);
		this.login = login;
		Assert.notNull(serverContext);
		this.serverContext = serverContext;
	}

	public void actionPerformed(ActionEvent event) {
		int flag = AccountLookup.flag;
		try {
			String[] logins = AccountLookup.getLoginsWithAdministration(login, context);
			Group[] groups = AccountLookup.getGroups(login, context);
			KeystoreSettings settings = KeystoreSettings.load(context);
			String[] resourceNameList = new ResourceDescriptorsEvent(context, login).dispatch().getDescriptorNames();
			AccountEditPanel2 accountEditPanel = new AccountEditPanel2(context, logins, groups, collectAliases(settings), resourceNameList, serverContext.getTemplate());
			StandardDialog dialog = new StandardDialog(null, new StringResource(context, strings[0]).toString(), accountEditPanel, context);
			dialog.setPacked(false);
			dialog.setSize(new Dimension(550, 550));
			while (true){
				if (runDialog(dialog)){
					return;
				}
				Account account = accountEditPanel.buildAccount();
				if (accountRegistry.contains(account)){
					notifyAccountSaved(account);
					if (flag == 0){
						continue;
					}
				}

				try {
					new CredentialEvent(this.context, this.login, account, accountEditPanel.getPassword(), false).dispatchAndThrow();
					account.setPassword(accountEditPanel.getPassword());
					new AccountTask(this.context, this.login, account).runSync();
					accountRegistry.add(account);
					break;
				} catch (AuthFailureException e) {
					showErrors(e);
				} catch (Throwable throwable) {
					new ErrorEvent(this.context, throwable, true).fire();
				}
			}
		} catch (Throwable e2) {
			new ErrorEvent(this.context, e2, true).fire();
		}
	}

	private void showErrors(AuthFailureException e) {
		int flag = AccountLookup.flag;
		if (e.getReason() != null && e.hasPolicyViolations()) {
			new Notification(this.context, AccountEditAction.strings[4], AccountEditAction.strings[1]).show(new Object[]{e.getReason(), this.buildErrorMessage(e)});
			if (flag == 0){
				return;
			}
		}
		if (e.getReason() != null) {
			new Notification(this.context, AccountEditAction.strings[4], AccountEditAction.strings[3]).show(new Object[]{e.getReason()});
			if (flag == 0){
				return;
			}
		}
		if (e.hasPolicyViolations()) {
			new Notification(this.context, AccountEditAction.strings[4], AccountEditAction.strings[2]).show(new Object[]{this.buildErrorMessage(e)});
		}
	}
	private String buildErrorMessage(AuthFailureException e) {
		StringBuffer errorMessage = new StringBuffer();
		if (e.hasLengthViolation()) {
			errorMessage.append(new StringResource(this.context, AccountEditAction.strings[6]));
		}
		if (e.hasCharacterViolation()) {
			errorMessage.append((errorMessage.length() > 0) ? AccountEditAction.strings[8] : "").append(new StringResource(this.context, AccountEditAction.strings[5]));
		}
		if (e.hasComplexityViolation()) {
			errorMessage.append((errorMessage.length() > 0) ? AccountEditAction.strings[8] : "").append(new StringResource(this.context, AccountEditAction.strings[9]));
		}
		if (e.hasCharacterViolation()) {
			errorMessage.append((errorMessage.length() > 0) ? AccountEditAction.strings[8] : "").append(new StringResource(this.context, AccountEditAction.strings[7]));
		}
		return errorMessage.toString();
	}
	private boolean runDialog(StandardDialog dialog) {
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.isCanceled();
	}

	private void notifyAccountSaved(Account account) {
		new Notification(this.context, AccountEditAction.strings[4], AccountEditAction.strings[12]).show(account.getLogin());
	}

	private String[] collectAliases(KeystoreSettings keystoreSettings){
		List<String> aliases = new ArrayList<String>(Arrays.asList(keystoreSettings.getKeyStore().getAliases()));
		aliases.addAll(Arrays.asList(keystoreSettings.getTrustStore().getAliases()));
		return aliases.toArray(new String[aliases.size()]);
	}

	private static char[] decodeChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 4;
		}
		return chars;
	}

	private static String decodeString(final char[] array) {
		for (int i = 0; i < array.length; i++) {
			final char c = array[i];
			int n3;
			switch (i % 5) {
				case 0: {
					n3 = 84;
					break;
				}
				case 1: {
					n3 = 15;
					break;
				}
				case 2: {
					n3 = 90;
					break;
				}
				case 3: {
					n3 = 77;
					break;
				}
				default: {
					n3 = 4;
					break;
				}
			}
			array[i] = (char)(c ^ n3);
		}
		return new String(array).intern();
	}

	private static final String[] strings = {
		AccountEditAction.decodeString(decodeChars(""))
		,AccountEditAction.decodeString(decodeChars(""))
		, AccountEditAction.decodeString(decodeChars(""))
		, AccountEditAction.decodeString(decodeChars(""))
		, AccountEditAction.decodeString(decodeChars(""))
		, AccountEditAction.decodeString(decodeChars(""))
		, AccountEditAction.decodeString(decodeChars(""))
		, AccountEditAction.decodeString(decodeChars(""))
		, AccountEditAction.decodeString(decodeChars(""))
		, AccountEditAction.decodeString(decodeChars(""))
		, AccountEditAction.decodeString(decodeChars(""))
		, AccountEditAction.decodeString(decodeChars(""))
		, AccountEditAction.decodeString(decodeChars(""))};

	}
