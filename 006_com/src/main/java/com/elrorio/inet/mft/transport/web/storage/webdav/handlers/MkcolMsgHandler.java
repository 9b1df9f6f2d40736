package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ActiveSession;
import com.elrorio.inet.ConnectionOpenEvent;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MkcolMsg;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MkcolMsgHandler extends AbstractMessageHandler implements MkcolMsg.Handler {

    public MkcolMsgHandler(SessionFactory _sessionFactory) {
        super(_sessionFactory);
    }

    @Override
    public void handle(ConnectionOpenEvent _connectionOpenEvent) {
        ActiveSession connection = _connectionOpenEvent.getConnection();
        connection.setAttribute(lookupStrings[0], MkcolMsg.class);
        connection.bind(MkcolMsg.class, this);
    }

    @Override
    public void handle(MkcolMsg _mkcolMsg) {
        HttpServletRequest req = _mkcolMsg.getRequest();
        HttpServletResponse resp = _mkcolMsg.getResponse();
        UserSession operationContext = getOperationContext(_mkcolMsg.getSession());
        try {
            VirtualFile vFile = operationContext.resolveFile(getRelativePath(req));
            if (vFile.canRead()) {
                resp.addHeader(lookupStrings[2], getAllowedMethods(vFile));
                sendError(resp, HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            } else {
                operationContext.makeDirectory(vFile.getUrl());
                resp.setStatus(HttpServletResponse.SC_CREATED);
            }
        } catch (ResourceNotExistsException e) {
            sendError(resp, HttpServletResponse.SC_CONFLICT);
        } catch (WrappedOperationException e) {
            sendError(resp, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            _mkcolMsg.complete();
        }
    }

    private static final String[] lookupStrings;

    // Builds the string table from XOR-encoded, length-prefixed chunks.
    static {
        String[] strings = new String[3];
        int i = 0;
        String toParse = "";
        int length = toParse.length();
        char startChar = '\u0005';
        int startIndex = -1;

        while (true) {
            startIndex++;
            char[] ia = toParse.substring(startIndex, startIndex + startChar).toCharArray();
            int j = 0;
            do {
                int unicode;
                switch (j % 7) {
                    case 0:
                        unicode = 23;
                        break;
                    case 1:
                        unicode = 12;
                        break;
                    case 2:
                        unicode = 37;
                        break;
                    case 3:
                        unicode = 81;
                        break;
                    case 4:
                        unicode = 123;
                        break;
                    case 5:
                        unicode = 29;
                        break;
                    default:
                        unicode = 84;
                        break;
                }
                ia[j] = (char) (ia[j] ^ (23 ^ unicode));
                j++;
            } while (j < ia.length);

            strings[i++] = new String(ia).intern();
            startIndex += startChar;
            if (startIndex < length) {
                startChar = toParse.charAt(startIndex);
                continue;
            }
            break;
        }

        lookupStrings = strings;
        ALLOW_HEADER = lookupStrings[1];
    }

    private static final String ALLOW_HEADER;

}
