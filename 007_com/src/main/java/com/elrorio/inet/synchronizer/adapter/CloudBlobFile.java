package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;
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

public class CloudBlobFile extends File {

    private final CloudBlobClient client;
    private final String basePath;
    private final String relativePrefix;
    private final BlobLocation location;
    private static final String[] MESSAGES;

    // Decodes the exception messages from their encoded form.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0016';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 105;
                        break;
                    case 1:
                        key = 5;
                        break;
                    case 2:
                        key = 44;
                        break;
                    case 3:
                        key = 59;
                        break;
                    case 4:
                        key = 121;
                        break;
                    case 5:
                        key = 110;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (79 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
            } else {
                MESSAGES = decoded;
                break;
            }
        }
    }

    public static CloudBlobFile create(CloudBlobClient client, String path) throws Exception {
        if (!path.endsWith(VfsPaths.separator()))
            path += VfsPaths.separator();
        BasicFileAttributes attributes = pathAttributes(client, path);
        return new CloudBlobFile(client, path, "", BlobLocation.parse(path), attributes);
    }

    public static CloudBlobFile createUnchecked(CloudBlobClient client, String path) throws Exception {
        BasicFileAttributes attributes = fileAttributes(client, path);
        return new CloudBlobFile(client, path, "", BlobLocation.parse(path), attributes);
    }

    private static BasicFileAttributes fileAttributes(CloudBlobClient client, String location) {
        try {
            BlobLocation blobLocation = BlobLocation.parse(location);
            CloudBlobContainer c = client.getContainerReference(blobLocation.containerName);
            return blobAttributes(c.getBlockBlobReference(blobLocation.blobName));
        } catch (Exception e) {
            return Attributes.NULL;
        }
    }

    private static BasicFileAttributes pathAttributes(CloudBlobClient client, String location) {
        try {
            BlobLocation blobLocation = BlobLocation.parse(location);
            if (blobLocation.isRoot())
                return Attributes.attributesFor(Type.DIRECTORY, 0, 0);
            CloudBlobContainer container = client.getContainerReference(blobLocation.containerName);
            if (blobLocation.isContainer())
                return containerAttributes(container);
            CloudBlobDirectory directoryReference = container.getDirectoryReference(blobLocation.blobName);
            if (directoryReference.listBlobs().iterator().hasNext())
                return directoryAttributes(directoryReference);
        } catch (Exception ex) {
            return Attributes.attributesFor(Type.DIRECTORY, TimeUtil.now(), 0);
        }
        return Attributes.attributesFor(Type.DIRECTORY, TimeUtil.now(), 0);
    }

    private static Attributes containerAttributes(CloudBlobContainer container) throws Exception {
        container.downloadAttributes();
        BlobContainerProperties properties = container.getProperties();
        return Attributes.attributesFor(Type.DIRECTORY, properties.getLastModified().getTime(), 0);
    }

    private static Attributes directoryAttributes(CloudBlobDirectory d) {
        return Attributes.attributesFor(Type.DIRECTORY, TimeUtil.now(), 0);
    }

    private static Attributes blobAttributes(CloudBlob blob) throws Exception {
        blob.downloadAttributes();
        BlobProperties properties = blob.getProperties();
        return Attributes.attributesFor(Type.REGULAR, properties.getLastModified().getTime(), properties.getLength());
    }

    public CloudBlobFile(CloudBlobClient client, String basePath, String relativePrefix, BlobLocation location, BasicFileAttributes attributes) {
        super(attributes);
        Parameters.assertNotNull(client);
        this.client = client;
        Parameters.assertNotNull(basePath);
        this.basePath = basePath;
        Parameters.assertNotNull(relativePrefix);
        this.relativePrefix = relativePrefix;
        Parameters.assertNotNull(location);
        this.location = location;
    }

    @Override
    public void close() {
    }

    @Override
    public String path() {
        return location.toString();
    }

    @Override
    public String relativePath() {
        return relativePrefix;
    }

    @Override
    public String name() {
        String name = VfsPaths.baseName(location.toString());
        return name.isEmpty() ? "" : name;
    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public File resolveDirectory(String path) {
        return childDirectory(basePath, path);
    }

    @Override
    public boolean exists() {
        try {
            if (location.isRoot())
                return true;
            CloudBlobContainer container = containerFor(location);
            if (location.isContainer())
                return container.exists();
            CloudBlockBlob blockBlob = container.getBlockBlobReference(location.blobName);
            return blockBlob.exists() || isDirectory();
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean isDirectory() {
        try {
            if (location.isRoot())
                return true;
            CloudBlobContainer container = containerFor(location);
            if (location.isContainer())
                return container.exists();
            return container.getDirectoryReference(location.blobName).listBlobs().iterator().hasNext();
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public CloudBlobFile resolveFile(String path) {
        return childFile(basePath, path);
    }

    @Override
    public File relativeResolveDirectory(String path) {
        return childDirectory(path(), path);
    }

    @Override
    public CloudBlobFile relativeResolveFile(String path) {
        return childFile(path(), path);
    }

    @Override
    public CloudBlobFile parent() {
        String path = location.toString();
        if (VfsPaths.isRoot(path))
            return null;
        String parentPath = VfsPaths.parent(path);
        return new CloudBlobFile(client, parentPath, "", BlobLocation.parse(parentPath), pathAttributes(client, parentPath));
    }

    @Override
    public void createDirectory() throws IOException {
        if (location.isRoot())
            return;
        try {
            CloudBlobContainer container = getContainer();
            container.createIfNotExists();

            String name = location.blobName;
            if (!name.endsWith(VfsPaths.separator()))
                name += VfsPaths.separator();
            CloudBlockBlob blockBlob = container.getBlockBlobReference(name);

            blockBlob.upload(new ByteArrayInputStream(new byte[0]), 0);
        } catch (Exception x) {
            throw wrap(x);
        }
    }

    @Override
    public CloudBlobFile rename(String name) throws IOException {
        CloudBlobFile parent = parent();
        try {
            if (isDirectory()) {
                CloudBlobFile newDirectory = (CloudBlobFile) parent.relativeResolveDirectory(name);
                moveChildrenTo(newDirectory);
                delete();
                return new CloudBlobFile(client, newDirectory.basePath, newDirectory.relativePrefix, newDirectory.location, attributes);
            } else {
                CloudBlobFile newFile = parent.relativeResolveFile(name);
                copyTo(newFile);
                return new CloudBlobFile(client, newFile.basePath, newFile.relativePrefix, newFile.location, attributes);
            }
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void delete() throws IOException {
        if (location.isRoot())
            throw new IOException(MESSAGES[2]);
        try {
            if (location.isContainer())
                getContainer().deleteIfExists();
            else
                blockBlob().deleteIfExists();
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public InputStream inputStream() throws IOException {
        try {
            return blockBlob().openInputStream();
        } catch (Exception x) {
            throw wrap(x);
        }
    }

    @Override
    protected DirectoryStream<File> directoryStream() throws IOException {
        if (!isDirectory())
            throw new IOException();
        Iterable<File> list = location.isRoot() ? listContainers() : listBlobs2();
        return new BlobDirectoryStream(this, list);
    }

    @Override
    protected InputStream sectionInputStream(long offset, long size) throws IOException {
        InputStream is = inputStream();
        IoUtils.skip(is, offset);
        return new LimitedInputStream(is, size, true);
    }

    @Override
    protected OutputStream outputStream(long offset, long size, boolean append, FileTime time) throws IOException {
        try {
            return blockBlob().openOutputStream();
        } catch (Exception x) {
            throw wrap(x);
        }
    }

    @Override
    protected void updateLastModifiedTime(FileTime time) throws IOException {
    }

    @Override
    protected boolean supports(Checksum checksumType) {
        return false;
    }

    @Override
    protected boolean supportsSectional(Checksum checksumType) {
        return false;
    }

    @Override
    protected byte[] checksum(Checksum type) throws Exception {
        throw new IOException(MESSAGES[0]);
    }

    @Override
    protected byte[] sectionalChecksum(Checksum type, long offset) throws IOException {
        throw new IOException(MESSAGES[1]);
    }

    @Override
    protected byte[] sectionChecksum(Checksum type, long offset, long length) throws IOException {
        throw new IOException(MESSAGES[1]);
    }

    protected CloudBlobFile childDirectory(String basePath, String relativePath) {
        String fullPath = VfsPaths.resolve(basePath, relativePath);
        if (!fullPath.endsWith(VfsPaths.separator()))
            fullPath = fullPath + VfsPaths.separator();
        BasicFileAttributes attributes = pathAttributes(client, fullPath);
        return new CloudBlobFile(client, this.basePath, relativePath, BlobLocation.parse(fullPath), attributes);
    }

    protected CloudBlobFile childFile(String basePath, String name) {
        String fullPath = VfsPaths.resolve(basePath, name);
        BasicFileAttributes attributes = fileAttributes(client, fullPath);
        return new CloudBlobFile(client, basePath, name, BlobLocation.parse(fullPath), attributes);
    }

    protected CloudBlobContainer getContainer() throws Exception {
        return client.getContainerReference(location.containerName);
    }

    protected CloudBlockBlob blockBlob() throws Exception {
        return getContainer().getBlockBlobReference(location.blobName);
    }

    protected List<File> listContainers() throws IOException {
        try {
            List<File> list = new ArrayList<File>();
            for (CloudBlobContainer container : client.listContainers())
                list.add(containerFile(container));
            return list;
        } catch (Exception x) {
            throw wrap(x);
        }
    }

    protected Iterable<File> listBlobs2() throws IOException {
        try {
            List<File> list = new ArrayList<File>();
            CloudBlobContainer container = getContainer();
            Iterable<ListBlobItem> blobs = location.isContainer() ? container.listBlobs(null, false) : container.getDirectoryReference(location.blobName).listBlobs(null, false, EnumSet.noneOf(BlobListingDetails.class), null, null);
            for (ListBlobItem item : blobs) {
                File file = item instanceof CloudBlobDirectory ? directoryFile((CloudBlobDirectory) item) : blobFile((CloudBlob) item);
                if (file != null)
                    list.add(file);
            }
            return list;
        } catch (Exception x) {
            throw wrap(x);
        }
    }

    protected File containerFile(CloudBlobContainer container) throws Exception {
        String relativeName = VfsPaths.join(relativePrefix, container.getName());
        String location = VfsPaths.resolve(basePath, relativeName);
        BasicFileAttributes attributes = containerAttributes(container);
        return new CloudBlobFile(client, basePath, relativeName, BlobLocation.parse(location), attributes);
    }

    protected File directoryFile(CloudBlobDirectory directory) throws Exception {
        String relativeName = VfsPaths.join(relativePrefix, VfsPaths.baseName(directory.getPrefix()));
        String location = VfsPaths.resolve(basePath, relativeName);
        BasicFileAttributes attributes = directoryAttributes(directory);
        return new CloudBlobFile(client, basePath, relativeName, BlobLocation.parse(location), attributes);
    }

    protected File blobFile(CloudBlob blob) throws Exception {
        String relativeName = VfsPaths.join(relativePrefix, VfsPaths.baseName(blob.getName()));
        String location = VfsPaths.resolve(basePath, relativeName);
        BasicFileAttributes blobAttributes = blobAttributes(blob);
        if (blobAttributes.size() == 0) {
            // an empty blob named like this directory is skipped
            String name = blob.getName().endsWith("") ? VfsPaths.baseName(blob.getName()) + "" : VfsPaths.baseName(blob.getName());
            String ownName = name();
            if (name.equals(ownName.endsWith("") ? ownName : ownName + ""))
                return null;
        }
        return new CloudBlobFile(client, basePath, relativeName, BlobLocation.parse(location), blobAttributes);
    }

    protected void moveChildrenTo(File newDirectory) throws IOException {
        try (DirectoryStream<File> stream = directoryStream()) {
            for (File file : stream)
                file.rename(file.isDirectory() ? newDirectory.relativeResolveDirectory(file.name()).path() : newDirectory.relativeResolveFile(file.name()).path());
        }
    }

    protected void copyTo(CloudBlobFile newFile) throws Exception {
        CloudBlockBlob sourceBlob = containerFor(location).getBlockBlobReference(location.blobName);
        CloudBlobContainer targetContainer = containerFor(newFile.location);
        CloudBlockBlob targetBlob = targetContainer.getBlockBlobReference(newFile.location.blobName);
        targetBlob.startCopy(sourceBlob);
        while (true) {
            Time.seconds(1).sleepSafe();
            targetBlob.downloadAttributes();
            CopyStatus copyStatus = targetBlob.getCopyState().getStatus();
            if (copyStatus != CopyStatus.PENDING) {
                if (copyStatus != CopyStatus.SUCCESS)
                    throw new Exception();
                else {
                    sourceBlob.deleteIfExists();
                    return;
                }
            }
        }
    }

    protected CloudBlobContainer containerFor(BlobLocation location) throws Exception {
        return client.getContainerReference(location.containerName);
    }

}
