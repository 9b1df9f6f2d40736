package com.elrorio.inet;

import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.DataSize;
import com.elrorio.util.IoUtils;
import com.elrorio.util.MapBuilder;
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

public class DriveClient extends BaseHttpClient {

    private static final String rootPath;
    private static final String siteRootPath;
    private static final long simpleUploadLimit;
    static final long uploadChunkSize;

    public static DriveClient create(Time time, Logger logger) throws Exception {
        SSLSocketFactory sslFactory = SslContextFactory.defaultContext().getSocketFactory();
        TransportAddress address = new TransportAddress(strings[24], 443);
        OAuthClient oauth = OAuthClient.create(time, sslFactory, logger);
        return new DriveClient(address, time, sslFactory, oauth, logger);
    }

    public DriveClient(
            TransportAddress address, Time time, SSLSocketFactory sslFactory,
            OAuthClient oauth, Logger logger) {

        super(address, time, sslFactory, oauth, logger);
    }

    public void upload(String driveId, String remotePath, String content) throws AuthException {
        uploadContent(driveId, remotePath, content, strings[16]);
    }

    // ----  User Endpoints

    public User[] listUsers() throws AuthException {
        List<User> users = new ArrayList<>();

        String nextLink = strings[13];
        do {
            try (Connection connection = clientConnection.connect()) {
                UsersResponse response = parseResponse(
                        connection.get(buildRequest(nextLink), RequestMode.DEFAULT), UsersResponse.class
                );
                MapBuilder.addAll(users, response.value);
                nextLink = (response.nextLink != null) ? new URL(response.nextLink).getFile() : null;
            } catch (Exception e) {
                throw toException(e);
            }
        }
        while (nextLink != null);

        return users.toArray(new User[0]);
    }

    public Drive[] listUserDrives(String userId) throws AuthException {
        List<Drive> userDrives = new ArrayList<>();

        String nextLink = String.format(strings[0], userId);
        do {
            try (Connection connection = clientConnection.connect()) {
                DrivesResponse response = parseResponse(
                        connection.get(buildRequest(nextLink), RequestMode.DEFAULT), DrivesResponse.class
                );
                MapBuilder.addAll(userDrives, response.value);
                nextLink = (response.nextLink != null) ? new URL(response.nextLink).getFile() : null;
            } catch (Exception e) {
                throw toException(e);
            }
        }
        while (nextLink != null);

        return userDrives.toArray(new Drive[0]);
    }

    // ----  Drive Endpoints

    public Drive[] listDrives() throws AuthException {
        List<Drive> drives = new ArrayList<>();

        String nextLink = strings[9];
        do {
            try (Connection connection = clientConnection.connect()) {
                DrivesResponse response = parseResponse(
                        connection.get(buildRequest(nextLink), RequestMode.DEFAULT), DrivesResponse.class
                );
                MapBuilder.addAll(drives, response.value);
                nextLink = (response.nextLink != null) ? new URL(response.nextLink).getFile() : null;
            } catch (Exception e) {
                throw toException(e);
            }
        }
        while (nextLink != null);

        return drives.toArray(new Drive[0]);
    }

    public Drive getDriveById(String driveId) throws AuthException {
        try (Connection connection = clientConnection.connect()) {
            return parseResponse(
                    connection.get(
                            buildRequest(String.format(strings[20], driveId)), RequestMode.DEFAULT
                    ), Drive.class
            );
        } catch (Exception e) {
            throw toException(e);
        }
    }

    public Drive getDefaultDrive() throws AuthException {
        try (Connection connection = clientConnection.connect()) {
            return parseResponse(
                    connection.get(
                            buildRequest(strings[8]), RequestMode.DEFAULT
                    ), Drive.class
            );
        } catch (Exception e) {
            throw toException(e);
        }
    }

    public Drive getDriveByName(String name) throws AuthException {
        try (Connection connection = clientConnection.connect()) {
            return parseResponse(
                    connection.get(
                            buildRequest(String.format(strings[1], name)), RequestMode.DEFAULT
                    ), Drive.class
            );
        } catch (Exception e) {
            throw toException(e);
        }
    }

