package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.operation.ListingRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.AddRecipientContactInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.ComposeEmailTransferInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.EmailFileData;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.FileShareInfo;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.FileShareSummary;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.GetFileShareSummaryInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.ListFileSharesInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.ListRecipientsInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.ReceiveFileShareInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.RecipientInfo;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.SendEmailTransferInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.ShareFilesCopyLinkInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.ShareFilesInternalInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.contact.ContactData;
import com.elrorio.inet.mft.subsystems.web.operation.storage.CancelUploadInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.ChangeDirInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.DeletePathInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.DownloadArchiveInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.DownloadFileInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.DownloadOperation;
import com.elrorio.inet.mft.subsystems.web.operation.storage.DownloadStateInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.DownloadStateRegistry;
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
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadSession;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadSessionInfo;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadStateInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadStreamFileInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.api.adhoctransfer.FileShare;
import com.elrorio.inet.mft.subsystems.web.ui.core.CountingStream;
import com.elrorio.inet.mft.subsystems.web.ui.core.HeaderDataParam;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.vfs.VfsPaths;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.media.multipart.FormDataParam;

import static javax.ws.rs.core.MediaType.APPLICATION_FORM_URLENCODED;
import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM;
import static javax.ws.rs.core.Response.Status.ACCEPTED;
import static javax.ws.rs.core.Response.created;
import static javax.ws.rs.core.Response.ok;

@Produces("application/json")
@Tags({ @Tag(name = "Storage") })
public class VirtualFileSystemResource extends AbstractResource {

