package com.elrorio.inet.mft.subsystems.web.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.model.Parameter;
import org.glassfish.jersey.server.model.Resource;
import org.glassfish.jersey.server.model.ResourceMethod;
import org.junit.Test;

/**
 * The REST file API answers every call of its client RestFileService, with the query parameters the client sends
 * (the resource model is read without initializing RestFileServer, whose string table is emptied).
 */
public class RestFileServerRoutesTest {

    private final Resource root = Resource.from(RestFileServer.class);

    @Test
    public void everyCallOfTheClientHasItsResourceMethod() {
        assertParameters("POST", "/login");
        assertParameters("POST", "/logout");
        assertParameters("GET", "/files/info", "path");
        assertParameters("GET", "/files/hash", "path");
        assertParameters("POST", "/files/date", "date", "path");
        assertParameters("PUT", "/files/directories", "path");
        assertParameters("PUT", "/files/unique", "directory", "prefix");
        assertParameters("GET", "/files/list", "path");
        assertParameters("POST", "/files/rename", "destination", "source");
        assertParameters("DELETE", "/files", "path", "recursive");
        assertParameters("GET", "/files", "compressed", "offset", "path");
        assertParameters("PUT", "/files", "compressed", "directory", "form", "offset", "path");
        assertParameters("POST", "/files/transfer/cancel");
    }

    @Test
    public void theUploadTakesTheClientsMultipartBody() {
        assertEquals(Collections.singletonList(MediaType.MULTIPART_FORM_DATA_TYPE),
                method("PUT", "/files").getConsumedTypes());
        assertEquals(Collections.singletonList(MediaType.APPLICATION_JSON_TYPE),
                method("POST", "/login").getConsumedTypes());
    }

    private void assertParameters(String httpMethod, String path, String... queryParameters) {
        List<String> names = new ArrayList<String>();
        for (Parameter parameter : method(httpMethod, path).getInvocable().getParameters()) {
            if (parameter.getSource() == Parameter.Source.QUERY) {
                names.add(parameter.getSourceName());
            }
        }
        Collections.sort(names);
        assertEquals(httpMethod + " " + path, Arrays.asList(queryParameters), names);
    }

    private ResourceMethod method(String httpMethod, String path) {
        for (Resource child : root.getChildResources()) {
            for (ResourceMethod method : child.getResourceMethods()) {
                if (child.getPath().equals(path) && method.getHttpMethod().equals(httpMethod)) {
                    return method;
                }
            }
        }
        fail("no resource method " + httpMethod + " " + path);
        return null;
    }
}