    // ---- Site Drive Endpoints

    public Drive[] listSiteDrives(String siteId) throws AuthException {
        List<Drive> siteDrives = new ArrayList<>();

        String nextLink = String.format(strings[4], siteId);
        do {
            try (Connection connection = clientConnection.connect()) {
                DrivesResponse response = parseResponse(
                        connection.get(buildRequest(nextLink), RequestMode.DEFAULT), DrivesResponse.class
                );
                MapBuilder.addAll(siteDrives, response.value);
                nextLink = (response.nextLink != null) ? new URL(response.nextLink).getFile() : null;
            } catch (Exception e) {
                throw toException(e);
            }
        }
        while (nextLink != null);

        return siteDrives.toArray(new Drive[0]);
    }

    // ---- Site Endpoints

    public Site[] listSites() throws AuthException {
        List<Site> sites = new ArrayList<>();

        String nextLink = strings[25];
        do {
            try (Connection connection = clientConnection.connect()) {
                SitesResponse response = parseResponse(
                        connection.get(buildRequest(nextLink), RequestMode.DEFAULT), SitesResponse.class
                );
                MapBuilder.addAll(sites, response.value);
                nextLink = (response.nextLink != null) ? new URL(response.nextLink).getFile() : null;
            } catch (Exception e) {
                throw toException(e);
            }
        }
        while (nextLink != null);

        return sites.toArray(new Site[0]);
    }

    // ---- DriveItem Endpoints

    public DriveItem getDriveItem(String driveId, String itemId) throws AuthException {
        try (Connection connection = clientConnection.connect()) {
            return parseResponse(
                    connection.get(
                            buildRequest(String.format(strings[28], driveId, itemId)), RequestMode.DEFAULT
                    ), DriveItem.class
            );
        } catch (Exception e) {
            throw toException(e);
        }
    }

    public DriveItem getDriveItemByPath(String driveId, String path) throws AuthException {
        try (Connection connection = clientConnection.connect()) {
            return parseResponse(
                    connection.get(
                            buildRequest(
                                    String.format(
                                            strings[14],
                                            driveId,
                                            VfsPaths.isRoot(path) ? "" : encodePath(path)
                                    )
                            ), RequestMode.DEFAULT
                    ), DriveItem.class
            );
        } catch (Exception e) {
            throw toException(e);
        }
    }

    // ---- Folder Endpoints

    public DriveItem[] listChildren(String driveId, String itemId) throws AuthException {
        List<DriveItem> children = new ArrayList<>();

        String nextLink = String.format(strings[27], driveId, itemId);
        do {
            try (Connection connection = clientConnection.connect()) {
                ItemsResponse response = parseResponse(
                        connection.get(
                                buildRequest(nextLink), RequestMode.DEFAULT
                        ), ItemsResponse.class
                );
                MapBuilder.addAll(children, response.value);
                nextLink = (response.nextLink != null) ? new URL(response.nextLink).getFile() : null;
            } catch (Exception e) {
                throw toException(e);
            }
        }
        while (nextLink != null);

        return children.toArray(new DriveItem[0]);
    }

    public DriveItem createFolder(String driveId, String parentItemId, String name) throws AuthException {
        try (Connection connection = clientConnection.connect()) {
            return parseResponse(
                    connection.post(
                            buildJsonRequest(String.format(strings[10], driveId, parentItemId),
                              new CreateFolderRequest(name)), RequestMode.DEFAULT), DriveItem.class
            );
        } catch (Exception e) {
            throw toException(e);
        }
    }

    public void deleteItem(String driveId, String itemId) throws AuthException {
        try (Connection connection = clientConnection.connect()) {
            connection.delete(
                    buildRequest(String.format(strings[7], driveId, itemId)), RequestMode.DEFAULT
            );
        } catch (Exception e) {
            throw toException(e);
        }
    }

    // ---- Move and Update Endpoints

