package com.pelvonia.asteria.flowengine2.ashttpd;

// A stand-in for the flow server's setting of a web context (the URL path under which a user's
// flows and documents are served), which no part holds: the protocol of the flow server host
// program shows in no file. A plain value holder; the stand-in ContextSettingClient never hands
// one out.

import com.pelvonia.asteria.security.aac.User;

/**
 * The setting of one web context of the flow server: its path, its user and how it serves.
 */
public class ContextSetting {

	private final User _user;
	private final String _contextPath;
	private String _documentRoot;
	private boolean _authorization;
	private String _welcomePage;
	private boolean _listing;
	private String _includes;
	private String _excludes;
	private int _maxBodySize;
	private boolean _directExecute;
	private boolean _autoRegister;
	private String _directExecuteDefaultFlowName;
	private boolean _useFlow;
	private boolean _removable = true;

	public ContextSetting(User user, String contextPath, String documentRoot) {
		_user = user;
		_contextPath = contextPath;
		_documentRoot = documentRoot;
	}

	public User getUser() {
		return _user;
	}

	/** The canonical name of the context's user, or null. */
	public String getUserName() {
		return _user == null ? null : _user.getCanonicalName();
	}

	public String getContextPath() {
		return _contextPath;
	}

	public String getDocumentRoot() {
		return _documentRoot;
	}

	public void setDoccumentRoot(String documentRoot) {
		_documentRoot = documentRoot;
	}

	public boolean isAuthorization() {
		return _authorization;
	}

	public void setAuthorization(boolean authorization) {
		_authorization = authorization;
	}

	public String getWelcomePage() {
		return _welcomePage;
	}

	public void setWelcomePage(String welcomePage) {
		_welcomePage = welcomePage;
	}

	public boolean isListing() {
		return _listing;
	}

	public void setListing(boolean listing) {
		_listing = listing;
	}

	public String getIncludes() {
		return _includes;
	}

	public void setIncludes(String includes) {
		_includes = includes;
	}

	public String getExcludes() {
		return _excludes;
	}

	public void setExcludes(String excludes) {
		_excludes = excludes;
	}

	public int getMaxBodySize() {
		return _maxBodySize;
	}

	public void setMaxBodySize(int maxBodySize) {
		_maxBodySize = maxBodySize;
	}

	public boolean allowDirectExecute() {
		return _directExecute;
	}

	public void setDirectExecute(boolean directExecute) {
		_directExecute = directExecute;
	}

	public boolean allowAutoRegister() {
		return _autoRegister;
	}

	public void setAutoRegister(boolean autoRegister) {
		_autoRegister = autoRegister;
	}

	public String getDirectExecuteDefaultFlowName() {
		return _directExecuteDefaultFlowName;
	}

	public void setDirectExecuteDefaultFlowName(String flowName) {
		_directExecuteDefaultFlowName = flowName;
	}

	public boolean isUseFlow() {
		return _useFlow;
	}

	public void setUseFlow(boolean useFlow) {
		_useFlow = useFlow;
	}

	/** Whether the context may be removed (set by the server for its own contexts). */
	public boolean canRemove() {
		return _removable;
	}

	public void setRemovable(boolean removable) {
		_removable = removable;
	}
}
