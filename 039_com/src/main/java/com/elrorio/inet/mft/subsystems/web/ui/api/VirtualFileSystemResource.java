package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.web.operation.ListingRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.ComposeEmailTransferInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.EmailFileData;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.SendEmailTransferInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.CancelUploadInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.ChangeDirInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.DeletePathInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.DownloadArchiveInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.DownloadFileInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.DownloadStateInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.FileInfo;
import com.elrorio.inet.mft.subsystems.web.operation.storage.GetPathInfoInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.GetTagsInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.GetUploadFormInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.ListingInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.MakeDirInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.MoveFileInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.RenameFileInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.SearchInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.StartUploadInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.TagCloudInfo;
import com.elrorio.inet.mft.subsystems.web.operation.storage.TagCloudInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.TagFileData;
import com.elrorio.inet.mft.subsystems.web.operation.storage.TagFileInfo;
import com.elrorio.inet.mft.subsystems.web.operation.storage.TagFileInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadFileData;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadFileInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadFormInfo;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadSessionInfo;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadStateInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.CountingStream;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.vfs.PathUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriInfo;

@Produces(MediaType.APPLICATION_JSON)
@Api(tags = {"domain", "files"}, description = "Domain accounts virtual file system operations")
public class VirtualFileSystemResource extends AbstractResource {
    private static final String[] STRINGS;

    static {
        String[] strings = new String[7];
        int count = decode("", '\u000e', 57, strings, 0);
        decode("", '\u0004', 55, strings, count);
        STRINGS = strings;
    }

    public VirtualFileSystemResource(@Context OperationContext operationContext, @Context HttpServletRequest request) {
        super(operationContext, request);
    }

