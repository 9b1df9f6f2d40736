package com.elrorio;

import com.elrorio.util.NameComparator;
import com.elrorio.util.StartupCheck;
import com.elrorio.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * <p>cross-platform ZIP file compression/decompression</p>
 *
 */
public class ZipArchiver implements ProgressSource {

	/**
	 * Holds the UNIX separator
	 */
	public static final char UNIX_SEPARATOR = '/';

	/**
	 * Holds the Windows separator
	 */
	public static final char WINDOWS_SEPARATOR = '\\';

	/**
	 * Holds the default buffer size for compressing or decompressing
	 */
	public static final int BUFFER_SIZE = 1024 * 16;

	private String currentPath = "";

	/**
	 * Listeners to be notified for progress changes
	 */
	private final transient List<ArchiveListener> listeners = new CopyOnWriteArrayList<>();

	private boolean paused = false;

	/**
	 * Constructs a new ZipArchiver instance
	 */
	public ZipArchiver() {
		StartupCheck jComtInfo = new StartupCheck();
		if (!jComtInfo.isValid()) {
			throw new RuntimeException(jComtInfo.getMessage());
		}
	}

	/**
	 * Compresses a file to a zip file. Both the source directory and the zip file must be on
	 * the file system. The contents of the source directory are compressed to archive files.
	 * The name of the zipped file is derived from the source file name.
	 *
	 * @param file the file/directory to be zipped
	 * @throws ArchiveException if an error occurs
	 */
	public void compress(File file)
			throws ArchiveException {
		try {
			compressTo(file,
					file.isDirectory() ?
							new File(file, file.getName() + MESSAGES[0]) :
							new File(file.getAbsolutePath() + MESSAGES[0]));
		} catch (Exception ex) {
			throw new ArchiveException(ex);
		}
	}

	/**
	 * Compresses a file to a zip file. Both the source directory and the zip file must be on
	 * the file system. The contents of the source directory are compressed to archive files.
	 *
	 * @param file    the file/directory to be zipped
	 * @param zipFile the target archive
	 * @throws ArchiveException if an error occurs
	 */
	public void compressTo(File file, File zipFile)
			throws ArchiveException {
		ZipOutputStream zipOutputStream = null;
		try {
			File target = resolveTarget(zipFile, file.getName());
			zipOutputStream =
					new ZipOutputStream(
							new FileOutputStream(target));

			addToZip(zipOutputStream, file, "", zipFile);
		} catch (Exception ex) {
			throw new ArchiveException(ex);
		} finally {
			IoUtils.closeQuietly(zipOutputStream);
		}
	}

	/**
	 * Adds a file (directory or file) to the zip file.
	 *
	 * @param dest   the zip file stream
	 * @param source the file to be zipped up
	 * @param path   the relative path to store the file at
	 * @param output the zip file
	 * @throws ArchiveException if an error occurs
	 */
	private void addToZip(
			ZipOutputStream dest,
			File source,
			String path,
			File output)
			throws ArchiveException {
		File[] files;
		boolean bool = ArchiveException.stopEarly;
		int j = 0;
		FileInputStream input = null;
		if (source.isDirectory()) {
			if (path.length() == 0) {
				this.currentPath = source.getName();
			}
			if ((path.length() != 0) || (bool)) {
				this.currentPath = (path + File.separator + source.getName());
			}
			files = source.listFiles();
		} else {
			files = new File[1];
			files[0] = source;
		}
		byte[] buffer = new byte[1024 * 16];
		long fileSize = 0;
		double jmax = NameComparator.sizeOf(source, true);
		if (files.length == 0) {
			try {
				String entryName;
				if (this.currentPath.length() != 0) {
					entryName = this.currentPath + File.separator;
				} else {
					entryName = "";
				}
				dest.putNextEntry(new ZipEntry(entryName));
			} catch (IOException ex) {
				throw new ArchiveException(ex);
			}
		} else {
			do {
				if (j >= files.length) {
					break;
				}
				try {
					entry:
					{
						File current = files[j];
						// never add the archive being written to itself
						if (current.getAbsolutePath().equals(
								output.getAbsolutePath()) && !bool) {
							break entry;
						}
						if (current.isDirectory()) {
							addToZip(dest, current, this.currentPath,
									output);
							this.currentPath = this.currentPath
									.substring(0, this.currentPath
											.lastIndexOf(File.separator));
							if (!bool) {
								break entry;
							}
						}
						input = new FileInputStream(current);
						boolean single = source.isFile() && files.length == 1;
						if (single) {
							dest.putNextEntry(new ZipEntry(current
									.getName()));
						}
						if (!single || bool) {
							String entryName;
							if (this.currentPath.length() == 0) {
								entryName = current.getName();
							} else {
								entryName = this.currentPath + File.separator
										+ current.getName();
							}
							dest.putNextEntry(new ZipEntry(entryName));
						}
						int read;
						while (true) {
							if ((read = input.read(buffer)) > 0) {
								dest.write(buffer, 0, read);
								fileSize += read;
								CompressionProgressEvent progressEvent = new CompressionProgressEvent(
										this, fileSize, jmax,
										CompressionMode.Compression);
								fireCompressionProgress(progressEvent);
								if (bool) {
									break;
								}
								continue;
							}
							fireFileCompleted(new FileCompletedEvent(this, current));
							dest.closeEntry();
							input.close();
							break;
						}
					}
				} catch (Exception ex) {
					throw new ArchiveException(ex);
				} finally {
					try {
						dest.closeEntry();
						input.close();
					} catch (Exception ignored) {
					}
				}
				j++;
			} while (!bool);
		}
	}

