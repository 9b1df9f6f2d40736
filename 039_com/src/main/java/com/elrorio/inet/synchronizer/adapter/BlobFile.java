package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.LimitedInputStream;
import com.microsoft.azure.storage.blob.BlobContainerProperties;
import com.microsoft.azure.storage.blob.BlobListingDetails;
import com.microsoft.azure.storage.blob.BlobProperties;
import com.microsoft.azure.storage.blob.CloudBlob;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlobDirectory;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.microsoft.azure.storage.blob.CopyStatus;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class BlobFile extends File {

    private final CloudBlobClient client;
    private final String basePath;
    private final String relativeRoot;
    private final BlobPath blobPath;
    private static final String[] messages;

    // Decodes the message table.
    static {
        String[] init = new String[3];
        int index = 0;
        String raw = "";
        int len = raw.length();
        char c = (char) 22;
        int i = -1;

        while (true) {
            i++;
            char[] buf = raw.substring(i, i + c).toCharArray();
            int n = buf.length;
            int src = 0;
            int word = 13;
            do {
                buf[src] ^= (char) (word ^ (src % 7 != 0 ? (src % 7 != 1 ? (src % 7 != 2 ? (src % 7 != 3 ? (src % 7 != 4 ? (src % 7 != 5 ? 45 : 28) : 93) : 122) : 49) : 46) : 40));
                ++src;
            } while (src < n);

            init[index++] = new String(buf).intern();
            i += c;
            if (i < len) {
                c = raw.charAt(i);
                continue;
            }
            break;
        }
        messages = init;
    }

    public static BlobFile forDirectory(CloudBlobClient client, String basePath) throws Exception {
        if (!basePath.endsWith(VfsPaths.separator())) {
            basePath = basePath + VfsPaths.separator();
        }
        BasicFileAttributes attributes = resolveAttributes(client, basePath);
        return new BlobFile(client, basePath, "", BlobPath.parse(basePath), attributes);
    }

    public static BlobFile forFile(CloudBlobClient client, String basePath) throws Exception {
        BasicFileAttributes attributes = fetchBlobAttributes(client, basePath);
        return new BlobFile(client, basePath, "", BlobPath.parse(basePath), attributes);
    }

    private static BasicFileAttributes fetchBlobAttributes(CloudBlobClient client, String path) {
        try {
            BlobPath blobPath = BlobPath.parse(path);
            CloudBlobContainer container = client.getContainerReference(blobPath.containerName);
            CloudBlockBlob blob = container.getBlockBlobReference(blobPath.blobName);
            return blobAttributes(blob);
        } catch (Exception e) {
            return Attributes.NULL;
        }
    }

    private static BasicFileAttributes resolveAttributes(CloudBlobClient client, String path) {
        try {
            BlobPath blobPath = BlobPath.parse(path);
            if (blobPath.isRoot()) {
                return Attributes.attributesFor(Type.DIRECTORY, 0, 0);
            } else {
                CloudBlobContainer container = client.getContainerReference(blobPath.containerName);
                if (blobPath.isContainer()) {
                    return containerAttributes(container);
                } else {
                    CloudBlobDirectory directory = container.getDirectoryReference(blobPath.blobName);
                    boolean empty = !directory.listBlobs().iterator().hasNext();

                    return empty
                            ? Attributes.attributesFor(Type.DIRECTORY, Clock.currentTimeMillis(), 0)
                            : directoryAttributes(directory);
                }
            }
        } catch (Exception e) {
            return Attributes.attributesFor(Type.DIRECTORY, Clock.currentTimeMillis(), 0);
        }
    }


    private static Attributes containerAttributes(CloudBlobContainer container) throws Exception {
        container.downloadAttributes();
        BlobContainerProperties props = container.getProperties();
        return Attributes.attributesFor(Type.DIRECTORY, props.getLastModified().getTime(), 0);
    }

    private static Attributes directoryAttributes(CloudBlobDirectory directory) {
        return Attributes.attributesFor(Type.DIRECTORY, Clock.currentTimeMillis(), 0);
    }




    private static Attributes blobAttributes(CloudBlob blob) throws Exception {
        blob.downloadAttributes();
        BlobProperties properties = blob.getProperties();

        return Attributes.attributesFor
                (Type.REGULAR, properties.getLastModified().getTime(), properties.getLength());
    }


    public BlobFile(CloudBlobClient client, String basePath, String relativeRoot, BlobPath blobPath,
                    BasicFileAttributes attributes) {
        super(attributes);
        Parameters.assertNotNull(client);
        this.client = client;
        Parameters.assertNotNull(basePath);
        this.basePath = basePath;
        Parameters.assertNotNull(relativeRoot);
        this.relativeRoot = relativeRoot;
        Parameters.assertNotNull(blobPath);
        this.blobPath = blobPath;
    }

    @Override
    public void close() {
    }

    @Override
    public String path() {
        return blobPath.toString();
    }

    @Override
    public String relativePath() {
        return relativeRoot;
    }

    @Override
    public String name() {
        String s = VfsPaths.baseName(blobPath.toString());
        return !s.isEmpty() ? s : "";
    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public File resolveDirectory(String relativePath) {
        return childDirectory(basePath, relativePath);
    }

    @Override
    public BlobFile resolveFile(String relativePath) {
        return childFile(basePath, relativePath);
    }

    @Override
    public File relativeResolveDirectory(String relativePath) {
        return childDirectory(path(), relativePath);
    }

    @Override
    public BlobFile relativeResolveFile(String relativePath) {
        return childFile(path(), relativePath);
    }

    @Override
    public BlobFile parent() {
        String path = blobPath.toString();
        if (VfsPaths.isRoot(path)) {
            return null;
        }
        String parentPath = VfsPaths.parent(path);
        BlobPath parentBlobPath = BlobPath.parse(parentPath);
        return new BlobFile(client, parentPath, "",

                parentBlobPath,
                resolveAttributes(client, parentPath));
    }

    @Override
    public void createDirectory() throws IOException {
        if (blobPath.isRoot()) return;
        try {
            CloudBlobContainer container = container();
            container.createIfNotExists();
            String path = blobPath.blobName;
            if (!path.endsWith(VfsPaths.separator())) {
                path = path + VfsPaths.separator();
            }

            container.getBlockBlobReference(path).upload(new ByteArrayInputStream(new byte[0]), 0);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public BlobFile rename(String newName) throws IOException {
        BlobFile parent = parent();
        try {
            if (isDirectory()) {
                BlobFile newDir = (BlobFile) parent.relativeResolveDirectory(newName);
                moveContentsTo(newDir);
                delete();
                return new BlobFile(client, newDir.basePath, newDir.relativeRoot, newDir.blobPath, attributes);
            } else {

                BlobFile newFile = parent.relativeResolveFile(newName);
                moveBlob(newFile);
                return new BlobFile(client, newFile.basePath, newFile.relativeRoot, newFile.blobPath, attributes);
            }
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void delete() throws IOException {
        boolean active = RuntimeFlags.isActive();
        if (blobPath.isRoot()) throw new IOException(messages[2]);

        try {
            if (blobPath.isContainer()) {
                container().deleteIfExists();
                if (!active) {
                    return;
                }
            }
            blockBlob().deleteIfExists();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public InputStream inputStream() throws IOException {
        assertFile();

        try {
            return blockBlob().openInputStream();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        boolean noDirectory = !isDirectory();
        if (noDirectory) throw new IOException();

        Iterable<File> files = blobPath.isRoot()
                ? listContainers()
                : listBlobs2();

        return new BlobDirectoryStream(this, files);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        InputStream in = inputStream();
        StreamUtils.skipFully(in, offset);
        return new LimitedInputStream(in, length, true);
    }

    @Override
    protected OutputStream outputStream(long offset, long length, boolean append, FileTime lastModifiedTime)
            throws IOException {
        assertFile();
        try {
            return blockBlob().openOutputStream();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModifiedTime) throws IOException {
    }

    @Override
    protected boolean supports(Checksum checksum) {
        return false;
    }

    @Override
    protected boolean supportsSectional(Checksum checksum) {
        return false;
    }

    @Override
    protected byte[] checksum(Checksum checksum) throws Exception {
        throw new IOException(messages[1]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum checksum, long offset) throws IOException {
        throw new IOException(messages[0]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum checksum, long offset, long length) throws IOException {
        throw new IOException(messages[0]);
    }

    protected BlobFile childDirectory(String basePathLocal, String relativePath) {
        String directoryPath = VfsPaths.resolve(basePathLocal, relativePath);
        if (!directoryPath.endsWith(VfsPaths.separator()))
            directoryPath += VfsPaths.separator();
        BasicFileAttributes attrs = resolveAttributes(client, directoryPath);
        return new BlobFile(client,
                basePath, relativePath, BlobPath.parse(directoryPath), attrs);
    }

    protected BlobFile childFile(String basePathLocal, String relativePath) {
        String filePath = VfsPaths.resolve(basePathLocal, relativePath);
        BasicFileAttributes attrs = fetchBlobAttributes(client, filePath);
        return new BlobFile(client,
                basePathLocal, relativePath,
                BlobPath.parse(filePath), attrs);
    }


    protected CloudBlobContainer container() throws Exception {
        return client.getContainerReference(blobPath.containerName);
    }

    protected CloudBlockBlob blockBlob() throws Exception {
        return container().getBlockBlobReference(blobPath.blobName);
    }


    protected List<File> listContainers() throws IOException {
        boolean responseReceived = RuntimeFlags.isEnabled();
        try {
            Iterable<CloudBlobContainer> containers = client.listContainers();
            List<File> blobFiles = new ArrayList<>();
            for (CloudBlobContainer container : containers) {
                File file = fromContainer(container);
                if (!responseReceived) {
                    return blobFiles;
                }
                blobFiles.add(file);
            }
            return blobFiles;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    protected Iterable<File> listBlobs2() throws IOException {

        boolean responseReceived;
        List<File> blobFiles;
        responseReceived = RuntimeFlags.isEnabled();
        try {
            CloudBlobContainer container = container();
            blobFiles = new ArrayList<>();
            Iterable<ListBlobItem> blobs;
            if (blobPath.isContainer())
                blobs = container.listBlobs(null, false);

            else
                blobs = container.getDirectoryReference(blobPath.blobName)
                        .listBlobs(null, false, EnumSet.noneOf(BlobListingDetails.class), null, null);


            for (ListBlobItem blob : blobs) {
                File file = blob instanceof CloudBlobDirectory
                        ? fromDirectory((CloudBlobDirectory) blob)
                        : fromBlob((CloudBlob) blob);
                if (file != null) blobFiles.add(file);

                if (!responseReceived) break;
            }
        } catch (Exception e) {
            throw wrap(e);
        }

        return blobFiles;
    }

    protected File fromContainer(CloudBlobContainer container) throws Exception {
        String containerRelative = VfsPaths.join(relativeRoot, container.getName());
        String containerPath = VfsPaths.resolve(basePath, containerRelative);
        Attributes attributes = containerAttributes(container);
        return new BlobFile(client, basePath,
                containerRelative,
                BlobPath.parse(containerPath), attributes);
    }

    protected File fromDirectory(CloudBlobDirectory directory) throws Exception {
        String directoryRelative = VfsPaths.join(relativeRoot, VfsPaths.baseName(directory.getPrefix()));
        String directoryPath = VfsPaths.resolve(basePath, directoryRelative);
        Attributes attributes = directoryAttributes(directory);
        return new BlobFile(client, basePath,
                directoryRelative, BlobPath.parse(directoryPath), attributes);
    }

    protected File fromBlob(CloudBlob blob) throws Exception {
        String blobRelative = VfsPaths.join(relativeRoot, VfsPaths.baseName(blob.getName()));
        String blobPath = VfsPaths.resolve(basePath, blobRelative);
        Attributes attributes = blobAttributes(blob);
        // An empty blob named like this directory is its own placeholder entry.
        if (attributes.size() == 0L) {
            String cleanName = blob.getName().endsWith("")
                    ? VfsPaths.baseName(blob.getName()) + ""
                    : VfsPaths.baseName(blob.getName());

            String expected = name();
            expected = expected.endsWith("") ? expected : expected + "";
            if (cleanName.equals(expected)) return null;

        }
        return new BlobFile(client, basePath,
                blobRelative,
                BlobPath.parse(blobPath),
                attributes);
    }

    protected void assertFile() throws IOException {
        if (isDirectory()) throw new IOException();

    }

    protected void moveContentsTo(File dest) throws IOException {
        try (DirectoryStream<File> directoryStream = directoryStream()) {
            boolean responseReceived = RuntimeFlags.isEnabled();
            for (File file : directoryStream) {
                if (!responseReceived) {
                    return;
                }
                File newFile;
                newFile = file.isDirectory()
                        ? dest.relativeResolveDirectory(file.name())
                        : dest.relativeResolveFile(file.name());
                file.rename(newFile.path());
            }
        }
    }

    protected void moveBlob(BlobFile newFile) throws Exception {
        CloudBlockBlob blob;
        boolean responseReceived = RuntimeFlags.isEnabled();

        CloudBlobContainer container = containerFor(blobPath);
        blob = container.getBlockBlobReference(blobPath.blobName);
        CloudBlobContainer newContainer = containerFor(newFile.blobPath);
        CloudBlockBlob newBlob = newContainer.getBlockBlobReference(newFile.blobPath.blobName);
        newBlob.startCopy(blob);

        // Poll the server-side copy until it leaves the pending state.
        while (true) {
            Time.seconds(1).sleepSafe();
            newBlob.downloadAttributes();
            if (newBlob.getCopyState().getStatus() != CopyStatus.PENDING) {
                if (responseReceived) {
                    if (newBlob.getCopyState().getStatus() != CopyStatus.SUCCESS) {
                        throw new Exception();
                    }
                    blob.deleteIfExists();
                    return;
                }
            }

        }
    }

    protected CloudBlobContainer containerFor(BlobPath blobPath) throws Exception {
        return client.getContainerReference(blobPath.containerName);
    }

}
