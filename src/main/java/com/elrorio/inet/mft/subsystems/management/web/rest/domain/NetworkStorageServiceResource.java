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

@Produces({MediaType.APPLICATION_JSON})
@Tags({
        @Tag(name = "Domain"),
        @Tag(name = "Domain | Network Storage")
})
public class NetworkStorageServiceResource extends AbstractDomainResource {

    private static final String[] strings;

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
            return session().getNetworkStorageNames(domainName);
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
    public Response variables(@Context Resources rs) {
        assertAuthenticated();
        List<Variable> variables = new ArrayList<>();
        variables.add(new Variable(Variable.Type.INSTALLDIR, rs.getString(strings[0])));
        variables.add(new Variable(Variable.Type.DOMAIN, rs.getString(strings[4])));
        variables.add(new Variable(Variable.Type.SESSION_ID, rs.getString(strings[5])));
        variables.add(new Variable(Variable.Type.USERNAME, rs.getString(strings[2])));
        variables.add(new Variable(Variable.Type.GROUP, rs.getString(strings[3])));
        variables.add(new Variable(Variable.Type.QUERY_ATTRIBUTE, rs.getString(strings[1])));
        return Response.ok().entity(variables).build();
    }

    // Decodes the string table, stored as two encoded parts with different keys
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '!';
        int index = -1;
        int key = 23;
        boolean lastPart = false;
        while (true) {
            char[] chars = encoded.substring(++index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = "".length();
            chunkLength = '\u001c';
            index = -1;
            key = 125;
            lastPart = true;
        }
        strings = decoded;
    }
}
