/*
 * Serves three Subversion operations, list, log and update, each of which reads request
 * parameters, builds a command, runs it against a version control manager created for the current
 * user, and writes a response map into the context. getVersionControlManager builds and
 * connection-checks that manager per request, and every operation releases it in a finally block.
 * parseRevision turns the revision text used by log and update into a number or a date.
 * VersionControlException from a command becomes a SERVER_ERROR RestException carrying its
 * message.
 */
package com.pelvonia.asteria.flowservice.rest.controller;

import com.pelvonia.asteria.flowservice.rest.Const;
import com.pelvonia.asteria.flowservice.rest.response.ResponseArray;
import com.pelvonia.asteria.flowservice.rest.response.ResponseMap;
import com.pelvonia.asteria.flowservice.rest.response.SuccessResponse;
import com.pelvonia.asteria.flowservice.rest.servlet.ContentsContext;
import com.pelvonia.asteria.flowservice.rest.servlet.RestException;
import com.pelvonia.asteria.repository.FileInfo;
import com.pelvonia.asteria.security.aac.User;
import com.pelvonia.asteria.util.StringUtil;
import com.pelvonia.asteria.vc.ChangedFileInfo;
import com.pelvonia.asteria.vc.LogEntry;
import com.pelvonia.asteria.vc.VersionControlConstants;
import com.pelvonia.asteria.vc.VersionControlException;
import com.pelvonia.asteria.vc.VersionControlManager;
import com.pelvonia.asteria.vc.VersionStatus;
import com.pelvonia.asteria.vc.command.CommandResult;
import com.pelvonia.asteria.vc.command.FileList;
import com.pelvonia.asteria.vc.command.Log;
import com.pelvonia.asteria.vc.command.Update;
import com.pelvonia.asteria.vc.svn.SVNEventHandlerEx;
import com.pelvonia.asteria.vc.svn.SVNManager;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SvnController extends FlowServiceControllerBase {
	
	private static final String CONTROLLER_NAME = "svn";
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	static {
		// Registers list, log and update under the controller name when the class loads, before
		// any instance exists.
		addSupportedMethod(CONTROLLER_NAME, "list", 1);
		addSupportedMethod(CONTROLLER_NAME, "log", 1);
		addSupportedMethod(CONTROLLER_NAME, "update", 2);
	}
	
	/**
	 * Builds a FileList with remote checking on for the optional path, runs it, and sends only the
	 * filtered entries; an empty or missing path leaves the command's default path.
	 */
	public void list() throws RestException {
		// request params
		ContentsContext context = getContext();
		String paramPath = context.getParameter("path");
		
		// svn
		VersionControlManager vcm = getVersionControlManager();
		try {
			FileList list = new FileList();
			if (!StringUtil.isEmpty(paramPath)) {
				list.setFilePath(paramPath);
			}
			list.setKind(7);
			// filterChangeList keeps any entry that carries a remoteStatus property, whatever its
			// local status.
			list.setCheckRemote(true);
			CommandResult changeList = list.issueCommand(vcm);
			
			// response
			context.setContents(new SuccessResponse(createListResult(changeList)));
		} catch (VersionControlException e) {
			throw new RestException(Const.ErrorType.SERVER_ERROR, e.getMessage());
		} finally {
			// The manager is created for this request, so it is released on success and failure
			// alike.
			vcm.release();
		}
	}
	
	/**
	 * Revision sets only the starting point, while change is consulted only when revision is empty
	 * and pins start and end to the same value. For example, change=1234 sets both start and end
	 * revision to 1234.
	 */
	public void log() throws RestException {
		// request params
		ContentsContext context = getContext();
		String paramPath = context.getParameter("path");
		String paramRevision = context.getParameter("revision");
		String paramChange = context.getParameter("change");
		// When absent, stopOnCopy defaults to false and limit defaults to 100.
		String paramStopOnCopy = context.getParameter("stopOnCopy", "false");
		String paramLimit = context.getParameter("limit", "100");
		
		Log command = new Log();
		
		// path
		if (!StringUtil.isEmpty(paramPath)) {
			command.add(paramPath);
		}
		
		if (!StringUtil.isEmpty(paramRevision)) {
			Revision revision = parseRevision(paramRevision);
			if (revision.isDate()) {
				command.setStartDate(revision.date);
			} else {
				command.setStartRevision(revision.revision);
			}
		} else if (!StringUtil.isEmpty(paramChange)) {
			Revision revision = parseRevision(paramChange);
			if (revision.isDate()) {
				command.setStartDate(revision.date);
				command.setEndDate(revision.date);
			} else {
				command.setStartRevision(revision.revision);
				command.setEndRevision(revision.revision);
			}
		}
		command.setStopOnCopy(Boolean.valueOf(paramStopOnCopy));
		// A non-numeric limit makes Integer.parseInt throw NumberFormatException, which this
		// method does not catch.
		command.setLimit(Integer.parseInt(paramLimit));
		
		// svn
		VersionControlManager vcm = getVersionControlManager();
		try {
			CommandResult result = vcm.log(command);
			
			// response
			context.setContents(new SuccessResponse(createLogResult(result)));
		} catch (VersionControlException e) {
			throw new RestException(Const.ErrorType.SERVER_ERROR, e.getMessage());
		} finally {
			vcm.release();
		}
	}
	
	/**
	 * Updates the optional path to the parsed revision or date, or to the command's default when
	 * none is given, with recursion on and force off unless overridden. The response carries only
	 * the revision reported by the update.
	 */
	public void update() throws RestException {
		// request params
		ContentsContext context = getContext();
		String paramPath = context.getParameter("path");
		String paramRevision = context.getParameter("revision");
		String paramRecursive = context.getParameter("recursive", "true");
		String paramForce = context.getParameter("force", "false");
		
		Update command = new Update();
		
		// path
		if (!StringUtil.isEmpty(paramPath)) {
			command.add(paramPath);
		}
		
		// revision
		if (!StringUtil.isEmpty(paramRevision)) {
			Revision revision = parseRevision(paramRevision);
			if (revision.isDate()) {
				command.setDate(revision.date);
			} else {
				command.setRevision(revision.revision);
			}
		}
		
		command.setRecurse(Boolean.valueOf(paramRecursive));
		command.setForce(Boolean.valueOf(paramForce));
		
		// svn
		VersionControlManager vcm = getVersionControlManager();
		try {
			CommandResult result = vcm.update(command);
			
			// response
			context.setContents(new SuccessResponse(createUpdateResult(result)));
		} catch (VersionControlException e) {
			throw new RestException(Const.ErrorType.SERVER_ERROR, e.getMessage());
		} finally {
			vcm.release();
		}
	}
	
	/**
	 * Builds an SVNManager from user attributes: the repository URL, the username, and the stored
	 * password passed through SVNManager.decrypt. The user's canonical home directory is the local
	 * directory, and ignore and needs-lock patterns are applied. The caller owns the returned
	 * manager and must release it.
	 */
	private VersionControlManager getVersionControlManager() throws RestException {
		try {
			User user = getUser();
			String url = (String)user.getAttribute("asteria.vc.svn.url");
			String username = (String)user.getAttribute("asteria.vc.username");
			String password = (String)user.getAttribute("asteria.vc.password");
			password = SVNManager.decrypt(password);
			
			File homeDir = new File(user.getCanonicalHomeDirectory());
			
			VersionControlManager vcm = new SVNManager(url, user, homeDir, username, password);
			vcm.setIgnorePatterns((String)user.getAttribute("asteria.vc.ignoreFiles"));
			vcm.setNeedsLockPatterns((String)user.getAttribute("asteria.vc.needsLockFiles"));
			// 이벤트 핸들러 설정
			String handlerClass = System.getProperty(VersionControlConstants.SYSPROP_SVN_EVENTHANDLER);
			if (handlerClass != null) {
				try {
					Class clazz = Class.forName(handlerClass);
					Object o = clazz.newInstance();
					if (o instanceof SVNEventHandlerEx) {
						((SVNManager)vcm).setEventHandler((SVNEventHandlerEx)o);
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			
			try {
				((SVNManager)vcm).checkAlive(); // 연결 체크
			} catch (VersionControlException e) {
				// The caller never receives this manager, so it is released here before the
				// exception propagates.
				vcm.release();
				throw e;
			}
			
			return vcm;
		} catch (IOException e) {
			// IOException comes from resolving the canonical home directory. Both failures reach
			// the client as SERVER_ERROR with a fixed message rather than the underlying one.
			throw new RestException(Const.ErrorType.SERVER_ERROR, "Could not get home directory.");
		} catch (VersionControlException e) {
			throw new RestException(Const.ErrorType.SERVER_ERROR, "Could not connect to svn server.");
		}
	}
	
	/**
	 * Tries, in order, the exact names HEAD (-1), BASE (-2), COMMITTED (-3) and PREV (-4), then a
	 * long, then a yyyy-MM-dd date; anything else is a bad request. For example, "42" yields
	 * revision 42.
	 */
	private Revision parseRevision(String s) throws RestException {
		switch (s) {
		case "HEAD":
			return new Revision(-1L);
		case "BASE":
			return new Revision(-2L);
		case "COMMITTED":
			return new Revision(-3L);
		case "PREV":
			return new Revision(-4L);
		}
		try {
			long n = Long.parseLong(s);
			return new Revision(n);
		} catch (NumberFormatException e) {}
		try {
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
			Date d = format.parse(s);
			return new Revision(d);
		} catch (ParseException e) {
			throw new RestException(Const.ErrorType.ERROR_BAD_REQUEST, "Invalid revision parameter.");
		}
	}
	
	/**
	 * When the command returned no list, the "list" key is left out, while an empty list gives an
	 * empty array.
	 */
	private ResponseMap createListResult(CommandResult result) {
		ResponseMap data = new ResponseMap();
		ResponseArray listArray = new ResponseArray();
		
		List<FileInfo> list = filterChangeList(result.getList());
		if (list != null) {
			for (FileInfo info : list) {
				String status = info.getVersionStatus().toString();
				ResponseMap map = new ResponseMap();
				map.putString("relativePath", info.getRelativePath());
				map.putString("status", status);
				map.putString("remoteStatus", info.getProperty("remoteStatus"));
				map.putString("lockOwner", info.getProperty("lockOwner"));
				map.putString("lockComment", info.getProperty("lockComment"));
				map.putString("author", info.getProperty("author"));
				map.putString("workingRevision", info.getProperty("workingRevision"));
				map.putString("committedRevision", info.getProperty("committedRevision"));
				map.putString("date", info.getProperty("date"));
				listArray.add(map);
			}
			data.putResponseArray("list", listArray);
		}
		return data;
	}
	
	/**
	 * Keeps, in order, entries that have a remoteStatus property or whose local status is not
	 * NORMAL, READONLY, IGNORED or UNVERSIONED, and returns null for null input. For example, a
	 * NORMAL file with a remoteStatus is kept, and one without it is dropped.
	 */
	private List<FileInfo> filterChangeList(List<FileInfo> changeList) {
		if (changeList == null) {
			return null;
		}
		List<FileInfo> ret = new ArrayList<FileInfo>(changeList.size());
		for (int i = 0 ; i < changeList.size() ; i++) {
			FileInfo fi = changeList.get(i);
			VersionStatus vs = fi.getVersionStatus();
			if (fi.getProperty("remoteStatus") != null) {
				ret.add(fi);
			} else if (vs != VersionStatus.NORMAL
				&& vs != VersionStatus.READONLY
				&& vs != VersionStatus.IGNORED
				&& vs != VersionStatus.UNVERSIONED) {
				ret.add(fi);
			}
		}
		return ret;
	}
	
	private ResponseMap createLogResult(CommandResult result) {
		// A formatter created per call stays unshared, because SimpleDateFormat is not
		// thread-safe; dates use the default time zone.
		SimpleDateFormat format = new SimpleDateFormat(DATETIME_FORMAT);
		ResponseMap data = new ResponseMap();
		ResponseArray logArray = new ResponseArray();
		int n = result.getList().size();
		for (int i = 0 ; i < n ; i++) {
			// Every list element is cast to LogEntry and every changed file to ChangedFileInfo.
			LogEntry entry = (LogEntry)result.getList().get(i);
			ResponseMap map = new ResponseMap();
			map.putNumber("revision", entry.getRevision());
			map.putString("author", entry.getAuthor());
			map.putString("date", format.format(entry.getDate()));
			String msg = entry.getMessage();
			// A missing message is sent as an empty comment.
			if (msg == null) {
				msg = "";
			}
			map.putString("comment", msg);
			ResponseArray changesArray = new ResponseArray("change");
			for (int j = 0 ; j < entry.getChangedFiles().size() ; j++) {
				ChangedFileInfo info = (ChangedFileInfo)entry.getChangedFiles().get(j);
				ResponseMap changeMap = new ResponseMap();
				changeMap.putString("type", String.valueOf(info.getChangeType()));
				changeMap.putString("path", info.getPath());
				changeMap.putString("copypath", info.getCopyPath());
				// A copy revision of -1 is sent as an empty string, and any other value as its
				// decimal text.
				changeMap.putString("copyrevision", info.getCopyRevision() != -1 ? String.valueOf(info.getCopyRevision()) : "");
				changesArray.add(changeMap);
			}
			map.putResponseArray("changes", changesArray);
			logArray.add(map);
		}
		data.putResponseArray("log", logArray);
		return data;
	}
	
	private ResponseMap createUpdateResult(CommandResult result) {
		ResponseMap data = new ResponseMap();
		data.putNumber("revision", result.getRevision());
		return data;
	}
	
	private String formatUpdateStatus(VersionStatus vs) {
		if (vs == VersionStatus.ADDED) {
			return "A";
		} else if (vs == VersionStatus.DELETED) {
			return "D";
		} else if (vs == VersionStatus.CONFLICTED) {
			return "C";
		} else if (vs == VersionStatus.UPDATED) {
			return "U";
		} else if (vs == VersionStatus.MERGED) {
			return "G";
		} else if (vs == VersionStatus.OBSTRUCTED) {
			return "E";
		}
		return "";
	}
	
	/**
	 * Holds either a number or a date, and isDate tells them apart by whether date is set. A
	 * numeric Revision leaves date null, and a dated one leaves revision at 0.
	 */
	private static class Revision {
		private long revision;
		private Date date;
		
		public Revision(long n) {
			this.revision = n;
		}
		
		public Revision(Date d) {
			this.date = d;
		}
		
		public boolean isDate() {
			return (this.date != null);
		}
		
	}
	
}
