package com.elrorio.inet.mftserver.adapter;

import com.elrorio.Digester;
import com.elrorio.inet.mftserver.operation.FileListing;
import com.elrorio.inet.mftserver.operation.FileListingStore;
import com.elrorio.util.HexFormatter;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StoreException;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.FileSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class FileOperationStore implements FileListingStore {

	public static FileOperationStore create(Path root) throws Exception {
		Files.createDirectories(root);
		return new FileOperationStore(root);
	}

	public FileOperationStore(Path root) {
		Parameters.assertNotNull(root);
		this.root = root;
	}

	@Override
	public FileListing load(String folder) throws StoreException {
		try {
			Path file = resolvePath(folder);
			if (Files.notExists(file)) {
				throw new NotFoundException();
			}
			return new ComponentFile<FileListing>(
					new FileSource(file), entryCodec).read();
		} catch (Exception e) {
			throw StoreException.wrap(e);
		}
	}

	@Override
	public void save(String folder, FileListing entries) throws StoreException {
		try {
			Path file = resolvePath(folder);
			new ComponentFile<FileListing>(new FileSource(file), entryCodec).write(entries);
		} catch (Exception e) {
			throw StoreException.wrap(e);
		}
	}

	@Override
	public void remove(String folder) throws StoreException {
		try {
			Files.deleteIfExists(resolvePath(folder));
		} catch (Exception e) {
			throw StoreException.wrap(e);
		}
	}

	// The file name is the hex form of the hashed folder name.
	private Path resolvePath(String folder) {
		byte[] digest = Digester.defaultInstance().digest(folder.getBytes(StandardCharsets.UTF_8));
		String leaf = HexFormatter.toHex(digest, "");
		return root.resolve(leaf);
	}

	private static final DataCodec<FileListing> entryCodec = new OperationCodec();
	private final Path root;
}
