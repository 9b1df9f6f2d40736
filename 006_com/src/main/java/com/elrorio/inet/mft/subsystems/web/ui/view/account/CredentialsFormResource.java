package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel;
import com.elrorio.inet.mft.transport.web.captcha.ChallengeFormat;
import com.elrorio.inet.mft.transport.web.captcha.JCaptchaService;
import com.elrorio.inet.mftserver.DatabaseSettings;
import com.elrorio.inet.mftserver.operation.DomainService;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;

import org.glassfish.jersey.server.ContainerRequest;

public abstract class CredentialsFormResource<T> extends AbstractFormResource<T> implements CredentialsFormTemplateModel<T> {
    public CredentialsFormResource(@Context OperationContext operationContext,
                                   @Context HttpServletRequest request,
                                   @Context Provider<ContainerRequest> containerRequestProvider,
                                   @Context Resources resources) {
        super(operationContext, request, containerRequestProvider, resources);
    }

    protected Set<String> domainNames;

    @Override
    public boolean isDomainVisible() {
        return webConfiguration().isDomainVisible();
    }

    @Override
    public boolean isDomainDropdown() {
        return webConfiguration().isDomainDropdown();
    }

    @Override
    public Set<String> getDomainNames() {
        if (domainNames == null) {
            boolean secure = request.isSecure();
            domainNames = Collections.unmodifiableSortedSet(operationContext.server
                    .domainService
                    .domains()
                    .stream()
                    .filter(DomainService::isEnabled)
                    .filter(c -> secure ? c.isHttpsEnabled() : c.isHttpEnabled())
                    .map(DomainService::getName)
                    .collect(Collectors.toCollection(TreeSet::new)));
        }

        return domainNames;
    }

    @Override
    public String getDefaultDomain() {
        TemplateModel.UrlBranding branding = getUrlBranding();
        WebConfiguration c = webConfiguration();

        if ((branding != null) && !c.isDomainVisible()) {
            return Optional.ofNullable(branding.getDomainName()).orElse(c.getDefaultDomain());
        }

        return c.getDefaultDomain();
    }

    @Override
    public boolean isCaptchaRequired() {
        return webConfiguration().isCaptchaRequired();
    }

    protected WebConfiguration webConfiguration() {
        WebConfiguration c = operationContext
                .server
                .webConfigurationService.get();
        return (c != null) ? c : DatabaseSettings.DEFAULT_WEB_CONFIGURATION;
    }

    protected SelfRegistrationServiceDescriptor selfRegistrationConfiguration() {
        SelfRegistrationServiceDescriptor d = operationContext
                .server
                .selfRegistrationService.get();
        return (d != null) ? d : DatabaseSettings.DEFAULT_SELF_REGISTRATION_CONFIGURATION;
    }

    protected String newCaptchaChallenge() {
        return ChallengeFormat.format(JCaptchaService.getInstance().generateChallenge());
    }

    protected abstract T prepareFormData(T entity);
}
