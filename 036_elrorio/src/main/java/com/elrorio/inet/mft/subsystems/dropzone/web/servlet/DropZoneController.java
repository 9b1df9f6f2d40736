package com.elrorio.inet.mft.subsystems.dropzone.web.servlet;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.UploadFormsRequest;
import com.elrorio.inet.mft.subsystems.dropzone.DropZoneWebs;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneFormView;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneWebModel;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.UploadSession;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.SimpleFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JavaScriptCallbackView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadProgressView;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsOperationException;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.EventException;
import com.elrorio.util.IoUtils;
import com.elrorio.util.RandomStringGenerator;
import com.elrorio.util.AlphanumericGenerator;
import com.elrorio.util.TaggedProperties;

import java.io.InputStream;
import java.net.URI;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@ApplicationMarker
public class DropZoneController extends SimpleFormController {

    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
    private static final RandomStringGenerator ID_FACTORY = new AlphanumericGenerator(64);

    public static boolean testMode;

    // Restores an encoded string constant by XOR-ing each char with a rotating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public DropZoneController() {
        setFormView(new DropZoneFormView());
        setSuccessView(new JstlView(strings[4]));
    }

    @Override
    public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        RequestContext context = new RequestContext(request);
        ResponseContext responseContext = new ResponseContext(response);
        if (isStartNewUploadSession(context)) {
            return processCreateSession(context, responseContext);
        }
        if (isCancelUploadSession(context)) {
            return processCancelSession(context, responseContext);
        }
        if (isUploadProgressRequest(context)) {
            return processUploadProgress(context, responseContext);
        }
        if (isFormSubmission(context)) {
            return processFormSubmission(context, responseContext);
        }
        return showNewForm(context, responseContext);
    }

    protected boolean isStartNewUploadSession(RequestContext context) {
        return isUploadSessionRequest(context) && context.getParameterBoolean(strings[9]);
    }

    protected boolean isCancelUploadSession(RequestContext context) {
        return isUploadSessionRequest(context) && context.getParameter(strings[3], null) != null;
    }

    protected boolean isUploadSessionRequest(RequestContext context) {
        return isGetMethod(context.getRequest()) && strings[5].equals(getRequestPath(context));
    }

    protected boolean isUploadProgressRequest(RequestContext context) {
        return isGetMethod(context.getRequest()) && strings[19].equals(getRequestPath(context));
    }

    @Override
    protected void validate(RequestContext context, ResponseResult result) {
        HttpServletRequest request = context.getRequest();
        if (!(request instanceof MultipartHttpServletRequest)
                || ((MultipartHttpServletRequest) request).getFileMap().isEmpty()) {
            result.setErrorKey(strings[23]);
        }
    }

    @Override
    protected View onSubmit(RequestContext context, ResponseContext responseContext) {
        MultipartHttpServletRequest request = (MultipartHttpServletRequest) context.getRequest();
        ResponseResult result = responseContext.getResult();
        UploadSession uploadSession = getUploadSession(context);
        try {
            assertNoError(request);
            DropZone dropZone = getDropZone(context);
            Iterator iterator = request.getFileMap().values().iterator();
            while (iterator.hasNext()) {
                MultipartFile[] files = (MultipartFile[]) iterator.next();
                for (int index = 0; index < files.length; index++) {
                    if (uploadSession.progress.isCanceled()) {
                        break;
                    }
                    upload(dropZone, files[index], uploadSession, context);
                }
            }
            if (uploadSession.progress.isComplete()) {
                result.setSuccessKey(strings[6]);
            }
            return deferResponseResult(getSuccessView(), result);
        } catch (Throwable e) {
            handleError(e, result);
            Logger.getAnonymousLogger().log(Level.WARNING, strings[8], e);
        } finally {
            clearFormData(context);
        }
        setUploadError(uploadSession, result);
        return deferResponseResult(new JstlView(strings[7]), result);
    }

    protected View processCreateSession(RequestContext context, ResponseContext responseContext) {
        UploadSession session = createUploadSession(context);
        String uploadUrl = createUploadUrl(session, context.getRequest());
        View view = new JavaScriptCallbackView();
        view.addObject(strings[17], session.id);
        view.addObject(strings[18], uploadUrl);
        return view;
    }

    protected View processCancelSession(RequestContext context, ResponseContext responseContext) {
        JavaScriptCallbackView view = new JavaScriptCallbackView();
        String sessionId = context.getParameter(strings[17], null);
        if (sessionId != null) {
            cancelUploadSession(sessionId, context);
            clearFormData(context);
        }
        return view;
    }

    protected View processUploadProgress(RequestContext context, ResponseContext responseContext) {
        UploadSession uploadSession = WebTools.getUploadSession(context.getRequest().getSession(false));
        if (DropZoneWebs.getDropZone(context.getRequest()) == null) {
            uploadSession.progress.setErrorKey(strings[1]);
        }
        return new UploadProgressView(uploadSession, getDomainResources(context));
    }

    @Override
    protected Map<String, Object> referenceData(RequestContext context, ResponseContext responseContext) {
        DropZoneWebModel model = DropZoneWebs.findDropZoneWeb(context.getRequest());
        Map<String, Object> map = super.referenceData(context, responseContext);
        map.put(strings[12], model.getName());
        map.put(strings[13], model.getDescription() != null);
        map.put(strings[16], getUploadForms(context));
        map.put(strings[15], isUploadFormRequired(context));
        map.put(strings[11], null);
        map.put(strings[14], false);
        return map;
    }

    private List<Form> getUploadForms(RequestContext context) {
        try {
            String zoneName = DropZoneWebs.getZoneName(context.getRequest());
            String owner = DropZoneWebs.getDropZoneOwner(context.getRequest());
            return context.postApplicationRequest(new UploadFormsRequest(zoneName, owner)).getForms();
        } catch (EventException e) {
            return Collections.emptyList();
        }
    }

    private boolean isUploadFormRequired(RequestContext context) {
        try {
            String zoneName = DropZoneWebs.getZoneName(context.getRequest());
            String owner = DropZoneWebs.getDropZoneOwner(context.getRequest());
            return context.postApplicationRequest(new UploadFormsRequest(zoneName, owner)).isFormRequired();
        } catch (EventException e) {
            return false;
        }
    }

    private TaggedProperties getDomainResources(RequestContext context) {
        return DropZoneWebs.loadLocalizedProperties(context.getRequest());
    }

    private View deferResponseResult(View view, ResponseResult result) {
        return WebTools.deferResponseResult(view, result);
    }

    private String getRequestPath(RequestContext context) {
        String pathWithinServletMapping = new UrlPathHelper().getPathWithinServletMapping(context.getRequest());
        return pathWithinServletMapping.startsWith("") ? pathWithinServletMapping.substring(1)
                : pathWithinServletMapping;
    }

    private void upload(DropZone zone, MultipartFile file, UploadSession session, RequestContext context)
            throws Throwable {
        InputStream stream = null;
        try {
            SessionUploadListener listener = new SessionUploadListener(session, null);
            DropZone.UploadParameters parameters = new DropZone.UploadParameters(file.getInputStream(), file.getName(),
                    context.getRequest().getServerName(), context.getRequest().getServerPort(),
                    context.getRequest().getRemoteHost(), context.getRequest().getRemotePort(),
                    getEventAttributes(file, context));
            session.progress.setMedia(file, null);
            session.progress.setSource(stream);
            zone.upload(listener, parameters);
            if (session.getError() != null) {
                throw session.getError();
            }
        } finally {
            IoUtils.closeQuietly(stream);
            if (!session.progress.isCanceled()) {
                session.progress.setComplete();
            }
        }
    }

    private void assertNoError(MultipartHttpServletRequest request) throws Exception {
        if (request.getAttribute(strings[10]) != null) {
            throw (Exception) request.getAttribute(strings[10]);
        }
    }

    private DropZone getDropZone(RequestContext context) {
        return DropZoneWebs.getDropZone(context.getRequest());
    }

    private Map<String, Object> getEventAttributes(MultipartFile file, RequestContext context) {
        FormData data = DropZoneWebs.getFormData(context.getRequest());
        return data != null ? data.getFileData(file.getName()).asAttributes() : Collections.emptyMap();
    }

    private void clearFormData(RequestContext context) {
        DropZoneWebs.clearFormData(context.getRequest());
    }

    private void setUploadError(UploadSession session, ResponseResult result) {
        session.progress.setErrorKey(result.getKey());
    }

    private UploadSession getUploadSession(RequestContext context) {
        return WebTools.getUploadSession(context.getRequest().getSession(false));
    }

    private UploadSession createUploadSession(RequestContext context) {
        String id = ID_FACTORY.generate();
        UploadSession session = new UploadSession(id);
        WebTools.setUploadSession(session, context.getRequest().getSession(false));
        return session;
    }

    private String createUploadUrl(UploadSession session, HttpServletRequest request) {
        return WebTools.applyCsrfProtection(URI.create(request.getRequestURL().toString()).resolve(strings[20] + session.id),
                request).toASCIIString().replaceAll(strings[21], strings[22]);
    }

    private void cancelUploadSession(String sessionId, RequestContext context) {
        UploadSession uploadSession = getUploadSession(context);
        if (uploadSession != null && uploadSession.id.equals(sessionId)) {
            uploadSession.progress.setCanceled();
        }
    }

    private void handleError(Throwable error, ResponseResult result) {
        try {
            throw error;
        } catch (VfsOperationException e) {
            result.setErrorKey(strings[2]);
        } catch (VfsException e) {
            result.setErrorKey(strings[0]);
        } catch (DropZone.UploadException e) {
            // an upload failure wrapping a cause is reported by that cause
            if (e.getCause() != null) {
                handleError(e.getCause(), result);
                return;
            }
            result.setErrorKey(strings[1]);
        } catch (Throwable e) {
            result.setErrorKey(strings[1]);
        }
    }
}
