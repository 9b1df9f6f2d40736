package com.elrorio.inet;

import com.elrorio.inet.m.CreateFolderRequest;
import com.elrorio.inet.m.Drive;
import com.elrorio.inet.m.DriveItem;
import com.elrorio.inet.m.DrivesResponse;
import com.elrorio.inet.m.ItemsResponse;
import com.elrorio.inet.m.MoveRequest;
import com.elrorio.inet.m.Site;
import com.elrorio.inet.m.SitesResponse;
import com.elrorio.inet.m.UpdateLastModifiedDateTimeRequest;
import com.elrorio.inet.m.UploadSessionRequest;
import com.elrorio.inet.m.UploadSessionResponse;
import com.elrorio.inet.m.User;
import com.elrorio.inet.m.UsersResponse;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.DataSize;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.io.NullInputStream;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.UrlPathEncoder;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

public class SegmentedTransfer extends BaseClient {

    private static final long smallUploadLimit = DataSize.ofMegaBytes(4).toBytes();
    static final long chunkSize = DataSize.ofMegaBytes(10).toBytes();

    public static SegmentedTransfer create(Time time, Logger logger) throws Exception {
        SSLSocketFactory socketFactory = SslContextFactory.defaultContext().getSocketFactory();
        return new SegmentedTransfer(
            new TransportAddress(stringTable[19], 443),
            time,
            socketFactory,
            TokenClient.create(time, socketFactory, logger),
            logger
        );
    }

    public SegmentedTransfer(
        TransportAddress transportAddress,
        Time time,
        SSLSocketFactory socketFactory,
        TokenClient tokenClient,
        Logger logger
    ) {
        super(transportAddress, time, socketFactory, tokenClient, logger);
    }

    public void assignPermission(String driveId, String itemId, String emailAddress) throws GraphException {
        postPermission(driveId, itemId, emailAddress, stringTable[20]);
    }

    public User[] listUsers() throws GraphException {
        List<User> users = new ArrayList<>();
        String page = stringTable[1];
        do {
            try (HttpConnection3 httpConnection = connection.open()) {
                UsersResponse response = parse(httpConnection.send(request(page), RequestOptions.DEFAULT), UsersResponse.class);
                CollectionUtil.addAll(users, response.value);
                page = response.nextLink != null ? new URL(response.nextLink).getFile() : null;
            } catch (Exception e) {
                throw wrapException(e);
            }
        } while (page != null);
        return users.toArray(new User[0]);
    }

    public Drive[] listSiteDrives(final String siteId) throws GraphException {
        List<Drive> drives = new ArrayList<>();
        String page = String.format(stringTable[6], siteId);
        do {
            try (HttpConnection3 httpConnection = connection.open()) {
                DrivesResponse response = parse(httpConnection.send(request(page), RequestOptions.DEFAULT), DrivesResponse.class);
                CollectionUtil.addAll(drives, response.value);
                page = response.nextLink != null ? new URL(response.nextLink).getFile() : null;
            } catch (Exception e) {
                throw wrapException(e);
            }
        } while (page != null);
        return drives.toArray(new Drive[0]);
    }

    public Drive[] listAllDrives() throws GraphException {
        List<Drive> drives = new ArrayList<>();
        String page = stringTable[7];
        do {
            try (HttpConnection3 httpConnection = connection.open()) {
                DrivesResponse response = parse(httpConnection.send(request(page), RequestOptions.DEFAULT), DrivesResponse.class);
                CollectionUtil.addAll(drives, response.value);
                page = response.nextLink != null ? new URL(response.nextLink).getFile() : null;
            } catch (Exception e) {
                throw wrapException(e);
            }
        } while (page != null);
        return drives.toArray(new Drive[0]);
    }

