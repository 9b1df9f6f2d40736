/*
 * Serves the current user's own account pages: showing the account and editing its name and email.
 * On session creation it registers itself as the handler for both message types. Each handler
 * loads the session's account and checks the POST parameters to choose between saving, redirecting
 * and rendering a JSTL page. It then renders the chosen view and marks the message handled.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.SaveAccountRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.vfs.Account;

public class ManageAccountHandler extends AccountMessageHandler implements
		ManageAccountMsg.Handler, EditAccountMsg.Handler {

	private static final String PARAM_CANCEL = "cancel";
	private static final String PARAM_SAVE = "save";

	/**
	 * Each message class is stored under an option name and bound to this handler. A class is
	 * looked up only while its static field is null, so later sessions reuse the loaded Class.
	 */
	public void handle(SessionCreatedEvent event) {
		Session session = event.getSession();
		session.setOption("ManageAccount", manageAccountMsgClass == null ? (manageAccountMsgClass = classForName("com.elrorio.inet.mft.transport.web.accounts.ManageAccountMsg"))
				: manageAccountMsgClass);
		session.bind(manageAccountMsgClass == null ? (manageAccountMsgClass = classForName("com.elrorio.inet.mft.transport.web.accounts.ManageAccountMsg"))
				: manageAccountMsgClass, this);
		session.setOption("EditAccount", editAccountMsgClass == null ? (editAccountMsgClass = classForName("com.elrorio.inet.mft.transport.web.accounts.EditAccountMsg"))
				: editAccountMsgClass);
		session.bind(editAccountMsgClass == null ? (editAccountMsgClass = classForName("com.elrorio.inet.mft.transport.web.accounts.EditAccountMsg"))
				: editAccountMsgClass, this);
	}

	public void handle(ManageAccountMsg msg) {
		Account account = getAccount(msg.getSession());

		createView("account/manage", account, msg).render(msg.getRequest(),
				msg.getResponse());

		msg.setHandled();
	}

	/**
	 * A POST with save stores the changes first. Both save and cancel then redirect to the account
	 * page, while any other request, including a GET, renders the edit form again.
	 */
	public void handle(EditAccountMsg msg) {
		Account account = getAccount(msg.getSession());

		if (isSave(msg)) {
			saveAccount(account, msg);
		}

		View view;
		if (isCancel(msg) || isSave(msg)) {
			view = new RedirectView("/accounts/ManageAccount");
		} else {
			view = createView("account/edit", account, msg);
		}
		view.render(msg.getRequest(), msg.getResponse());

		msg.setHandled();
	}

	/**
	 * Copies only the username and email from the form onto the session's account, fires a save
	 * for the message's domain and records a success key in the result.
	 */
	private void saveAccount(Account account, EditAccountMsg msg) {
		account.setUsername(msg.getUsername());
		account.setEmailAddress(msg.getEmail());

		Domain domain = msg.getDomain();
		new SaveAccountRequest(domain, account).fire();
		msg.getResult().setSuccessKey("success.edit.account");
	}

	private View createView(String viewName, Account account, AccountMsg msg) {
		View view = new JstlView(viewName);
		view.addModel(createLoginInfoModel(msg));
		view.addObject(msg.getResult());
		view.addObject(account);
		return view;
	}

	private boolean isCancel(AccountMsg msg) {
		return isFormSubmission(PARAM_CANCEL, msg);
	}

	private boolean isSave(AccountMsg msg) {
		return isFormSubmission(PARAM_SAVE, msg);
	}

	/**
	 * A button counts as pressed only on a POST that carries the parameter. Its value is ignored,
	 * so an empty value still counts.
	 */
	private boolean isFormSubmission(String paramName, AccountMsg msg) {
		RequestContext context = msg.getRequestContext();
		return context.isPostMethod()
				&& context.getParameter(paramName) != null;
	}

    /**
     * Filled the first time handle(SessionCreatedEvent) runs and null until then.
     */
    static Class manageAccountMsgClass;
    static Class editAccountMsgClass;

	// Loads a class by name, failing the way an unresolved class literal does.
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
