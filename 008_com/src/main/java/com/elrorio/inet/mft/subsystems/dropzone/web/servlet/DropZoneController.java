package com.elrorio.inet.mft.subsystems.dropzone.web.servlet;

import com.elrorio.inet.managedtransfer.DropZone;
import com.elrorio.inet.mft.subsystems.dropzone.DropZoneSession;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneView;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.SimpleFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JavaScriptCallbackView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadProgressView;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsStorageException;
import com.elrorio.util.IOTools;
import com.elrorio.util.Identifier;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;

import java.io.InputStream;
import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Web controller for handling drop zone uploads.
 */
@SuppressObfuscation
public class DropZoneController extends SimpleFormController {

    public static boolean loopFlag;

    public DropZoneController() {
        setFormView(new DropZoneView());
        setSuccessView(new JstlView(strings[12]));
    }

    @Override
    protected Map<String, Object> referenceData(RequestContext request, ResponseContext response) {
        request.setAuthentication(new AuthToken(DropZoneSession.getUploadPath(request.getRequest()), strings[10], ""));
        return super.referenceData(request, response);
    }

    @Override
    protected View processFormSubmission(RequestContext request, ResponseContext response) {
        if (isStartNewUploadSession(request)) {
            return processCreateSession(request, response);
        } else if (isCancelUploadSession(request)) {
            return processCancelSession(request, response);
        } else if (isUploadProgressRequest(request)) {
            return processUploadProgress(request, response);
        } else {
            return super.processFormSubmission(request, response);
        }
    }

    @Override
    protected boolean isFormSubmission(RequestContext request) {
        return super.isFormSubmission(request) || isUploadSessionRequest(request) || isUploadProgressRequest(request);
    }

    protected boolean isStartNewUploadSession(RequestContext request) {
        return isUploadSessionRequest(request) && request.getParameterBoolean(strings[9]);
    }

    protected boolean isCancelUploadSession(RequestContext request) {
        return isUploadSessionRequest(request) && request.getParameter(strings[8], null) != null;
    }

    protected boolean isUploadSessionRequest(RequestContext request) {
        return isGetMethod(request.getRequest()) && strings[6].equals(getRequestPath(request));
    }

    protected boolean isUploadProgressRequest(RequestContext request) {
        return isGetMethod(request.getRequest()) && strings[5].equals(getRequestPath(request));
    }

    @Override
    protected void validate(RequestContext request, ResponseResult result) {
        HttpServletRequest httpRequest = request.getRequest();
        if (!(httpRequest instanceof MultipartHttpServletRequest)
                || ((MultipartHttpServletRequest) httpRequest).getFileMap().isEmpty()) {
            result.setErrorKey(strings[16]);
        }
    }

    @Override
    protected View onSubmit(RequestContext request, ResponseContext response) {
        boolean debug = loopFlag;
        // only MultipartRequest
        MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request.getRequest();
        ResponseResult result = response.getResult();
        try {
            assertNoError(multipartRequest);

            DropZone dropZone = getDropZone(request);
            Collection<MultipartFile[]> files = multipartRequest.getFileMap().values();
            for (MultipartFile[] file : files) {
                for (int i = 0; i < file.length && !isUploadCancelled(request); i++) {
                    upload(dropZone, file[i], request);
                    if (debug) break; 
                }
                if (debug) break; 
            }
            result.setSuccessKey(strings[3]);

            return deferResponseResult(getSuccessView(), result);
        } catch (Throwable error) {
            handleError(error, result);
            Logger.getAnonymousLogger().log(Level.WARNING, strings[2], error);
        } finally {
            clearFormData(request);
        }
        UploadProgressToken.getToken(request).setErrorKey(result.getKey());
        // don't throw exception if failed, only defer error in response result
        View onSubmit = deferResponseResult(new JstlView(strings[1]), result);
        if (AbstractEvent.flowFlag) loopFlag = !debug;
        return onSubmit;
    }

    protected View processCreateSession(RequestContext request, ResponseContext response) {
        String uploadId = createUploadSession(request);
        String uploadUrl = createUploadUrl(uploadId, request);

        View callback = new JavaScriptCallbackView();
        callback.addObject(strings[0], uploadId);
        callback.addObject(strings[4], uploadUrl);

        return callback;
    }

    protected View processCancelSession(RequestContext request, ResponseContext response) {
        JavaScriptCallbackView callback = new JavaScriptCallbackView();
        String uploadId = request.getParameter(strings[0], null);
        if (uploadId != null) {
            cancelUploadSession(uploadId, request);
            clearFormData(request);
        }

        return callback;
    }

    protected View processUploadProgress(RequestContext request, ResponseContext response) {
        UploadProgressToken token = UploadProgressToken.getToken(request);
        // check if DropZone's still alive, else display error
        if (DropZoneSession.getDropZone(request.getRequest()) == null) {
            token.setErrorKey(strings[11]);
        }
        return new UploadProgressView(token);
    }

    // attach the response result with errors/status to the view
    private View deferResponseResult(View view, ResponseResult result) {
        view.addObject(strings[15], result);
        return view;
    }

    private String getRequestPath(RequestContext request) {
        String path = new UrlPathHelper(request.getRequest()).getPathWithinServletMapping();
        return path.startsWith("") ? path.substring(1) : path;
    }

