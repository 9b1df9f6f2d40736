/*
 * Handles a PUT message by resolving the request path, refusing locked targets, writing the
 * request body into the file through the inherited setFileContent, and answering with a created,
 * no-content, conflict or error status. handle(RegistrationEvent) binds this instance to PutMsg on
 * the session event, so later PutMsg dispatches reach handle(PutMsg). Every string constant is
 * produced at class load by xorDecode over toXorChars.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.RegistrationEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;
import com.elrorio.inet.vfs.AccessDeniedException;
import com.elrorio.inet.vfs.FileEntry;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.OperationService;
import com.elrorio.inet.vfs.QuotaExceededException;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.HandleException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PutMsgHandler extends AbstractMessageHandler implements PutMsg.Handler {

    /**
     * A range header must start with this prefix before getOffsetValue parses the text that
     * follows it.
     */
    private static final String CONTENT_RANGE_PREFIX = xorDecode(toXorChars(""));

    /**
     * Decoded once at class load. Index 0 is the header read by getOffsetValue, 1 is the quota
     * response content type, 2 to 5 are the XML pieces of that response, and 6 is the session
     * attribute key set at registration.
     */
    private static final String[] strings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
    
	public PutMsgHandler(OperationService operationService) {
		super(operationService);
	}



	public void handle(RegistrationEvent evt) {
		
		SessionCreatedEvent cc = evt.getPayload();
		// Records PutMsg under the attribute key, then binds this instance so that PutMsg messages
		// on the session are dispatched to handle(PutMsg).
		cc.setAttribute(strings[6], PutMsg.class);
		cc.bind(PutMsg.class, this);
	}

	public void handle(PutMsg msg) {
		HttpServletRequest request = msg.getRequest();
		HttpServletResponse response = msg.getResponse();
		OperationContext context = getOperationContext(msg.getOwner());
		try {
			String file = getRelativePath(request);

			// The lock check runs before any lookup or write; a ResourceLockedException skips all
			// of them and yields status 423.
			assertNotLocked(file, context, request);

			String parent = getParentPath(file);
			FileEntry fileEntry = operationService.getFile(context, file);
			FileEntry parentEntry = operationService.getFile(context, parent);

			// Writes only when the parent resolves to a directory and the target is not one. A PUT
			// onto a directory, or under a non-directory, gets 409 Conflict.
			if (parent != null && parentEntry.isDirectory() && !fileEntry.isDirectory()) {
				if (fileEntry.exists()) {
					// An existing file is written from the offset taken from the range header, so
					// a partial upload resumes at that position; with no usable header the offset
					// is 0.
					long offset = getOffsetValue(request);
					setFileContent(fileEntry, request.getInputStream(), msg.getOwner(), offset);
					renderNoContentResponse(response);
				} else {
					// A new file is always written from offset 0 and answered with a created
					// response that carries the resource URI of its path.
					setFileContent(fileEntry, request.getInputStream(), msg.getOwner(), 0);
					renderCreatedResponse(resourceUri(request,
							fileEntry.getPath()), response);
				}
			} else {
				sendError(response, HttpServletResponse.SC_CONFLICT);
			}
		} catch (QuotaExceededException x) {
			sendQuotaExceededError(response);
		} catch (ResourceLockedException e) {
			sendError(response, 423);
		} catch (AccessDeniedException e) {
			sendError(response,
					HttpServletResponse.SC_FORBIDDEN);
		} catch (HandleException e) {
			sendError(response,
					HttpServletResponse.SC_FORBIDDEN);
		} catch (Throwable t) {
			sendError(response,
					HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			// Runs on every path, so the message is marked handled even after an error response.
			msg.setHandled();
		}

	}

	// Reads the start offset of a partial upload from the range header.
	private long getOffsetValue(HttpServletRequest request) {
		// Returns 0 when the header is missing or invalid, lacks the prefix, has nothing after the
		// prefix, or has no separator. Otherwise the text before the separator is parsed as a
		// long, and a NumberFormatException propagates to handle as a 500.
		String contentRangeHeader = request.getHeader(strings[0]);
		if (StringTools.isValidString(contentRangeHeader) && contentRangeHeader.startsWith(CONTENT_RANGE_PREFIX)) {
			String splitted = contentRangeHeader.substring(CONTENT_RANGE_PREFIX.length());
			if (!StringTools.isValidString(splitted)) {
				return 0;
			}
			int index = splitted.indexOf("");
			if (index == -1) {
				return 0;
			}
			return Long.parseLong(splitted.substring(0, index));
		}
		return 0;
	}



    /**
     * Sets status 507 and the content type, then writes the XML header and three elements; the
     * first element is named by formatting one constant with another. An IOException from the
     * writer falls back to a plain 403.
     */
    private void sendQuotaExceededError(HttpServletResponse response) {
		try {
			response.setStatus(507);
			response.setContentType(strings[1]);
            XMLWriter writer = new XMLWriter(response.getWriter());
			writer.writeXMLHeader();
            writer.writeElement(null, String.format(strings[3], strings[4]), 0);
            writer.writeElement(null, strings[2], 2);
            writer.writeElement(null, strings[5], 1);
            writer.sendData();
        } catch (IOException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        }
    }

    /**
     * Only a value shorter than two characters has its first character XORed with 1. Longer values
     * come back unchanged, and xorDecode then rewrites the array in place.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 1);
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by its index modulo 5 (43, 91, 16, 16, then 1); for
     * example, index 7 gives 7 % 5 = 2 and key 16. A one-character value is XORed with 1 and then
     * 43, for a net 42. The result is interned, so equal constants share one instance.
     */
    private static String xorDecode(char[] data) {
        int i = 0;
        int imax = data.length;
        while (i < imax) {
            int mod = i % 5;
            int ch = data[i];
            int m = 0;
            switch (mod) {
                case 0:
                    m = 43;
                    break;
                case 1:
                    m = 91;
                    break;
                case 2:
                    m = 16;
                    break;
                case 3:
                    m = 16;
                    break;
                default:
                    m = 1;
                    break;
            }
            data[i] = (char) (ch ^ m);
            ++i;
        }
        return new String(data).intern();
    }
}
