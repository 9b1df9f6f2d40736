package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.io.LimitedInputStream;
import com.microsoft.azure.storage.blob.BlobContainerProperties;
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
import java.util.List;

public class AzureBlobFile extends File {

    private final CloudBlobClient client;
    private final String basePath;
    private final String relativeBase;
    private final NameDescription blobPath;

    public static AzureBlobFile forPath(CloudBlobClient client, String basePath) throws Exception {
        BasicFileAttributes attributes = fetchAttributes(client, basePath);
        return new AzureBlobFile(client, basePath, "", NameDescription.parse(basePath), attributes);
    }

    public AzureBlobFile(
        CloudBlobClient client,
        String basePath,
        String relativeBase,
        NameDescription blobPath,
        BasicFileAttributes attributes) {

        super(attributes);

        Preconditions.requireNonNull(client);
        this.client = client;

        Preconditions.requireNonNull((Object) basePath);
        this.basePath = basePath;

        Preconditions.requireNonNull((Object) relativeBase);
        this.relativeBase = relativeBase;

        Preconditions.requireNonNull(blobPath);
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
        return relativeBase;
    }

    @Override
    public String name() {
        String name = PathUtils.getFileName(blobPath.toString());
        return name.isEmpty() ? "" : name;
    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public AzureBlobFile resolveFile(String childPath) {
        return resolveChild(basePath, childPath);
    }

    @Override
    public AzureBlobFile relativeResolveFile(String child) {
        return resolveChild(path(), child);
    }

    @Override
    public AzureBlobFile parent() {
        String path = blobPath.toString();
        if (PathUtils.isRoot(path)) {
            return null;
        }

        String normalized = PathUtils.normalize(path);
        return new AzureBlobFile(
            client,
            normalized,
            "",
            NameDescription.parse(normalized),
            fetchAttributes(client, normalized));
    }

    @Override
    public void createDirectory() throws IOException {
        if (blobPath.isNameEmpty()) {
            return;
        }

        try {
            containerRef().createIfNotExists();
        } catch (Exception ex) {
            throw wrap(ex);
        }
    }

    @Override
    public AzureBlobFile rename(String name) throws IOException {
        AzureBlobFile parent = parent();
        try {
            if (isDirectory()) {
                AzureBlobFile destination = (AzureBlobFile) parent.relativeResolveDirectory(name);
                moveChildrenTo(destination);
                delete();
                return new AzureBlobFile(
                    client,
                    destination.basePath,
                    destination.relativeBase,
                    destination.blobPath,
                    attributes);
            }

            AzureBlobFile destination = parent.relativeResolveFile(name);
            copyTo(destination);
            return new AzureBlobFile(client, destination.basePath, destination.relativeBase, destination.blobPath, attributes);
        } catch (Exception ex) {
            throw wrap(ex);
        }
    }

    @Override
    public void delete() throws IOException {
        if (blobPath.isNameEmpty()) {
            throw new IOException(errorMessages[0]);
        }

        try {
            if (blobPath.isDescriptionEmpty()) {
                containerRef().deleteIfExists();
                return;
            }

            blockBlobRef().deleteIfExists();
        } catch (Exception ex) {
            throw wrap(ex);
        }
    }

    @Override
    public InputStream inputStream() throws IOException {
        assertNotDirectory();
        try {
            return blockBlobRef().openInputStream();
        } catch (Exception ex) {
            throw wrap(ex);
        }
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        if (!isDirectory()) {
            throw new IOException();
        }

        Iterable<File> files;
        if (blobPath.isNameEmpty()) {
            files = listContainerFiles();
        } else {
            files = listBlobFiles();
        }

        return new IterableDirectoryStream(this, files);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long length) throws IOException {
        InputStream source = inputStream();
        StreamUtils.skipFully(source, offset);
        return new LimitedInputStream(source, length, true);
    }

    @Override
    protected OutputStream outputStream(long offset, long length, boolean append, FileTime lastModifiedTime) throws IOException {
        assertNotDirectory();
        try {
            return blockBlobRef().openOutputStream();
        } catch (Exception ex) {
            throw wrap(ex);
        }
    }

    @Override
    protected void updateLastModifiedTime(FileTime lastModifiedTime) throws IOException {

    }

    @Override
    protected boolean supports(Checksum type) {
        return false;
    }

    @Override
    protected boolean supportsSectional(Checksum type) {
        return false;
    }

    @Override
    protected byte[] checksum(Checksum type) throws Exception {
        throw new IOException(errorMessages[2]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum type, long length) throws IOException {
        throw new IOException(errorMessages[1]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum type, long offset, long length) throws IOException {
        throw new IOException(errorMessages[1]);
    }

    protected AzureBlobFile resolveChild(String basePath, String child) {
        String fullChilPath = PathUtils.resolve(basePath, child);
        BasicFileAttributes attributes = fetchAttributes(client, fullChilPath);
        NameDescription childPath = NameDescription.parse(fullChilPath);
        return new AzureBlobFile(client, basePath, child, childPath, attributes);
    }

    protected CloudBlobContainer containerRef() throws Exception {
        return client.getContainerReference(blobPath.name);
    }

    protected CloudBlockBlob blockBlobRef() throws Exception {
        return containerRef().getBlockBlobReference(blobPath.description);
    }

    protected List<File> listContainerFiles() throws IOException {
        try {
            Iterable<CloudBlobContainer> containers = client.listContainers();
            List<File> files = new ArrayList<File>();
            for (CloudBlobContainer container : containers) {
                files.add(containerFile(container));
            }
            return files;
        } catch (Exception ex) {
            throw wrap(ex);
        }
    }

    protected Iterable<File> listBlobFiles() throws IOException {
        try {
            CloudBlobContainer container = containerRef();
            Iterable<ListBlobItem> blobs;
            List<File> files = new ArrayList<File>();
            if (blobPath.isDescriptionEmpty()) {
                blobs = container.listBlobs();
            } else {
                blobs = container.getDirectoryReference(blobPath.description).listBlobs();
            }

            for (ListBlobItem item : blobs) {
                File file;
                if (item instanceof CloudBlobDirectory) {
                    file = directoryFile((CloudBlobDirectory) item);
                } else {
                    file = blobFile((CloudBlob) item);
                }
                files.add(file);
            }
            return files;
        } catch (Exception ex) {
            throw wrap(ex);
        }
    }

    protected File containerFile(CloudBlobContainer container) throws Exception {
        String relativePath = PathUtils.join(relativeBase, container.getName());
        String fullPath = PathUtils.resolve(basePath, relativePath);
        Attributes attributes = containerAttributes(container);
        return new AzureBlobFile(client, basePath, relativePath, NameDescription.parse(fullPath), attributes);
    }

    protected File directoryFile(CloudBlobDirectory directory) throws Exception {
        String relativePath = PathUtils.join(relativeBase, directory.getPrefix());
        String fullPath = PathUtils.resolve(basePath, relativePath);
        Attributes attributes = directoryAttributes(directory);
        return new AzureBlobFile(client, basePath, relativePath, NameDescription.parse(fullPath), attributes);
    }

    protected File blobFile(CloudBlob cloudBlob) throws Exception {
        String relativePath = PathUtils.join(relativeBase, PathUtils.getFileName(cloudBlob.getName()));
        String fullPath = PathUtils.resolve(basePath, relativePath);
        Attributes attributes = blobAttributes(cloudBlob);
        return new AzureBlobFile(client, basePath, relativePath, NameDescription.parse(fullPath), attributes);
    }

    protected void assertNotDirectory() throws IOException {
        if (isDirectory()) {
            throw new IOException();
        }
    }

    protected void moveChildrenTo(File destination) throws IOException {
        try (DirectoryStream<File> remoteFiles = directoryStream()) {
            for (File remoteFile : remoteFiles) {
                File destinationFile;
                if (remoteFile.isDirectory()) {
                    destinationFile = destination.relativeResolveDirectory(remoteFile.name());
                } else {
                    destinationFile = destination.relativeResolveFile(remoteFile.name());
                }

                remoteFile.rename(destinationFile.path());
            }
        }
    }

    protected void copyTo(AzureBlobFile destination) throws Exception {

        CloudBlobContainer srcContainer = containerOf(blobPath);
        CloudBlockBlob srcBlob = srcContainer.getBlockBlobReference(blobPath.description);
        CloudBlobContainer destinationContainer = containerOf(destination.blobPath);
        CloudBlockBlob destinationBlob = destinationContainer.getBlockBlobReference(destination.blobPath.description);
        destinationBlob.startCopy(srcBlob);

        // Poll once a second until the server-side copy leaves the pending state
        while (true) {
            Time.seconds(1).sleepSafe();
            destinationBlob.downloadAttributes();
            if (destinationBlob.getCopyState().getStatus() != CopyStatus.PENDING) {
                if (destinationBlob.getCopyState().getStatus() != CopyStatus.SUCCESS) {
                    throw new Exception();
                }
                srcBlob.deleteIfExists();
                break;
            }
        }
    }

    protected CloudBlobContainer containerOf(NameDescription nameDesc) throws Exception {
        return client.getContainerReference(nameDesc.name);
    }

    private static Attributes fetchAttributes(CloudBlobClient client, String basePath) {

        try {
            NameDescription path = NameDescription.parse(basePath);
            if (path.isNameEmpty()) {
                return Attributes.attributesFor(Type.DIRECTORY, 0, 0);
            }

            CloudBlobContainer containerRef = client.getContainerReference(path.name);
            if (path.isDescriptionEmpty()) {
                return containerAttributes(containerRef);
            }

            try {
                CloudBlockBlob blockBlobRef = containerRef.getBlockBlobReference(path.description);
                return blobAttributes(blockBlobRef);
            } catch (Exception ex) {
                CloudBlobDirectory directoryBlobRef = containerRef.getDirectoryReference(path.description);
                if (directoryBlobRef.listBlobs().iterator().hasNext()) {
                    return directoryAttributes(directoryBlobRef);
                }

                return Attributes.NULL;
            }
        } catch (Exception ex) {
            return Attributes.NULL;
        }
    }

    private static Attributes containerAttributes(CloudBlobContainer container) throws Exception {
        container.downloadAttributes();
        BlobContainerProperties containerProperties = container.getProperties();
        return Attributes.attributesFor(Type.DIRECTORY, containerProperties.getLastModified().getTime(), 0);
    }

    private static Attributes directoryAttributes(CloudBlobDirectory blobDirectory) throws Exception {
        return Attributes.attributesFor(Type.DIRECTORY, Clock.now(), 0);
    }

    private static Attributes blobAttributes(CloudBlob blob) throws Exception {
        blob.downloadAttributes();
        BlobProperties blobProperties = blob.getProperties();
        return Attributes.attributesFor(Type.REGULAR, blobProperties.getLastModified().getTime(), blobProperties.getLength());
    }
    private static final String[] errorMessages;

    // Decodes the message table: length-prefixed chunks, each char XORed with a rotating key
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001e';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int key;
                switch (charIndex % 7) {
                    case 0:
                        key = 32;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 7;
                        break;
                    case 4:
                        key = 26;
                        break;
                    case 5:
                        key = 50;
                        break;
                    default:
                        key = 3;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (11 ^ key));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[index++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        errorMessages = decoded;
    }
}
