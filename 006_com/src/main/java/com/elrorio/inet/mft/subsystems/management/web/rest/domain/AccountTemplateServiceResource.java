package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.Variable;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Produces(MediaType.APPLICATION_JSON)
@Tags({@Tag(name = "Domain"), @Tag(name = "Domain | Users")})
public class AccountTemplateServiceResource extends AbstractDomainResource {
    private static final String[] resourceKeys;

    static {
        // Resource keys are stored encoded as length-prefixed chunks
        String[] keys = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 28;
        int offset = -1;
        while (true) {
            offset++;
            keys[count++] = decode(encoded.substring(offset, offset + chunkLength).toCharArray());
            offset += chunkLength;
            if (offset >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        resourceKeys = keys;
    }

    public AccountTemplateServiceResource(ServletContext ctx, HttpServletRequest httpReq, String domainName) {
        super(ctx, httpReq, domainName);
    }

    @GET
    @Path("/names")
    @Operation(summary = "Get account templates names",
            description = "Obtains domain account templates names.",
            responses = {@ApiResponse(responseCode = "200", description = "Domain account templates names"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public List<String> names() {
        try {
            return session().getAccountTemplateNames(domainName);
        } catch (Throwable caught) {
            throw wrap(caught);
        }
    }

    @GET
    @Path("/variables")
    @Operation(summary = "Account template VFS variables",
            description = "Account template virtual file system variables",
            responses = {@ApiResponse(responseCode = "200", description = "Returns VFS variables"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response variables(@Context Resources resources) {
        assertAuthenticated();
        List<Variable> variables = new ArrayList<>();
        variables.add(new Variable(Variable.Type.INSTALLDIR, resources.getString(resourceKeys[1])));
        variables.add(new Variable(Variable.Type.DOMAIN, resources.getString(resourceKeys[0])));
        variables.add(new Variable(Variable.Type.USERNAME, resources.getString(resourceKeys[2])));
        return Response.ok().entity(variables).build();
    }

    private static String decode(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 12;
                    break;
                case 4:
                    key = 74;
                    break;
                case 5:
                    key = 22;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (25 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
