package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ActiveSession;
import com.elrorio.inet.ConnectionOpenEvent;
import com.elrorio.inet.mft.operation.AbortOperationException;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.NotStartedException;
import com.elrorio.util.TextUtil;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PutMsgHandler extends AbstractMessageHandler implements PutMsg.Handler {

    private static final String CONTENT_RANGE_PREFIX;
    private static final String[] lookupStrings;

    static {
        String[] strings = new String[5];
        int count = unpack("", 3, 104, strings, 0);
        unpack("", 18, 14, strings, count);
        lookupStrings = strings;
        CONTENT_RANGE_PREFIX = lookupStrings[4];
    }

    public PutMsgHandler(SessionFactory sessionFactory) {
        super(sessionFactory);
    }

    @Override
    public void handle(ConnectionOpenEvent connectionOpenEvent) {
        ActiveSession connection = connectionOpenEvent.getConnection();
        connection.setAttribute(lookupStrings[0], PutMsg.class);
        connection.bind(PutMsg.class, this);
    }

    @Override
    public void handle(PutMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        UserSession session = this.getOperationContext(msg.getSession());

        try {
            String path = this.getRelativePath(request);
            this.assertNotLocked(path, session, request);
            this.assertExists(VfsPaths.parent(path), session);
            VirtualFile file = session.getFile(path);
            if (file.isDirectory()) {
                this.sendError(response, 409);
            } else if (file.exists()) {
                long offsetValue = this.getOffsetValue(request);
                this.setFileContent(file, request.getInputStream(), msg.getSession(), offsetValue);
                this.renderNoContentResponse(response);
            } else {
                this.setFileContent(file, request.getInputStream(), msg.getSession(), 0L);
                URI fileUri = this.resourceUri(request, file.getUrl());
                this.renderCreatedResponse(fileUri, response);
            }
        } catch (ResourceLockedException resourceLockedException) {
            this.sendError(response, 423);
        } catch (ResourceNotExistsException resourceNotExistsException) {
            this.sendError(response, 409);
        } catch (AbortOperationException abortOperationException) {
            this.sendQuotaExceededError(response);
        } catch (WrappedOperationException wrappedOperationException) {
            this.sendError(response, 403);
        } catch (NotStartedException notStartedException) {
            this.sendError(response, 403);
        } catch (Throwable throwable) {
            this.sendError(response, 500);
        } finally {
            msg.complete();
        }

    }

    private long getOffsetValue(HttpServletRequest request) throws NotStartedException {
        String contentRange = request.getHeader(lookupStrings[1]);
        if (TextUtil.isNotBlank(contentRange) && contentRange.startsWith(lookupStrings[2])) {
            contentRange = contentRange.substring(CONTENT_RANGE_PREFIX.length());
            if (!TextUtil.isNotBlank(contentRange)) {
                return 0L;
            } else {
                int index = contentRange.indexOf("");
                if (index == -1) {
                    return 0L;
                } else {
                    String offset = contentRange.substring(0, index);
                    return Long.parseLong(offset);
                }
            }
        } else {
            return 0L;
        }
    }

    private void sendQuotaExceededError(HttpServletResponse response) {
        this.sendError(response, 507, lookupStrings[3]);
    }

    // Splits a packed string into length-prefixed segments and decodes each into the target array.
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[count++] = decrypt(packed.substring(position, position + length).toCharArray(), key);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
        }
    }

    // Decodes an encoded string constant in place.
    private static String decrypt(char[] chars, int key) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
