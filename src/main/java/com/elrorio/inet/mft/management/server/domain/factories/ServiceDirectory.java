/*
 * Locates a service's directory under a domain's directory, and reads and writes its configuration
 * and descriptor files through a DataFileFactory. create asks for the domain's directory through
 * GetDomainDirectoryRequest and can make the subdirectory. Each instance then builds every file
 * path from its directory plus a fixed or given file name.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.GetDomainDirectoryRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFileFactory;

import java.io.File;
import java.io.IOException;

public class ServiceDirectory {

    protected static final String CONFIG_FILE = "config.dat";
    protected static final String DESCRIPTORS_FILE = "descriptors.dat";

    public static ServiceDirectory create(EventContext context, Domain domain, String directoryName, DataFileFactory fileFactory, boolean create) throws IOException {
        try {
            GetDomainDirectoryRequest request = new GetDomainDirectoryRequest(context, domain);
            File directory = new File(request.fire().getDirectory(), directoryName);
            // With create false, a missing directory is not an error, and the instance still
            // points at a path that may not exist. mkdir makes only the last level, so the domain
            // directory must already exist.
            if (!directory.isDirectory()) {
                if (create) {
                    if (!directory.mkdir()) {
                        throw new IOException("cannot create directory: " + directory.getAbsolutePath());
                    }
                }
            }
            return new ServiceDirectory(directory, fileFactory);
        } catch (Exception e) {
            // Every failure, including the mkdir one above, is rethrown as a new IOException
            // carrying only the original message.
            throw new IOException(e.getMessage());
        }
    }

    private final File directory;
    private final DataFileFactory fileFactory;

    public ServiceDirectory(File directory, DataFileFactory fileFactory) {
        // Both arguments must be non-null; each is checked before it is stored.
        Assert.notNull(directory);
        this.directory = directory;
        Assert.notNull(fileFactory);
        this.fileFactory = fileFactory;
    }

    public File asFile() {
        return directory;
    }

    public File getDescriptorsFile() {
        return new File(directory, DESCRIPTORS_FILE);
    }

    public File getConfigurationFile() {
        return new File(directory, CONFIG_FILE);
    }

    public void writeFile(Object value, String fileName) throws IOException {
        // Each write creates a fresh data file object for the path and writes the whole value to
        // it.
        fileFactory.create(new File(directory, fileName).getPath()).write(value);
    }

    public Object readFile(String fileName, boolean required) throws IOException {
        File file = new File(directory, fileName);
        // A missing file gives null only when it is optional; a missing required file is still
        // handed to the factory to read.
        if (!file.exists() && !required) {
            return null;
        }
        return fileFactory.create(file.getPath()).read();
    }

    public void writeConfiguration(Configuration configuration) throws IOException {
        writeFile(configuration, CONFIG_FILE);
    }

    public Configuration readConfiguration() throws IOException {
        return (Configuration) readFile(CONFIG_FILE, false);
    }

    public void writeDescriptor(ServiceDescriptor descriptor) throws IOException {
        // The single and array forms share descriptors.dat, so one overwrites the other, and
        // reading the file with the other method's type fails with ClassCastException.
        writeFile(descriptor, DESCRIPTORS_FILE);
    }

    public ServiceDescriptor readDescriptor() throws IOException {
        return (ServiceDescriptor) readFile(DESCRIPTORS_FILE, false);
    }

    public void writeDescriptors(ServiceDescriptor[] descriptors) throws IOException {
        writeFile(descriptors, DESCRIPTORS_FILE);
    }

    public ServiceDescriptor[] readDescriptors() throws IOException {
        return (ServiceDescriptor[]) readFile(DESCRIPTORS_FILE, false);
    }
    
    public void delete() {
        FileTools.delete(directory, true);
    }
}
