package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.elrorio.inet.mftserver.operation.DuplicateEntryException;
import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.util.FileService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

@Tags({
        @Tag(name = "Files")
})
public class FileSystemResource extends AbstractResource {

    public FileSystemResource(ServletContext servletContext, HttpServletRequest request) {
        super(servletContext, request);
    }

    @GET
    @Path("/dir-monitors")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "List monitor directory",
            description = "Obtains available monitor directories.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public FileService.Entry listLogDirectories(@QueryParam("path") @Parameter(description = "Path", required = false) String path) throws RestOperationException {
        assertAuthenticated();
        try {
            FileSystemSession fsSession = session();
            path = path != null ? path.trim() : null;
            return fsSession.listMonitorDirectories(path);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/dir-monitors")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Create monitor directory",
            description = "Creates a new directory.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public FileService.Entry createLogDirectory(@QueryParam("path") @DefaultValue("") @Parameter(description = "Path", required = true) String path, @Parameter(description = "Name", required = true) String name) throws RestOperationException {
        assertAuthenticated();
        try {
            path = path.trim();
            FileSystemSession fsSession = session();
            fsSession.createMonitorDirectory(path, name);
            return fsSession.listMonitorDirectories(path);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/vfs")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "List directory",
            description = "Obtains available virtual file system directories.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public FileService.Entry listVirtualFileSystemDirectories(@QueryParam("path") @Parameter(description = "Path", required = false) String path) throws RestOperationException {
        assertAuthenticated();
        try {
            FileSystemSession fsSession = session();
            path = path != null ? path.trim() : null;
            return fsSession.listDirectory(path);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/vfs")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Create directory",
            description = "Creates a new virtual file system directory.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public FileService.Entry createVirtualFileSystemDirectory(@BeanParam CreateOptions options, @Parameter(description = "Name", required = true) String name) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(options);
        try {
            FileSystemSession fsSession = session();
            if (fsSession.virtualEntryExists(options.path, name)) {
                throw new DuplicateEntryException(name);
            }
            if (options.isCreateFile()) {
                fsSession.createVirtualFile(options.path, name);
            } else {
                fsSession.createVirtualDirectory(options.path, name);
            }
            return fsSession.listDirectory(options.path);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/users")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "List directory",
            description = "Obtains available users root directories.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public FileService.Entry listUsersRootDirectories(@QueryParam("path") @Parameter(description = "Path", required = false) String path) throws RestOperationException {
        assertAuthenticated();
        try {
            FileSystemSession fsSession = session();
            path = path != null ? path.trim() : null;
            return fsSession.listUsersRoot(path);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/users")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Create directory",
            description = "Creates a new users root directory.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public FileService.Entry createUsersRootDirectory(@BeanParam CreateOptions options, @Parameter(description = "Name", required = true) String name) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(options);
        try {
            FileSystemSession fsSession = session();
            fsSession.createUsersRoot(options.path, name);
            return fsSession.listUsersRoot(options.path);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/keystore")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "List directory",
            description = "Obtains available keystore files.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public FileService.Entry listKeystorePath(@QueryParam("path") @Parameter(description = "Path", required = false) String path) throws RestOperationException {
        assertAuthenticated();
        try {
            FileSystemSession fsSession = session();
            path = path != null ? path.trim() : null;
            return fsSession.listKeystore(path);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/keystore")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Create directory",
            description = "Creates a new keystore directory.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public FileService.Entry createKeystoreDirectory(@BeanParam CreateOptions options, @Parameter(description = "Name", required = true) String name) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(options);
        try {
            FileSystemSession fsSession = session();
            if (options.isCreateFile()) {
                fsSession.createKeystoreFile(options.path, name);
            } else {
                fsSession.createKeystoreDirectory(options.path, name);
            }
            return fsSession.listKeystore(options.path);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/debug")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "List directory",
            description = "Obtains available debug directories.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public FileService.Entry listDebugDirectories(@QueryParam("path") @Parameter(description = "Path", required = false) String path) throws RestOperationException {
        assertAuthenticated();
        try {
            FileSystemSession fsSession = session();
            path = path != null ? path.trim() : null;
            return fsSession.listDebug(path);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/debug")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Create file/directory",
            description = "Creates a new debug file system entry.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public FileService.Entry createDebugPath(@BeanParam CreateOptions options, @Parameter(description = "Name", required = true) String name) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(options);
        try {
            FileSystemSession fsSession = session();
            if (options.isCreateFile()) {
                fsSession.createDebugFile(options.path, name);
            } else {
                fsSession.createDebugDirectory(options.path, name);
            }
            return fsSession.listDebug(options.path);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/log")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "List directory",
            description = "Obtains available logging directories.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public FileService.Entry listLoggingDirectories(@QueryParam("path") @Parameter(description = "Path", required = false) String path) throws RestOperationException {
        assertAuthenticated();
        try {
            FileSystemSession fsSession = session();
            path = path != null ? path.trim() : null;
            return fsSession.listLogging(path);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/log")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Create directory",
            description = "Creates a new logging directory.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public FileService.Entry createLoggingDirectory(@QueryParam("path") @DefaultValue("") @Parameter(description = "Path", required = true) String path, @Parameter(description = "Name", required = true) String name) throws RestOperationException {
        assertAuthenticated();
        try {
            path = path.trim();
            FileSystemSession fsSession = session();
            fsSession.createLogging(path, name);
            return fsSession.listLogging(path);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }


    @GET
    @Path("/partner")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "List directory",
            description = "Obtains available partners directories.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public FileService.Entry listTradingPartnerDirectories(@QueryParam("path") @Parameter(description = "Path", required = false) String path) throws RestOperationException {
        assertAuthenticated();
        try {
            FileSystemSession fsSession = session();
            path = path != null ? path.trim() : null;
            return fsSession.listDirectory(path);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/partner")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Create directory",
            description = "Creates a new partner directory.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public FileService.Entry createTradingPartnerDirectory(@QueryParam("path") @DefaultValue("") @Parameter(description = "Path", required = true) String path, @Parameter(description = "Name", required = true) String name) throws RestOperationException {
        assertAuthenticated();
        try {
            path = path.trim();
            FileSystemSession fsSession = session();
            fsSession.createLogging(path, name);
            return fsSession.listDirectory(path);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    public static class CreateOptions {

        private final String path;
        private final String type;

        @JsonCreator
        public CreateOptions(@QueryParam("path") @DefaultValue("") @Parameter(description = "Path", required = true) String path,
                             @HeaderParam("x-js-type") @DefaultValue("") @Parameter(description = "Type", allowEmptyValue = true, content = @Content(schema = @Schema(allowableValues = {
                                     "file"
                             }))) String type) {
            this.path = path != null ? path.trim() : "";
            this.type = type != null ? type.trim() : "";
        }

        private static final String fileType = "";

        public boolean isCreateFile() {
            return fileType.equalsIgnoreCase(type);
        }
    }
}