    @GET
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "List files", notes = "List files in the current working directory.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public List<FileInfo> listFiles(@BeanParam ListingRequestData data) throws Exception {
        try {
            assertAuthenticated();

            if (data.query.isEmpty()) {
                return execute(data.sorting, new ListingInteractor(request));
            }
        } catch (Exception e) {
            throw propagate(e);
        }
        return execute(data, new SearchInteractor(request));
    }

    @POST
    @ApiOperation(value = "Start upload", notes = "Creates new upload session.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @Path("/upload")
    public String createUploadSession() throws Exception {
        assertAuthenticated();
        return execute(null, new StartUploadInteractor(request));
    }

    @POST
    @Consumes("multipart/form-data")
    @ApiOperation(value = "Upload file", notes = "Uploads the specified file.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @Path("/upload/{id}")
    @CountingStream
    public List<FileInfo> upload(@PathParam("id") String sessionId, @BeanParam UploadFileData data) throws Exception {
        assertAuthenticated();
        data.sessionId = sessionId;
        return execute(data, new UploadFileInteractor(request));
    }

    @GET
    @ApiOperation(value = "Upload progress", notes = "Upload session progress.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @Path("/upload/{id}")
    public UploadSessionInfo uploadSessionState(@PathParam("id") String sessionId, @Context Resources resources) throws Exception {
        assertAuthenticated();
        return execute(sessionId, new UploadStateInteractor(request, resources));
    }

    @POST
    @ApiOperation(value = "Cancel upload", notes = "Cancel upload session.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @Path("/upload/{id}/cancel")
    public void cancelUpload(@PathParam("id") String sessionId) throws Exception {
        assertAuthenticated();
        execute(sessionId, new CancelUploadInteractor(request));
    }

    @GET
    @Path("/dload")
    @Produces({MediaType.APPLICATION_OCTET_STREAM, MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Get file", notes = "Downloads the specified file.", response = StreamingOutput.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response download(
            @QueryParam("path") @ApiParam(value = "Path", required = true) String path,
            @QueryParam("offset") @DefaultValue("0") @ApiParam(value = "Offset", defaultValue = "0") long offset,
            @QueryParam("compressed") @DefaultValue("false") @ApiParam(value = "Data compressed", defaultValue = "false") boolean compressed,
            @QueryParam("x-js-dload") String dloadKey) throws Exception {
        assertAuthenticated();

        StreamingOutput output = execute(path, new DownloadFileInteractor(request, offset, compressed, dloadKey));
        return fileDownloadResponse(PathUtils.getFileName(path), dloadKey, output).build();
    }

    @GET
    @Path("/dload/state")
    @Produces(MediaType.APPLICATION_JSON)
    public Response downloadState(@QueryParam("x-js-dload") String dloadKey) throws Exception {
        assertAuthenticated();
        return Response.ok().entity(Collections.singletonMap(STRINGS[3], execute(dloadKey, new DownloadStateInteractor(request)))).build();
    }

    @POST
    @Path("/zip")
    @Consumes("application/x-www-form-urlencoded")
    @Produces({MediaType.APPLICATION_OCTET_STREAM, MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Get files archive", notes = "Downloads the specified files archive.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response zipDownload(@FormParam("path") @ApiParam(value = "Path", required = true) List<String> paths,
                                @QueryParam("x-js-dload") String dloadKey, @Context Resources resources) throws Exception {
        assertAuthenticated();

            String timestamp = new SimpleDateFormat(STRINGS[2]).format(new Date());
            String filename = String.format(STRINGS[4], timestamp);
            String uniqueSessionName = String.format(STRINGS[0], timestamp);

            StreamingOutput output = execute(paths, new DownloadArchiveInteractor(request, filename, uniqueSessionName, resources, dloadKey));

        try {
            return fileDownloadResponse(filename, dloadKey, output).type(STRINGS[6]).build();
        } catch (Exception e) {
            throw propagate(e);
        }
    }

    @GET
    @Path("/zip/state")
    @Produces(MediaType.APPLICATION_JSON)
    public Response zipDownloadState(@QueryParam("x-js-dload") String dloadKey) throws Exception {
        assertAuthenticated();
        return Response.ok().entity(Collections.singletonMap(STRINGS[1], execute(dloadKey, new DownloadStateInteractor(request)))).build();
    }

    @GET
    @Path("/search")
    @ApiOperation(value = "Search files", notes = "Searches files by specified criteria.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public List<FileInfo> search(@BeanParam ListingRequestData data) throws Exception {
        assertAuthenticated();
        return execute(data, new SearchInteractor(request));
    }

    @POST
    @Path("/info")
    @ApiOperation(value = "Path info", notes = "Obtains path info.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public FileInfo pathInfo(@ApiParam(value = "Path", required = true) String path) throws Exception {
        assertAuthenticated();
        return execute(path, new GetPathInfoInteractor(request));
    }

    @POST
    @Path("/cwd")
    @ApiOperation(value = "Change dir", notes = "Changes the working directory.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public FileInfo changeDir(@ApiParam(value = "Source Path", required = true) String path) throws Exception {
        assertAuthenticated();
        return execute(path, new ChangeDirInteractor(request));
    }

    @POST
    @Path("/cdup")
    @ApiOperation(value = "Change dir up", notes = "Changes working directory to the parent directory.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public FileInfo changeDirUp() throws Exception {
        assertAuthenticated();
        return execute(PathUtils.getParentDir(), new ChangeDirInteractor(request));
    }

    @POST
    @Path("/rename")
    @ApiOperation(value = "Rename", notes = "Renames the specified file or directory.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public FileInfo rename(@QueryParam("path") @ApiParam(value = "Source path", required = true) String sourcePath,
                           @ApiParam(value = "Destination path", required = true) String destination) throws Exception {
        assertAuthenticated();
        return execute(destination, new RenameFileInteractor(request, sourcePath));
    }

    @POST
    @Path("/move")
    @ApiOperation(value = "Move", notes = "Move the specified files or directories to the destination path.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response move(@QueryParam("target") @ApiParam(value = "Destination path", required = true) String target,
                         @ApiParam(value = "Source paths", required = true) String... paths) throws Exception {
        assertAuthenticated();
        execute(target, new MoveFileInteractor(paths));
        return Response.ok().build();
    }

    @POST
    @Path("/mkdir")
    @ApiOperation(value = "Make dir", notes = "Makes the specified directory.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response makeDir(@ApiParam(value = "Source paths", required = true) String path, @Context UriInfo uriInfo) throws Exception {
        assertAuthenticated();
        execute(path, new MakeDirInteractor());
        return Response.created(resolve(path, uriInfo)).build();
    }

    @DELETE
    @ApiOperation(value = "Delete path", notes = "Deletes the specified file or directory.")
    @ApiResponses({
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void delete(@QueryParam("recursive") @DefaultValue("true") boolean recursive,
                       @ApiParam(value = "Path", required = true) String... paths) throws Exception {
        assertAuthenticated();
        execute(paths, new DeletePathInteractor(recursive));
    }

    @POST
    @Path("/compose-email")
    @ApiOperation(value = "Compose transfer email", notes = "Obtains the ad-hoc transfer email template.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public EmailFileData composeTransferEmail(@ApiParam(value = "Ad-hoc transfer paths", required = true) String[] paths) throws Exception {
        assertAuthenticated();
        return execute(paths, new ComposeEmailTransferInteractor());
    }

    @POST
    @Path("/email")
    @ApiOperation(value = "Send ad-hoc transfer", notes = "Send the ad-hoc email transfer.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void transfer(@ApiParam(value = "Ad-hoc transfer data", required = true) EmailFileData emailFileData) throws Exception {
        assertAuthenticated();
        emailFileData.setServletRequest(request);
        execute(emailFileData, new SendEmailTransferInteractor());
    }

    @GET
    @Path("/tags")
    @ApiOperation(value = "Get tags", notes = "Obtains available tags.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public TagFileInfo tagsOf(@QueryParam("path") @ApiParam(value = "Path", required = true) String path) throws Exception {
        assertAuthenticated();
        return execute(path, new GetTagsInteractor());
    }

    @POST
    @Path("/tags")
    @ApiOperation(value = "Add tag", notes = "Adds the specified file tag/keyword.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void setTags(TagFileData data) throws Exception {
        assertAuthenticated();
        execute(data, new TagFileInteractor());
    }

    @GET
    @Path("/tags/cloud")
    @ApiOperation(value = "Get tag cloud", notes = "Obtains tag cloud.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public TagCloudInfo tagCloud() throws Exception {
        assertAuthenticated();
        return execute(null, new TagCloudInteractor(request));
    }

    @GET
    @Path("/upload-forms")
    @ApiOperation(value = "Get upload forms", notes = "Obtains upload forms")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public List<Form> uploadForms() throws Exception {
        assertAuthenticated();
        return operationContext.user.uploadForms();
    }

    @GET
    @Path("/upload-forms/{name}")
    @ApiOperation(value = "Get upload form", notes = "Obtains named upload form")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public UploadFormInfo uploadFormNamed(
            @PathParam("name") @ApiParam(value = "Form name", required = true) String formName,
            @Context ServletContext servletContext) throws Exception {
        assertAuthenticated();
        return execute(formName, new GetUploadFormInteractor(servletContext));
    }

    private URI resolve(String path, UriInfo uriInfo) {
        return uriInfo.getBaseUriBuilder()
                .queryParam(STRINGS[5], path)
                .build();
    }

    private static Exception propagate(Exception e) {
        return e;
    }

    // The data is a run of length-prefixed chunks (the first length is passed in); every character
    // is XOR-ed with the seed and a key depending on its position in the chunk.
    private static int decode(String data, char firstLength, int seed, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (seed ^ keyAt(i)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static int keyAt(int position) {
        switch (position % 7) {
            case 0:
                return 98;
            case 1:
                return 9;
            case 2:
                return 25;
            case 3:
                return 63;
            case 4:
                return 59;
            case 5:
                return 108;
            default:
                return 31;
        }
    }
}
