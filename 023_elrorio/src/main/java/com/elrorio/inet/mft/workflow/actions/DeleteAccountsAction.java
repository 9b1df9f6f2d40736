package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.datastore.AccountListQuery;
import com.elrorio.inet.mft.datastore.AccountRemover;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.RootAccount;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.ArrayIterator;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.collections.Predicate;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Iterator;

public class DeleteAccountsAction extends AbstractAction {

	// Variables
	// -------------------------------------------------------------------------

	private static final String DESCRIPTION = decodeString(toScrambledChars(""));

	private static final PropertyDescriptor[] DESCRIPTORS = {
			new PropertyDescriptor(decodeString(toScrambledChars("")), false, new BooleanField()),
			new PropertyDescriptor(decodeString(toScrambledChars("")), false, new BooleanField()),
			new PropertyDescriptor(decodeString(toScrambledChars("")), false,
					new BooleanField())};

	private boolean deleteExpired;

	private boolean deleteDisabled;

	private boolean deleteOwnedAccounts;

	// Action Contract Implementation
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	public String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * {@inheritDoc}
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	// Accessors
	// -------------------------------------------------------------------------

	/**
	 * @return true if expired accounts are to be deleted
	 */
	public boolean getDeleteExpired() {
		return deleteExpired;
	}

	/**
	 * @param aDeleteExpired
	 *            true to delete expired accounts
	 */
	public void setDeleteExpired(boolean aDeleteExpired) {
		deleteExpired = aDeleteExpired;
	}

	/**
	 * @return true if disabled accounts are to be deleted
	 */
	public boolean getDeleteDisabled() {
		return deleteDisabled;
	}

	/**
	 * @param aDeletedDisabled
	 *            true to delete disabled accounts
	 */
	public void setDeleteDisabled(boolean aDeletedDisabled) {
		deleteDisabled = aDeletedDisabled;
	}

	/**
	 * @return true if owned accounts are to be deleted.
	 */
	public boolean getDeleteOwnedAccounts() {
		return deleteOwnedAccounts;
	}

	/**
	 * @param aDeleteOwnedAccounts
	 *            true to delete owned accounts
	 */
	public void setDeleteOwnedAccounts(boolean aDeleteOwnedAccounts) {
		deleteOwnedAccounts = aDeleteOwnedAccounts;
	}

	@Override
	protected void execute() throws Exception {
		boolean flag = AbstractRemoteAction.stopFlag;
		for (Iterator i = Algorithms.copyIf(new AccountListQuery(domain).execute().getAccounts(), new Predicate() {
			public boolean evaluate(Object object) {
				Account account = (Account) object;

				if (deleteExpired && account.isExpired()) {
					return true;
				}

				if (deleteDisabled && account.isDisabled()) {
					return true;
				}

				return false;
			}
		}).iterator(); i.hasNext();) {
			delete((Account) i.next());
			if (flag)
				break;
		}

	}

	private void delete(Account account) {
		boolean flag = AbstractRemoteAction.stopFlag;
		AccountRemover remover = new AccountRemover(domain, account.getLogin());
		remover.execute();

		if (getDeleteOwnedAccounts()) {
			for (Iterator i = getChildren(account); i.hasNext();) {
				delete((Account) i.next());
				if (flag)
					break;
			}
		}
	}

	private Iterator getChildren(final Account account) {
		return FilterIterator.adapt(ArrayIterator.iterator(new AccountListQuery(domain).execute().getAccounts()),
				new Predicate() {
					public boolean evaluate(Object object) {
						Account current = (Account) object;
						if (current.isRoot()) {
							return false;
						}

						RootAccount root = (RootAccount) current;
						return root.getParentLogin().equals(account.getLogin());
					}
				});
	}

	private static char[] toScrambledChars(String object) {
		char[] chars = object.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 122;
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++)
			chars[i] ^= new int[]{127, 56, 34, 124, 122}[i % 5];
		return new String(chars).intern();
	}
}