    private final boolean saasPlatformUsed;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[6];
        int count = decodeAll("", '\u0003', 24, strings, 0);
        decodeAll("", '\u0002', 3, strings, count);
        STRINGS = strings;
    }

    // Packed data holds entries, each preceded by a char giving its length.
    private static int decodeAll(String packed, char firstLength, int key, String[] target, int count) {
        int length = packed.length();
        int entryLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decode(packed.substring(index, index + entryLength), key);
            index += entryLength;
            if (index >= length) {
                return count;
            }
            entryLength = packed.charAt(index);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public VirtualFileSystemResource(@Context OperationContext context, @Context HttpServletRequest request) {
        super(context, request);
        saasPlatformUsed = (Boolean) ContextParameter.SAAS_PLATFORM_USED.of(request.getServletContext());
    }

    @GET
    @Produces(APPLICATION_JSON)
    @Consumes(APPLICATION_JSON)
    @Operation(summary = "List files", description = "List files in the current working directory.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public Page<FileInfo> listFiles(@BeanParam ListingRequestData data) throws Exception {
        assertAuthenticated();
        return Optional.ofNullable(data.query).get().isEmpty()
            ? execute(data, new ListingInteractor(request))
            : execute(data, new SearchInteractor(request));
    }

    @GET
    @Path("/search")
    @Operation(summary = "Search files", description = "Searches files by specified criteria.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public List<FileInfo> search(@BeanParam ListingRequestData data) throws Exception {
        assertAuthenticated();
        Page<FileInfo> searchPage = execute(data, new SearchInteractor(request));
        return searchPage.getRecords();
    }

    @POST
    @Path("/info")
    @Operation(summary = "Path info", description = "Obtains path info.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public FileInfo pathInfo(@Parameter(description = "Path", required = true) String path) throws Exception {
        assertAuthenticated();
        return execute(path, new GetPathInfoInteractor(request));
    }

    @POST
    @Path("/upload")
    @Produces(APPLICATION_JSON)
    @Operation(summary = "Start upload", description = "Creates new upload session.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public Response createUploadSession() throws Exception {
        assertAuthenticated();
        UploadSession session = execute(null, new StartUploadInteractor(request));
        return ok().entity(Collections.singletonMap(STRINGS[4], session.id)).build();
    }

    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(summary = "Upload file", description = "Uploads the specified file.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    @Path("/upload/{upload-id}")
    @CountingStream
    public Response upload(
        @PathParam("upload-id") String uploadId,
        @BeanParam UploadFileData data,
        @Context UriInfo info
    ) throws Exception {
        assertAuthenticated();
        data.setSessionId(uploadId);
        if (saasPlatformUsed) {
            execute(data, new UploadStreamFileInteractor(request));
        } else {
            execute(data, new UploadFileInteractor(request));
        }
        return Response.status(ACCEPTED).location(info.getRequestUriBuilder().build()).build();
    }

    @PUT
    @Path("/upload/{upload-id}")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(summary = "Upload partial file", description = "Uploads the specified file from offset.",
               responses = {
                   @ApiResponse(responseCode = "200", description = "Uploaded successful"),
                   @ApiResponse(responseCode = "400", description = "Bad parameters"),
                   @ApiResponse(responseCode = "500", description = "Internal server error")
               })
    @CountingStream
    public Response partialUpload(
            @PathParam("upload-id") String uploadId,
            @Parameter(description = "Filename", required = true)
            @HeaderDataParam("x-js-file")
            String fileName,
            @Parameter(description = "Transfer range", required = true)
            @HeaderDataParam("Content-Range")
            String range,
            @Parameter(description = "Transfer mode", required = false)
            @FormDataParam("mode")
            @DefaultValue("binary")
            String mode,
            @Parameter(description = "Form metadata", required = false)
            @FormDataParam("metadata")
            List<UploadFileData.MetaData> metaData,
            @Context UriInfo info
    ) throws Exception {
        assertAuthenticated();
        UploadFileData data = new UploadFileData();
        data.setSessionId(uploadId);
        data.setFilename(fileName);
        data.setMode(mode);
        data.setRange(range);
        data.setMetaData(metaData);
        execute(data, new UploadFileInteractor(request));
        return Response.status(ACCEPTED).location(info.getRequestUriBuilder().build()).build();
    }

    @GET
    @Operation(summary = "Upload progress", description = "Upload session progress.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    @Path("/upload/{upload-id}")
    public UploadSessionInfo uploadSessionState(@PathParam("upload-id") String uploadId, @Context Resources resources) throws Exception {
        assertAuthenticated();
        assertRequestValid(uploadId);
        try {
            return execute(uploadId::equals, new UploadStateInteractor(request, resources)).stream().findAny().orElseThrow(NotFoundException::new);
        } catch (Validator.ValidationException e) {
            return UploadSessionInfo.errorFor(uploadId, resources.getString(e.getErrorKey()));
        } catch (WebApplicationException e) {
            throw e;
        } catch (Throwable e) {
            throw RestOperationException.wrap(e);
        }
    }

    @POST
    @Operation(summary = "Upload sessions progress", description = "Upload sessions progress.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    @Path("/upload-status")
    public List<UploadSessionInfo> allSessionsState(List<String> ids, @Context Resources resources) throws Exception {
        assertAuthenticated();
        return execute(name -> ids != null && ids.contains(name), new UploadStateInteractor(request, resources));
    }

    @POST
    @Operation(summary = "Cancel upload", description = "Cancel upload session.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    @Path("/upload/{upload-id}/cancel")
    public void cancelUpload(@PathParam("upload-id") String uploadId) throws Exception {
        assertAuthenticated();
        execute(uploadId, new CancelUploadInteractor(request));
    }

    @GET
    @Path("/dload")
    @Produces({ APPLICATION_OCTET_STREAM, APPLICATION_JSON })
    @Operation(summary = "Get file", description = "Downloads the specified file.",
               responses = {
                   @ApiResponse(responseCode = "200", content = @Content(mediaType = APPLICATION_OCTET_STREAM)),
                   @ApiResponse(responseCode = "500", description = "Internal server error")
               })
    public Response download(
        @QueryParam("path")
        @Parameter(description = "Path", required = true)
        String path,
        @DefaultValue("0")
        @QueryParam("offset")
        @Parameter(description = "Offset", example = "0", required = false)
        long offset,
        @DefaultValue("false")
        @QueryParam("compressed")
        @Parameter(description = "Data compressed", example = "false", required = false)
        boolean compressed,
        @QueryParam("x-js-dload")
        String dloadState
    ) throws Exception {
        assertAuthenticated();

        DownloadOperation operation = execute(path, new DownloadFileInteractor(request, offset, compressed));
        DownloadStateRegistry registry = DownloadStateRegistry.of(request.getSession());
        return fileDownloadResponse(operation.filename(), dloadState, operation.transfer(registry, dloadState)).build();
    }

    @GET
    @Path("/dload/state")
    @Produces(APPLICATION_JSON)
    public Response downloadState(@QueryParam("x-js-dload") String dloadToken) throws Exception {
        assertAuthenticated();
        DownloadStateRegistry.State state = execute(dloadToken, new DownloadStateInteractor(request));
        return ok().entity(Collections.singletonMap(STRINGS[3], state)).build();
    }

    @POST
    @Path("/zip")
    @Consumes(APPLICATION_FORM_URLENCODED)
    @Produces({ APPLICATION_OCTET_STREAM, APPLICATION_JSON })
    @Operation(summary = "Get files archive", description = "Downloads the specified files archive.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public Response zipDownload(
        @FormParam("path")
        @Parameter(description = "Path", required = true)
        List<String> paths,
        @FormParam("all")
        @DefaultValue("false")
        boolean all,
        @QueryParam("x-js-dload")
        String dloadToken,
        @Context Resources resources
    ) throws Exception {
        assertAuthenticated();
        if (all) {
            Stream< String> allFiles = listFiles(new ListingRequestData()).getRecords().stream().map(each -> each.path);
            paths = Stream.concat(paths.stream(), allFiles).distinct().collect(Collectors.toList());
        }

        DownloadOperation operation = execute(paths, new DownloadArchiveInteractor(resources));
        DownloadStateRegistry registry = DownloadStateRegistry.of(request.getSession());
        return fileDownloadResponse(operation.filename(), dloadToken, operation.transfer(registry, dloadToken))
                .type(STRINGS[5])
                .build();
    }

    @GET
    @Path("/zip/state")
    @Produces(APPLICATION_JSON)
    public Response zipDownloadState(@QueryParam("x-js-dload") String dloadToken) throws Exception {
        assertAuthenticated();
        DownloadStateRegistry.State state = execute(dloadToken, new DownloadStateInteractor(request));
        return ok().entity(Collections.singletonMap(STRINGS[1], state)).build();
    }

    @POST
    @Path("/cwd")
    @Operation(summary = "Change dir", description = "Changes the working directory.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public FileInfo changeDir(@Parameter(description = "Source Path", required = true) String path) throws Exception {
        assertAuthenticated();
        return execute(path, new ChangeDirInteractor(request));
    }

    @POST
    @Path("/cdup")
    @Operation(summary = "Change dir up", description = "Changes working directory to the parent directory.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public FileInfo changeDirUp() throws Exception {
        assertAuthenticated();
        return execute(VfsPaths.parentDirName(), new ChangeDirInteractor(request));
    }

    @POST
    @Path("/rename")
    @Operation(summary = "Rename", description = "Renames the specified file or directory.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public FileInfo rename(
        @QueryParam("path")
        @Parameter(description = "Source path", required = true)
        String sourcePath,
        @Parameter(description = "Destination path", required = true)
        String destinationPath
    ) throws Exception {
        assertAuthenticated();
        return execute(destinationPath, new RenameFileInteractor(request, sourcePath));
    }

    @POST
    @Path("/move")
    @Operation(summary = "Move", description = "Move the specified files or directories to the destination path.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public Response move(
            @QueryParam("target") @Parameter(description = "Destination path", required = true) String target,
            @Parameter(description = "Source paths", required = true) String... sources
    ) throws Exception {
        assertAuthenticated();
        execute(target, new MoveFileInteractor(sources));
        return ok().build();
    }

    @POST
    @Path("/mkdir")
    @Operation(summary = "Make dir", description = "Makes the specified directory.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public Response makeDir(@Parameter(description = "Source paths", required = true) String path, @Context UriInfo info) throws Exception {
        assertAuthenticated();
        execute(path, new MakeDirInteractor());
        return created(resolve(path, info)).build();
    }

    @DELETE
    @Operation(summary = "Delete path", description = "Deletes the specified file or directory.",
               responses = {
                   @ApiResponse(responseCode = "204", description = "Deleted successfully"),
                   @ApiResponse(responseCode = "500", description = "Internal server error")
               })
    public void delete(
        @DefaultValue("true")
        @QueryParam("recursive")
        boolean recursive,
        @Parameter(description = "Path", required = true) String ... paths
    ) throws Exception {
        assertAuthenticated();
        execute(paths, new DeletePathInteractor(recursive));
    }

    @POST
    @Path("/compose-email")
    @Operation(summary = "Compose transfer email", description = "Obtains the ad-hoc transfer email template.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public EmailFileData composeTransferEmail(@Parameter(description = "Ad-hoc transfer paths", required = true) String[] paths) throws Exception {
        return composeShareFiles(paths, FileShare.EXTERNAL);
    }

    @POST
    @Path("/email")
    @Operation(summary = "Send ad-hoc transfer", description = "Send the ad-hoc email transfer.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public void transfer(@Parameter(description = "Ad-hoc transfer data", required = true) EmailFileData data) throws Exception {
        assertAuthenticated();
        data.type = FileShare.EXTERNAL;
        execute(data, new SendEmailTransferInteractor(request));
    }

    @GET
    @Path("/shares")
    @Produces(APPLICATION_JSON)
    @Consumes(APPLICATION_JSON)
    @Operation(summary = "List file shares", description = "List file shares.",
            responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public Page<FileShareInfo> listFileShares(@BeanParam PageRequestData data) throws Exception {
        assertAuthenticated();
        return execute(data, new ListFileSharesInteractor());
    }

    @POST
    @Path("/shares")
    @Operation(summary = "Share file(s)", description = "Start ad-hoc file transfer.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public Response shareFiles(@Parameter(description = "Ad-hoc transfer data", required = true) EmailFileData data) throws Exception {
        assertAuthenticated();
        assertRequestValid(data);
        assertRequestValid(data.type);
        switch (data.type) {
            case INTERNAL:
                execute(data, new ShareFilesInternalInteractor(request));
                return ok().build();
            case EXTERNAL:
                execute(data, new SendEmailTransferInteractor(request));
                return ok().build();
            case ANONYMOUS:
                URI uri = execute(data, new ShareFilesCopyLinkInteractor(request));
                return Response.created(uri).entity(Collections.singletonMap(STRINGS[0], uri.toASCIIString())).build();
            case NONE:
            default:
        }
        return null;
    }

    @POST
    @Path("/shares/compose")
    @Operation(summary = "Compose file share(s)", description = "Compose ad-hoc file transfer.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public EmailFileData composeShareFiles(
        @Parameter(description = "Ad-hoc transfer data", required = true) String[] paths,
        @DefaultValue("EXTERNAL") @MatrixParam("type") FileShare type) throws Exception {
        assertAuthenticated();
        return execute(paths, new ComposeEmailTransferInteractor(type));
    }

    @GET
    @Path("/shares/contacts")
    @Operation(summary = "Ad-hoc transfer recipients", description = "List ad-hoc transfer allowed recipients.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public List<RecipientInfo> adhocTransferRecipients(@DefaultValue("NONE") @QueryParam("type") FileShare type) throws Exception {
        assertAuthenticated();
        return execute(type, new ListRecipientsInteractor());
    }

    @POST
    @Path("/shares/contacts")
    @Operation(summary = "Add ad-hoc transfer recipient contact", description = "Add ad-hoc transfer recipient contact.",
               responses = {
                   @ApiResponse(responseCode = "200", description = "Recipient contact added"),
                   @ApiResponse(responseCode = "500", description = "Internal server error")
               })
    public RecipientInfo addAdhocTransferRecipient(@Parameter(description = "Contact data", required = true) ContactData data, @Context UriInfo info) throws Exception {
        assertAuthenticated();
        return execute(data, new AddRecipientContactInteractor());
    }

    @POST
    @Path("/shares/info")
    @Operation(summary = "Get file share summary", description = "Obtains ad-hoc file transfer summary.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public FileShareSummary summaryOf(@Parameter(description = "File share ID", required = true) String fileShareId) throws Exception {
        assertAuthenticated();
        return execute(fileShareId, new GetFileShareSummaryInteractor());
    }

    @POST
    @Path("/shares/receive")
    @Consumes(APPLICATION_FORM_URLENCODED)
    @Produces(APPLICATION_OCTET_STREAM)
    @Operation(summary = "Download file share(s)", description = "Download ad-hoc file transfer.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public Response receiveFileShare(
        @FormParam("id") @Parameter(description = "File share ID", required = true) String fileShareId,
        @QueryParam("x-js-dload") @DefaultValue("") @Parameter(hidden = true) String dloadToken,
        @Context Resources resources) throws Exception {
        assertAuthenticated();

        DownloadOperation operation = execute(fileShareId, new ReceiveFileShareInteractor(request, resources));
        DownloadStateRegistry registry = DownloadStateRegistry.of(request.getSession());
        return fileDownloadResponse(operation.filename(), dloadToken, operation.transfer(registry, dloadToken)).build();
    }

    @GET
    @Path("/shares/receive/state")
    @Produces(APPLICATION_JSON)
    public Response receiveFileShareState(@QueryParam("x-js-dload") String dloadToken) throws Exception {
        assertAuthenticated();
        DownloadStateRegistry.State state = execute(dloadToken, new DownloadStateInteractor(request));
        return ok().entity(Collections.singletonMap(STRINGS[3], state)).build();
    }

    @GET
    @Path("/tags")
    @Operation(summary = "Get tags", description = "Obtains available tags.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public TagFileInfo tagsOf(@QueryParam("path") @Parameter(description = "Path", required = true) String path) throws Exception {
        assertAuthenticated();
        return execute(path, new GetTagsInteractor());
    }

    @POST
    @Path("/tags")
    @Operation(summary = "Add tag", description = "Adds the specified file tag/keyword.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public void setTags(TagFileData data) throws Exception {
        assertAuthenticated();
        execute(data, new TagFileInteractor());
    }

    @GET
    @Path("/tags/cloud")
    @Operation(summary = "Get tag cloud", description = "Obtains tag cloud.",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public TagCloudInfo tagCloud() throws Exception {
        assertAuthenticated();
        return execute(null, new TagCloudInteractor(request));
    }

    @GET
    @Path("/upload-forms")
    @Operation(summary = "Get upload forms", description = "Obtains upload forms",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public List<Form> uploadForms() throws Exception {
        assertAuthenticated();
        return operationContext.user.uploadForms();
    }

    @GET
    @Path("/upload-forms/{name}")
    @Operation(summary = "Get upload form", description = "Obtains named upload form",
               responses = @ApiResponse(responseCode = "500", description = "Internal server error"))
    public UploadFormInfo uploadFormNamed(@PathParam("name") @Parameter(description = "Form name", required = true)String name) throws Exception {
        assertAuthenticated();
        return execute(name, new GetUploadFormInteractor(request));
    }

    private URI resolve(String path, UriInfo info) {
        return info.getBaseUriBuilder().queryParam(STRINGS[2], path).build();
    }
}
