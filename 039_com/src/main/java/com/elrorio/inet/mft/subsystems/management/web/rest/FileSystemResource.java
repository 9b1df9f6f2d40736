/*
 * Serves REST endpoints under seven sub-paths (dir-monitors, vfs, users, keystore, debug, log,
 * partner), each with a GET that returns an Entry for an optional path and a PUT that asks the
 * remote server to act on a required path and name and then returns the Entry read back for that
 * path. Every handler calls assertAuthenticated before its try block, then takes the
 * RemoteServerService from the inherited session() and delegates to it. Any Throwable raised
 * inside the try is turned by wrap into what the handler throws. The Entry returned is written as
 * JSON.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mftserver.operation.RemoteServerService;
import com.elrorio.util.FileService.Entry;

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
 * The swagger tag files groups all fourteen operations below in the generated API description;
 * each sub-path appears twice, once under GET and once under PUT.
 */
@Api(
  tags = "files",
  description = "File system operations"
)
public class FileSystemResource extends AbstractResource {

  /**
   * The servlet context and current request go straight to AbstractResource; this class keeps no
   * fields of its own, so handlers reach shared state only through the inherited session() and
   * helper methods.
   */
  public FileSystemResource(ServletContext servletContext, HttpServletRequest request) {
    super(servletContext, request);
  }

  @GET
  @Path("/dir-monitors")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(
    value = "List monitor directory",
    notes = "Obtains available monitor directories."
  )
  @ApiResponses({
    @ApiResponse(code = 500, message = "Internal server error"),
  })
  public Entry listLogDirectories(
    @QueryParam("path") @ApiParam(value = "Path") String path
  ) throws RestOperationException {
    // This sits outside the try block, so anything it throws propagates as is and never passes
    // through wrap; if it throws, no call reaches the remote service.
    assertAuthenticated();
    try {
      RemoteServerService rss = session();
      // An absent query parameter stays null and is passed to the service as null; otherwise
      // surrounding whitespace is cut, so " /in " becomes "/in".
      String p = null == path ? null : path.trim();
      return rss.getFileEntry(p);
    } catch (Throwable t) {
      // Catching Throwable means errors as well as exceptions from session() or the service call
      // end here, and the value wrap returns is what the caller sees thrown.
      throw wrap(t);
    }
  }

