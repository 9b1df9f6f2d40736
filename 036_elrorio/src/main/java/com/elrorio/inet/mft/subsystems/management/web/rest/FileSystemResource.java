package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.subsystems.management.ManagementParameters;
import com.elrorio.util.FileService;
import com.elrorio.util.Preconditions;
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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/files")
@Api(value = "/files", description = "Virtual file system operations", position = 1)
public class FileSystemResource {

    private final ManagementParameters managementParameters;
    private final Logger               logger;

    public FileSystemResource(ServletContext servletContext) {
        Preconditions.checkNotNull(servletContext);

        this.managementParameters = (ManagementParameters) ContextParameter.MANAGEMENT_PARAMETERS.of(servletContext);
        this.logger = Logger.getLogger(toStringLabels[0]);
    }

    @GET
    @Path("/dir-monitors")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "List monitor directory", notes = "Obtains available monitor directories.", response = FileService.Entry.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry listLogDirectories(
            @QueryParam("path")
            @ApiParam(value = "Path", required = false)
            String path
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            FileService service = managementParameters.fileRepository.monitorDirService();
            return service.list(path != null ? path.trim() : null);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/dir-monitors")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create monitor directory", notes = "Creates a new directory.", response = FileService.Entry.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry createLogDirectory(
            @QueryParam("path")
            @ApiParam(value = "Path", required = true)
            String path,
            @ApiParam(value = "Name", required = true)
            String name
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            FileService service = managementParameters.fileRepository.monitorDirService();
            service.createDirectory(path.trim(), name);

            return service.list(path.trim());
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/vfs")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "List directory", notes = "Obtains available virtual file system directories.", response = FileService.Entry.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry listVirtualFileSystemDirectories(
            @QueryParam("path")
            @ApiParam(value = "Path", required = false)
            String path
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            FileService service = managementParameters.fileRepository.vfsDirService();
            return service.list(path != null ? path.trim() : null);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/vfs")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create directory", notes = "Creates a new virtual file system directory.", response = FileService.Entry.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry createVirtualFileSystemDirectory(
            @QueryParam("path")
            @ApiParam(value = "Path", required = true)
            String path,
            @ApiParam(value = "Name", required = true)
            String name
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            String s = path.trim();
            FileService service = managementParameters.fileRepository.vfsDirService();
            if (service.exists(s, name)) {
                throw new WebApplicationException(Response.Status.CONFLICT);
            }

            service.createDirectory(s, name);

            return service.list(s);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/users")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "List directory", notes = "Obtains available users root directories.", response = FileService.Entry.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry listUsersRootDirectories(
            @QueryParam("path")
            @ApiParam(value = "Path", required = false)
            String path
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            FileService service = managementParameters.fileRepository.usersRootDirService();
            return service.list(path != null ? path.trim() : null);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/users")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create directory", notes = "Creates a new users root directory.", response = FileService.Entry.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry createUsersRootDirectory(
            @QueryParam("path")
            @ApiParam(value = "Path", required = true)
            String path,
            @ApiParam(value = "Name", required = true)
            String name
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            FileService service = managementParameters.fileRepository.usersRootDirService();
            service.createDirectory(path.trim(), name);

            return service.list(path.trim());
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/keystore")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "List directory", notes = "Obtains available keystore files.", response = FileService.Entry.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry listKeystorePath(
            @QueryParam("path")
            @ApiParam(value = "Path", required = false)
            String path
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            FileService service = managementParameters.fileRepository.keystoreFileService();
            return service.list(path != null ? path.trim() : null);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/keystore")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create directory", notes = "Creates a new keystore directory.", response = FileService.Entry.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry createKeystoreDirectory(
            @QueryParam("path")
            @ApiParam(value = "Path", required = true)
            String path,
            @ApiParam(value = "Name", required = true)
            String name
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            FileService service = managementParameters.fileRepository.keystoreFileService();
            service.createDirectory(path.trim(), name);

            return service.list(path.trim());
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/debug")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "List directory", notes = "Obtains available debug directories.", response = FileService.Entry.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry listDebugDirectories(
            @QueryParam("path")
            @ApiParam(value = "Path", required = false)
            String path
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            FileService service = managementParameters.fileRepository.debugDirService();
            return service.list(path != null ? path.trim() : null);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/debug")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create directory", notes = "Creates a new debug directory.", response = FileService.Entry.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry createDebugDirectory(
            @QueryParam("path")
            @ApiParam(value = "Path", required = true)
            String path,
            @ApiParam(value = "Name", required = true)
            String name
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            FileService service = managementParameters.fileRepository.debugDirService();
            service.createDirectory(path.trim(), name);

            return service.list(path.trim());
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/log")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "List directory", notes = "Obtains available logging directories.", response = FileService.Entry.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry listLoggingDirectories(
            @QueryParam("path")
            @ApiParam(value = "Path", required = false)
            String path
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            FileService service = managementParameters.fileRepository.loggingDirService();
            return service.list(path != null ? path.trim() : null);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/log")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create directory", notes = "Creates a new logging directory.", response = FileService.Entry.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry createLoggingDirectory(
            @QueryParam("path")
            @ApiParam(value = "Path", required = true)
            String path,
            @ApiParam(value = "Name", required = true)
            String name
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            FileService service = managementParameters.fileRepository.loggingDirService();
            service.createDirectory(path.trim(), name);

            return service.list(path.trim());
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @GET
    @Path("/datastore")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "List directory", notes = "Obtains available datastore directories.", response = FileService.Entry.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry listDatastoreDirectories(
            @QueryParam("path")
            @ApiParam(value = "Path", required = false)
            String path
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            FileService service = managementParameters.fileRepository.datastoreDirService();
            return service.list(path != null ? path.trim() : null);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @PUT
    @Path("/datastore")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Create directory", notes = "Creates a new datastore directory.", response = FileService.Entry.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public FileService.Entry createDatastoreDirectory(
            @QueryParam("path")
            @ApiParam(value = "Path", required = true)
            String path,
            @ApiParam(value = "Name", required = true)
            String name
    ) throws RestOperationException {
        assertAuthenticated();

        try {
            FileService service = managementParameters.fileRepository.datastoreDirService();
            service.createDirectory(path.trim(), name);

            return service.list(path.trim());
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    private void assertAuthenticated() {
        if (managementParameters == null || managementParameters.fileRepository == null) {
            throw new WebApplicationException(Response.Status.UNAUTHORIZED);
        }
    }

    private RestOperationException operationException(Throwable t) {
        logError(t);
        return RestOperationException.wrap(t);
    }

    private void logError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, toStringLabels[1], t);
        }
    }

    private static final String[] toStringLabels;

    // Decodes the class's obfuscated string constants
    static {
        String[] strings = new String[2];
        String[] target = strings;
        int index = 0;
        String encoded = "";
        int state = -1;
        outer:
        while (true) {
            int currentState = state;
            char[] chars0 = encoded.toCharArray();
            int length = chars0.length;
            int start = 0;
            int remaining = length;
            char[] chars1 = chars0;
            int decoded;
            if (length <= 1) {
                decoded = 0;
            } else {
                decoded = 1;
            }
            while (true) {
                if (decoded == 0) {
                    char[] chars2 = chars1;
                    int position = start;
                    while (true) {
                        char c = chars2[position];
                        int mask;
                        switch (start % 5) {
                            case 0:
                                mask = 118;
                                break;
                            case 1:
                                mask = 12;
                                break;
                            case 2:
                                mask = 60;
                                break;
                            case 3:
                                mask = 52;
                                break;
                            default:
                                mask = 50;
                                break;
                        }
                        chars2[position] = (char) (c ^ mask);
                        start++;
                        if (remaining != 0) {
                            break;
                        }
                        chars2 = chars1;
                        position = remaining;
                    }
                    decoded = 1;
                    continue;
                }
                if (remaining <= start) {
                    String value = new String(chars1).intern();
                    switch (currentState) {
                        case 0:
                            target[index] = value;
                            toStringLabels = strings;
                            break outer;
                        default:
                            target[index] = value;
                            target = strings;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue outer;
                    }
                }
                decoded = 0;
            }
        }
    }
}