    private void upload(DropZone dropZone, MultipartFile file, RequestContext request) throws Exception {
        UploadProgressToken progressToken = UploadProgressToken.getToken(request);
        DropZone.UploadParameters uploadParameters = null;
        InputStream fileIn = null;
        try {
            UploadListener uploadListener = new UploadListener(progressToken);

            uploadParameters = new DropZone.UploadParameters(
                    file.getInputStream(),
                    file.getName(),
                    request.getRequest().getServerName(),
                    request.getRequest().getServerPort(),
                    request.getRequest().getRemoteHost(),
                    request.getRequest().getRemotePort(),
                    getEventAttributes(file, request)
            );

            progressToken.setFile(file.getName(), file.getSize());
            progressToken.setSource(fileIn);

            dropZone.upload(uploadListener, uploadParameters);

            if (uploadListener.getError() != null) {
                throw uploadListener.getError();
            }
        } finally {
            IOTools.close(fileIn);
            setUploadComplete(progressToken);
        }
    }

    private void assertNoError(MultipartHttpServletRequest request) throws Exception {
        if (request.getAttribute(strings[7]) != null) {
            throw (Exception) request.getAttribute(strings[7]);
        }
    }

    private DropZone getDropZone(RequestContext request) {
        return DropZoneSession.getDropZone(request.getRequest());
    }

    private boolean isUploadCancelled(RequestContext request) {
        UploadProgressToken progressToken = UploadProgressToken.getToken(request);
        return progressToken != null && progressToken.isCancelled();
    }

    private void setUploadComplete(UploadProgressToken progressToken) {
        if (progressToken != null && !progressToken.isCancelled()) {
            progressToken.setComplete();
        }
    }

    private Map<String, Object> getEventAttributes(MultipartFile file, RequestContext request) {
        FormData formData = DropZoneSession.getFormData(request.getRequest());
        return formData != null ? formData.getFileData(file.getName()).asAttributes() : Collections.<String, Object>emptyMap();
    }

    private void clearFormData(RequestContext request) {
        DropZoneSession.clearFormData(request.getRequest());
    }

    private String createUploadUrl(String uploadId, RequestContext request) {
        String baseUrl = URI.create(request.getRequest().getRequestURL().toString()).resolve(strings[13]).toASCIIString();
        return String.format(strings[14], baseUrl, uploadId);
    }

    private String createUploadSession(RequestContext request) {
        String uploadId = new String(Identifier.generate(64));
        request.setHttpSessionAttribute(UPLOAD_ID_KEY, uploadId);
        UploadProgressToken.newInstance(request);
        return uploadId;
    }

    private void cancelUploadSession(String uploadId, RequestContext request) {
        String sessionUploadId = (String) request.getHttpSessionAttribute(UPLOAD_ID_KEY);
        if (sessionUploadId != null && sessionUploadId.equals(uploadId)) {
            request.removeHttpSessionAttribute(UPLOAD_ID_KEY);
            UploadProgressToken progressToken = UploadProgressToken.getToken(request);
            if (progressToken != null) {
                progressToken.setCanceled();
            }
        }
    }

    private void handleError(Throwable error, ResponseResult result) {
        try {
            throw error;
        } catch (VfsStorageException storage) {
            result.setErrorKey(strings[17]);
        } catch (VfsException vfs) {
            result.setErrorKey(strings[18]);
        } catch (DropZone.UploadException cause) {
            if (cause.getCause() != null) {
                handleError(cause.getCause(), result);
                if (!loopFlag) return;
            }
            result.setErrorKey(strings[11]);
        } catch (Throwable t) {
            result.setErrorKey(strings[11]);
        }
    }

    // String utilities

    static {
        String[] strings = new String[19];
        UPLOAD_ID_KEY = decode(toCharArrayXor(""));
        strings[0] = decode(toCharArrayXor(""));
        strings[1] = decode(toCharArrayXor(""));
        strings[2] = decode(toCharArrayXor(""));
        strings[3] = decode(toCharArrayXor(""));
        strings[4] = decode(toCharArrayXor(""));
        strings[5] = decode(toCharArrayXor(""));
        strings[6] = decode(toCharArrayXor(""));
        strings[7] = decode(toCharArrayXor(""));
        strings[8] = decode(toCharArrayXor(""));
        strings[9] = decode(toCharArrayXor(""));
        strings[10] = decode(toCharArrayXor(""));
        strings[11] = decode(toCharArrayXor(""));
        strings[12] = decode(toCharArrayXor(""));
        strings[13] = decode(toCharArrayXor(""));
        strings[14] = decode(toCharArrayXor(""));
        strings[15] = decode(toCharArrayXor(""));
        strings[16] = decode(toCharArrayXor(""));
        strings[17] = decode(toCharArrayXor(""));
        strings[18] = decode(toCharArrayXor(""));
        DropZoneController.strings = strings;
    }

    private static final String UPLOAD_ID_KEY;
    private static String[] strings;

    private static char[] toCharArrayXor(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x57;
        return chars;
    }

    private static String decode(char[] ma) {
        int _ma = ma.length;
        for (int i = 0; _ma > i; i++)
            ma[i] = (char) (ma[i] ^ (i % 5 == 0 ? '1' : i % 5 == 1 ? 'J' : i % 5 == 2 ? '/' : i % 5 == 3 ? '3' : 'W'));
        return new String(ma).intern();
    }

}