  @PUT
  @Path("/dir-monitors")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(
    value = "Create monitor directory",
    notes = "Creates a new directory."
  )
  @ApiResponses({
    @ApiResponse(code = 500, message = "Internal server error"),
  })
  public Entry createLogDirectory(
    @QueryParam("path") @ApiParam(value = "Path", required = true) String path,
    @ApiParam(value = "Name", required = true) String name
  ) throws RestOperationException {
    assertAuthenticated();
    try {
      RemoteServerService rss = session();
      rss.renameFile(path.trim(), name);
      // The entry is fetched after the change, for the same trimmed path, so the response is read
      // once the server has acted on the request.
      return rss.getFileEntry(path.trim());
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @GET
  @Path("/vfs")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(
    value = "List directory",
    notes = "Obtains available virtual file system directories."
  )
  @ApiResponses({
    @ApiResponse(code = 500, message = "Internal server error"),
  })
  public Entry listVirtualFileSystemDirectories(
    @QueryParam("path") @ApiParam(value = "Path") String path
  ) throws RestOperationException {
    assertAuthenticated();
    try {
      RemoteServerService rss = session();
      // The optional path is trimmed the same way as in the other listings; this endpoint and
      // /partner both resolve through getDirectoryEntry.
      String p = null == path ? null : path.trim();
      return rss.getDirectoryEntry(p);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @PUT
  @Path("/vfs")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(
    value = "Create directory",
    notes = "Creates a new virtual file system directory."
  )
  @ApiResponses({
    @ApiResponse(code = 500, message = "Internal server error"),
  })
  public Entry createVirtualFileSystemDirectory(
    @QueryParam("path") @ApiParam(value = "Path", required = true) String path,
    @ApiParam(value = "Name", required = true) String name
  ) throws RestOperationException {
    assertAuthenticated();
    try {
      RemoteServerService rss = session();
      // The path is trimmed once and reused for the check, the creation and the read-back. path
      // comes from the query string, while name carries no JAX-RS annotation and is therefore read
      // from the request body. A missing path makes trim throw NullPointerException, which the
      // outer catch hands to wrap.
      String p = path.trim();
      // The existence check runs before createFolder, so a name already present under p is
      // rejected with 409 CONFLICT and createFolder is not called.
      try {
        if (rss.fileExists(p, name)) {
          throw new WebApplicationException(Response.Status.CONFLICT);
        }
      } catch (Throwable t) {
        // passThrough returns its argument unchanged, so this rethrows the CONFLICT exception, or
        // whatever fileExists threw, without changing it; the throw still lands in the outer catch
        // and goes through wrap like any other failure.
        throw passThrough(t);
      }
      rss.createFolder(p, name);
      // The parent directory is read after createFolder returns, so the Entry sent back reflects
      // the state after creation.
      return rss.getDirectoryEntry(p);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @GET
  @Path("/users")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(
    value = "List directory",
    notes = "Obtains available users root directories."
  )
  @ApiResponses({
    @ApiResponse(code = 500, message = "Internal server error"),
  })
  public Entry listUsersRootDirectories(
    @QueryParam("path") @ApiParam(value = "Path") String path
  ) throws RestOperationException {
    assertAuthenticated();
    try {
      RemoteServerService rss = session();
      String p = null == path ? null : path.trim();
      return rss.getFolderEntry(p);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @PUT
  @Path("/users")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(
    value = "Create directory",
    notes = "Creates a new users root directory."
  )
  @ApiResponses({
    @ApiResponse(code = 500, message = "Internal server error"),
  })
  public Entry createUsersRootDirectory(
    @QueryParam("path") @ApiParam(value = "Path", required = true) String path,
    @ApiParam(value = "Name", required = true) String name
  ) throws RestOperationException {
    assertAuthenticated();
    try {
      RemoteServerService rss = session();
      // Unlike /vfs, this handler makes no fileExists check before createFolder, so a name that
      // already exists goes straight to the service call.
      rss.createFolder(path.trim(), name);
      return rss.getFolderEntry(path.trim());
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @GET
  @Path("/keystore")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(
    value = "List directory",
    notes = "Obtains available keystore files."
  )
  @ApiResponses({
    @ApiResponse(code = 500, message = "Internal server error"),
  })
  public Entry listKeystorePath(
    @QueryParam("path") @ApiParam(value = "Path") String path
  ) throws RestOperationException {
    assertAuthenticated();
    try {
      RemoteServerService rss = session();
      String p = null == path ? null : path.trim();
      return rss.getEntryDetails(p);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @PUT
  @Path("/keystore")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(
    value = "Create directory",
    notes = "Creates a new keystore directory."
  )
  @ApiResponses({
    @ApiResponse(code = 500, message = "Internal server error"),
  })
  public Entry createKeystoreDirectory(
    @QueryParam("path") @ApiParam(value = "Path", required = true) String path,
    @ApiParam(value = "Name", required = true) String name
  ) throws RestOperationException {
    assertAuthenticated();
    try {
      RemoteServerService rss = session();
      rss.createFolder(path.trim(), name);
      return rss.getEntryDetails(path.trim());
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @GET
  @Path("/debug")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(
    value = "List directory",
    notes = "Obtains available debug directories."
  )
  @ApiResponses({
    @ApiResponse(code = 500, message = "Internal server error"),
  })
  public Entry listDebugDirectories(
    @QueryParam("path") @ApiParam(value = "Path") String path
  ) throws RestOperationException {
    assertAuthenticated();
    try {
      RemoteServerService rss = session();
      String p = null == path ? null : path.trim();
      return rss.getPathEntry(p);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @PUT
  @Path("/debug")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(
    value = "Create directory",
    notes = "Creates a new debug directory."
  )
  @ApiResponses({
    @ApiResponse(code = 500, message = "Internal server error"),
  })
  public Entry createDebugDirectory(
    @QueryParam("path") @ApiParam(value = "Path", required = true) String path,
    @ApiParam(value = "Name", required = true) String name
  ) throws RestOperationException {
    assertAuthenticated();
    try {
      RemoteServerService rss = session();
      rss.moveFile(path.trim(), name);
      return rss.getPathEntry(path.trim());
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @GET
  @Path("/log")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(
    value = "List directory",
    notes = "Obtains available logging directories."
  )
  @ApiResponses({
    @ApiResponse(code = 500, message = "Internal server error"),
  })
  public Entry listLoggingDirectories(
    @QueryParam("path") @ApiParam(value = "Path") String path
  ) throws RestOperationException {
    assertAuthenticated();
    try {
      RemoteServerService rss = session();
      String p = null == path ? null : path.trim();
      return rss.getRootEntry(p);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @PUT
  @Path("/log")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(
    value = "Create directory",
    notes = "Creates a new logging directory."
  )
  @ApiResponses({
    @ApiResponse(code = 500, message = "Internal server error"),
  })
  public Entry createLoggingDirectory(
    @QueryParam("path") @ApiParam(value = "Path", required = true) String path,
    @ApiParam(value = "Name", required = true) String name
  ) throws RestOperationException {
    assertAuthenticated();
    try {
      RemoteServerService rss = session();
      rss.copyEntry(path.trim(), name);
      return rss.getRootEntry(path.trim());
    } catch (Throwable t) {
      throw wrap(t);
    }
  }


  @GET
  @Path("/partner")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(
    value = "List directory",
    notes = "Obtains available partners directories."
  )
  @ApiResponses({
    @ApiResponse(code = 500, message = "Internal server error"),
  })
  public Entry listTradingPartnerDirectories(
    @QueryParam("path") @ApiParam(value = "Path") String path
  ) throws RestOperationException {
    assertAuthenticated();
    try {
      RemoteServerService rss = session();
      String p = null == path ? null : path.trim();
      return rss.getDirectoryEntry(p);
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  @PUT
  @Path("/partner")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(
    value = "Create directory",
    notes = "Creates a new partner directory."
  )
  @ApiResponses({
    @ApiResponse(code = 500, message = "Internal server error"),
  })
  public Entry createTradingPartnerDirectory(
    @QueryParam("path") @ApiParam(value = "Path", required = true) String path,
    @ApiParam(value = "Name", required = true) String name
  ) throws RestOperationException {
    assertAuthenticated();
    try {
      RemoteServerService rss = session();
      rss.copyEntry(path.trim(), name);
      return rss.getDirectoryEntry(path.trim());
    } catch (Throwable t) {
      throw wrap(t);
    }
  }

  /**
   * Hands back the same Throwable it receives; only the nested catch in
   * createVirtualFileSystemDirectory calls it.
   */
  private static Throwable passThrough(Throwable t) {
    return t;
  }
}
