package com.elrorio.inet.mft.subsystems.dropzone.web.servlet;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneFilter;
import com.elrorio.inet.mft.subsystems.dropzone.web.FormsRequest;
import com.elrorio.inet.mft.subsystems.dropzone.web.UploadFormView;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web.FormData;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.AbstractFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadErrorView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadProgressView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadCancelMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.UploadProgressMsg;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.IOTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.Request;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

@SuppressObfuscation
public class DropZoneController extends AbstractFormController {

    public static int formCount;

    private static final String[] strings = {

            decode(toKeyChars("")),  // 0
            decode(toKeyChars("")),  // 1
            decode(toKeyChars("")),  // 2
            decode(toKeyChars("")),  // 3
            decode(toKeyChars("")),  // 4
            decode(toKeyChars("")),  // 5
            decode(toKeyChars("")),  // 6
            decode(toKeyChars("")),  // 7
            decode(toKeyChars("")),  // 8
            decode(toKeyChars(""))   // 9

    };

    @Override
    protected View showNewForm(RequestContext requestContext, ResponseContext responseContext) {
        int i = formCount;
        String servletPath = new UrlPathHelper(requestContext.getRequest()).getPathWithinServletMapping();
        servletPath = servletPath.startsWith("") ? servletPath.substring(1) : servletPath;

        View view;
        if (strings[0].equalsIgnoreCase(servletPath)) {
            return handle(new UploadProgressMsg(requestContext, responseContext));
        } else if (strings[1].equalsIgnoreCase(servletPath)) {
            return handle(new UploadCancelMsg(requestContext, responseContext));
        } else {
            view = showForm(requestContext, responseContext);
        }
        if (AbstractEvent.controlFlag) {
            formCount = i + 1;
        }
        return view;
    }

    @Override
    protected View showForm(RequestContext requestContext, ResponseContext responseContext) {
        View view = new UploadFormView(getDomainResources(requestContext), getUploadForms(requestContext));
        view.addObject(responseContext.getResult());
        return view;
    }

    @Override
    protected View processFormSubmission(RequestContext requestContext, ResponseContext responseContext) {
        return handle(new UploadMsg(requestContext, responseContext));
    }

    protected View handle(UploadMsg msg) {
        int i = formCount;
        HttpServletRequest request = msg.getRequest();
        ResponseResult result = msg.getResult();
        RequestContext requestContext = msg.getRequestContext();
        ResponseContext responseContext = msg.getResponseContext();

        uploadFiles:
        if (request instanceof MultipartHttpServletRequest) {
            MultipartHttpServletRequest request1 = (MultipartHttpServletRequest) request;
            assertNoError(request1, result);
            if (result.isError()) {
                UploadProgressToken.getToken(requestContext).setErrorKey(result.getKey());
                if (i == 0) {
                    break uploadFiles;
                }
                AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
            }

            DropZone dropZone = getDropZone(requestContext);
            for (MultipartFile[] files : request1.getFileMap().values()) {
                int j = 0;
                while (j < files.length) {
                    if (isUploadCancelled(requestContext))
                        break;
                    upload(dropZone, files[j], requestContext, responseContext);
                    j++;
                    if (i != 0) {
                        break;
                    }
                }
                if (i != 0) {
                    break;
                }
            }

            if (result.isSuccess()) {
                result.setSuccessKey(strings[4]);
            }

        }
        clearFormData(requestContext);
        View view = new JstlView(result.isError() ? strings[5] : strings[6]);
        view.addObject(result);
        return view;
    }

    protected View handle(UploadCancelMsg msg) {
        setUploadCanceled(msg.getRequestContext());
        clearFormData(msg.getRequestContext());
        return showNewForm(msg.getRequestContext(), msg.getResponseContext());
    }

    protected View handle(UploadProgressMsg msg) {
        boolean loggedIn = msg.getRequestContext().getAuthentication() != null;
        return !loggedIn ? new UploadErrorView() : new UploadProgressView();
    }