    public DriveItem moveItem(String driveId, String itemId, String targetParentItemId, String newName) throws AuthException {
        try (Connection connection = clientConnection.connect()) {
            return parseResponse(
                    connection.patch(
                            buildJsonRequest(String.format(strings[28], driveId, itemId),
                                    new MoveRequest(targetParentItemId, newName)), RequestMode.DEFAULT),
                    DriveItem.class
            );
        } catch (Exception e) {
            throw toException(e);
        }
    }

    public DriveItem updateLastModified(String driveId, String itemId, long lastModifiedTimestamp) throws AuthException {
        try (Connection connection = clientConnection.connect()) {
            return parseResponse(
                    connection.patch(
                            buildJsonRequest(String.format(strings[28], driveId, itemId),
                              new UpdateLastModifiedDateTimeRequest(new Date(lastModifiedTimestamp))), RequestMode.DEFAULT),
                    DriveItem.class
            );
        } catch (Exception e) {
            throw toException(e);
        }
    }

    // ---- Download Entry points

    public InputStream download(String driveId, String itemId) throws AuthException {
        return openDownload(driveId, itemId, null, null);
    }

    public InputStream downloadRange(String driveId, String itemId, long off, long len) throws AuthException {
        return openDownload(driveId, itemId, off, len);
    }

    // ---- Upload Entry points

    public OutputStream openUpload(String driveId, String remotePath, long fileSize) throws AuthException {
        return (fileSize < simpleUploadLimit)
                ? openSimpleUpload(driveId, remotePath, null, fileSize)
                : openChunkedUpload(driveId, remotePath, null, fileSize);
    }

    public OutputStream openUploadTo(String driveId, String remoteParentPath, String fileName, long fileSize) throws AuthException {
        return (fileSize < simpleUploadLimit)
                ? openSimpleUpload(driveId, remoteParentPath, fileName, fileSize)
                : openChunkedUpload(driveId, remoteParentPath, fileName, fileSize);
    }

    // ---- Download Impl

    private InputStream openDownload(String driveId, String itemId, Long off, Long len) throws AuthException {
        URL downloadUrl = getDownloadUrl(driveId, itemId);
        Connection connection = null;
        try {
            connection = openConnection(TransportAddress.forUrl(downloadUrl), socketFactory);
            connection.connect();
            IcapReply reply = connection.get(
                    buildDownloadRequest(downloadUrl.getHost(), downloadUrl.getFile(), off, len),
                    RequestMode.DEFAULT
            );
            return new DownloadStream(reply.body, connection);
        } catch (Exception e) {
            IoUtils.closeQuietly(connection);
            throw toException(e);
        }
    }

    // ---- Upload Impl

    private OutputStream openSimpleUpload(String driveId, String parentPath, String filename, long size) throws AuthException {
        try {
            String remotePath = filename != null
                    ? String.format(strings[6], driveId, parentPath, UrlPathEncoder.encode(filename))
                    : String.format(strings[11], driveId, parentPath);
            return startSimpleUpload(clientConnection, remotePath, size);
        } catch (Exception e) {
            throw toException(e);
        }
    }

    private OutputStream openChunkedUpload(String driveId, String parentPath, String filename, long size) throws AuthException {
        URL sessionUrl = createUploadSession(driveId, parentPath, filename);
        try {
            Connection connection = openConnection(TransportAddress.forUrl(sessionUrl), socketFactory);
            ChunkPlan plan = ChunkPlan.of(size, uploadChunkSize);

            ChunkedUpload chunkedUpload = startChunkedUpload(connection, sessionUrl.getFile(), plan);
            return new UploadOutputStream(this, chunkedUpload);
        } catch (Exception e) {
            throw toException(e);
        }
    }

    // ---- Piped request bodies fed by the returned output streams

    private SessionPipe startSimpleUpload(Connection connection, String path, long totalSize) throws Exception {
        PipedInputStream inputSink = new PipedInputStream(65536);
        EncapsulatedBody body = buildSimpleUploadRequest(path, inputSink, totalSize);
        SessionPipe pipe = new SessionPipe(this, connection, body);
        inputSink.connect(pipe);
        pipe.start();

        return pipe;
    }

