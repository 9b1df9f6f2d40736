/*
 * Serves an authenticated JAX-RS resource that pairs a GET and a PUT under each of six paths:
 * /dir-monitors, /vfs, /users, /keystore, /debug and /log. Every handler first calls
 * assertAuthenticated and then delegates to the ServerAdministrator returned by
 * currentAdministrator, passing the inherited operationConfiguration. Each GET returns one
 * FileService.Entry lookup for the trimmed path. Each PUT runs one administrator operation with
 * path, name and the inherited local and remote addresses, then repeats its path's GET lookup, so
 * the response reflects the state after the change. Any Throwable raised after authentication is
 * routed through wrap, so clients see only what wrap produces.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mftserver.operation.ServerAdministrator;
import com.elrorio.util.FileService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * The Swagger tag groups all twelve handlers under "files" in generated API documentation and has
 * no effect on request handling.
 */
@Api(tags = {"files"}, description = "Virtual file system operations")
public class FileSystemResource extends AbstractResource {

    // Both arguments go straight to AbstractResource, which supplies assertAuthenticated,
    // currentAdministrator, wrap and the localAddress, remoteAddress and operationConfiguration
    // fields every handler relies on.
    public FileSystemResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    // GET /dir-monitors looks up getFileServiceEntry for the path. The path query parameter is
    // optional: trim keeps null as null, so the administrator receives null when it is absent, and
    // what that yields is decided there.
    @GET
    @Path("/dir-monitors")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "List monitor directory", notes = "Obtains available monitor directories.", response =
            FileService.Entry.class)
    @ApiResponses(value = {@ApiResponse(code = 500, message = "Internal server error")})
    public FileService.Entry listLogDirectories(@QueryParam("path") @ApiParam(value = "Path") String path)
            throws RestOperationException {
        // Authentication is checked before the try block, so its failure is not passed to wrap and
        // reaches the caller exactly as thrown.
        assertAuthenticated();
        try {
            return currentAdministrator().getFileServiceEntry(trim(path), operationConfiguration);
        } catch (Throwable e) {
            // Catching Throwable funnels checked exceptions, runtime exceptions and Errors alike
            // into whatever wrap returns, keeping the method within its declared
            // RestOperationException.
            throw wrap(e);
        }
    }

    // PUT /dir-monitors. The name parameter has no JAX-RS annotation, so it is bound from the
    // request body. The required path is trimmed with String.trim directly, so a missing query
    // parameter raises NullPointerException, which the catch hands to wrap.
    @PUT
    @Path("/dir-monitors")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create monitor directory", notes = "Creates a new directory.", response =
            FileService.Entry.class)
    @ApiResponses(value = {@ApiResponse(code = 500, message = "Internal server error")})
    public FileService.Entry createLogDirectory(@QueryParam("path") @ApiParam(value = "Path", required = true) String path,
                                                @ApiParam(value = "Name", required = true) String name) throws RestOperationException {
        assertAuthenticated();
        try {
            ServerAdministrator administrator = currentAdministrator();
            // moveFileEntry must finish before the lookup below, so the returned entry shows the
            // result of the move for the same trimmed path.
            administrator.moveFileEntry(path.trim(), name, localAddress, remoteAddress, operationConfiguration);
            return administrator.getFileServiceEntry(path.trim(), operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // GET /vfs delegates to getFileEntryInfo. A null path is passed through unchanged, as in the
    // other GET handlers.
    @GET
    @Path("/vfs")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "List directory", notes = "Obtains available virtual file system directories.", response =
            FileService.Entry.class)
    @ApiResponses(value = {@ApiResponse(code = 500, message = "Internal server error")})
    public FileService.Entry listVirtualFileSystemDirectories(@QueryParam("path") @ApiParam(value = "Path") String path)
            throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getFileEntryInfo(trim(path), operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // PUT /vfs checks for an existing name, then calls renameFileEntry, then returns
    // getFileEntryInfo for the same path.
    @PUT
    @Path("/vfs")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create directory", notes = "Creates a new virtual file system directory.", response =
            FileService.Entry.class)
    @ApiResponses(value = {@ApiResponse(code = 500, message = "Internal server error")})
    public FileService.Entry createVirtualFileSystemDirectory(@QueryParam("path") @ApiParam(value = "Path", required =
            true) String path,
                                                              @ApiParam(value = "Name", required = true) String name) throws RestOperationException {
        assertAuthenticated();
        try {
            ServerAdministrator administrator = currentAdministrator();
            // The path is trimmed once and reused for the check, the rename and the lookup, so all
            // three see the same value. For example, " /a " becomes "/a" for every call.
            String pathValue = path.trim();
            // The existence check runs before renameFileEntry, so a name that fileExists reports
            // as present stops the request before anything changes.
            if (administrator.fileExists(pathValue, name, operationConfiguration)) {
                // This CONFLICT exception is thrown inside the try, so it too goes through wrap,
                // and the status the client finally sees depends on how wrap treats
                // WebApplicationException.
                throw new WebApplicationException(Response.Status.CONFLICT);
            }
            administrator.renameFileEntry(pathValue, name, localAddress, remoteAddress, operationConfiguration);
            return administrator.getFileEntryInfo(pathValue, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // GET /users delegates to getFileEntryAttributes for the trimmed, possibly null, path.
    @GET
    @Path("/users")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "List directory", notes = "Obtains available users root directories.", response =
            FileService.Entry.class)
    @ApiResponses(value = {@ApiResponse(code = 500, message = "Internal server error")})
    public FileService.Entry listUsersRootDirectories(@QueryParam("path") @ApiParam(value = "Path") String path)
            throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getFileEntryAttributes(trim(path), operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // PUT /users calls copyFileEntry with path, body name and addresses, then returns
    // getFileEntryAttributes for that path. A null path fails in trim and is wrapped.
    @PUT
    @Path("/users")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create directory", notes = "Creates a new users root directory.", response =
            FileService.Entry.class)
    @ApiResponses(value = {@ApiResponse(code = 500, message = "Internal server error")})
    public FileService.Entry createUsersRootDirectory(@QueryParam("path") @ApiParam(value = "Path", required =
            true) String path,
                                                      @ApiParam(value = "Name", required = true) String name) throws RestOperationException {
        assertAuthenticated();
        try {
            ServerAdministrator administrator = currentAdministrator();
            administrator.copyFileEntry(path.trim(), name, localAddress, remoteAddress, operationConfiguration);
            return administrator.getFileEntryAttributes(path.trim(), operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // GET /keystore delegates to getFileEntryMetadata for the trimmed, possibly null, path.
    @GET
    @Path("/keystore")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "List directory", notes = "Obtains available keystore files.", response =
            FileService.Entry.class)
    @ApiResponses(value = {@ApiResponse(code = 500, message = "Internal server error")})
    public FileService.Entry listKeystorePath(@QueryParam("path") @ApiParam(value = "Path") String path)
            throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getFileEntryMetadata(trim(path), operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // PUT /keystore calls touchFileEntry and then reads getFileEntryMetadata for the same trimmed
    // path, so the response follows the touch.
    @PUT
    @Path("/keystore")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create directory", notes = "Creates a new keystore directory.", response =
            FileService.Entry.class)
    @ApiResponses(value = {@ApiResponse(code = 500, message = "Internal server error")})
    public FileService.Entry createKeystoreDirectory(@QueryParam("path") @ApiParam(value = "Path", required =
            true) String path,
                                                     @ApiParam(value = "Name", required = true) String name) throws RestOperationException {
        assertAuthenticated();
        try {
            ServerAdministrator administrator = currentAdministrator();
            administrator.touchFileEntry(path.trim(), name, localAddress, remoteAddress, operationConfiguration);
            return administrator.getFileEntryMetadata(path.trim(), operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // GET /debug delegates to getFileEntryStatus for the trimmed, possibly null, path.
    @GET
    @Path("/debug")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "List directory", notes = "Obtains available debug directories.", response =
            FileService.Entry.class)
    @ApiResponses(value = {@ApiResponse(code = 500, message = "Internal server error")})
    public FileService.Entry listDebugDirectories(@QueryParam("path") @ApiParam(value = "Path") String path)
            throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getFileEntryStatus(trim(path), operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // PUT /debug calls lockFileEntry and then returns getFileEntryStatus for the same path. Both
    // calls trim separately, yielding identical values.
    @PUT
    @Path("/debug")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create directory", notes = "Creates a new debug directory.", response =
            FileService.Entry.class)
    @ApiResponses(value = {@ApiResponse(code = 500, message = "Internal server error")})
    public FileService.Entry createDebugDirectory(@QueryParam("path") @ApiParam(value = "Path", required = true) String path,
                                                  @ApiParam(value = "Name", required = true) String name) throws RestOperationException {
        assertAuthenticated();
        try {
            ServerAdministrator administrator = currentAdministrator();
            administrator.lockFileEntry(path.trim(), name, localAddress, remoteAddress, operationConfiguration);
            return administrator.getFileEntryStatus(path.trim(), operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // GET /log delegates to getFileEntryChecksum for the trimmed, possibly null, path.
    @GET
    @Path("/log")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "List directory", notes = "Obtains available logging directories.", response =
            FileService.Entry.class)
    @ApiResponses(value = {@ApiResponse(code = 500, message = "Internal server error")})
    public FileService.Entry listLoggingDirectories(@QueryParam("path") @ApiParam(value = "Path") String path)
            throws RestOperationException {
        assertAuthenticated();
        try {
            return currentAdministrator().getFileEntryChecksum(trim(path), operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // PUT /log calls unlockFileEntry and then returns getFileEntryChecksum for the same trimmed
    // path. Any failure in either call is wrapped.
    @PUT
    @Path("/log")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create directory", notes = "Creates a new logging directory.", response =
            FileService.Entry.class)
    @ApiResponses(value = {@ApiResponse(code = 500, message = "Internal server error")})
    public FileService.Entry createLoggingDirectory(@QueryParam("path") @ApiParam(value = "Path", required =
            true) String path,
                                                    @ApiParam(value = "Name", required = true) String name) throws RestOperationException {
        assertAuthenticated();
        try {
            ServerAdministrator administrator = currentAdministrator();
            administrator.unlockFileEntry(path.trim(), name, localAddress, remoteAddress, operationConfiguration);
            return administrator.getFileEntryChecksum(path.trim(), operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    // Null-safe trim for the optional path query parameter.
    private static String trim(String value) {
        // Returning null instead of throwing lets the GET handlers accept a missing path. The PUT
        // handlers do not use this helper and call path.trim() directly.
        return value != null ? value.trim() : null;
    }
}
