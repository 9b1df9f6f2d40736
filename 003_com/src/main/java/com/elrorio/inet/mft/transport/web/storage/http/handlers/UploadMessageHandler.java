package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.AsciiStreamCopier;
import com.elrorio.inet.StreamCompressor;
import com.elrorio.inet.streams.StreamCopier;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FileUploadData;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadErrorView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadProgressView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadCancelMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadProgressMsg;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.vfs.BeforeUploadEvent;
import com.elrorio.inet.vfs.ByteRangePermissionRequest;
import com.elrorio.inet.vfs.UploadRejectedException;
import com.elrorio.inet.vfs.UploadRequest;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class UploadMessageHandler extends AbstractMessageHandler implements UploadMsg.Handler, UploadCancelMsg.Handler, UploadProgressMsg.Handler {

	private static final String MODE_PARAM;
	private static final String ASCII_MODE_VALUE;
	private static final String[] strings;

	@Override
	public void handle(SessionEvent sessionEvent) {
		Connection2 connection = sessionEvent.getConnection();
		connection.setAttribute(strings[8], UploadMsg.class);
		connection.bind(UploadMsg.class, this);
		connection.setAttribute(strings[9], UploadCancelMsg.class);
		connection.bind(UploadCancelMsg.class, this);
		connection.setAttribute(strings[10], UploadProgressMsg.class);
		connection.bind(UploadProgressMsg.class, this);
	}

	@Override
	public void handle(UploadMsg uploadMsg) {
		Connection2 connection = uploadMsg.getConnection();
		HttpServletRequest request = uploadMsg.getRequest();
		ResponseResult result = uploadMsg.getResult();
		RequestContext requestContext = uploadMsg.getRequestContext();
		ResponseContext responseContext = uploadMsg.getResponseContext();

		if (request instanceof MultipartHttpServletRequest) {
			Map<String, MultipartFile[]> fileMap = ((MultipartHttpServletRequest) request).getFileMap();
			if (fileMap.isEmpty()) {
				result.setErrorKey(strings[12]);
			} else {
				for (MultipartFile[] multipartFiles : fileMap.values()) {
					for (int i = 0; i < multipartFiles.length && !isUploadCancelled(requestContext); i++) {
						upload(connection, multipartFiles[i], requestContext, responseContext);
					}
				}
			}
		}
		clearFormData(requestContext);
		View view = new JstlView(result.isError() ? strings[11] : strings[13]);
		view.addObject(result);
		view.render(uploadMsg.getRequest(), uploadMsg.getResponse());
		uploadMsg.setHandled();
	}

	@Override
	public void handle(UploadCancelMsg uploadCancelMsg) {
		setUploadCanceled(uploadCancelMsg.getRequestContext());
		clearFormData(uploadCancelMsg.getRequestContext());
		createListView(uploadCancelMsg).render(uploadCancelMsg.getRequest(), uploadCancelMsg.getResponse());
		uploadCancelMsg.setHandled();
	}

	@Override
	public void handle(UploadProgressMsg uploadProgressMsg) {
		boolean authenticated = uploadProgressMsg.getRequestContext().getAuthentication() != null;
		View view = !authenticated ? new UploadErrorView() : new UploadProgressView();
		view.render(uploadProgressMsg.getRequest(), uploadProgressMsg.getResponse());
		uploadProgressMsg.setHandled();
	}

	private void upload(Connection2 connection, MultipartFile multipartFile, RequestContext requestContext, ResponseContext responseContext) {
		ResponseResult result = responseContext.getResult();
		if (!isValid(multipartFile)) {
			result.setErrorKey(strings[4]);
			return;
		}
		if (isUploadInProgress(requestContext)) {
			result.setErrorKey(strings[1]);
			return;
		}
		long start = 0L;
		long total = multipartFile.getSize();

		VirtualFile file = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			String filename = multipartFile.getName();
			file = getVFS(connection).getFile(filename);
			checkOperationPermission(connection, file);
			checkSecurity(file, requestContext.getRequest());
			StreamCopier copier = isAsciiMode(requestContext) ? new AsciiStreamCopier() : new StreamCompressor();
			inputStream = multipartFile.getInputStream();
			outputStream = file.getOutputStream(start);

			UploadProgressToken uploadToken = getUploadProgressToken(requestContext, true);
			uploadToken.setFile(file.getPath(), multipartFile.getSize());
			uploadToken.setSource(inputStream);

			UploadListener listener = new UploadListener(connection, getAccount(connection), file, uploadToken);
			new BeforeUploadEvent(connection, getAccount(connection), file)
					.fire();
			copier.copy(inputStream, outputStream, listener);

			FileUploadData uploadData = getFileUploadData(filename, requestContext);
			fireFileWrittenEvent(connection, file, total, listener.isSuccess(), uploadData);
			if (!listener.isSuccess()) {
				throw listener.getError();
			}
		} catch (SecurityException e) {
			result.setErrorKey(strings[0]);
		} catch (UploadRejectedException e) {
			result.setErrorKey(strings[2]);
		} catch (PermissionException e) {
			result.setErrorKey(strings[0]);
		} catch (Throwable t) {
			result.setErrorKey(strings[3]);
		} finally {
			IOTools.close(inputStream);
			IOTools.close(outputStream);
			setUploadComplete(requestContext, file);
		}
	}

	private FileUploadData getFileUploadData(String filename, RequestContext requestContext) {
		FormData formData = ((FormData) requestContext.getHttpSessionAttribute(FormData.SESSION_ATTRIBUTE));
		return formData != null ? formData.getFileData(filename) : null;
	}

	private void clearFormData(RequestContext requestContext) {
		requestContext.removeHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
	}

	private void fireFileWrittenEvent(Connection2 connection, VirtualFile file, long size, boolean success, FileUploadData uploadData) {
		ByteRangePermissionRequest permissionRequest = new ByteRangePermissionRequest(connection, getAccount(connection), file, size, success);
		if (uploadData != null) {
			permissionRequest.addParameter(strings[5], uploadData.getForm());
			for (String fieldName : uploadData.getNames()) {
				permissionRequest.addParameter(String.format(strings[6], uploadData.getForm(), fieldName), uploadData.getValue(fieldName));
			}
		}
		permissionRequest.fire();
	}

	private void checkOperationPermission(Connection2 connection, VirtualFile file) throws PermissionException, UploadRejectedException {
		try {
			WebSessionParameters.getTransferLimits(connection).checkUpload(file, WebSessionParameters.getUploadedFiles(connection));
			connection.post(new UploadRequest(getAccount(connection), file));
		} catch (UploadRejectedException e) {
			throw e;
		} catch (Exception e) {
			throw new PermissionException(e);
		}
	}

	private boolean isValid(MultipartFile multipartFile) {
		return multipartFile != null && StringTools.isValidString(multipartFile.getName());
	}

	private boolean isAsciiMode(RequestContext requestContext) {
		String mode = requestContext.getParameter(MODE_PARAM);
		return ASCII_MODE_VALUE.equalsIgnoreCase(mode);
	}

	private UploadProgressToken getUploadProgressToken(RequestContext requestContext, boolean register) {
		UploadProgressToken token = UploadProgressToken.getToken(requestContext);
		if (token == null && register) {
			token = UploadProgressToken.newInstance(requestContext);
		}
		return token;
	}

	private boolean isUploadInProgress(RequestContext requestContext) {
		UploadProgressToken token = getUploadProgressToken(requestContext, false);
		return token != null && token.isCopying();
	}

	private boolean isUploadCancelled(RequestContext requestContext) {
		UploadProgressToken token = getUploadProgressToken(requestContext, false);
		return token != null && token.isCancelled();
	}

	private void setUploadCanceled(RequestContext requestContext) {
		UploadProgressToken token = getUploadProgressToken(requestContext, false);
		if (token != null) {
			token.setCanceled();
		}
	}

	private void setUploadComplete(RequestContext requestContext, VirtualFile file) {
		UploadProgressToken token = getUploadProgressToken(requestContext, false);
		if (token == null) {
			return;
		}
		if (token.isCancelled()) {
			try {
				file.delete(true);
			} catch (Exception e) {
				Logger.getAnonymousLogger().warning(strings[7] + e.getMessage());
			}
		} else {
			token.setComplete();
		}
	}

	// Strings are kept XOR-encoded and decoded once when the class loads.
	static {
		String[] decodedStrings = new String[14];
		MODE_PARAM = decodeString(toXorChars(""));
		ASCII_MODE_VALUE = decodeString(toXorChars(""));
		decodedStrings[0] = decodeString(toXorChars(""));
		decodedStrings[1] = decodeString(toXorChars(""));
		decodedStrings[2] = decodeString(toXorChars(""));
		decodedStrings[3] = decodeString(toXorChars(""));
		decodedStrings[4] = decodeString(toXorChars(""));
		decodedStrings[5] = decodeString(toXorChars(""));
		decodedStrings[6] = decodeString(toXorChars(""));
		decodedStrings[7] = decodeString(toXorChars(""));
		decodedStrings[8] = decodeString(toXorChars(""));
		decodedStrings[9] = decodeString(toXorChars(""));
		decodedStrings[10] = decodeString(toXorChars(""));
		decodedStrings[11] = decodeString(toXorChars(""));
		decodedStrings[12] = decodeString(toXorChars(""));
		decodedStrings[13] = decodeString(toXorChars(""));
		strings = decodedStrings;
	}

	private static char[] toXorChars(String s){
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= '\f';
		}
		return chars;
	}

	private static String decodeString(char[] xorChars){
		for (int i = 0, n = xorChars.length; i < n; ++i) {
			xorChars[i] = (char) (xorChars[i] ^ decodeChar(i));
		}
		return new String(xorChars).intern();
	}

	private static char decodeChar(int index){
		switch ( index % 5){
		case 0:
			return '\u007f';
		case 1:
			return '\u0005';
		case 2:
			return '"';
		case 3:
			return '7';
		default:
			return '\f';
		}
	}
}
