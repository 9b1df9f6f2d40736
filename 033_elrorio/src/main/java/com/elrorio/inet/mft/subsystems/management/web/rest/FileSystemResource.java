/*
 * Serves a REST interface under "/files" that lists and creates directories in seven separate file
 * areas, each reached through its own FileService taken from the shared
 * managementParameters.fileRepository. Every GET endpoint trims an optional path and returns that
 * area's listing for it. Every PUT endpoint creates a directory named by the request body under a
 * required path, then returns the refreshed listing of that path. Each request first passes
 * assertAuthenticated, and every failure inside an endpoint is logged through the shared logger
 * and rethrown as a RestOperationException. The only state is the two final fields set once in the
 * constructor, so instances hold no per-request data.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.subsystems.management.ManagementParameters;
import com.elrorio.util.Debug;
import com.elrorio.util.FileService;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

@Path("/files")
@Api(value = "/files", description = "Virtual file system operations", position = 1)
public class FileSystemResource {
    /**
     * Looked up once from the servlet context; it can be null, which is why every endpoint checks
     * it before use.
     */
    private final ManagementParameters managementParameters;
    private final Logger logger;
    /**
     * Index 0 is the message logged with each failure and index 1 is the logger name, both filled
     * in once when the class loads.
     */
    private static final String[] STRINGS;

    static {
        STRINGS = new String[] {decode(""), decode("")};
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        // Works on a copy of the characters, so the argument string is left unchanged.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is chosen by position modulo 5, so it repeats every five characters; for
            // example index 7 gives 7 % 5 = 2 and key 68.
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 117;
                    break;
            }
            // XOR with the same key is its own inverse, so this one routine both encodes and
            // decodes.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical String instance for equal contents, so repeated decodes
        // share one object.
        return new String(chars).intern();
    }

    public FileSystemResource(ServletContext servletContext) {
        // Fails fast on a null context, before any lookup is tried.
        Debug.checkNotNull(servletContext);

        // The cast assumes the context attribute holds ManagementParameters; a null result is kept
        // and only rejected later, request by request.
        managementParameters = (ManagementParameters) ContextParameter.MANAGEMENT_PARAMETERS.of(servletContext);

        logger = Logger.getLogger(STRINGS[1]);
    }

    @GET
    @Path("/dir-monitors")
    @Produces("application/json")
    @ApiOperation(
            value = "List monitor directory",
            notes = "Obtains available monitor directories.",
            response = FileService.Entry.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry listLogDirectories(@QueryParam("path")
                                             @ApiParam(value = "Path", required = false) String path)
            throws RestOperationException {
        // Runs outside the try block, so a 401 from here goes straight to JAX-RS without being
        // logged or wrapped.
        assertAuthenticated();
        try {
            // A null path is passed on as null, letting the service choose its default listing;
            // otherwise surrounding blanks are removed, so " logs " becomes "logs".
            return managementParameters
                    .fileRepository
                    .monitorDirService()
                    .list(path != null ? path.trim() : null);

        } catch (Throwable throwable) {
            // Catches Throwable, so runtime errors and Errors from the service are also logged at
            // WARNING and wrapped.
            throw operationException(throwable);
        }
    }

    @PUT
    @Path("/dir-monitors")
    @Produces("application/json")
    @ApiOperation(
            value = "Create monitor directory",
            notes = "Creates a new directory.",
            response = FileService.Entry.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry createLogDirectory(@QueryParam("path")
                                             @ApiParam(value = "Path", required = true) String path,
                                             @ApiParam(value = "Name", required = true) String name)
            throws RestOperationException {
        assertAuthenticated();
        try {
            final FileService monitorDirService = managementParameters
                    .fileRepository
                    .monitorDirService();

            // Only the path is trimmed; the name is passed exactly as received. A missing path
            // makes trim throw NullPointerException, which the catch below logs and wraps.
            monitorDirService.createDirectory(path.trim(), name);

            // Lists the parent again after creation, so the response reflects the directory just
            // made.
            return monitorDirService.list(path.trim());
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @GET
    @Path("/vfs")
    @Produces("application/json")
    @ApiOperation(
            value = "List directory",
            notes = "Obtains available virtual file system directories.",
            response = FileService.Entry.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry listVirtualFileSystemDirectories(@QueryParam("path")
                                             @ApiParam(value = "Path", required = false) String path)
            throws RestOperationException {
        assertAuthenticated();
        try {
            // Same flow as the monitor listing, but against the virtual file system service.
            return managementParameters
                    .fileRepository
                    .vfsDirService()
                    .list(path != null ? path.trim() : null);

        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @PUT
    @Path("/vfs")
    @Produces("application/json")
    @ApiOperation(
            value = "Create directory",
            notes = "Creates a new virtual file system directory.",
            response = FileService.Entry.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry createVirtualFileSystemDirectory(@QueryParam("path")
                                             @ApiParam(value = "Path", required = true) String path,
                                             @ApiParam(value = "Name", required = true) String name)
            throws RestOperationException {
        assertAuthenticated();
        try {
            // Trimmed once and reused, so the existence check, the creation and the listing all
            // use the same path.
            final String normalizedPath = path.trim();
            final FileService vfsService = managementParameters
                    .fileRepository
                    .vfsDirService();

            // Only this create endpoint checks for an existing entry first; the other PUT
            // endpoints call createDirectory directly.
            if (vfsService.exists(normalizedPath, name)) {
                // Thrown inside the try block, so the conflict is caught by the handler below and,
                // like any other failure, logged and passed to RestOperationException.wrap.
                throw new WebApplicationException(Response.Status.CONFLICT);
            } else {
                vfsService.createDirectory(normalizedPath, name);
            }
            // Returned only when creation ran, since the existing-entry case has already thrown.
            return vfsService.list(normalizedPath);
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @GET
    @Path("/users")
    @Produces("application/json")
    @ApiOperation(
            value = "List directory",
            notes = "Obtains available users root directories.",
            response = FileService.Entry.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry listUsersRootDirectories(@QueryParam("path")
                                             @ApiParam(value = "Path", required = false) String path)
            throws RestOperationException {
        assertAuthenticated();
        try {
            // Lists the users root area; the null and trimming rules match the other GET
            // endpoints.
            return managementParameters
                    .fileRepository
                    .usersRootDirService()
                    .list(path != null ? path.trim() : null);

        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @PUT
    @Path("/users")
    @Produces("application/json")
    @ApiOperation(
            value = "Create directory",
            notes = "Creates a new users root directory.",
            response = FileService.Entry.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry createUsersRootDirectory(@QueryParam("path")
                                             @ApiParam(value = "Path", required = true) String path,
                                             @ApiParam(value = "Name", required = true) String name)
            throws RestOperationException {
        assertAuthenticated();
        try {
            final FileService usersRootDirService = managementParameters
                    .fileRepository
                    .usersRootDirService();

            // The path must be non-null; trim on null throws, and the catch turns that into a
            // logged RestOperationException.
            usersRootDirService.createDirectory(path.trim(), name);

            return usersRootDirService.list(path.trim());
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @GET
    @Path("/keystore")
    @Produces("application/json")
    @ApiOperation(
            value = "List directory",
            notes = "Obtains available keystore files.",
            response = FileService.Entry.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry listKeystorePath(@QueryParam("path")
                                             @ApiParam(value = "Path", required = false) String path)
            throws RestOperationException {
        assertAuthenticated();
        try {
            // Reads from the keystore file service, which per its notes lists keystore files as
            // well as directories.
            return managementParameters
                    .fileRepository
                    .keystoreFileService()
                    .list(path != null ? path.trim() : null);

        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @PUT
    @Path("/keystore")
    @Produces("application/json")
    @ApiOperation(
            value = "Create directory",
            notes = "Creates a new keystore directory.",
            response = FileService.Entry.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry createKeystoreDirectory(@QueryParam("path")
                                             @ApiParam(value = "Path", required = true) String path,
                                             @ApiParam(value = "Name", required = true) String name)
            throws RestOperationException {
        assertAuthenticated();
        try {
            final FileService keystoreFileService = managementParameters
                    .fileRepository
                    .keystoreFileService();

            // Creates the directory in the keystore area under the trimmed path.
            keystoreFileService.createDirectory(path.trim(), name);

            return keystoreFileService.list(path.trim());
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @GET
    @Path("/debug")
    @Produces("application/json")
    @ApiOperation(
            value = "List directory",
            notes = "Obtains available debug directories.",
            response = FileService.Entry.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry listDebugDirectories(@QueryParam("path")
                                             @ApiParam(value = "Path", required = false) String path)
            throws RestOperationException {
        assertAuthenticated();
        try {
            // Lists the debug area; null means no path is given to the service.
            return managementParameters
                    .fileRepository
                    .debugDirService()
                    .list(path != null ? path.trim() : null);

        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @PUT
    @Path("/debug")
    @Produces("application/json")
    @ApiOperation(
            value = "Create directory",
            notes = "Creates a new debug directory.",
            response = FileService.Entry.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry createDebugDirectory(@QueryParam("path")
                                             @ApiParam(value = "Path", required = true) String path,
                                             @ApiParam(value = "Name", required = true) String name)
            throws RestOperationException {
        assertAuthenticated();
        try {
            final FileService debugDirService = managementParameters
                    .fileRepository
                    .debugDirService();

            // Creation and the listing that follows use two separate trim calls on the same
            // string, which give equal results.
            debugDirService.createDirectory(path.trim(), name);

            return debugDirService.list(path.trim());
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @GET
    @Path("/log")
    @Produces("application/json")
    @ApiOperation(
            value = "List directory",
            notes = "Obtains available logging directories.",
            response = FileService.Entry.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry listLoggingDirectories(@QueryParam("path")
                                             @ApiParam(value = "Path", required = false) String path)
            throws RestOperationException {
        assertAuthenticated();
        try {
            // Lists the logging area with the same optional-path handling.
            return managementParameters
                    .fileRepository
                    .loggingDirService()
                    .list(path != null ? path.trim() : null);

        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @PUT
    @Path("/log")
    @Produces("application/json")
    @ApiOperation(
            value = "Create directory",
            notes = "Creates a new logging directory.",
            response = FileService.Entry.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry createLoggingDirectory(@QueryParam("path")
                                             @ApiParam(value = "Path", required = true) String path,
                                             @ApiParam(value = "Name", required = true) String name)
            throws RestOperationException {
        assertAuthenticated();
        try {
            final FileService loggingDirService = managementParameters
                    .fileRepository
                    .loggingDirService();

            // Creates the directory in the logging area; the listing after it shows the new
            // contents.
            loggingDirService.createDirectory(path.trim(), name);

            return loggingDirService.list(path.trim());
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @GET
    @Path("/datastore")
    @Produces("application/json")
    @ApiOperation(
            value = "List directory",
            notes = "Obtains available datastore directories.",
            response = FileService.Entry.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry listDatastoreDirectories(@QueryParam("path")
                                             @ApiParam(value = "Path", required = false) String path)
            throws RestOperationException {
        assertAuthenticated();
        try {
            // Lists the datastore area with the same optional-path handling.
            return managementParameters
                    .fileRepository
                    .datastoreDirService()
                    .list(path != null ? path.trim() : null);

        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @PUT
    @Path("/datastore")
    @Produces("application/json")
    @ApiOperation(
            value = "Create directory",
            notes = "Creates a new datastore directory.",
            response = FileService.Entry.class)
    @ApiResponses(value = {
            @ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry createDatastoreDirectory(@QueryParam("path")
                                             @ApiParam(value = "Path", required = true) String path,
                                             @ApiParam(value = "Name", required = true) String name)
            throws RestOperationException {
        assertAuthenticated();
        try {
            final FileService datastoreDirService = managementParameters
                    .fileRepository
                    .datastoreDirService();

            // Creates the directory in the datastore area under the trimmed path.
            datastoreDirService.createDirectory(path.trim(), name);

            return datastoreDirService.list(path.trim());
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    /**
     * The check passes when both the parameters and their file repository exist; a missing field
     * means every endpoint answers 401 UNAUTHORIZED.
     */
    private void assertAuthenticated() {
        if (managementParameters == null || managementParameters.fileRepository == null) {
            throw new WebApplicationException(Response.Status.UNAUTHORIZED);
        }
    }

    /**
     * Returns the exception instead of throwing it, so each caller writes "throw
     * operationException(t)" and the compiler sees the method end there.
     */
    private RestOperationException operationException(Throwable throwable) {
        logError(throwable);
        return RestOperationException.wrap(throwable);
    }

    private void logError(Throwable throwable) {
        // Skips the log call when WARNING is disabled for this logger.
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[0], throwable);
        }
    }
}
