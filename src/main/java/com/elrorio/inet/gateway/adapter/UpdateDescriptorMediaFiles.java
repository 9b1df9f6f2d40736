package com.elrorio.inet.gateway.adapter;

import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;
import com.elrorio.inet.gateway.operation.agent.AgentMediaFileSource;
import com.elrorio.inet.gateway.operation.agent.AgentMediaFileSummary;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.OperationException;
import com.elrorio.util.Preconditions;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

public class UpdateDescriptorMediaFiles implements AgentMediaFileSource {

    private final Path directory;
    private final UpdateDescriptor descriptor;

    public UpdateDescriptorMediaFiles(Path directory, UpdateDescriptor descriptor) {
        Preconditions.checkNotNull(directory);
        this.directory = directory;
        Preconditions.checkNotNull(descriptor);
        this.descriptor = descriptor;
    }

    public static AgentMediaFileSource load(Path resourcesDirectory) {
        UpdateDescriptorImpl descriptor = new UpdateDescriptorImpl();
        try {
            Path xmlPath = resourcesDirectory.resolve(descriptorLocations[0]).normalize().toAbsolutePath();
            URL context = new URL(descriptorLocations[1] + xmlPath.toString().replace("", ""));
            descriptor.read(xmlPath.toFile(), context);
            return new UpdateDescriptorMediaFiles(resourcesDirectory, descriptor);
        } catch (Exception e) {
            return new UpdateDescriptorMediaFiles(resourcesDirectory, descriptor);
        }
    }

    @Override
    public AgentMediaFileSummary getMediaFileSummary(String fileId) {
        try {
            UpdateDescriptorEntry entry = findEntry(fileId);
            return new AgentMediaFileSummary(fileId, entry.getFileName(), entry.isArchive());
        } catch (Exception e) {
            return new AgentMediaFileSummary(fileId, "", false);
        }
    }

    @Override
    public InputStream openMediaFile(String fileId) throws OperationException {
        UpdateDescriptorEntry entry = findEntry(fileId);
        Path entryFile = directory.resolve(entry.getFileName());
        try {
            return Files.newInputStream(entryFile);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private UpdateDescriptorEntry findEntry(String fileId) throws OperationException {
        for (UpdateDescriptorEntry entry : descriptor.getEntries()) {
            if(entry.getTargetMediaFileId().equals(fileId)) {
                return entry;
            }
        }
        throw new NotFoundException();
    }

    private static final String[] descriptorLocations;

    // Decodes the packed string constants chunk by chunk.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 106;
                        break;
                    case 1:
                        key = 122;
                        break;
                    case 2:
                        key = 16;
                        break;
                    case 3:
                        key = 20;
                        break;
                    case 4:
                        key = 8;
                        break;
                    case 5:
                        key = 99;
                        break;
                    default:
                        key = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (73 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            descriptorLocations = decoded;
            break;
        }
    }

}
