package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.ui.view.DashboardPageResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.PageServer;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.password.ResetLostPasswordResource;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.vfs.CustomRedirection;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.OtpLoginRedirection;
import com.elrorio.inet.vfs.ResetPasswordRedirection;
import com.elrorio.inet.vfs.SsoLoginRedirection;
import com.elrorio.util.Parameters;

import java.net.URI;
import java.net.URISyntaxException;

import javax.ws.rs.core.UriBuilder;

public class LoginRedirectionResolver implements
        DirectoryRedirection.Handler,
        ManagementRedirection.Handler,
        CustomRedirection.Handler,
        SsoLoginRedirection.Handler,
        OtpLoginRedirection.Handler,
        ResetPasswordRedirection.Handler {
    private final OperationContext operationContext;

    private static final String[] STRINGS;

    static {
        // The packed text holds the strings as chunks: the first chunk is 8 chars long,
        // each later chunk is preceded by a char giving its length.
        String packed = "";
        int[] keys = {82, 94, 2, 116, 120, 46, 91};
        String[] strings = new String[3];
        int count = 0;
        int chunkLength = 8;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (67 ^ keys[index % 7]));
            }
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(offset);
            offset++;
        }
        STRINGS = strings;
    }

    public LoginRedirectionResolver(OperationContext operationContext) {
        Parameters.assertNotNull(operationContext);
        this.operationContext = operationContext;
    }

    @Override
    public URI handle(ManagementRedirection redirection) {
        return DashboardPageResource.accountsUriBuilder()
                .build();
    }

    @Override
    public URI handle(DirectoryRedirection redirection) {
        return DashboardPageResource.storageUriBuilder()
                .build();
    }

    @Override
    public URI handle(OtpLoginRedirection redirection) {
        return UriBuilder.fromResource(PageServer.class)
                .path(STRINGS[1])
                .build();
    }

    @Override
    public URI handle(SsoLoginRedirection redirection) {
        return redirection.uri;
    }

    @Override
    public URI handle(CustomRedirection redirection) {
        try {
            URI uri = new URI(redirection.path);

            if (uri.getScheme() != null || uri.getAuthority() != null) {
                uri = new URI(null, null, uri.getPath(), uri.getQuery(), uri.getFragment());
            }

            return uri;
        } catch (URISyntaxException e) {
            return URI.create("");
        }
    }

    private String resetPasswordChallenge(ResetPasswordRedirection redirection) {
        try {
            DomainService domain = operationContext.server.domainService.domain(redirection.domainName);

            return operationContext
                    .server
                    .passwordResetService.createChallenge(domain.id(), redirection.accountLogin)
                    .getId();
        } catch (Throwable e) {
            return "";
        }
    }

    @Override
    public URI handle(ResetPasswordRedirection redirection) {
        UriBuilder uriBuilder = UriBuilder.fromResource(ResetLostPasswordResource.class)
                .queryParam("", resetPasswordChallenge(redirection));

        if (redirection.continuePath != null && !redirection.continuePath.isEmpty()) {
            uriBuilder
                    .queryParam(STRINGS[2], redirection.continuePath)
                    .build();
        } else if (redirection.loginRedirection != null) {
            uriBuilder.queryParam(STRINGS[0], redirection.loginRedirection.accept(this).toASCIIString());
        }

        return uriBuilder.build();
    }
}
