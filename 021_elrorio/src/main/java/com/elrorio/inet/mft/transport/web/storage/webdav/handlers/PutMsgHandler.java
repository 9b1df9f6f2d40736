/*
 * Handles an upload request by writing the request body into a file on the session's virtual file
 * system. It resolves the target path and its parent path through the session. It returns 409 when
 * there is no parent path, the parent is not a directory, or the target is a directory. Otherwise
 * it runs the security check and streams the body into the file. An existing file may be written
 * from an offset read from a range header, while a new file starts at zero. handle(RequestEvent)
 * binds this object to PutMsg, and handle(PutMsg) does the work and always marks the message
 * handled.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.HandleException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PutMsgHandler extends AbstractMessageHandler implements PutMsg.Handler {
	/**
	 * Text that the range header must begin with before getOffsetValue reads any offset from it.
	 */
	private static final String CONTENT_RANGE_PREFIX = decodeText(prepareKey(""));
	private static final String[] lookupKeys = {decodeText(prepareKey("")), decodeText(prepareKey("")), decodeText(prepareKey(""))};
	
	/**
	 * Registers PutMsg as an option on the session and binds this handler to that type, so later
	 * PutMsg events are delivered to handle(PutMsg).
	 */
	public void handle(RequestEvent event) {
		Session session = event.getRequest();
		session.setOption(lookupKeys[2], PutMsg.class);
		session.bind(PutMsg.class, this);
	}

	public void handle(PutMsg msg) {
		HttpServletRequest request = msg.getRequest();
		HttpServletResponse response = msg.getResponse();

		try {
			String path = getRelativePath(request);
			String parentPath = getParentPath(path);
			Session session = msg.getSession();
			VirtualFile file = resolvePath(path, session);
			VirtualFile parent = resolvePath(parentPath, session);

			// The null test on parentPath comes first, so the short-circuit skips
			// parent.isDirectory() when no parent path exists.
			if ((parentPath == null) || (!parent.isDirectory()) || (file.isDirectory())) {
				sendError(response, HttpServletResponse.SC_CONFLICT);
				return;
			}
			checkSecurity(file, msg.getRequest());
			long offset = 0;
			// Existence is read before writing, because the write itself creates the file; this
			// one flag picks both the start offset and 201 versus 204.
			boolean create = !file.exists();
			if (!create) {
				// Only an existing file can be written from an offset; for a new file any range
				// header is ignored.
				offset = getOffsetValue(request);
			}
			setFileContent(file, request.getInputStream(), session, offset);
			response.setStatus(create ? HttpServletResponse.SC_CREATED : HttpServletResponse.SC_NO_CONTENT);
			// Reports the file's length after the write, not the number of bytes in this request.
			response.setHeader(lookupKeys[0], String.valueOf(file.getLength()));
		} catch (HandleException e) {
			sendError(response, HttpServletResponse.SC_FORBIDDEN);
		}catch (Throwable e) {
			sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			msg.setHandled();
		}
	}

	/**
	 * Returns 0 when the range header is absent or invalid, lacks the prefix, has nothing after
	 * the prefix, or lacks the separator. Otherwise it parses the text before the first separator
	 * as a long, and a parse failure propagates to the caller.
	 */
	private long getOffsetValue(HttpServletRequest request) {
		String range = request.getHeader(lookupKeys[1]);

		if (!StringTools.isValidString(range) || !range.startsWith(CONTENT_RANGE_PREFIX)) {
			return 0;
		}
		range = range.substring(CONTENT_RANGE_PREFIX.length());

		if (!StringTools.isValidString(range)) {
			return 0;
		}
		int index = range.indexOf("");
		if (index == -1) {
			return 0;
		}
		return Long.parseLong(range.substring(0, index));
	}

	/**
	 * A one-character input has its first char XORed with 5; longer inputs are returned unchanged.
	 */
	private static char[] prepareKey(String input) {
		char[] keyChars = input.toCharArray();
		if (keyChars.length < 2) keyChars[0] ^= 5;
		return keyChars;
	}

	// XOR-decodes an obfuscated string constant
	private static String decodeText(char[] chars) {
		// Keys rotate by index mod 5, so indexes 0, 5 and 10 share a key. The array is changed in
		// place and the interned String is returned.
		char[] xorBytes = chars;
		for (int idx = 0; idx < xorBytes.length; idx++) {
			int key;
			switch (idx % 5) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 5;
					break;
			}
			xorBytes[idx] = (char) (xorBytes[idx] ^ key);
		}

		return new String(xorBytes).intern();
	}
}
