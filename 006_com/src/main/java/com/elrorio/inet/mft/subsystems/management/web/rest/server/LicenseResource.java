package com.elrorio.inet.mft.subsystems.management.web.rest.server;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.DuplicateEntryException;
import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Pair;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.LimitedInputStream;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.media.multipart.FormDataParam;

@Hidden
public class LicenseResource extends AbstractResource {

    private static final int MAX_LICENSE_FILE_SIZE = 2048;

    private final boolean saasPlatformUsed;

    private static final String[] resourceStrings;

    // the strings are kept encoded in two blocks and decoded once when the class is loaded
    static {
        String[] strings = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        int key = 86;
        boolean lastBlock = false;
        while (true) {
            offset++;
            strings[count++] = decode(encoded.substring(offset, offset + chunkLength), key);
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0007';
            offset = -1;
            key = 91;
            lastBlock = true;
        }
        resourceStrings = strings;
    }

    public LicenseResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
        saasPlatformUsed = (Boolean) ContextParameter.SAAS_PLATFORM_USED.of(context);
    }

    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(hidden = true,
            summary = "Import license",
            description = "Imports a client license and public key or certificate.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public Response replaceLicense(@FormDataParam("data") InputStream is, @Context Resources resources)
            throws DuplicateEntryException, Validator.ValidationException {
        assertOnPremisesPlatform();
        assertAuthenticated();
        assertIsTrue(is != null);
            try {
                FileSystemSession session = session();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                StreamUtils.copy(new LimitedInputStream(is, MAX_LICENSE_FILE_SIZE, false), bos);
                session.importLicense(bos.toByteArray());
                return Response.ok()
                        .entity(CollectionUtil.entriesToMap(
                                Pair.pair(resourceStrings[4], true),
                                Pair.pair(resourceStrings[2], resources.getString(resourceStrings[3]))
                        ))
                        .build();
            } catch (Throwable e) {
                String message = e.getMessage();
                return Response.ok()
                        .entity(CollectionUtil.entriesToMap(
                                Pair.pair(resourceStrings[0], false),
                                Pair.pair(resourceStrings[5], !((message == null) || message.isEmpty()) ?
                                        message : resources.getString(resourceStrings[1]))
                        ))
                        .build();
            }
    }

    private void assertOnPremisesPlatform() {
        if (saasPlatformUsed) {
            throw new NotFoundException();
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
