package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionEventHandler4;
import com.elrorio.inet.mft.subsystems.docviewer.Document;
import com.elrorio.inet.filetransfer.DocumentRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.FileView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.PlainTextView;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountFileRequest2;
import com.elrorio.inet.vfs.VfsNotFoundException;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.PermissionException;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

public class DocumentViewerMessageHandler implements ConnectionEventHandler4,
	GetDocumentViewerMessage.Handler, ConvertDocumentMessage.Handler, GetDocumentMessage.Handler {
	
	public static final String REGISTRY_SESSION_ATTRIBUTE;
	private static final String ROOT_DIR;
	
	private final Logger logger = Logger.getLogger(strings[4]);
	
	private static final String[] strings;
	
	public void handle(ItemEvent2 event) {
		ConnectionContext context = event.getItem();
		context.setAttribute(strings[2], GetDocumentViewerMessage.class);
		context.bind(GetDocumentViewerMessage.class, this);
		context.setAttribute(strings[1], ConvertDocumentMessage.class);
		context.bind(ConvertDocumentMessage.class, this);
		context.setAttribute(strings[3], GetDocumentMessage.class);
		context.bind(GetDocumentMessage.class, this);
	}
	
	public void handle(GetDocumentViewerMessage msg) {
		ResponseResult result = msg.getResult();
		new DocumentValidator().validate(msg, result);
		View view = new JstlView(result.isSuccess() ? strings[6] : strings[5]);
		view.addObject(result);
		view.addObject(strings[7], msg.getFilename());
		view.render(msg.getRequest(), msg.getResponse());
		msg.setHandled();
		if (GetDocumentViewerMessage.stopAfterFirst) {
			AbstractEvent.flag = !AbstractEvent.flag;
		}
	}
	
	public void handle(ConvertDocumentMessage msg) {
		RequestContext context = msg.getRequestContext();
		ResponseResult result = msg.getResult();
		new DocumentValidator().validate(msg, result);
		if (result.isError()) {
			sendError(HttpServletResponse.SC_NOT_FOUND, msg.getResponse());
			msg.setHandled();
			return;
		}
		String id = msg.getLogicalName();
		try {		
			Registry registry = getRegistry(context);
			if (registry.get(id) == null) {
				registry.set(convert(msg));
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, strings[10], e);
			id = strings[8];
		}
		new PlainTextView(String.format(strings[9], id)).render(msg.getRequest(), msg.getResponse());
		msg.setHandled();
	}
	
	public void handle(GetDocumentMessage msg) {
		ResponseResult result = msg.getResult();
		new DocumentValidator().validate(msg, result);
		if (result.isError()) {
			sendError(HttpServletResponse.SC_NOT_FOUND, msg.getResponse());
			msg.setHandled();
			return;
		}
		try {
			RequestContext context = msg.getRequestContext();
			Document document = getRegistry(context).get(msg.getLogicalName());
			if (document == null) {
				sendError(HttpServletResponse.SC_NOT_FOUND, msg.getResponse());
				msg.setHandled();
				return;
			}
			resolveFile(document.getVirtualPath(), msg.getConnectionContext(), msg.getRequest().isSecure());
			new FileView(document.getLocalPath()).render(msg.getRequest(), msg.getResponse());
		} catch (PermissionException e) {
			sendError(HttpServletResponse.SC_FORBIDDEN, msg.getResponse());
		} catch (VfsNotFoundException e) {
			sendError(HttpServletResponse.SC_NOT_FOUND, msg.getResponse());
		}
		msg.setHandled();
	}
	
	private Document convert(ConvertDocumentMessage msg) throws Exception {
		LocalVirtualFile file = (LocalVirtualFile) resolveFile(msg.getFilename(), msg.getConnectionContext(), msg.getRequest().isSecure());
		String id = msg.getLogicalName();
		String localPath = new File(file.getAbsolutePath2()).getAbsolutePath();
		String targetDir = getTargetDir(msg.getRequestContext()).getAbsolutePath();
		
		Document document = msg.getDomain().post(new DocumentRequest(localPath, targetDir, id)).getDocument();
		document.setVirtualPath(file.getPath());
		return document;
	}
	
	private Registry getRegistry(RequestContext context) {
		Registry registry = (Registry) context.getHttpSessionAttribute(REGISTRY_SESSION_ATTRIBUTE);
		if (registry == null) {
			registry = new Registry();
			context.setHttpSessionAttribute(REGISTRY_SESSION_ATTRIBUTE, registry);
		}
		return registry;
	}
	
	private VirtualFile resolveFile(String path, ConnectionContext context, boolean secure)
		throws VfsNotFoundException, PermissionException {
		VirtualFile file = ((FileSystem) context.getAttribute(strings[11])).resolveRoot(path);
		checkOperationPermission(context, file);
		checkSecurity(file, secure);
		return file;
	}
	
	private void checkOperationPermission(ConnectionContext context, VirtualFile file) throws PermissionException {
		if (!file.getPermissions().isFileDownloadingAllowed()) {
			throw new PermissionException();
		}
		try {
			context.post(new AccountFileRequest2(getAccount(context), file));
		} catch (Exception e) {
			throw new PermissionException(e);
		}		
	}
	
	private void checkSecurity(VirtualFile file, boolean secure) {
		if (file.isReadable() && !secure) {
			throw new SecurityException();
		}
	}
	
	private File getTargetDir(RequestContext context) {
		AuthToken token = context.getAuthentication();
		ServletContext servletContext = context.getRequest().getSession().getServletContext();
		File webTmpDir = WebTools.getTempDirectory(servletContext);
		return new File(webTmpDir, ROOT_DIR + File.separator +
			token.getDomain() + File.separator + token.getUsername());
	}
	
	private Account getAccount(ConnectionContext context) {
		return (Account) context.getAttribute(strings[0]);
	}
	
	private void sendError(int code, HttpServletResponse response) {
		try {
			response.sendError(code);
		} catch (IOException e) {
			response.reset();
			response.setStatus(code);
		}		
	}
	
	static {
		String[] str = new String[12];
		REGISTRY_SESSION_ATTRIBUTE = decodeChars(stringToChars(""));
		ROOT_DIR = decodeChars(stringToChars(""));
		str[0] = decodeChars(stringToChars(""));
		str[1] = decodeChars(stringToChars(""));
		str[2] = decodeChars(stringToChars(""));
		str[3] = decodeChars(stringToChars(""));
		str[4] = decodeChars(stringToChars(""));
		str[5] = decodeChars(stringToChars(""));
		str[6] = decodeChars(stringToChars(""));
		str[7] = decodeChars(stringToChars(""));
		str[8] = decodeChars(stringToChars(""));
		str[9] = decodeChars(stringToChars(""));
		str[10] = decodeChars(stringToChars(""));
		str[11] = decodeChars(stringToChars(""));
		strings = str;
	}
	
	private static char[] stringToChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length < 2)
		{
			chars[0] = (char) (chars[0] ^ 86);
		}
		return chars;
	}
	
	private static String decodeChars(char[] chars) {
		for(int i = 0, num = chars.length; i < num; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 86 : 27) : 33) : 90) : 23));
		}
		return new String(chars).intern();
		
	}
}