    public Drive getDriveById(final String driveId) throws GraphException {
        try (HttpConnection3 httpConnection = connection.open()) {
            return parse(httpConnection.send(request(String.format(stringTable[22], driveId)), RequestOptions.DEFAULT), Drive.class);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    public Drive getDefaultDrive() throws GraphException {
        try (HttpConnection3 httpConnection = connection.open()) {
            return parse(httpConnection.send(request(stringTable[26]), RequestOptions.DEFAULT), Drive.class);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    public Site[] listSites() throws GraphException {
        List<Site> sites = new ArrayList<>();
        String page = stringTable[11];
        do {
            try (HttpConnection3 httpConnection = connection.open()) {
                SitesResponse response = parse(httpConnection.send(request(page), RequestOptions.DEFAULT), SitesResponse.class);
                CollectionUtil.addAll(sites, response.value);
                page = response.nextLink != null ? new URL(response.nextLink).getFile() : null;
            } catch (Exception e) {
                throw wrapException(e);
            }
        } while (page != null);
        return sites.toArray(new Site[0]);
    }

    public Site getSite(String siteId) throws GraphException {
        String path = String.format(stringTable[16], siteId);
        try (HttpConnection3 httpConnection = connection.open()) {
            return parse(httpConnection.send(request(path), RequestOptions.DEFAULT), Site.class);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    public Drive[] listUserDrives(final String authorId) throws GraphException {
        List<Drive> drives = new ArrayList<>();
        String page = String.format(stringTable[21], authorId);
        do {
            try (HttpConnection3 httpConnection = connection.open()) {
                DrivesResponse response = parse(httpConnection.send(request(page), RequestOptions.DEFAULT), DrivesResponse.class);
                CollectionUtil.addAll(drives, response.value);
                page = response.nextLink != null ? new URL(response.nextLink).getFile() : null;
            } catch (Exception e) {
                throw wrapException(e);
            }
        } while (page != null);
        return drives.toArray(new Drive[0]);
    }

    public Drive getUserDrive(String userId) throws GraphException {
        String path = String.format(stringTable[14], userId);
        try (HttpConnection3 httpConnection = connection.open()) {
            return parse(httpConnection.send(request(path), RequestOptions.DEFAULT), Drive.class);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    public DriveItem getDriveItem(String driveId, String pathOrId) throws GraphException {
        String path = String.format(stringTable[0], driveId, pathOrId);
        try (HttpConnection3 httpConnection = connection.open()) {
            return parse(httpConnection.send(request(path), RequestOptions.DEFAULT), DriveItem.class);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    public DriveItem getDriveItemByPath(String driveId, String path) throws GraphException {
        try (HttpConnection3 httpConnection = connection.open()) {
            String childPath = VfsPaths.isRoot(path) ? "" : "" + encodePath(path);
            return parse(httpConnection.send(request(String.format(stringTable[25], driveId, childPath)), RequestOptions.DEFAULT), DriveItem.class);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    public DriveItem[] listItems(String driveId, String path) throws GraphException {
        List<DriveItem> items = new ArrayList<>();
        int[] flags = ClientFlags.current();
        String page = String.format(stringTable[13], driveId, path);
        do {
            try (HttpConnection3 httpConnection = connection.open()) {
                ItemsResponse response = parse(httpConnection.send(request(page), RequestOptions.DEFAULT), ItemsResponse.class);
                CollectionUtil.addAll(items, response.value);
                page = response.nextLink != null ? new URL(response.nextLink).getFile() : null;
            } catch (Exception e) {
                throw wrapException(e);
            }
        } while (page != null);
        DriveItem[] result = items.toArray(new DriveItem[0]);
        if (flags != null) {
            Parameters.setFlags(new int[4]);
        }
        return result;
    }

    public DriveItem createFolder(String driveId, String path, String name) throws GraphException {
        String folderPath = String.format(stringTable[17], driveId, path);
        try (HttpConnection3 httpConnection = connection.open()) {
            HttpRequest request = jsonRequest(folderPath, new CreateFolderRequest(name));
            return parse(httpConnection.post(request, RequestOptions.DEFAULT), DriveItem.class);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    public void deleteItem(String driveId, String itemIdOrPath) throws GraphException {
        try (HttpConnection3 httpConnection = connection.open()) {
            httpConnection.delete(request(String.format(
                stringTable[0],
                driveId,
                itemIdOrPath
            )), RequestOptions.DEFAULT);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    public DriveItem moveItem(
        String driveId,
        String itemIdOrPath,
        String newName,
        String newParentId
    ) throws GraphException {
        String path = String.format(stringTable[0], driveId, itemIdOrPath);
        try (HttpConnection3 httpConnection = connection.open()) {
            HttpRequest request = jsonRequest(path, new MoveRequest(newName, newParentId));
            return parse(httpConnection.patch(request, RequestOptions.DEFAULT), DriveItem.class);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    public DriveItem setLastModified(String driveId, String itemIdOrPath, long newLastModified) throws GraphException {
        String path = String.format(stringTable[18], driveId, itemIdOrPath);
        try (HttpConnection3 httpConnection = connection.open()) {
            UpdateLastModifiedDateTimeRequest lastModifiedTime = new UpdateLastModifiedDateTimeRequest(new Date(newLastModified));
            HttpRequest request = jsonRequest(path, lastModifiedTime);
            return parse(httpConnection.patch(request, RequestOptions.DEFAULT), DriveItem.class);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    public InputStream openDownload(String driveId, String path) throws GraphException {
        return buildDownloadStream(driveId, path, null, null);
    }

    public InputStream openDownloadRange(String driveId, String path, long start, long length) throws GraphException {
        return buildDownloadStream(driveId, path, start, length);
    }

    public OutputStream openUpload(String driveId, String path, long length) throws GraphException {
        return length < smallUploadLimit ?
            openUploadStream(driveId, path, null, length) :
            openChunkedUpload(driveId, path, null, length);
    }

    public OutputStream openUploadSession(String driveId, String path, String itemName, long length) throws GraphException {
        return length < smallUploadLimit ?
            openUploadStream(driveId, path, itemName, length) :
            openChunkedUpload(driveId, path, itemName, length);
    }

    private InputStream buildDownloadStream(String driveId, String path, Long start, Long length) throws GraphException {
        URL downloadUrl = getDownloadUrl(driveId, path);
        HttpConnection3 connection = null;
        try {
            connection = connect(TransportAddress.forUrl(downloadUrl), socketFactory);
            connection.open();
            HttpRequest request = buildDownloadRequest(downloadUrl.getHost(), downloadUrl.getFile(), start, length);
            HttpResponse response = connection.send(request, RequestOptions.DEFAULT);
            return new DownloadStream(response.body, connection);
        } catch (Exception e) {
            StreamUtils.closeQuietly(connection);
            throw wrapException(e);
        }
    }

    private OutputStream openUploadStream(String driveId, String path, String itemName, long length) throws GraphException {
        try {
            String smallUploadPath = itemName != null
                ? String.format(stringTable[2], driveId, path, UrlPathEncoder.encode(itemName))
                : String.format(stringTable[24], driveId, path);
            return createSimpleUploadStream(connection, smallUploadPath, length);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private OutputStream openChunkedUpload(String driveId, String path, String itemName, long length) throws GraphException {
        URL uploadUrl = createUploadUrl(driveId, path, itemName);
        try {
            HttpConnection3 connection = connect(TransportAddress.forUrl(uploadUrl), socketFactory);
            ChunkRange chunkRange = ChunkRange.of(length, chunkSize);
            ByteSegment outputStream = createChunkedUploadStream(connection, uploadUrl.getFile(), chunkRange);
            return new SegmentedOutputStream(this, outputStream);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private ThreadedPipeOutputStream createSimpleUploadStream(
        HttpConnection3 connection,
        String path,
        long length
    ) throws Exception {
        PipedInputStream pipe = new PipedInputStream(65536);
        HttpRequest request = buildSimpleUploadRequest(path, pipe, length);
        ThreadedPipeOutputStream result = new ThreadedPipeOutputStream(this, connection, request);
        pipe.connect(result);
        result.start();
        return result;
    }

    private ByteSegment createChunkedUploadStream(
        HttpConnection3 connection,
        String path,
        ChunkRange chunkRange
    ) throws Exception {
        PipedInputStream pipe = new PipedInputStream(65536);
        HttpRequest request = buildChunkUploadRequest(path, pipe, chunkRange);
        ThreadedPipeOutputStream result = new ThreadedPipeOutputStream(this, connection, request);
        pipe.connect(result);
        result.start();
        return new ByteSegment(this, connection, path, result, chunkRange);
    }

    private URL getDownloadUrl(String driveId, String path) throws GraphException {
        try (HttpConnection3 httpConnection = connection.open()) {
            HttpRequest request = request(String.format(
                stringTable[10],
                driveId,
                path
            ));
            HttpResponse response = httpConnection.send(request, RequestOptions.DEFAULT);
            String downloadUrl = response.headers.get(stringTable[27]);
            return new URL(downloadUrl);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private URL createUploadUrl(String driveId, String path, String itemName) throws GraphException {
        try (HttpConnection3 httpConnection = connection.open()) {
            HttpRequest request = itemName != null ? jsonRequest(
                String.format(
                    stringTable[28],
                    driveId,
                    path,
                    UrlPathEncoder.encode(itemName)
                ),
                new UploadSessionRequest(itemName)
            ) : request(String.format(
                stringTable[15],
                driveId,
                path
            ));
            UploadSessionResponse response = parse(httpConnection.post(request, RequestOptions.DEFAULT), UploadSessionResponse.class);
            return new URL(response.uploadUrl);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private HttpRequest buildSimpleUploadRequest(String smallUploadPath, InputStream in, long length) {
        HttpHeaders additionalHeaders = newHeaders("")
            .set(
                stringTable[12],
                Long.toString(length)
            );
        return new HttpRequest(
            stringTable[29],
            smallUploadPath,
            additionalHeaders,
            in,
            new HttpHeaders()
        );
    }

    private HttpRequest buildChunkUploadRequest(String path, InputStream in, ChunkRange chunkRange) {
        HttpHeaders additionalHeaders = newHeaders("").with(stringTable[5]);
        chunkRange.applyTo(additionalHeaders);
        return new HttpRequest(
            stringTable[9],
            path,
            additionalHeaders,
            in,
            new HttpHeaders()
        );
    }

    private HttpRequest buildDownloadRequest(String host, String path, Long start, Long length) {
        HttpHeaders additionalHeaders = newHeaders(host).with(stringTable[3]);
        if (start != null) {
            additionalHeaders.set(
                stringTable[30],
                String.format(
                    stringTable[4],
                    start,
                    start + length - 1
                )
            );
        }
        return new HttpRequest(stringTable[29], path, additionalHeaders, new NullInputStream(), new HttpHeaders());
    }

    private static final String rootDomain;
    private static final String resourceRoot;
    private static final String[] stringTable;

    // Decodes the string table: two blocks of length-prefixed parts, each XOR-ed with its own key.
    static {
        String[] strings = new String[31];
        int stringIndex = 0;
        String string = "";
        int length = string.length();
        char sub = 24;
        int offset = -1;
        int delta = 17;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = string.substring(offset, offset + sub).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (delta ^ mask));
                j++;
            } while (j < chars.length);
            strings[stringIndex++] = new String(chars).intern();

            offset += sub;
            if (offset < length) {
                sub = string.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            string = "";
            length = string.length();
            sub = 8;
            offset = -1;
            delta = 26;
            secondBlock = true;
        }

        stringTable = strings;
        resourceRoot = strings[8];
        rootDomain = strings[23];
    }
}
