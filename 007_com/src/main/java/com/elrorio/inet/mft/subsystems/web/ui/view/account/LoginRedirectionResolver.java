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

public class LoginRedirectionResolver implements DirectoryRedirection.Handler,
        ManagementRedirection.Handler, CustomRedirection.Handler, SsoLoginRedirection.Handler,
        OtpLoginRedirection.Handler, ResetPasswordRedirection.Handler {

    private final OperationContext operationContext;
    private static final String[] STRINGS;

    // decodes the packed string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000f';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int position = 0;
            int limit = chunkSize;
            char[] buffer = chunk;
            int seed = 4;
            int state;
            if (chunkSize <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int key = seed;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int outKey = key;
                        char current = target[targetIndex];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 30;
                                break;
                            case 1:
                                mask = 117;
                                break;
                            case 2:
                                mask = 84;
                                break;
                            case 3:
                                mask = 53;
                                break;
                            case 4:
                                mask = 33;
                                break;
                            case 5:
                                mask = 32;
                                break;
                            default:
                                mask = 113;
                                break;
                        }
                        out[outIndex] = (char) (current ^ (outKey ^ mask));
                        position++;
                        if (seed != 0) {
                            break;
                        }
                        key = seed;
                        target = buffer;
                        targetIndex = seed;
                    }
                    state = 1;
                    continue;
                }
                int remaining = limit;
                char[] target = buffer;
                int targetIndex = seed;
                limit = remaining;
                if (remaining <= position) {
                    String value = new String(buffer).intern();
                    int lastLimit = limit;
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    STRINGS = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    public LoginRedirectionResolver(OperationContext operationContext) {
        Parameters.assertNotNull(operationContext);

        this.operationContext = operationContext;
    }

    @Override
    public URI handle(ManagementRedirection loginRedirection) {
        return DashboardPageResource.accountsLocation().build();
    }

    @Override
    public URI handle(DirectoryRedirection loginRedirection) {
        return DashboardPageResource.storageLocation().build();
    }

    @Override
    public URI handle(OtpLoginRedirection modelAndView) {
        return UriBuilder.fromResource(PageServer.class)
                .path(STRINGS[0])
                .build();
    }

    @Override
    public URI handle(SsoLoginRedirection modelAndView) {
        return modelAndView.uri;
    }

    @Override
    public URI handle(CustomRedirection loginRedirection) {
        try {
            final URI loginRedirectionUri = new URI(loginRedirection.path);
            if (loginRedirectionUri.getScheme() != null || loginRedirectionUri.getAuthority() != null) {
                return new URI(null, null, loginRedirectionUri.getPath(), loginRedirectionUri.getQuery(),
                        loginRedirectionUri.getFragment());
            }
            return loginRedirectionUri;
        } catch (URISyntaxException e) {
            return URI.create("");
        }
    }

    @Override
    public URI handle(ResetPasswordRedirection resetPasswordRedirection) {
        final String pendingRedirect = CredentialsFormResource.getPendingRedirect();
        final UriBuilder builder = UriBuilder.fromResource(ResetLostPasswordResource.class)
                .queryParam("",
                        resetPasswordChallenge(resetPasswordRedirection));

        params: {
            if (resetPasswordRedirection.continuePath != null && !resetPasswordRedirection.continuePath.isEmpty()) {
                builder.queryParam(STRINGS[2], resetPasswordRedirection.continuePath)
                        .build();
                if (pendingRedirect == null) {
                    break params;
                }
            }

            if (resetPasswordRedirection.loginRedirection != null) {
                final URI redirectionUri = resetPasswordRedirection.loginRedirection.accept(this);
                builder.queryParam(STRINGS[1], redirectionUri.toASCIIString());
            }
        }

        final URI uri = builder.build();

        if (!Parameters.isFeatureSupported()) {
            CredentialsFormResource.setPendingRedirect("");
        }

        return uri;
    }

    private String resetPasswordChallenge(ResetPasswordRedirection resetPasswordRedirection) {
        try {
            final DomainService agent = operationContext.server.domains.find(resetPasswordRedirection.domainName);
            return operationContext.server.resetChallenges.create(agent.getId(), resetPasswordRedirection.accountLogin).getId();
        } catch (Throwable t) {
            // an empty id when no challenge can be created
            return "";
        }
    }

}
