package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;
import com.elrorio.inet.mft.transport.web.captcha.ChallengeFormat;
import com.elrorio.inet.mft.transport.web.captcha.JCaptchaService;
import com.elrorio.inet.mftserver.CryptoKeys;
import com.elrorio.inet.mftserver.operation.DomainService;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;

import org.glassfish.jersey.server.ContainerRequest;

public abstract class CredentialsFormResource<T> extends AbstractFormResource<T> implements CredentialsFormTemplateModel<T> {

    protected Set<String> domainNames;

    private static String pendingRedirect;

    static {
        if(getPendingRedirect() != null) {
            setPendingRedirect("");
        }
    }

    public CredentialsFormResource(@Context OperationContext operationContext, @Context HttpServletRequest request,
                                   @Context Provider<ContainerRequest> requestProvider, @Context Resources messages) {
        super(operationContext, request, requestProvider, messages);
    }

    @Override
    public boolean isDomainVisible() {
        return webConfiguration().isDomainVisible();
    }

    @Override public boolean isDomainDropdown() {
        return webConfiguration().isDomainDropdown();
    }

    @Override
    public Set<String> getDomainNames() {
        if(domainNames == null) {
            final boolean insecureRequest = !request.isSecure();
            final Collection<DomainService> agents = operationContext.server.domains.list();
            domainNames = Collections.unmodifiableSortedSet(agents.stream()
                    .filter(DomainService::isEnabled)
                    .filter(a -> insecureRequest ? a.isInsecureAccessEnabled() : a.isSecureAccessEnabled())
                    .map(DomainService::getName)
                    .collect(Collectors.toCollection(TreeSet::new)));
        }
        return domainNames;
    }

    @Override
    public String getDefaultDomain() {
        return webConfiguration().getDefaultDomain();
    }

    @Override
    public boolean isCaptchaRequired() {
        return webConfiguration().isCaptchaRequired();
    }

    protected WebConfiguration webConfiguration() {
        final WebConfiguration result = operationContext.server.webConfigurations.getWebConfiguration();
        return result != null ? result : CryptoKeys.DEFAULT_WEB_CONFIGURATION;
    }

    protected SelfRegistrationServiceDescriptor selfRegistrationConfiguration() {
        SelfRegistrationServiceDescriptor result = operationContext.server.selfRegistrations.getSelfRegistration();

        return result != null ? result : CryptoKeys.DEFAULT_SELF_REGISTRATION_CONFIGURATION;
    }

    protected String newCaptchaChallenge() {
        return ChallengeFormat.format(JCaptchaService.getInstance().generateChallenge());
    }

    protected abstract T prepareFormData(T templateModel);

    public static void setPendingRedirect(String redirectionPath) {
        pendingRedirect = redirectionPath;
    }

    public static String getPendingRedirect() {
        return pendingRedirect;
    }

}