	private long sumLengths(File[] files) {
		long l = 0;
		boolean bool = ArchiveException.stopEarly;
		int i = 0;
		while (i < files.length) {
			l += files[i].length();
			if (bool) {
				break;
			}
			i++;
		}
		return l;
	}

	private long sumLengths(Vector<File> files) {
		long l = 0;
		boolean bool = ArchiveException.stopEarly;
		for (Enumeration<File> elements = files.elements(); elements
				.hasMoreElements(); ) {
			File file = elements.nextElement();
			l += file.length();
			if (bool)
				break;
		}
		return l;
	}

	/**
	 * Pause archive operation.
	 */
	public void pause() {
		this.paused = true;
	}

	/**
	 * Resume archive operation.
	 */
	public void resume() {
		this.paused = false;
	}

	/**
	 * Specifies whether operation is paused or not.
	 *
	 * @return true if operation is paused, false otherwise.
	 */
	public boolean isPaused() {
		return this.paused;
	}

	/**
	 * Compresses all files and/or directories to a zip file.
	 *
	 * @param file   the file/directory to be zipped
	 * @param toZipV all files and directory to be compressed
	 * @throws ArchiveException if an error occurs
	 */
	public void compressAll(File file, Vector<File> toZipV) throws ArchiveException {
		ZipOutputStream zipOut = null;
		File current = null;
		int j = 0;
		boolean b = ArchiveException.stopEarly;
		try {
			zipOut =
					new ZipOutputStream(
							new FileOutputStream(file.getAbsolutePath()));

			byte[] buffer = new byte[1024 * 16];

			long allFileSize = computeSize(toZipV);

			double i = 0.0D;

			for (Iterator<File> fileIterator = toZipV.iterator(); fileIterator.hasNext(); ) {
				current = fileIterator.next();
				if (current.isDirectory()) {
					Vector<File> nestedFiles = listFilesRecursive(current.getAbsolutePath());
					for (Iterator<File> nestedIterator = nestedFiles.iterator(); nestedIterator.hasNext(); ) {
						File entry = nestedIterator.next();
						zipOut.putNextEntry(new ZipEntry(entry.getAbsolutePath()
								.substring(entry.getAbsolutePath().indexOf(current.getName()))));
						FileInputStream in = new FileInputStream(entry);
						if (b) {
							return;
						}
						while (true) {
							if ((j = in.read(buffer)) > 0) {
								zipOut.write(buffer, 0, j);
								i += j;
								CompressionProgressEvent progressEvent = new CompressionProgressEvent(
										this, i, allFileSize,
										CompressionMode.Compression);
								fireCompressionProgress(progressEvent);
								if (b) {
									break;
								}
								continue;
							}
							fireFileCompleted(new FileCompletedEvent(this, current));

							in.close();
							zipOut.closeEntry();
							break;
						}
					}

				}

				if (current.isFile()) {
					zipOut.putNextEntry(new ZipEntry(current
							.getAbsolutePath().substring(current.getAbsolutePath().indexOf(current.getName()))));
					FileInputStream in = new FileInputStream(
							current);
					while (true) {
						if ((j = in.read(buffer)) > 0) {
							zipOut.write(buffer, 0, j);
							i += j;
							CompressionProgressEvent progressEvent = new CompressionProgressEvent(
									this, i, allFileSize,
									CompressionMode.Compression);
							fireCompressionProgress(progressEvent);
							if (b) {
								break;
							}
							continue;
						}
						fireFileCompleted(new FileCompletedEvent(this, current));
						in.close();
						break;
					}
					zipOut.closeEntry();
				}

				if (b) {
					break;
				}
			}
		} catch (Throwable t) {
			throw new ArchiveException(t);
		} finally {
			try {
				zipOut.flush();
				zipOut.finish();
				zipOut.close();
			} catch (Exception ignored) {
			}
		}
	}

