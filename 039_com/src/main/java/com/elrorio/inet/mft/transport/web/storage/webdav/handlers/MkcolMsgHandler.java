package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Client;
import com.elrorio.inet.ClientEvent;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MkcolMsg;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MkcolMsgHandler extends AbstractMessageHandler implements MkcolMsg.Handler {

    private static final String[] strings;

    // Decodes the string table from its XOR-masked, length-prefixed segments
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int length = 5;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                chars[index] ^= 77 ^ keyMask(index);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                break;
            }
            length = data.charAt(pos++);
        }
        strings = decoded;
    }

    private static int keyMask(int index) {
        switch (index % 7) {
            case 0:
                return 70;
            case 1:
                return 30;
            case 2:
                return 96;
            case 3:
                return 16;
            case 4:
                return 120;
            case 5:
                return 76;
            default:
                return 123;
        }
    }

    public MkcolMsgHandler(OperationService operationService) {
        super(operationService);
    }

    @Override
    public void handle(ClientEvent event) {
        Client client = event.getClient();
        client.setAttribute(strings[0], MkcolMsg.class);
        client.bind(MkcolMsg.class, this);
    }

    @Override
    public void handle(MkcolMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        OperationContext context = getOperationContext(msg.getSession());
        try {
            String path = getRelativePath(request);
            VirtualFile folder = operationService.getFile(context, path);
            if (folder.canWrite()) {
                response.addHeader(strings[2], getAllowedMethods(folder));
                sendError(response, HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            } else {
                operationService.findFile(context, folder.getPath());
                response.setStatus(HttpServletResponse.SC_CREATED);
            }
        } catch (ResourceNotExistsException e) {
            sendError(response, HttpServletResponse.SC_CONFLICT);
        } catch (AccessDeniedException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.complete();
        }
    }

    private final static String ALLOW_HEADER = strings[1];
}
