package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ServiceRegistry;
import com.elrorio.inet.ClientRegisteredEvent;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.mft.operation.TaggedOperationException;
import com.elrorio.inet.mft.operation.CloseOperationException;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.CodedRuntimeException;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PutMsgHandler extends AbstractMessageHandler implements PutMsg.Handler {

    private static final String[] strings = decodeStrings();
    private static final String CONTENT_RANGE_PREFIX = strings[1];

    public PutMsgHandler(FileSystemOperations operationService) {
        super(operationService);
    }

    @Override
    public void handle(ClientRegisteredEvent e) {
        ServiceRegistry registry = e.getClient();
        registry.setAttribute(strings[0], PutMsg.class);
        registry.bind(PutMsg.class, this);
    }

    @Override
    public void handle(PutMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        ClientSession2 context = getOperationContext(msg.getClient());
        try {
            String path = getRelativePath(request);
            assertNotLocked(path, context, request);
            String nPath = PathUtils.normalize(path);
            assertExists(nPath, context);
            VirtualFile file = operationService.getFile(context, path);
            if (file.canRead()) {
                sendError(response, HttpServletResponse.SC_CONFLICT);
                return;
            }
            if (file.canWrite()) {
                long offset = getOffsetValue(request);
                setFileContent(file, request.getInputStream(), msg.getClient(), offset);
                renderNoContentResponse(response);
                return;
            }
            setFileContent(file, request.getInputStream(), msg.getClient(), 0L);
            URI resourceUri = resourceUri(request, file.getPath());
            renderCreatedResponse(resourceUri, response);
        } catch (ResourceLockedException ex) {
            sendError(response, 423);
            return;
        } catch (ResourceNotExistsException ex) {
            sendError(response, HttpServletResponse.SC_CONFLICT);
            return;
        } catch (CloseOperationException ex) {
            sendQuotaExceededError(response);
            return;
        } catch (TaggedOperationException ex) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
            return;
        } catch (CodedRuntimeException ex) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
            return;
        } catch (Throwable throwable) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.release();
        }
    }

    private long getOffsetValue(HttpServletRequest request) {
        String hdr = request.getHeader(strings[4]);
        if (StringUtils.isNotBlank(hdr) && hdr.startsWith(strings[2])) {
            String values = hdr.substring(CONTENT_RANGE_PREFIX.length());
            if (StringUtils.isNotBlank(values)) {
                int index = values.indexOf("");
                if (index == -1) {
                    return 0;
                }
                values = values.substring(0, index);
                return Long.parseLong(values);
            }
        }
        return 0;
    }

    private void sendQuotaExceededError(HttpServletResponse response) {
        sendError(response, 507, strings[3]);
    }

    private static String[] decodeStrings() {
        String[] decoded = new String[5];
        int count = decodeSegments("", 3, 97, decoded, 0);
        decodeSegments("", 18, 69, decoded, count);
        return decoded;
    }

    // Each segment after the first is preceded by a char holding its length.
    private static int decodeSegments(String encoded, int segmentLength, int seed, String[] out, int index) {
        int position = 0;
        while (true) {
            out[index++] = decode(encoded.substring(position, position + segmentLength), seed);
            position += segmentLength;
            if (position >= encoded.length()) {
                return index;
            }
            segmentLength = encoded.charAt(position);
            position++;
        }
    }

    // Restores an obfuscated string constant by xor-ing each char with the seed and a position key.
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 19;
                    break;
                case 4:
                    key = 48;
                    break;
                case 5:
                    key = 115;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
