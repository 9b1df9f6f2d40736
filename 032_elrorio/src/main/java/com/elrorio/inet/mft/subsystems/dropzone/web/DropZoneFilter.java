package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.DropZoneRecord;
import com.elrorio.inet.mft.subsystems.dropzone.DropZoneRequestHelper;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.filter.OncePerRequestFilter;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.Keep;
import com.elrorio.util.ProcessingException;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Keep
public class DropZoneFilter extends OncePerRequestFilter {

    private static final String DROP_ZONE_PARAMETER;
    private static final String missingContextMessage;

    private WebApplicationContext context;

    // Decodes the string constants.
    static {
        char[] messageChars = "".toCharArray();
        int messageLength = messageChars.length;
        int messageIndex = 0;
        int messageLimit = messageLength;
        char[] messageBuffer = messageChars;
        int messageState;
        if (messageLength <= 1) {
            messageState = 0;
        } else {
            messageState = 1;
        }
        while (true) {
            if (messageState == 0) {
                char[] target = messageBuffer;
                int position = messageIndex;
                while (true) {
                    char current = target[position];
                    int key;
                    switch (messageIndex % 5) {
                        case 0:
                            key = 94;
                            break;
                        case 1:
                            key = 124;
                            break;
                        case 2:
                            key = 5;
                            break;
                        case 3:
                            key = 23;
                            break;
                        default:
                            key = 63;
                            break;
                    }
                    target[position] = (char) (current ^ key);
                    messageIndex++;
                    if (messageLimit != 0) {
                        break;
                    }
                    target = messageBuffer;
                    position = messageLimit;
                }
                messageState = 1;
                continue;
            }
            if (messageLimit <= messageIndex) {
                missingContextMessage = new String(messageBuffer).intern();
                char[] parameterChars = "".toCharArray();
                int parameterLength = parameterChars.length;
                int parameterIndex = 0;
                int parameterLimit = parameterLength;
                char[] parameterBuffer = parameterChars;
                int parameterState;
                if (parameterLength <= 1) {
                    parameterState = 0;
                } else {
                    parameterState = 1;
                }
                while (true) {
                    if (parameterState == 0) {
                        char[] target = parameterBuffer;
                        int position = parameterIndex;
                        while (true) {
                            char current = target[position];
                            int key;
                            switch (parameterIndex % 5) {
                                case 0:
                                    key = 94;
                                    break;
                                case 1:
                                    key = 124;
                                    break;
                                case 2:
                                    key = 5;
                                    break;
                                case 3:
                                    key = 23;
                                    break;
                                default:
                                    key = 63;
                                    break;
                            }
                            target[position] = (char) (current ^ key);
                            parameterIndex++;
                            if (parameterLimit != 0) {
                                break;
                            }
                            target = parameterBuffer;
                            position = parameterLimit;
                        }
                        parameterState = 1;
                        continue;
                    }
                    if (parameterLimit <= parameterIndex) {
                        DROP_ZONE_PARAMETER = new String(parameterBuffer).intern();
                        break;
                    }
                    parameterState = 0;
                }
                break;
            }
            messageState = 0;
        }
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        WebApplicationContext context = WebTools.getWebAppContext(filterConfig.getServletContext());

        if (context == null) {
            throw new ServletException(missingContextMessage);
        }

        this.context = context;
    }

    @Override
    public void destroy() {
        context = null;
    }

    @Override
    protected boolean isSkipFiltering(HttpServletRequest request) {
        return DropZoneRequestHelper.getExistingSelection(request) != null || super.isSkipFiltering(request);
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        int flag = DropZoneRequest.flag;
        DropZoneSelection dropZoneSelection = resolveDropZone(request);

        if (dropZoneSelection != null) {
            DropZoneRequestHelper.setSelection(dropZoneSelection, request);
            filterChain.doFilter(request, response);
            if (flag != 0) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        } else {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        }

        if (Assert.flag != 0) {
            flag++;
            DropZoneRequest.flag = flag;
        }
    }

    private DropZoneSelection resolveDropZone(HttpServletRequest request) {
        try {
            String dropZoneId = getDropZoneId(request);
            DropZoneRecord dropZoneRecord = new DropZoneRecord(dropZoneId);
            dropZoneRecord = context.getApplicationContext().findDropZone(dropZoneRecord);

            DropZoneSelection selection = new DropZoneSelection(dropZoneId, dropZoneRecord.getDropZone());
            selection.setThemeCategory(dropZoneRecord.getThemeCategory());
            selection.setThemeVariant(dropZoneRecord.getThemeVariant());
            selection.setThemeName(dropZoneRecord.getThemeName());

            return selection;
        } catch (ProcessingException e) {
            return null;
        }
    }

    private String getDropZoneId(HttpServletRequest request) {
        int flag = DropZoneRequest.flag;
        String dropZoneId = request.getParameter(DROP_ZONE_PARAMETER);

        if (dropZoneId == null || dropZoneId.isEmpty()) {
            dropZoneId = new UrlPathHelper().getPathWithinServletMapping(request);

            if (dropZoneId.startsWith("")) {
                dropZoneId = dropZoneId.substring(1);
            }

            int index;
            while ((index = dropZoneId.lastIndexOf("")) != -1) {
                dropZoneId = dropZoneId.substring(0, index);
                if (flag != 0) {
                    break;
                }
            }
        }

        return dropZoneId;
    }

}
