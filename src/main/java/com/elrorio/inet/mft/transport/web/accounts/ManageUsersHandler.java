/*
 * Handles a domain administrator's user-management pages: listing, adding, editing and deleting
 * users. On session creation it binds itself to the four message types. Each handler takes the
 * admin account from the session and acts on submitted buttons only for POST requests. It fires
 * datastore requests to read, save or delete accounts, then renders a redirect, an internal
 * resource view or a JSTL page and marks the message handled. Which accounts an admin may touch
 * depends on the administration settings. With non-owned management allowed it is every account;
 * otherwise only those whose owner is the admin's login. The account being edited is held through
 * the base class's managed-account calls and cleared when listing, adding, saving or cancelling.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.DeleteAccountRequest;
import com.elrorio.inet.mft.datastore.GetAccountsRequest;
import com.elrorio.inet.mft.datastore.GetGroupsRequest;
import com.elrorio.inet.mft.datastore.SaveAccountRequest;
import com.elrorio.inet.mft.transport.web.accounts.validator.UserValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathSystem;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.StringTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ManageUsersHandler extends AccountMessageHandler implements ManageUsersMsg.Handler, AddUserMsg.Handler, EditUserMsg.Handler, DeleteUserMsg.Handler {

	private static final String PARAM_CANCEL = "cancel";
	private static final String PARAM_SAVE = "save";
	private static final String PARAM_ADD_PATH = "addpath";
	private static final String PARAM_EDIT_PATH = "editpath";
	private static final String PARAM_ADD_USER = "adduser";
	private static final String PARAM_DELETE_USER = "deleteuser";

	/**
	 * Only its pattern is read, through newDateFormat; this shared instance is never used to parse
	 * or format.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");

	// SimpleDateFormat is not thread-safe, so each use gets its own instance.
	private static SimpleDateFormat newDateFormat() {
		return new SimpleDateFormat(DATE_FORMAT.toPattern());
	}

	/**
	 * Same registration scheme as the account handler. Each message class is resolved once into
	 * its static field, then stored as a session option and bound to this handler.
	 */
	public void handle(SessionCreatedEvent event) {
		Session session = event.getSession();
		session.setOption("ManageUsers", manageUsersMsgClass == null ? (manageUsersMsgClass = classForName("com.elrorio.inet.mft.transport.web.accounts.ManageUsersMsg"))
				: manageUsersMsgClass);
		session.bind(manageUsersMsgClass == null ? (manageUsersMsgClass = classForName("com.elrorio.inet.mft.transport.web.accounts.ManageUsersMsg"))
				: manageUsersMsgClass, this);
		session.setOption("AddUser", addUserMsgClass == null ? (addUserMsgClass = classForName("com.elrorio.inet.mft.transport.web.accounts.AddUserMsg"))
				: addUserMsgClass);
		session.bind(addUserMsgClass == null ? (addUserMsgClass = classForName("com.elrorio.inet.mft.transport.web.accounts.AddUserMsg"))
				: addUserMsgClass, this);
		session.setOption("EditUser", editUserMsgClass == null ? (editUserMsgClass = classForName("com.elrorio.inet.mft.transport.web.accounts.EditUserMsg"))
				: editUserMsgClass);
		session.bind(editUserMsgClass == null ? (editUserMsgClass = classForName("com.elrorio.inet.mft.transport.web.accounts.EditUserMsg"))
				: editUserMsgClass, this);
		session.setOption("DeleteUser", deleteUserMsgClass == null ? (deleteUserMsgClass = classForName("com.elrorio.inet.mft.transport.web.accounts.DeleteUserMsg"))
				: deleteUserMsgClass);
		session.bind(deleteUserMsgClass == null ? (deleteUserMsgClass = classForName("com.elrorio.inet.mft.transport.web.accounts.DeleteUserMsg"))
				: deleteUserMsgClass, this);
	}

	/**
	 * The add and delete buttons on the list page hand off to their own pages. Otherwise any
	 * pending managed account is cleared and the list is rebuilt from the domain accounts visible
	 * to this admin.
	 */
	public void handle(ManageUsersMsg msg) {
		View view;
		if (isAddUser(msg)) {
			view = new RedirectView("/accounts/AddUser");
		} else if (isDeleteUser(msg)) {
			view = new InternalResourceView("/accounts/DeleteUser");
		} else {
			removeManagedAccount(msg);
			Account account = getAccount(msg.getSession());
			Set accounts = getDomainAccounts(msg.getDomain(), account);
			view = createManageUsersView(accounts, msg);
		}
		view.render(msg.getRequest(), msg.getResponse());

		msg.setHandled();
	}

	public void handle(AddUserMsg msg) {
		// Clearing the managed account first means an edit in progress is dropped when the add
		// page opens.
		removeManagedAccount(msg);

		ResponseResult result = msg.getResult();
		Domain domain = msg.getDomain();
		Account admin = getAccount(msg.getSession());

		DomainAdministration administration = admin.getAdministration();
		// Without administration rights nothing is saved, but the view choice below still runs.
		if (administration != null) {
			if (isSave(msg)) {
				// Validation writes its errors into the result. The result's success flag then
				// decides both whether to save and which view follows.
				new UserValidator(admin, newDateFormat()).validate(msg, result);
				if (result.isSuccess()) {
					// The new account gets a single resource built from the path separator,
					// default AccessPermissions and the submitted root path.
					VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor(PathSystem.getSeparator(),
							new AccessPermissions(), msg.getRootPath(), true);
					Account account = new Account(msg.getUsername(), msg.getLogin(), msg.getPassword().toCharArray(),
							new VirtualFileDescriptor[] { descriptor }, null);
					// Recording the admin as owner is what later lets an admin without non-owned
					// rights list and manage this account.
					account.setOwner(admin.getLogin());
					// Quotas are set on the new account only when the administration does not
					// share quotas; groups only when assignment is allowed.
					setupAccount(account, msg, administration.isAllowGroupAssignment(),
							!administration.isShareQuotas());
					new SaveAccountRequest(domain, account).fire();
				}
			}
		}

		View view;
		// The && binds tighter than ||, so this reads cancel or (save and valid). A failed save
		// falls through and re-renders the form with the result's errors.
		if (isCancel(msg) || isSave(msg) && result.isSuccess()) {
			view = new RedirectView("/accounts/ManageUsers");
		} else {
			view = createAddUserView(admin, msg);
		}
		view.render(msg.getRequest(), msg.getResponse());

		msg.setHandled();
	}

	/**
	 * Edits the account chosen earlier through the managed-account state. The add-path and
	 * edit-path buttons hand the request to their own pages and keep that state.
	 */
	public void handle(EditUserMsg msg) {
		ResponseResult result = msg.getResult();
		Account admin = getAccount(msg.getSession());
		Account account = getManagedAccount(msg);

		DomainAdministration administration = admin.getAdministration();
		if (administration != null) {
			if (isSave(msg)) {
				new UserValidator(admin, newDateFormat()).validate(msg, result);
				if (result.isSuccess()) {
					// Example: with shared quotas and an account owned by this admin, the value is
					// false and the existing quotas are kept. If quotas are not shared, or another
					// login owns the account, the submitted quotas are applied.
					boolean updateQuotas = !administration.isShareQuotas() || !admin.getLogin().equals(account.getOwner());
					setupAccount(account, msg, administration.isAllowGroupAssignment(), updateQuotas);
					setupResources(account, msg);
					new SaveAccountRequest(msg.getDomain(), account).fire();
				}
			}
		}

		View view;
		if (isCancel(msg) || isSave(msg) && result.isSuccess()) {
			// Only a finished save or a cancel drops the managed account, since the path pages
			// still need it.
			removeManagedAccount(msg);

			view = new RedirectView("/accounts/ManageUsers");
		} else if (isAddPath(msg)) {
			view = new InternalResourceView("/accounts/AddPath");
		} else if (isEditPath(msg)) {
			view = new InternalResourceView("/accounts/EditPath");
		} else {
			view = createEditUserView(admin, msg);
		}
		view.render(msg.getRequest(), msg.getResponse());

		msg.setHandled();
	}

	/**
	 * Deletion happens only on POST. Every outcome, including no rights or no logins, ends with a
	 * redirect to the list.
	 */
	public void handle(DeleteUserMsg msg) {
		Domain domain = msg.getDomain();
		Account admin = getAccount(msg.getSession());

		DomainAdministration administration = admin.getAdministration();
		if (administration != null && msg.getRequestContext().isPostMethod()) {
			String[] logins = msg.getLogins();
			if (logins != null) {
				// The domain's accounts are fetched once and reused for every submitted login.
				Account[] accounts = getDomainAccounts(domain);
				for (int i = 0; i < logins.length; i++) {
					String login = logins[i];
					// Blank entries and logins outside the admin's reach are skipped without
					// error, so a mixed list deletes only the permitted ones.
					if (StringTools.isValidString(login) && isManagedLogin(login, admin, accounts)) {
						new DeleteAccountRequest(domain, login).fire();
					}
				}
			}
		}

		new RedirectView("/accounts/ManageUsers").render(msg.getRequest(), msg.getResponse());

		msg.setHandled();
	}

	/**
	 * Shared by add and edit, which passes its EditUserMsg here as an AddUserMsg. Fields not named
	 * below are left as they were.
	 */
	private void setupAccount(Account account, AddUserMsg msg, boolean assignGroups, boolean updateQuotas) {
		account.setUsername(msg.getUsername());
		account.setEmailAddress(msg.getEmail());
		// The group changes only when the administration allows assignment and the form asks for
		// it; otherwise the current group stays.
		if (assignGroups && msg.isAssignToGroup()) {
			account.setGroupName(msg.getGroupName());
		}

		// An unparseable date clears the expiration instead of failing the save, so the account is
		// then stored without an expiry.
		try {
			account.setExpirationDate(msg.isExpiresOnDate() ? msg.getExpirationDate(newDateFormat()) : null);
		} catch (ParseException e) {
			account.setExpirationDate(null);
		}

		account.setEnabled(msg.isEnabled());
		account.setSecured(msg.isSecured());
		account.setPasswordChangingAllowed(msg.isAllowedPasswordChange());
		account.setEmailFileTransferAllowed(msg.isEnabledEmailFileTransfer());

		// When quotas are updated, each unchecked quota is set to null, which removes it rather
		// than keeping the old value.
		if (updateQuotas) {
			account.setUploadsQuota(
					msg.isUploadsQuotaEnabled() ? new Quota(msg.getMaxUploadsBytes(), msg.getUploadsResetPeriod())
							: null);
			account.setDownloadsQuota(
					msg.isDownloadsQuotaEnabled() ? new Quota(msg.getMaxDownloadsBytes(), msg.getDownloadsResetPeriod())
							: null);
			account.setTransfersQuota(
					msg.isTransfersQuotaEnabled() ? new Quota(msg.getMaxTransfersBytes(), msg.getTransfersResetPeriod())
							: null);
		}
	}

	protected View createManageUsersView(Collection accounts, AccountMsg msg) {
		View view = new JstlView("account/admin/manageUsers");
		view.addModel(createLoginInfoModel(msg));
		view.addObject(msg.getResult());
		view.addObject("accounts", accounts);
		return view;
	}

	private View createAddUserView(Account admin, AddUserMsg msg) {
		View view = new JstlView("/account/admin/createUser");
		view.addModel(createLoginInfoModel(msg));
		view.addObject(msg.getResult());
		view.addObject("groups", getDomainGroups(msg.getDomain()));
		view.addObject("admin", admin);
		return view;
	}

	private View createEditUserView(Account admin, AddUserMsg msg) {
		View view = new JstlView("/account/admin/editUser");
		view.addModel(createLoginInfoModel(msg));
		view.addObject(msg.getResult());
		view.addObject("groups", getDomainGroups(msg.getDomain()));
		view.addObject("admin", admin);
		view.addObject("separator", "|");
		return view;
	}

	private boolean isAddUser(AccountMsg msg) {
		return isFormSubmission(PARAM_ADD_USER, msg);
	}

	private boolean isDeleteUser(AccountMsg msg) {
		return isFormSubmission(PARAM_DELETE_USER, msg);
	}

	private boolean isAddPath(AccountMsg msg) {
		return isFormSubmission(PARAM_ADD_PATH, msg);
	}

	private boolean isEditPath(AccountMsg msg) {
		return isFormSubmission(PARAM_EDIT_PATH, msg);
	}

	private boolean isSave(AccountMsg msg) {
		return isFormSubmission(PARAM_SAVE, msg);
	}

	private boolean isCancel(AccountMsg msg) {
		return isFormSubmission(PARAM_CANCEL, msg);
	}

	private boolean isFormSubmission(String paramName, AccountMsg msg) {
		RequestContext context = msg.getRequestContext();
		return context.isPostMethod() && context.getParameter(paramName) != null;
	}

	/**
	 * Builds the set shown on the manage page. It always contains the admin, plus each domain
	 * account the admin may manage; with no administration only the admin is added.
	 */
	private Set getDomainAccounts(Domain domain, Account admin) {
		Set result = new HashSet();
		result.add(admin);

		Account[] accounts = getDomainAccounts(domain);
		DomainAdministration administration = admin.getAdministration();
		for (int i = 0; i < accounts.length; i++) {
			Account account = accounts[i];
			if (administration != null &&
					(administration.isManageNonOwned() || admin.getLogin().equals(account.getOwner()))) {
				result.add(account);
			}
		}

		return result;
	}

	/**
	 * The admin's own login is accepted before any rights check, so an admin may delete their own
	 * account. Other logins are decided by the first matching domain account, and unknown logins
	 * are refused.
	 */
	private boolean isManagedLogin(String login, Account admin, Account[] accounts) {
		if (login.equals(admin.getLogin())) {
			return true;
		}
		DomainAdministration administration = admin.getAdministration();
		for (int i = 0; i < accounts.length; i++) {
			Account account = accounts[i];
			if (login.equals(account.getLogin())) {
				return administration != null &&
						(administration.isManageNonOwned() || admin.getLogin().equals(account.getOwner()));
			}
		}
		return false;
	}

	private Group[] getDomainGroups(Domain domain) {
		return new GetGroupsRequest(domain).fire().getGroups();
	}

	private Account[] getDomainAccounts(Domain domain) {
		return new GetAccountsRequest(domain).fire().getAccounts();
	}

	private void setupResources(Account account, EditUserMsg msg) {
		// Example: resources [A, B, C] with submitted paths [B, A] become [B, A]. A is moved to
		// index 1, and C is removed because its path is not listed. Submitted paths with no
		// matching resource are never added.
		List srcList = new ArrayList(Arrays.asList(account.getResources()));
		final List newPaths = Arrays.asList(msg.getPaths());

		for (int i = 0; i < srcList.size(); i++) {
			VirtualFileDescriptor resource = (VirtualFileDescriptor) srcList.get(i);
			int index = newPaths.indexOf(resource.getPath());
			if (index == -1) {
				// Decrementing i after the removal makes the loop revisit the index that the next
				// element has shifted into.
				srcList.remove(i--);
			}
		}
		// Every kept resource has its path in newPaths, so indexOf never returns -1 here. The sort
		// is stable, so resources that share a path keep their old order.
		Collections.sort(srcList, new Comparator() {
			public int compare(Object a, Object b) {
				return newPaths.indexOf(((VirtualFileDescriptor) a).getPath())
						- newPaths.indexOf(((VirtualFileDescriptor) b).getPath());
			}
		});

		VirtualFileDescriptor[] resources = new VirtualFileDescriptor[srcList.size()];
		account.setResources((VirtualFileDescriptor[]) srcList.toArray(resources));
	}


    /**
     * Filled the first time handle(SessionCreatedEvent) runs and null until then.
     */
    static Class manageUsersMsgClass;
    static Class addUserMsgClass;
    static Class editUserMsgClass;
    static Class deleteUserMsgClass;

	// Loads a class by name, failing the way an unresolved class literal does.
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
