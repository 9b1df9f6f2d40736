package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ClientSession;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.operation.OperationListener;
import com.elrorio.inet.mft.operation.ServerOperationContext;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MkcolMsg;
import com.elrorio.inet.vfs.FileSystem2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MkcolMsgHandler extends AbstractMessageHandler implements MkcolMsg.Handler {
    private static final String ALLOW_HEADER;
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        outer:
        while (true) {
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int key = 81;
            boolean checkEnd = charCount > 1;
            while (true) {
                if (!checkEnd) {
                    int currentKey = key;
                    int target = index;
                    while (true) {
                        char ch = chars[target];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 7;
                                break;
                            case 1:
                                salt = 114;
                                break;
                            case 2:
                                salt = 49;
                                break;
                            case 3:
                                salt = 121;
                                break;
                            case 4:
                                salt = 28;
                                break;
                            case 5:
                                salt = 54;
                                break;
                            default:
                                salt = 98;
                                break;
                        }
                        chars[target] = (char) (ch ^ (currentKey ^ salt));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        target = key;
                    }
                    checkEnd = true;
                    continue;
                }
                if (charCount <= index) {
                    String value = new String(chars).intern();
                    decoded[count++] = value;
                    if ((position += chunkLength) < sourceLength) {
                        chunkLength = source.charAt(position);
                        break;
                    }
                    strings = decoded;
                    ALLOW_HEADER = strings[2];
                    break outer;
                }
                checkEnd = false;
            }
        }
    }

    public MkcolMsgHandler(OperationListener operationListener) {
        super(operationListener);
    }

    @Override
    public void handle(SessionEvent sessionEvent) {
        ClientSession session = sessionEvent.getSession();
        session.setAttribute(strings[1], MkcolMsg.class);
        session.bind(MkcolMsg.class, this);
    }

    @Override
    public void handle(MkcolMsg mkcolMsg) {
        HttpServletRequest request = mkcolMsg.getRequest();
        HttpServletResponse response = mkcolMsg.getResponse();
        ServerOperationContext operationContext = getOperationContext(mkcolMsg.getSession());

        try {
            String path = getRelativePath(request);
            FileSystem2 fileSystem2 = operationService.getFile(operationContext, path);
            if (fileSystem2.exists()) {
                response.addHeader(strings[0], this.getAllowedMethods(fileSystem2));
                this.sendError(response, 405);
                return;
            }

            operationService.makeDirectory(operationContext, fileSystem2.getPath());
            response.setStatus(201);
        } catch (ResourceNotExistsException e) {
            this.sendError(response, 409);
        } catch (OperationException2 e) {
            this.sendError(response, 403);
        } catch (Throwable e) {
            this.sendError(response, 500);
        } finally {
            mkcolMsg.complete();
        }

    }
}
