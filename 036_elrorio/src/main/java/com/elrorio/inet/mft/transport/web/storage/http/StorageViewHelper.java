package com.elrorio.inet.mft.transport.web.storage.http;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.mft.EmailServiceConfigurationRequest;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.DialogEventListener;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.transport.SessionParameter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.mft.WebUiRequest;
import com.elrorio.inet.mft.UploadFormsRequest;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.util.Assert;
import com.elrorio.util.EventException;

import java.net.URI;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpSession;

public class StorageViewHelper {

    private RequestContext requestContext;
    private FileSystemSession operationContext;
    
    private Boolean adHocFileTransferAllowed;
    private Boolean adHocFileTransferEnabled;
    
    private Boolean uiAppletAllowed;
    private Boolean uiHtmlAllowed;
    
    private List<Form> uploadForms;
    private Boolean uploadFormRequired;

    private static final String[] SESSION_ATTRIBUTE_KEYS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // Reverses the XOR encoding of the session attribute keys.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public StorageViewHelper(RequestContext requestContext, FileSystemSession operationContext) {
        Assert.notNull(requestContext);
        this.requestContext = requestContext;

        Assert.notNull(operationContext);
        this.operationContext = operationContext;
    }

    public boolean getAdHocTransferAllowed() {
    	if (adHocFileTransferAllowed == null) {
    		adHocFileTransferAllowed = adHocTransferAllowed();
    	}
        
        return adHocFileTransferAllowed;
    }
    
    public boolean getAdHocTransferEnabled() {
    	if (adHocFileTransferEnabled == null) {
    		adHocFileTransferEnabled = adHocTransferEnabled();
    	}

        return adHocFileTransferEnabled;
    }

    public boolean getUiAppletAllowed() {
    	if (uiAppletAllowed == null) {
    		uiAppletAllowed = appletUiAllowed();
    	}
    	
    	return uiAppletAllowed;
    }
    
    public boolean getUiHtmlAllowed() {
    	if (uiHtmlAllowed == null) {
    		uiHtmlAllowed = htmlUiAllowed();
    	}
    	
    	return uiHtmlAllowed;
    }

    public Boolean getShowButtonShortcut() {
        String key = SESSION_ATTRIBUTE_KEYS[4];
        return getSessionAttribute(key);
    }

    public Boolean getShowTransferType() {
        String key = SESSION_ATTRIBUTE_KEYS[5];
        return getSessionAttribute(key);
    }

    public Boolean getShowSearchForm() {
    	String key = SESSION_ATTRIBUTE_KEYS[2];
    	return getSessionAttribute(key);
    }

    public Boolean getTaggingAllowed() {
    	return getShowSearchForm();
    }

    public Boolean getDocumentViewerEnabled() {
    	String key = SESSION_ATTRIBUTE_KEYS[1];
    	return getSessionAttribute(key);
    }

    public AutoLogoutToken getAutoLogout() {
    	HttpSession httpSession = requestContext.getRequest().getSession(false);
        return httpSession != null ? (AutoLogoutToken)
                	httpSession.getAttribute(AutoLogoutToken.class.getName()) : null;
    }

    public Long getConnectionTimeout() {
        String key = SESSION_ATTRIBUTE_KEYS[0];
        return getSessionAttribute(key);
    }

    public List<Form> getUploadForms() {
        if (uploadForms == null) {
            initUploadForms();
        }

        return uploadForms;
    }

    public boolean getUploadFormRequired() {
        if (uploadFormRequired == null) {
            initUploadForms();
        }

        return uploadFormRequired;
    }

    public String getDocumentViewerUri() {
        return (String) SessionParameter.DOCUMENT_VIEWER_ACCESS_URI.of(requestContext.getRequest().getSession());
    }

    public String getDocumentViewerAbsoluteUrl() {
        return URI.create(requestContext.getRequest().getRequestURL().toString())
                .resolve(getDocumentViewerUri())
                .toString();
    }

    private boolean adHocTransferAllowed() {
        try {
            requestContext.postApplicationRequest(new DialogEventListener());
            return true;
        } catch (EventException e) {
            return false;
        }
    }
    
    private boolean adHocTransferEnabled() {
    	try {
    		boolean emailFileTransferAllowed = operationContext.account.isEmailFileTransferAllowed();
    		Boolean adHocShown = getSessionAttribute(SESSION_ATTRIBUTE_KEYS[3]);
    		boolean enableAdHocTransfer = emailServiceConfiguration().isEnableAdHocTransfer();
    		return emailFileTransferAllowed
			        && adHocShown != null && adHocShown
			        && enableAdHocTransfer;
    	} catch (Exception e) {
    		return false;
    	}
    }
    
    private boolean appletUiAllowed() {
    	WebConfiguration configuration = requestContext.getWebConfiguration();
        return configuration != null
                && configuration.isUserInterfaceAllowed(2)
                && allowedWebUiRequest().isAppletUiAllowed();
    }

    private boolean htmlUiAllowed() {
    	WebConfiguration configuration = requestContext.getWebConfiguration();
        return configuration != null
                && configuration.isUserInterfaceAllowed(1)
                && allowedWebUiRequest().isHtmlUiAllowed();
    }
    
    private WebUiRequest allowedWebUiRequest(){
    	return new WebUiRequest(requestContext.getDomainContext(), requestContext.getRequest().getScheme()).execute();
    }
    
    private EmailServiceConfiguration emailServiceConfiguration() throws EventException {
    	return requestContext.postApplicationRequest(new EmailServiceConfigurationRequest()).getConfiguration();
    }

    private void initUploadForms() {
        try {
            String domainName = requestContext.getDomainContext().getName();
            String userName = operationContext.account.getLogin();
            UploadFormsRequest uploadFormsRequest = requestContext.postApplicationRequest(
                    new UploadFormsRequest(domainName, userName));
            uploadForms = uploadFormsRequest.getForms();
            uploadFormRequired = uploadFormsRequest.isFormRequired();
        } catch (EventException e) {
            uploadForms = Collections.emptyList();
            uploadFormRequired = false;
        }
    }

    private <T> T getSessionAttribute(String key) {
        T attribute = null;

        ConnectionOwner session = requestContext.getSession();
        if (session != null) {
            attribute = (T) session.getAttribute(key);
        }

        return attribute;
    }
}
