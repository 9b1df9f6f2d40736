/*
 * Runs the server side of SSH user authentication for a session and, once a subclass decides a
 * user is authenticated, hands the session to a named service. bind registers the shared message
 * assemblers and subscribes this object to account, group, filesystem and userauth request events.
 * Subclasses handle the userauth requests, call setupFilesystem, then call authenticationCompleted
 * or authenticationFailed. setupFilesystem stores the account, group and filesystem as session
 * options, and the three lookup handlers later answer from those options.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionService;
import com.elrorio.inet.protocol.UserLoginEvent;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthBannerAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthFailureAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestNoneAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestPasswordAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestPublickeyAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestResponseAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestSubAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthSuccessAssembler;
import com.elrorio.inet.ssh.impl.v2.common.AbstractService;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthBanner;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthFailure;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthSuccess;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.requests.CreateFilesystemRequest;
import com.elrorio.inet.vfs.requests.GetAccountRequest;
import com.elrorio.inet.vfs.requests.GetGroupRequest;
import com.elrorio.inet.vfs.requests.GetVFSRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.security.PublicKey;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class ServerAuthenticationService extends AbstractService implements SessionService, GetAccountRequest.Handler, GetGroupRequest.Handler, GetVFSRequest.Handler, SshMsgUserauthRequest.Handler {

	///////////////////////////
	// protected class members
	protected static final String ACCOUNT_KEY = "account";
	protected static final String GROUP_KEY = "group";
	protected static final String VFS_KEY = "vfs";
	protected static final String BANNER_SENT_KEY = "auth_banner_sent";

	/**
	 * One array shared by every session bound through this class; the request assembler delegates
	 * to one sub-assembler per method: none, password and publickey.
	 */
	protected static final SshMsgAssembler[] ASSEMBLERS = new SshMsgAssembler[]{
			new SshMsgUserauthBannerAssembler(),
			new SshMsgUserauthFailureAssembler(),
			new SshMsgUserauthRequestAssembler(
					new SshMsgUserauthRequestSubAssembler[]{
							new SshMsgUserauthRequestNoneAssembler(),
							new SshMsgUserauthRequestPasswordAssembler(),
							new SshMsgUserauthRequestPublickeyAssembler()}),
			new SshMsgUserauthRequestResponseAssembler(),
			new SshMsgUserauthSuccessAssembler()};

	///////////////////////////
	// protected instance members
	protected final String banner;
	/**
	 * Maps a service name, as the client names it in its userauth request, to the SessionService
	 * started after success; keys and values are never null because bindService asserts both.
	 */
	protected final Map services;

	protected ServerAuthenticationService(String banner) {
		this.banner = banner;
		services = new HashMap();
	}

	/**
	 * Replaces any service already bound under the same name; a null name or service fails
	 * Assert.notNull before the map changes.
	 */
	public void bindService(String serviceName, SessionService service) {
		Assert.notNull(serviceName);
		Assert.notNull(service);
		services.put(serviceName, service);
	}

	public void unbindService(String serviceName) {
		services.remove(serviceName);
	}

	public SessionService getService(String serviceName) {
		return (SessionService) services.get(serviceName);
	}

	/**
	 * Returns a new array of the bound names in HashMap iteration order, so later binds do not
	 * change it; an empty registry gives an empty array.
	 */
	public String[] getServices() {
		Collection collection = services.keySet();
		return (String[]) collection.toArray(new String[collection.size()]);
	}

	/**
	 * Always returns true, so a caller cannot learn of a binding failure through this result.
	 */
	public boolean bind(Session session) {
		bindMessageAssemblers(session, ASSEMBLERS);
		bindSessionEvents(session);
		return true;
	}

	/**
	 * Answers from the option that setupFilesystem stored; before that call, or if the stored
	 * account is null, the request is left unchanged. The group and filesystem handlers below
	 * follow the same pattern with their own keys.
	 */
	public void handle(GetAccountRequest request) {
		Account account = (Account) request.getContext().getOption(ACCOUNT_KEY);
		if (null != account)
			request.setAccount(account);
	}

	public void handle(GetGroupRequest request) {
		Group group = (Group) request.getContext().getOption(GROUP_KEY);
		if (null != group)
			request.setGroup(group);
	}

	public void handle(GetVFSRequest request) {
		VirtualFileSystem fileSystem = (VirtualFileSystem) request.getContext().getOption(VFS_KEY);
		if (null != fileSystem)
			request.setFileSystem(fileSystem);
	}

	///////////////////////////////////
	// protected instance methods
	protected void bindSessionEvents(Session session) {
		// Each Class is resolved on first use and cached in a static field, so later sessions
		// reuse it.
		session.bind((null == classGetAccountRequest ? (classGetAccountRequest = loadClass("com.elrorio.inet.vfs.requests.GetAccountRequest")) : classGetAccountRequest), this);
		session.bind((null == classGetGroupRequest ? (classGetGroupRequest = loadClass("com.elrorio.inet.vfs.requests.GetGroupRequest")) : classGetGroupRequest), this);
		session.bind((null == classGetVFSRequest ? (classGetVFSRequest = loadClass("com.elrorio.inet.vfs.requests.GetVFSRequest")) : classGetVFSRequest), this);
		// Binds each concrete userauth request type (none, password, publickey and unknown).
		// authenticationCompleted unbinds these same concrete types.
		session.bind((null == classSshMsgUserauthRequestNone ? (classSshMsgUserauthRequestNone = loadClass("com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestNone")) : classSshMsgUserauthRequestNone), this);
		session.bind((null == classSshMsgUserauthRequestPassword ? (classSshMsgUserauthRequestPassword = loadClass("com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword")) : classSshMsgUserauthRequestPassword), this);
		session.bind((null == classSshMsgUserauthRequestPublickey ? (classSshMsgUserauthRequestPublickey = loadClass("com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPublickey")) : classSshMsgUserauthRequestPublickey), this);
		session.bind((null == classSshMsgUserauthRequestUnknown ? (classSshMsgUserauthRequestUnknown = loadClass("com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestUnknown")) : classSshMsgUserauthRequestUnknown), this);
	}

	/**
	 * Fires a CreateFilesystemRequest for the user, filesystem name and key, then stores its
	 * account, group and filesystem on the session for the lookup handlers. Any exception, whether
	 * from firing or from storing, returns false, and options stored before the failure stay on
	 * the session.
	 */
	protected boolean setupFilesystem(Session session, String username, String fileSystemName, PublicKey key) {
		try {
			CreateFilesystemRequest request = new CreateFilesystemRequest(session, username, fileSystemName, key).fire();
			session.setOption(ACCOUNT_KEY, request.getAccount());
			session.setOption(GROUP_KEY, request.getGroup());
			session.setOption(VFS_KEY, request.getFileSystem());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Stops this object from receiving further userauth requests, then starts the requested
	 * service. The success message and the successful UserLoginEvent go out only after the service
	 * is bound; if no service is registered under serviceName, the session is disconnected and no
	 * login event fires.
	 */
	protected void authenticationCompleted(Session session, String username, String serviceName) {
		session.unbind((null == classSshMsgUserauthRequest ? (classSshMsgUserauthRequest = loadClass("com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest")) : classSshMsgUserauthRequest), this);
		session.unbind((null == classSshMsgUserauthRequestNone ? (classSshMsgUserauthRequestNone = loadClass("com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestNone")) : classSshMsgUserauthRequestNone), this);
		session.unbind((null == classSshMsgUserauthRequestPassword ? (classSshMsgUserauthRequestPassword = loadClass("com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword")) : classSshMsgUserauthRequestPassword), this);
		session.unbind((null == classSshMsgUserauthRequestPublickey ? (classSshMsgUserauthRequestPublickey = loadClass("com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPublickey")) : classSshMsgUserauthRequestPublickey), this);
		session.unbind((null == classSshMsgUserauthRequestUnknown ? (classSshMsgUserauthRequestUnknown = loadClass("com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestUnknown")) : classSshMsgUserauthRequestUnknown), this);
		if (startService(session, serviceName)) {
			sendSuccessMessage(session);
			new UserLoginEvent(session, username, true).fire();
		} else {
			disconnect(session, 7, "Service not available.");
		}
	}

	/**
	 * Sends a failure with partialSuccess false, listing the methods the client may try next, and
	 * fires a failed UserLoginEvent; the request handlers stay bound, so the client can try again.
	 */
	protected void authenticationFailed(Session session, String username, String[] methods) {
		sendFailureMessage(session, methods, false);
		new UserLoginEvent(session, username, false).fire();
	}

	/**
	 * Looks the name up in services; an unregistered name, including null, returns false without
	 * touching the session.
	 */
	protected boolean startService(Session session, String serviceName) {
		SessionService service = (SessionService) services.get(serviceName);
		if (null != service) {
			service.bind(session);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sends the banner at most once per session: BANNER_SENT_KEY is set after sending, and the
	 * check skips the send when the key is already set or when StringTools.isValidString rejects
	 * the banner. The language tag is always "en".
	 */
	protected void sendBannerMessage(Session session) {
		if (!StringTools.isValidString(banner) || session.getOption(BANNER_SENT_KEY) != null)
			return;
		new SshMsgUserauthBanner(session, banner, "en").send();
		session.setOption(BANNER_SENT_KEY, Boolean.TRUE);
	}

	protected void sendFailureMessage(Session session, String[] methods, boolean partialSuccess) {
		new SshMsgUserauthFailure(session, methods, partialSuccess).send();
	}

	protected void sendSuccessMessage(Session session) {
		new SshMsgUserauthSuccess(session).send();
	}

	// resolves an event class by name for session binding
	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError error = new NoClassDefFoundError();
			error.initCause(e);
			throw error;
		}
	}

	/**
	 * Lazily filled caches of the event classes passed to Session.bind and unbind; each is null
	 * until first use.
	 */
	private static Class classGetAccountRequest;
	private static Class classGetGroupRequest;
	private static Class classGetVFSRequest;
	private static Class classSshMsgUserauthRequestNone;
	private static Class classSshMsgUserauthRequestPassword;
	private static Class classSshMsgUserauthRequestPublickey;
	private static Class classSshMsgUserauthRequestUnknown;
	private static Class classSshMsgUserauthRequest;

}
