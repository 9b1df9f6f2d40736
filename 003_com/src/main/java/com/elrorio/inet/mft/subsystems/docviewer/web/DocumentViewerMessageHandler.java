package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.subsystems.docviewer.ConvertionException;
import com.elrorio.inet.mft.subsystems.docviewer.Document;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.FileView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.PlainTextView;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mft.DocumentConversion;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PathNotFoundException;
import com.elrorio.inet.vfs.BeforeReadEvent;
import com.elrorio.inet.vfs.LocalFileEntry;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.PermissionException;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;

public class DocumentViewerMessageHandler implements MessageHandler,
		GetDocumentViewerMessage.Handler, ConvertDocumentMessage.Handler, GetDocumentMessage.Handler {

	public static final String REGISTRY_SESSION_ATTRIBUTE = decodeString(toXorChars(""));

	private static final String ROOT_DIR = decodeString(toXorChars(""));

	private final Logger logger = Logger.getLogger(strings[4]);

	public void handle(SessionEvent event) {
		Connection2 connection = event.getConnection();
		connection.setAttribute(strings[6], GetDocumentViewerMessage.class);
		connection.bind(GetDocumentViewerMessage.class, this);
		connection.setAttribute(strings[5], ConvertDocumentMessage.class);
		connection.bind(ConvertDocumentMessage.class, this);
		connection.setAttribute(strings[7], GetDocumentMessage.class);
		connection.bind(GetDocumentMessage.class, this);
	}

	public void handle(GetDocumentViewerMessage msg) {
		boolean stopEarly = GetDocumentViewerMessage.stopEarly;
		ResponseResult result = msg.getResult();
		new DocumentValidator().validate((WebMsg) msg, result);
		View view = new JstlView(result.isSuccess() ? strings[2] : strings[1]);
		view.addObject(result);
		view.addObject(strings[3], msg.getFilename());
		view.render(msg.getRequest(), msg.getResponse());
		msg.setHandled();
		if (stopEarly) {
			AbstractEvent.toggled = !AbstractEvent.toggled;
		}
	}

	public void handle(ConvertDocumentMessage msg) {
		RequestContext requestContext = msg.getRequestContext();
		ResponseResult result = msg.getResult();
		new DocumentValidator().validate((WebMsg) msg, result);
		if (result.isError()) {
			sendError(404, msg.getResponse());
			msg.setHandled();
			return;
		}
		String logicalName = msg.getLogicalName();
		try {
			Registry registry = getRegistry(requestContext);
			if (registry.get(logicalName) == null) {
				registry.set(convert(msg));
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, strings[9], e);
			logicalName = strings[8];
		}
		new PlainTextView(String.format(strings[10], logicalName)).render(msg.getRequest(), msg.getResponse());
		msg.setHandled();
	}

	public void handle(GetDocumentMessage msg) {
		ResponseResult result = msg.getResult();
		new DocumentValidator().validate((WebMsg) msg, result);
		if (result.isError()) {
			sendError(404, msg.getResponse());
			msg.setHandled();
			return;
		}
		try {
			Registry registry = getRegistry(msg.getRequestContext());
			String logicalName = msg.getLogicalName();
			Document doc = registry.get(logicalName);
			if (doc == null) {
				sendError(404, msg.getResponse());
				msg.setHandled();
				return;
			}
			resolveFile(doc.getVirtualPath(), msg.getConnection(), msg.getRequest().isSecure());
			new FileView(doc.getLocalPath()).render(msg.getRequest(), msg.getResponse());
		} catch (PermissionException e) {
			sendError(403, msg.getResponse());
		} catch (PathNotFoundException e) {
			sendError(404, msg.getResponse());
		}
		msg.setHandled();
	}

	private Document convert(ConvertDocumentMessage msg)
			throws PathNotFoundException, PermissionException, ConvertionException {
		LocalFileEntry virtualFile =
				(LocalFileEntry) resolveFile(msg.getFilename(), msg.getConnection(),
						msg.getRequest().isSecure());

		String logicalName = msg.getLogicalName();
		String sourceDir = new File(virtualFile.getRealPath()).getAbsolutePath();
		String targetDir = getTargetDir(msg.getRequestContext()).getAbsolutePath();

		Document document = new DocumentConversion(msg.getDomain(), sourceDir, targetDir, logicalName).execute()
				.getDocument();
		document.setVirtualPath(virtualFile.getPath());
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

	private VirtualFile resolveFile(String filename, Connection2 connection, boolean secureRequest)
			throws PathNotFoundException, PermissionException {
		VirtualFile file =
				((VirtualFileSystem) connection.getAttribute(strings[11])).getFile(
						filename);

		checkOperationPermission(connection, file);
		checkSecurity(file, secureRequest);
		return file;
	}

	private void checkOperationPermission(Connection2 c, VirtualFile file)
			throws PermissionException {
		/*
		 * If dwload is disabled, all operations must be disable
		 */
		if (!file.getPermissions().isFileDownloadingAllowed()) throw new PermissionException();
		try {
			c.post(new BeforeReadEvent(getAccount(c), file));
		} catch (Exception e) {
			throw new PermissionException(e);
		}
	}

	private void checkSecurity(VirtualFile file, boolean secureRequest) {
		if (file.requiresSecureConnection() && !secureRequest) {
			throw new SecurityException();
		}
	}

	private File getTargetDir(RequestContext context) {
		AuthToken token = context.getAuthentication();
		return new File(WebTools.getTempDirectory(context.getRequest()
				.getSession()
				.getServletContext()),
				ROOT_DIR + File.separator + token.getDomain() + File.separator + token.getUsername());
	}

	private Account getAccount(Connection2 c) {
		return (Account) c.getAttribute(strings[0]);
	}

	private void sendError(int errorCode, HttpServletResponse response) {
		try {
			response.sendError(errorCode);
		} catch (IOException ignore) {
			response.reset();
			response.setStatus(errorCode);
		}
	}
	private static final String[] strings;static{String[] strs=new String[12];strs[0]=decodeString(toXorChars(""));strs[1]=decodeString(toXorChars(""));strs[2]=decodeString(toXorChars(""));strs[3]=decodeString(toXorChars(""));strs[4]=decodeString(toXorChars(""));strs[5]=decodeString(toXorChars(""));strs[6]=decodeString(toXorChars(""));strs[7]=decodeString(toXorChars(""));strs[8]=decodeString(toXorChars(""));strs[9]=decodeString(toXorChars(""));strs[10]=decodeString(toXorChars(""));strs[11]=decodeString(toXorChars(""));strings=strs;}private static char[]toXorChars(String string){char[]chars=string.toCharArray();if(chars.length<2){chars[0]=(char)(chars[0]^108);}return chars;}private static String decodeString(char[]chars){for(int i=0,n=chars.length;i<n;i++){switch(i%5){case 0:chars[i]=(char)(chars[i]^14);break;case 1:chars[i]=(char)(chars[i]^7);break;case 2:chars[i]=(char)(chars[i]^38);break;case 3:chars[i]=(char)(chars[i]^4);break;default:chars[i]=(char)(chars[i]^108);break;}}return new String(chars).intern();}
}