    private ChunkedUpload startChunkedUpload(Connection connection, String path, ChunkPlan chunkPlan) throws Exception {
        PipedInputStream inputSink = new PipedInputStream(65536);
        EncapsulatedBody upload = buildChunkedUploadRequest(path, inputSink, chunkPlan);
        SessionPipe pipe = new SessionPipe(this, connection, upload);
        inputSink.connect(pipe);
        pipe.start();

        return new ChunkedUpload(this, connection, path, pipe, chunkPlan);
    }

    // ---- Preps

    private URL getDownloadUrl(String driveId, String itemId) throws AuthException {
        try (Connection connection = clientConnection.connect()) {
            IcapReply reply = connection.get(buildRequest(String.format(strings[2], driveId, itemId)), RequestMode.DEFAULT);
            String downloadUrl = reply.headers.get(strings[26]);
            return new URL(downloadUrl);
        } catch (Exception e) {
            throw toException(e);
        }
    }

    private URL createUploadSession(String driveId, String parentPath, String filename) throws AuthException {
        try (Connection connection = clientConnection.connect()) {
            EncapsulatedBody sessionRequest = (filename != null)
                    ? buildJsonRequest(
                        String.format(strings[29], driveId, parentPath, UrlPathEncoder.encode(filename)),
                        new UploadSessionRequest(filename)
                    )
                    : buildRequest(String.format(strings[21], driveId, parentPath));
            UploadSessionResponse response = parseResponse(
                    connection.post(sessionRequest, RequestMode.DEFAULT),
                    UploadSessionResponse.class
            );
            return new URL(response.uploadUrl);
        } catch (Exception e) {
            throw toException(e);
        }
    }

    private EncapsulatedBody buildSimpleUploadRequest(String remotePath, InputStream body, long contentLength) {
        IcapHeaders headers = createHeaders("")
                .add(strings[15], Long.toString(contentLength));

        return new EncapsulatedBody(strings[12], remotePath, headers, body, new IcapHeaders());
    }

    private EncapsulatedBody buildChunkedUploadRequest(String remotePath, InputStream body, ChunkPlan plan) {
        IcapHeaders headers = createHeaders("")
                .remove(strings[5]);
        plan.applyTo(headers);

        return new EncapsulatedBody(strings[3], remotePath, headers, body, new IcapHeaders());
    }

    private EncapsulatedBody buildDownloadRequest(String host, String remotePath, Long off, Long len) {
        IcapHeaders headers = createHeaders(host)
                .remove(strings[23]);
        if (off != null) {
            headers.add(
                    strings[22],
                    String.format(strings[19], off, off + len - 1)
            );
        }

        return new EncapsulatedBody(strings[12], remotePath, headers, new NullInputStream(), new IcapHeaders());
    }

    private static final String[] strings;

    // Decodes the string table in chunks, xoring each character with a per-pass key and a position mask.
    static {
        String[] decoded = new String[30];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0015';
        int position = -1;
        outer: while (true) {
            int key = 76;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    {
                                        decoded[count++] = value;
                                        if ((position += chunkLength) < dataLength) {
                                            chunkLength = data.charAt(position);
                                            break;
                                        }
                                        strings = decoded;
                                        rootPath = strings[18];
                                        siteRootPath = strings[17];
                                        simpleUploadLimit = DataSize.megabytes(4L).bytes();
                                        uploadChunkSize = DataSize.megabytes(10L).bytes();
                                        break outer;
                                    }
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0018';
                                    position = -1;
                                    break;
                            }
                            key = 11;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int slot = index;
                    while (true) {
                        char original = target[slot];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 13;
                                break;
                            case 1:
                                mask = 86;
                                break;
                            case 2:
                                mask = 23;
                                break;
                            case 3:
                                mask = 116;
                                break;
                            case 4:
                                mask = 36;
                                break;
                            case 5:
                                mask = 85;
                                break;
                            default:
                                mask = 91;
                                break;
                        }
                        target[slot] = (char) (original ^ (xorKey ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            pending = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        slot = chunkKey;
                    }
                }
            }
        }
    }
}
