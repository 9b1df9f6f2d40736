package com.elrorio.inet.gateway.adapter;

import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;
import com.elrorio.inet.gateway.operation.agent.AgentMediaFileSource;
import com.elrorio.inet.gateway.operation.agent.AgentMediaFileSummary;
import com.elrorio.util.Checks;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.OperationException;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

public class UpdateMediaFiles implements AgentMediaFileSource {

	public static AgentMediaFileSource open(Path filesDir) {
		UpdateDescriptorImpl descriptor = new UpdateDescriptorImpl();
		try {
			Path descriptorPath = filesDir.resolve(decodedStrings[1]).normalize().toAbsolutePath();
			descriptor.read(descriptorPath.toFile(), new URL(decodedStrings[0] + descriptorPath.toString().replace("", "")));
			return new UpdateMediaFiles(filesDir, descriptor);
		} catch (Exception e) {
			return new UpdateMediaFiles(filesDir, descriptor);
		}
	}

	private final Path root;
	private final UpdateDescriptor descriptor;

	public UpdateMediaFiles(Path root, UpdateDescriptor descriptor) {
		Checks.notNull(root);
		this.root = root;
		Checks.notNull(descriptor);
		this.descriptor = descriptor;
	}

	@Override
	public AgentMediaFileSummary getSummary(String mediaFileId) {
		try {
			UpdateDescriptorEntry entry = findEntry(mediaFileId);
			return new AgentMediaFileSummary(mediaFileId, entry.getFileName(), entry.isArchive());
		} catch (Exception e) {
			return new AgentMediaFileSummary(mediaFileId, "", false);
		}
	}

	@Override
	public InputStream openStream(String mediaFileId) throws OperationException {
		UpdateDescriptorEntry entry = findEntry(mediaFileId);
		Path file = root.resolve(entry.getFileName());

		try {
			return Files.newInputStream(file);
		} catch (Exception e) {
			throw new OperationException(e);
		}
	}

	private UpdateDescriptorEntry findEntry(String mediaFileId) throws OperationException {
		String[] flags = AbstractAgentStore.flags();
		for (UpdateDescriptorEntry entry : descriptor.getEntries()) {
			if (entry.getTargetMediaFileId().equals(mediaFileId)) {
				return entry;
			}
			if (flags == null) {
				break;
			}
		}

		throw new NotFoundException();
	}

	private static final String[] decodedStrings;
	// Decodes the packed string table with key 22
	static {
		final String[] decoded = new String[2];
		int count = 0;
		String packedString = "";
		int packedLength = packedString.length();
		int segmentLength = 7;
		int position = -1;
		while (true) {
			++position;
			char[] chars = packedString.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 1;
						break;
					case 1:
						mask = 46;
						break;
					case 2:
						mask = 111;
						break;
					case 3:
						mask = 46;
						break;
					case 4:
						mask = 117;
						break;
					case 5:
						mask = 85;
						break;
					default:
						mask = 38;
						break;
				}
				chars[index] = (char) (chars[index] ^ (22 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position >= packedLength) {
				break;
			}
			segmentLength = packedString.charAt(position);
		}
		decodedStrings = decoded;
	}
}
