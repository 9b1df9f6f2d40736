/*
 * Stand-in for the ASTERIA updater, which ships as its own program in <install>/updater/lib and
 * is not part of this build: the bootstrap runs it in process to update the updater itself and
 * reads archives with its helpers. Only the members that the bootstrap calls.
 */
package com.pelvonia.asteria.update;

import com.google.gson.Gson;
import com.pelvonia.asteria.update.json.Release;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Applies the newest extracted archive temporary/archives/VERSION/BUILD/TARGET to its target
 * directory: the data directory for "data" and "system" when one is given, else
 * INSTALL_DIR/TARGET.
 */
public class Updater {

	private static final String ARCHIVES_DIR = "temporary/archives";
	private static final String RELEASE_JSON_ENTRY = "updates/release.json";

	private static final Gson _gson = new Gson();

	private File _installDir;
	private File _dataDir;
	private String _target;
	private String _type;

	public Updater(File installDir, File dataDir, String target, String type) {
		_installDir = installDir;
		_dataDir = dataDir;
		_target = target;
		_type = type;
	}

	public void doUpdate() throws IOException {
		File archiveDir = findArchiveDir(new File(_installDir, ARCHIVES_DIR), _target);
		if (archiveDir == null) {
			return;
		}
		File targetDir;
		if (_dataDir != null && ("data".equals(_target) || "system".equals(_target))) {
			targetDir = new File(_dataDir, _target);
		} else {
			targetDir = new File(_installDir, _target);
		}
		Path from = archiveDir.toPath();
		Path to = targetDir.toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path dest = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(dest);
				} else {
					Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// The applied archive is removed so that it is not applied again at the next start.
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(p);
			}
		}
	}

	/**
	 * The TARGET directory of the highest VERSION/BUILD under archivesDir, or null.
	 */
	static File findArchiveDir(File archivesDir, String target) {
		File found = null;
		int[] foundNo = null;
		File[] versionDirs = archivesDir.listFiles(File::isDirectory);
		if (versionDirs == null) {
			return null;
		}
		for (File versionDir : versionDirs) {
			File[] buildDirs = versionDir.listFiles(File::isDirectory);
			if (buildDirs == null) {
				continue;
			}
			for (File buildDir : buildDirs) {
				File dir = new File(buildDir, target);
				if (!dir.isDirectory()) {
					continue;
				}
				int[] no;
				try {
					no = new int[] { Integer.parseInt(versionDir.getName()), Integer.parseInt(buildDir.getName()) };
				} catch (NumberFormatException e) {
					continue;
				}
				if (foundNo == null || no[0] > foundNo[0] || (no[0] == foundNo[0] && no[1] > foundNo[1])) {
					found = dir;
					foundNo = no;
				}
			}
		}
		return found;
	}

	/**
	 * Reads updates/release.json of an ASAR (zip) file.
	 */
	public static Release getReleaseJsonFromAsar(File zipFile) throws IOException {
		try (ZipFile inZipFile = new ZipFile(zipFile)) {
			ZipEntry zipEntry = inZipFile.getEntry(RELEASE_JSON_ENTRY);
			if (zipEntry == null) {
				throw new IOException(RELEASE_JSON_ENTRY + " not found in " + zipFile);
			}
			try (BufferedReader br = new BufferedReader(
					new InputStreamReader(inZipFile.getInputStream(zipEntry), StandardCharsets.UTF_8))) {
				return _gson.fromJson(br, Release.class);
			}
		}
	}

	/**
	 * Extracts a zip file into expandDir; an entry that would land outside expandDir fails the
	 * extraction.
	 */
	public static void unzip(File zipFile, File expandDir) throws IOException {
		String expandPath = expandDir.getCanonicalPath();
		try (ZipFile inZipFile = new ZipFile(zipFile)) {
			Enumeration<? extends ZipEntry> enumZip = inZipFile.entries();
			while (enumZip.hasMoreElements()) {
				ZipEntry zipEntry = enumZip.nextElement();
				File oFile = new File(expandDir, zipEntry.getName());
				String oPath = oFile.getCanonicalPath();
				if (!oPath.equals(expandPath) && !oPath.startsWith(expandPath + File.separator)) {
					throw new IOException("Invalid zip entry: " + zipEntry.getName());
				}
				if (zipEntry.isDirectory()) {
					oFile.mkdirs();
					continue;
				}
				if (!oFile.getParentFile().exists()) {
					oFile.getParentFile().mkdirs();
				}
				try (BufferedInputStream in = new BufferedInputStream(inZipFile.getInputStream(zipEntry));
						BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(oFile))) {
					byte[] buffer = new byte[1024];
					int readSize;
					while ((readSize = in.read(buffer)) != -1) {
						out.write(buffer, 0, readSize);
					}
				}
			}
		}
	}
}