    private void upload(DropZone dropZone, MultipartFile uploadedFile, RequestContext requestContext,
                        ResponseContext responseContext) {
        InputStream stream = null;
        UploadProgressToken progressToken = UploadProgressToken.getToken(requestContext);
        try {
            UploadProgressListener2 p = new UploadProgressListener2(this, progressToken, null);
            DropZone.UploadParameters params = new DropZone.UploadParameters(uploadedFile.getInputStream(),
                    uploadedFile.getName(), requestContext.getRequest().getServerName(),
                    requestContext.getRequest().getServerPort(), requestContext.getRequest().getRemoteHost(),
                    requestContext.getRequest().getRemotePort(), getEventAttributes(uploadedFile, requestContext));
            progressToken.setFile(uploadedFile.getName(), uploadedFile.getSize());
            progressToken.setSource(stream);
            dropZone.upload(p, params);
            if (UploadProgressListener2.getError(p) != null) {
                throw UploadProgressListener2.getError(p);
            }
        } catch (Exception e) {
            responseContext.getResult().setErrorKey(strings[2]);
            Logger.getAnonymousLogger().log(Level.WARNING, strings[3], e);
        } finally {
            IOTools.close(stream);
            setUploadComplete(progressToken);
        }
    }

    private void assertNoError(MultipartHttpServletRequest request, ResponseResult result) {
        try {
            if (request.getFileMap().isEmpty()) {
                result.setErrorKey(strings[7]);
            }
            Object exceptionObj = request.getAttribute(strings[9]);
            if (exceptionObj != null) {
                throw (Exception) exceptionObj;
            }
        } catch (PermissionException e) {
            result.setErrorKey(strings[8]);
        } catch (Exception e) {
            result.setErrorKey(strings[2]);
        }
    }

    private DropZone getDropZone(RequestContext requestContext) {
        return DropZoneFilter.getDropZone(requestContext.getRequest());
    }

    private boolean isUploadCancelled(RequestContext requestContext) {
        UploadProgressToken token = UploadProgressToken.getToken(requestContext);
        return token != null && token.isCancelled();
    }

    private void setUploadComplete(UploadProgressToken token) {
        if (token != null && !token.isCancelled()) {
            token.setComplete();
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> getEventAttributes(MultipartFile uploadedFile, RequestContext requestContext) {
        FormData formsData = (FormData) requestContext.getHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
        return formsData != null ?
                formsData.getFileData(uploadedFile.getName()).asAttributes() :
                Collections.<String, Object>emptyMap();
    }

    private void setUploadCanceled(RequestContext requestContext) {
        UploadProgressToken token = UploadProgressToken.getToken(requestContext);
        if (token != null) {
            token.setCanceled();
        }
    }

    private void clearFormData(RequestContext requestContext) {
        requestContext.removeHttpSessionAttribute(FormData.SESSION_ATTRIBUTE);
    }

    private TaggedProperties getDomainResources(RequestContext requestContext) {
        String domainName = DropZoneFilter.getDomainName(requestContext.getRequest());
        return requestContext.getDomainResources(domainName, false);
    }

    private List<Form> getUploadForms(RequestContext requestContext) {
        String domainName = DropZoneFilter.getDomainName(requestContext.getRequest());
        String accountName = DropZoneFilter.getAccountName(requestContext.getRequest());
        try {
            FormsRequest formsRequest = getApplicationContext().post(new FormsRequest(domainName, accountName));
            return formsRequest.getForms();
        } catch (Request.RequestException e) {
            return Collections.emptyList();
        }
    }

    private static char[] toKeyChars(String keyword) {
        char[] chars = keyword.toCharArray();
        int len = chars.length;

        if (len < 2) chars[0] ^= 'L';

        return chars;
    }

    private static String decode(char[] keyword) {
        int i = 0;
        for (int len = keyword.length; len > i; i++) {

            switch (i % 5) {
                case 0:
                    keyword[i] ^= '&';
                    break;
                case 1:
                    keyword[i] ^= '6';
                    break;
                case 2:
                    keyword[i] ^= '\u0003';
                    break;
                case 3:
                    keyword[i] ^= '\u0002';
                    break;
                default:
                    keyword[i] ^= 'L';
                    break;
            }

        }
        return new String(keyword).intern();
    }


}
