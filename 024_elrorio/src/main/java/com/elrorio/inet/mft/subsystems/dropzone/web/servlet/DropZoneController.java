package com.elrorio.inet.mft.subsystems.dropzone.web.servlet;

import com.elrorio.inet.filetransfer.DropZone;
import com.elrorio.inet.mft.subsystems.dropzone.DropZoneRequests;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneView;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.CancellableFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadErrorView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadProgressView;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.IOTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.PermissionException;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

@SuppressObfuscation
public class DropZoneController extends CancellableFormController {

    private static final String[] labels;

    static {
        labels = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };
    }

    public static int flowCounter = 0;

    public DropZoneController() {
        setFormView(new DropZoneView());
        setSuccessView(new JstlView(labels[0]));
        setCancelView(new DropZoneView());
    }

    protected Map<String, Object> referenceData(RequestContext context, ResponseContext contextResponse) {
        AuthToken token = new AuthToken(DropZoneRequests.getContextName(context.getRequest()), labels[9],
            "");
        context.setAuthentication(token);
        return super.referenceData(context, contextResponse);
    }

    protected View processFormSubmission(RequestContext context, ResponseContext contextResponse) {
        if (isProgress(context)) {
            return onProgress(context, contextResponse);
        }
        return super.processFormSubmission(context, contextResponse);
    }

    protected boolean isFormSubmission(RequestContext context) {
        return super.isFormSubmission(context) || isProgress(context);
    }

    protected View onSubmit(RequestContext context, ResponseContext contextResponse) {
        MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) context.getRequest();
        ResponseResult result = contextResponse.getResult();
        try {
            assertNoError(multipartRequest);
            DropZone dropZone = getDropZone(context);
            Map<String, MultipartFile[]> fileMap = multipartRequest.getFileMap();

            for (MultipartFile[] files : fileMap.values()) {
                for (int i = 0; i < files.length && !isUploadCancelled(context); i++) {
                    MultipartFile file = files[i];
                    upload(dropZone, file, context);
                    if (flowCounter != 0) break;
                }
                if (flowCounter != 0) break;
            }
            result.setSuccessKey(labels[4]);
            return super.onSubmit(context, contextResponse);
        } catch (PermissionException e) {
            result.setErrorKey(labels[5]);
        } catch (Exception e) {
            result.setErrorKey(labels[6]);
            Logger.getAnonymousLogger().log(Level.WARNING, labels[3], e);
        } finally {
            clearFormData(context);
        }
        UploadProgressToken.getToken(context).setErrorKey(result.getKey());
        return new JstlView(labels[7]).addObject(result);
    }

    protected View onProgress(RequestContext context, ResponseContext contextResponse) {
        DropZone dropZone = DropZoneRequests.getDropZone(context.getRequest());
        if (dropZone != null) {
            return new UploadProgressView();
        } else {
            return new UploadErrorView();
        }
    }

    protected View onCancel(RequestContext context, ResponseContext responseContext) {
        setUploadCanceled(context);
        clearFormData(context);
        return super.onCancel(context, responseContext);
    }

    protected void validate(RequestContext context, ResponseResult result) {
        HttpServletRequest request = context.getRequest();
        if (!(request instanceof MultipartHttpServletRequest) || ((MultipartHttpServletRequest) request)
            .getFileMap().isEmpty()) {
            result.setErrorKey(labels[1]);
        }
    }

    protected boolean isProgress(RequestContext context) {
        return isGetMethod(context.getRequest()) && labels[8].equalsIgnoreCase(getRequestPath(context));
    }

    private String getRequestPath(RequestContext context) {
        HttpServletRequest request = context.getRequest();
        String url = new UrlPathHelper(request).getPathWithinServletMapping();
        if (url.startsWith("")) {
            url = url.substring(1);
        }
        return url;
    }

    private void upload(DropZone dropZone, MultipartFile file, RequestContext action) throws Exception {
        InputStream in = null;
        UploadProgressToken token = UploadProgressToken.getToken(action);
        try {
            UploadProgressListener progressListener = new UploadProgressListener(token);
            DropZone.UploadParameters parameters = new DropZone.UploadParameters(file.getInputStream(), file.getName(),
                action.getRequest().getServerName(), action.getRequest().getServerPort(),
                action.getRequest().getRemoteHost(), action.getRequest().getRemotePort(),
                getEventAttributes(file, action));
            token.setFile(file.getName(), file.getSize());
            token.setSource(in);
            dropZone.upload(progressListener, parameters);
            if (progressListener.error != null) {
                throw progressListener.error;
            }
        } finally {
            IOTools.close(in);
            setUploadComplete(token);
        }
    }

    private void assertNoError(MultipartHttpServletRequest request) throws Exception {
        if (request.getAttribute(labels[2]) != null) {
            throw (Exception) request.getAttribute(labels[2]);
        }
    }

    private DropZone getDropZone(RequestContext context) {
        return DropZoneRequests.getDropZone(context.getRequest());
    }

    private boolean isUploadCancelled(RequestContext context) {
        UploadProgressToken token = UploadProgressToken.getToken(context);
        return token != null && token.isCancelled();
    }

    private void setUploadComplete(UploadProgressToken token) {
        if (token != null && !token.isCancelled()) {
            token.setComplete();
        }
    }

    private Map<String, Object> getEventAttributes(MultipartFile file, RequestContext context) {
        FormData formData = DropZoneRequests.getFormData(context.getRequest());
        return formData != null ? formData.getFileData(file.getName()).asAttributes() : Collections
            .<String, Object>emptyMap();
    }

    private void setUploadCanceled(RequestContext context) {
        UploadProgressToken token = UploadProgressToken.getToken(context);
        if (token != null) {
            token.setCanceled();
        }
    }

    private void clearFormData(RequestContext context) {
        DropZoneRequests.removeFormData(context.getRequest());
    }

    // Decoding of the masked string constants
    private static char[] decodeChars(String str){char[]c=str.toCharArray();if(c.length<2)c[0]^=124;return c;}
    private static String decodeString(char[]p0){for(int i=0,s;p0.length>i;i++){char c=p0[i];s=0;switch(i%5){case 0:s=124;break;case 1:s=116;break;case 2:s=110;break;case 3:s=25;break;default:s=124;}p0[i]=(char)(c^s);}return new String(p0).intern();}

}
