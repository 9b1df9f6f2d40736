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
import javax.ws.rs.core.Response;

@Produces("application/json")
@Tags({@Tag(name = "domain"), @Tag(name = "network-storage-service")})
public class NetworkStorageServiceResource extends AbstractDomainResource {

    public NetworkStorageServiceResource(ServletContext servletContext, HttpServletRequest request, String domainName) {
        super(servletContext, request, domainName);
    }

    @GET
    @Path("/names")
    @Operation(
            summary = "Get network storage names",
            description = "Obtains domain network storages names.",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Domain network storages names"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public List<String> names() {
        try {
            return session().networkStorageNames(domainName);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/variables")
    @Operation(
            summary = "Network storage variables",
            description = "Network storage variables",
            responses = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Returns network storage variables"
                    ),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error"
                    )
            }
    )
    public Response variables(@Context Resources resources) {
        assertAuthenticated();

        List<Variable> variables = new ArrayList<>();
        variables.add(new Variable(Variable.Type.INSTALLDIR, resources.getString(lookupStrings[4])));
        variables.add(new Variable(Variable.Type.DOMAIN, resources.getString(lookupStrings[2])));
        variables.add(new Variable(Variable.Type.SESSION_ID, resources.getString(lookupStrings[5])));
        variables.add(new Variable(Variable.Type.USERNAME, resources.getString(lookupStrings[0])));
        variables.add(new Variable(Variable.Type.GROUP, resources.getString(lookupStrings[1])));
        variables.add(new Variable(Variable.Type.QUERY_ATTRIBUTE, resources.getString(lookupStrings[3])));

        return Response.ok().entity(variables).build();
    }

    private static final String[] lookupStrings;

    static {
        String[] strings = new String[6];
        int count = unpack("", '\u001e', 22, strings, 0);
        unpack("", '!', 62, strings, count);
        lookupStrings = strings;
    }

    // The packed text holds masked chunks; every chunk after the first is preceded by its length
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int[] mask = {63, 118, 24, 19, 55, 71, 79};
        int length = packed.length();
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
    }
}
