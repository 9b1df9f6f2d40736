package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.application.DefaultServerSettings;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.GetWebConfigurationRequest;
import com.elrorio.inet.mft.UserInterfaceSelectionRequest;
import com.elrorio.inet.mft.DomainsRequestListener;
import com.elrorio.inet.mft.GetSelfRegistrationServiceRequest;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.EventException;
import com.elrorio.util.ApplicationMarker;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

@ApplicationMarker
public class LoginViewHelper {

    private static final int[] STRING_KEY = {108, 47, 6, 69, 2};

    public static final String CHECK_COOKIE_NAME;

    private static final String LOGIN_SERVICE_PATH_PARAMETER;

    static {
        LOGIN_SERVICE_PATH_PARAMETER = decode("");
        CHECK_COOKIE_NAME = decode("");
    }

    // Reverses the XOR encoding of the string literals above.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ STRING_KEY[index % STRING_KEY.length]);
        }
        return new String(chars).intern();
    }

    private RequestContext context;

    private WebConfiguration webConfig;

    private String[] domainNames;

    private String captchaChallenge;
    
    private Boolean uiSelectionAllowed;

    private SelfRegistrationServiceDescriptor signupConfig;

    public LoginViewHelper(RequestContext context) {
        this.context = context;
    }

    public String getCaptchaChallenge() {
        return captchaChallenge;
    }

    public void setCaptchaChallenge(String captchaChallenge) {
        this.captchaChallenge = captchaChallenge;
    }

    public WebConfiguration getWebConfiguration() {
        if (webConfig == null) {
            webConfig = loadWebConfiguration();
        }
        return webConfig;
    }

    public SelfRegistrationServiceDescriptor getSignUpConfig() {
        if (signupConfig == null) {
            signupConfig = loadSignUpConfig();
        }
        return signupConfig;
    }

    public String[] getDomainNames() {
        if (domainNames == null) {
            domainNames = loadDomainNames();
        }
        return domainNames;
    }

    public String getLoginServicePath() {
        return WebTools.getContextInitParameter(LOGIN_SERVICE_PATH_PARAMETER, context.getRequest());
    }

    public String getCheckCookieName() {
        return CHECK_COOKIE_NAME;
    }

    public boolean isCaptchaRequired() {
        return getWebConfiguration().getCaptchaRequired();
    }

    public boolean isShowLostPassword() {
        return getWebConfiguration().getLostPasswordEnabled();
    }

    public boolean isShowSelfRegistrationLink() {
        return getSignUpConfig().getShowRegistrationLink();
    }

    public boolean isShowUserInterface() {
        if(uiSelectionAllowed == null) {
            uiSelectionAllowed = loadUiSelectionAllowed();
        }
        return uiSelectionAllowed && compositeUserInterface();
    }

    public String getDefaultUserInterface() {
        Integer defaultUserInterface = getWebConfiguration().getDefaultUserInterface();
        if(defaultUserInterface != null && compositeUserInterface()) {
            if((defaultUserInterface & 1) != 0) {
                return UserInterface.HTML.value;
            }
            if((defaultUserInterface & 2) != 0) {
                return UserInterface.APPLET.value;
            }
        }
        return null;
    }

    private boolean compositeUserInterface() {
        return getWebConfiguration().getUserInterface() == 3;
    }

    private boolean loadUiSelectionAllowed() {
        try {
            context.postApplicationRequest(new UserInterfaceSelectionRequest());
            return true;
        } catch (EventException e) {
            return false;
        }
    }

    private WebConfiguration loadWebConfiguration() {
        try {
            return context.postApplicationRequest(new GetWebConfigurationRequest()).getResult();
        } catch (EventException e) {
            return DefaultServerSettings.webConfiguration;
        }
    }

    private SelfRegistrationServiceDescriptor loadSignUpConfig() {
        try {
            return context.postApplicationRequest(new GetSelfRegistrationServiceRequest()).getResult();
        } catch (EventException e) {
            return DefaultServerSettings.selfRegistrationDescriptor;
        }
    }

    private String[] loadDomainNames() {
        try {
            Collection<Domain> domains = context.postApplicationRequest(new DomainsRequestListener()).getResult();
            Set<String> domainNames = new TreeSet<String>();
            for (Domain domain : domains) {
                domainNames.add(domain.getName());
            }
            return (String[]) domainNames.toArray(new String[domainNames.size()]);
        } catch (EventException e) {
            return new String[0];
        }
    }

}