	public long computeSize(Vector<File> files) {
		long l = 0;
		boolean b = ArchiveException.stopEarly;
		for (Iterator<File> fileIterator = files.iterator(); fileIterator.hasNext(); ) {
			File file = fileIterator.next();
			if (file.isFile()) {
				l += file.length();
				if (b) {
					l += NameComparator.sizeOf(file, true);
				}
			} else {
				l += NameComparator.sizeOf(file, true);
			}
			if (b)
				return l;
		}
		return l;
	}

	public static Vector<File> listFilesRecursive(String filePath) {
		boolean b = ArchiveException.stopEarly;
		Vector<File> resultList = new Vector<>();

		File root = new File(filePath);
		File[] files = root.listFiles();

		for (File file : files) {
			if (file.isDirectory()) {
				resultList.addAll(listFilesRecursive(file.getAbsolutePath()));
				if (b) {
					resultList.add(file);
				}
			} else {
				resultList.add(file);
			}
			if (b) {
				break;
			}
		}

		return resultList;
	}

	/**
	 * Decompress/unzip the contents of a ZIP file to the same directory.
	 *
	 * @param file the ZIP file
	 * @throws ArchiveException if an error occured
	 */
	public void extract(File file)
			throws ArchiveException {
		extractTo(file, new File(file.getParent()));
	}

	private boolean isFileEntry(ZipEntry entry) {
		return (!entry.getName().endsWith(String.valueOf('/')) ||
				!entry.getName().endsWith(String.valueOf('\\')));
	}

	/**
	 * Decompress/unzip the contents of a ZIP file to the specified
	 * directory.
	 *
	 * @param file      the ZIP file
	 * @param directory the directory to unzip to
	 * @throws ArchiveException if an error occurred
	 */
	public void extractTo(File file, File directory)
			throws ArchiveException {

		boolean direct = ArchiveException.stopEarly;

		ZipInputStream zipinputstream = null;
		try {
			ZipEntry zipentry;
			FileInputStream in = null;
			FileOutputStream out = null;

			in = new FileInputStream(file);
			zipinputstream = new ZipInputStream(
					new BufferedInputStream(in));

			byte[] buff = new byte[1024 * 16];
			int NBA = buff.length;

			while ((zipentry = zipinputstream.getNextEntry()) != null) {
				String entryName;
				String destinationPath;
				BufferedOutputStream out2;

				// for each entry to be extracted

				if (!isFileEntry(zipentry)) {
					continue;
				}

				destinationPath = directory.getAbsolutePath().replace(
						WINDOWS_SEPARATOR, UNIX_SEPARATOR);

				entryName = zipentry.getName().replace(WINDOWS_SEPARATOR,
						UNIX_SEPARATOR);

				if (!directory.isDirectory()) {
					throw new ArchiveException(MESSAGES[3]
							+ directory.getName() + MESSAGES[2]);
				}
				String outputFilename = destinationPath + UNIX_SEPARATOR
						+ entryName;

				// reject entries that would be written outside the target directory
				String targetRoot = directory.getCanonicalPath();
				String targetPrefix = targetRoot.endsWith(File.separator)
						? targetRoot : targetRoot + File.separator;
				String outputPath = new File(outputFilename).getCanonicalPath();
				if (!outputPath.equals(targetRoot) && !outputPath.startsWith(targetPrefix)) {
					throw new ArchiveException("Entry is outside of the target directory: "
							+ entryName);
				}

				int i = outputFilename.lastIndexOf(UNIX_SEPARATOR);
				ensureDirectory(outputFilename.substring(0, i));

				if (i != outputFilename.length() - 1) {
					out = new FileOutputStream(outputFilename);
					out2 =
							new BufferedOutputStream(
									out, 1024 * 16);

					int readbytes;
					while (true) {
						if ((readbytes = zipinputstream.read(buff, 0, NBA)) != -1) {
							out2.write(buff, 0, readbytes);

							DecompressionProgressEvent decompressionProgressEvent = new DecompressionProgressEvent(
									this, readbytes,
									CompressionMode.Decompression);
							fireDecompressionProgress(decompressionProgressEvent);

							if (direct) {
								break;
							}
							continue;
						}
						out2.flush();
						out2.close();
						out.flush();
						break;
					}
					out.close();
				}

				fireFileExtracted(new FileExtractedEvent(this, new File(
						outputFilename)));
				if (direct) {
					return;
				}
			}
		} catch (Throwable e) {
			throw new ArchiveException(e);
		} finally {
			IoUtils.closeQuietly(zipinputstream);
		}
	}

