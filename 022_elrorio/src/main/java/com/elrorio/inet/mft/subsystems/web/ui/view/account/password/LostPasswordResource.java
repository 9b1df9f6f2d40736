package com.elrorio.inet.mft.subsystems.web.ui.view.account.password;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.LostPasswordData;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.LostPasswordInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Produces("text/html")
public class LostPasswordResource extends AbstractFormResource<LostPasswordData> implements LostPasswordTemplateModel {

    private static final String EXPIRES_AFTER_CONTEXT_KEY;
    private static final int DEFAULT_EXPIRES_DAYS = 10;

    private WebConfiguration webConfiguration;
    private Set<String> domainNames;

    @Inject
    public LostPasswordResource(@Context OperationContext operationContext, @Context HttpServletRequest request, @Context Provider<ContainerRequest> requestProvider, @Context Resources resources) {
        super(operationContext, request, requestProvider, resources);
    }

    @GET
    @Template(name = "/account/password/lost-password")
    public Object form() {
        exposeDeferResponseResult();
        invalidateActiveSession();
        form = new LostPasswordData();
        return this;
    }

    @POST
    @Template(name = "/account/password/lost-password")
    public Object lostPassword(@BeanParam LostPasswordData form, @Context ServletContext servletContext, @Context UriInfo uriInfo) {
        form.requestUri = uriInfo.getRequestUri();
        boolean resetFlag = ResetLostPasswordResource.isResetFlag();
        form.expiresAfterDays = expiresAfterDays(servletContext);
        try {
            new LostPasswordInteractor().call(form, operationContext);
            result = ResponseResult.success(strings[1], form.username);
            WebTools.deferResponseResult(request, result);
            return Response.seeOther(uriInfo.getRequestUriBuilder().build()).build();
        } catch (Validator.ValidationException e) {
            result = ResponseResult.error(e);
            this.form = form;
            if (Parameters.getFlags() == null) {
                return this;
            }
            ResetLostPasswordResource.setResetFlag(!resetFlag);
        }
        return this;
    }

    @Override
    public boolean isDomainVisible() {
        return webConfiguration().isDomainVisible();
    }

    @Override
    public boolean isDomainDropdown() {
        return webConfiguration().isDomainDropdown();
    }

    @Override
    public String getDefaultDomain() {
        return webConfiguration().getDefaultDomain();
    }

    @Override
    public Set<String> getDomainNames() {
        if (domainNames == null) {
            domainNames = new TreeSet<>(Arrays.asList(operationContext.operationConfiguration.domains.getNames()));
        }
        return domainNames;
    }

    private WebConfiguration webConfiguration() {
        if (webConfiguration == null) {
            webConfiguration = loadWebConfiguration();
        }
        return webConfiguration;
    }

    private int expiresAfterDays(ServletContext servletContext) {
        try {
            return Integer.parseInt(String.valueOf(servletContext.getInitParameter(EXPIRES_AFTER_CONTEXT_KEY)));
        } catch (NumberFormatException e) {
            return DEFAULT_EXPIRES_DAYS;
        }
    }

    private static final String[] strings;

    // decodes the encoded string table
    static
    {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '5';
        int offset = -1;
        while (true)
        {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do
            {
                int key;
                switch (index % 7)
                {
                case 0:
                    key = 54;
                    break;

                case 1:
                    key = 82;
                    break;

                case 2:
                    key = 11;
                    break;

                case 3:
                    key = 12;
                    break;

                case 4:
                    key = 7;
                    break;

                case 5:
                    key = 51;
                    break;

                default:
                    key = 83;
                    break;
                }
                chars[index] = (char)(chars[index] ^ (106 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) >= length)
            {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        strings = decoded;
        EXPIRES_AFTER_CONTEXT_KEY = strings[0];
    }
}