	private void ensureDirectory(String dest) throws IOException {
		File directory = new File(dest);

		if (directory.exists()) {
			return;
		}

		if (!directory.mkdirs()) {
			throw new IOException(MESSAGES[1]);
		}
	}

	/**
	 * Adds a listener to be informed of change events.
	 *
	 * @param l the listener to be registered
	 */
	public void addListener(ArchiveListener l) {
		this.listeners.add(l);
	}

	/**
	 * Removes a registered listener from being notified about
	 * change events.
	 *
	 * @param l the listener to be removed
	 */
	public void removeListener(ArchiveListener l) {
		this.listeners.remove(l);
	}

	/**
	 * Broadcast a DecompressionProgressEvent to all registered listeners
	 *
	 * @param e the DecompressionProgressEvent to broadcast
	 */
	protected void fireDecompressionProgress(DecompressionProgressEvent e) {
		boolean direct = ArchiveException.stopEarly;
		for (ArchiveListener l : this.listeners) {
			l.onDecompressionProgress(e);
			if (direct)
				break;
		}
	}

	/**
	 * Broadcast a CompressionProgressEvent to all registered listeners
	 *
	 * @param e the CompressionProgressEvent to broadcast
	 */
	protected void fireCompressionProgress(CompressionProgressEvent e) {
		boolean direct = ArchiveException.stopEarly;
		for (ArchiveListener l : this.listeners) {
			l.onCompressionProgress(e);
			if (direct)
				break;
		}
	}

	/**
	 * Broadcast a FileCompletedEvent to all registered listeners
	 *
	 * @param e the FileCompletedEvent to broadcast
	 */
	protected void fireFileCompleted(FileCompletedEvent e) {
		boolean direct = ArchiveException.stopEarly;
		for (ArchiveListener l : this.listeners) {
			l.onFileCompleted(e);
			if (direct)
				break;
		}
	}

	/**
	 * Broadcast a FileExtractedEvent to all registered listeners
	 *
	 * @param e the FileExtractedEvent to broadcast
	 */
	protected void fireFileExtracted(FileExtractedEvent e) {
		boolean direct = ArchiveException.stopEarly;
		for (ArchiveListener l : this.listeners) {
			l.onFileExtracted(e);
			if (direct)
				break;
		}
	}

	private File resolveTarget(File zipFile, String path) {
		File target = zipFile;
		if (target.isDirectory()) {
			String fileName = path;
			target = new File(target, fileName + MESSAGES[0]);
		}
		return target;
	}

	private static final String[] MESSAGES;

	static {
		String[] messages = new String[4];
		int i = 0;
		char[] c = "".toCharArray();
		do {
			c[i] = (char) (c[i] ^ switch (i % 5) {
				case 0 -> 74;
				case 1 -> 86;
				case 2 -> 91;
				case 3 -> 93;
				default -> 73;
			});
			i++;
		} while (i < c.length);
		String message = new String(c).intern();
		messages[0] = message;
		i = 0;
		c = "".toCharArray();
		do {
			c[i] = (char) (c[i] ^ switch (i % 5) {
				case 0 -> 74;
				case 1 -> 86;
				case 2 -> 91;
				case 3 -> 93;
				default -> 73;
			});
			i++;
		} while (i < c.length);
		message = new String(c).intern();
		messages[1] = message;
		i = 0;
		c = "".toCharArray();
		do {
			c[i] = (char) (c[i] ^ switch (i % 5) {
				case 0 -> 74;
				case 1 -> 86;
				case 2 -> 91;
				case 3 -> 93;
				default -> 73;
			});
			i++;
		} while (i < c.length);
		message = new String(c).intern();
		messages[2] = message;
		i = 0;
		c = "".toCharArray();
		do {
			c[i] = (char) (c[i] ^ switch (i % 5) {
				case 0 -> 74;
				case 1 -> 86;
				case 2 -> 91;
				case 3 -> 93;
				default -> 73;
			});
			i++;
		} while (i < c.length);
		message = new String(c).intern();
		messages[3] = message;
		MESSAGES = messages;
	}

}
