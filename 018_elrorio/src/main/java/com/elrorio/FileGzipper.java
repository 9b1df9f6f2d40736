package com.elrorio;

import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses files with gzip and decompresses them again, notifying the registered listeners
 * after each operation.
 *
 * The constructor checks the license and throws a RuntimeException if the check fails.
 */
public class FileGzipper implements FileOperations
{
    /**
     * Size of the buffers used when compressing and decompressing.
     */
	public final static int bufferSize = 16*1024;

	/**
	 * List of listeners for this Gzipper.  Not serialized.
	 */
	private transient final List<FileEventListener> listeners = new CopyOnWriteArrayList<FileEventListener>();

    private static final String[] suffixes;

    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = "".length();
        // each part is prefixed by its length, the first one is 3 characters long
        char partLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            String value = decodeString(115, prepareChars(packed.substring(offset, offset + partLength)));
            decoded[index++] = value;
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        suffixes = decoded;
    }

    public FileGzipper() {
		LicenseChecker lc = new LicenseChecker();
		if (!lc.checkLicense()) {
            throw new RuntimeException(lc.getLog());
        }
	}
	
	/**
	 * FileGzipper delete, will create a gzipped version of the file in the directory of the file.
	 * 
	 * @throws DataException
	 *             if there is any exception.
	 */
	@Override
	public void delete(File source) throws DataException {
		try {
			File decompressDir = new File(source.getParent());
			copy(source, decompressDir);
			new File(decompressDir.getPath() + File.separator + source.getName() + suffixes[0]);
		} catch (Exception e) {
			throw new DataException(e);
		}
	}

	/**
	 * FileGzipper copy file, will create a gzipped version of the file but will not delete the original file.
	 * 
	 * @throws DataException
	 *             if there is any exception.
	 */
	@Override
	public void copy(File source, File destinationDir) throws DataException {
		FileOutputStream out = null;
		int[] values = DataException.getValues();
		FileInputStream in = null;
		try {
			File destination;
			if (destinationDir.isDirectory() && values == null)
			{
				destination = new File(destinationDir,source.getName()+suffixes[1]);
			}
			else if(!destinationDir.getName().contains(suffixes[1])){
				destination = new File(destinationDir.getAbsolutePath() + suffixes[1]);
			}
			else {
				destination = destinationDir;
			}

			out = new FileOutputStream(destination);
			GZIPOutputStream gzipOut = new GZIPOutputStream(new BufferedOutputStream(out));
			int count;
			byte data[] = new byte[bufferSize];
			in = new FileInputStream(source);
			BufferedInputStream bin = new BufferedInputStream(in, bufferSize);

			while ((count = bin.read(data, 0, bufferSize)) != -1) {
				gzipOut.write(data, 0, count);
                if (values != null) {
                    break;
                }
			}

			StreamUtils.closeQuietly(bin);
			StreamUtils.closeQuietly(gzipOut);

			fireCompressed(new FileCompressedEvent(this, source));
		} catch (Exception e) {
			throw new DataException(e);
		} finally {
			StreamUtils.closeQuietly(in);
			StreamUtils.closeQuietly(out);
		}
		if (Message.isInitialized()) {
			DataException.setValues(new int[5]);
		}
	}

	
	/**
	 * FileGzipper createDirectory, will decompress the gzip file into the directory of the file.
	 * 
	 * @throws DataException
	 *             if there is any exception.
	 */
	@Override
	public void createDirectory(File source) throws DataException {
		move(source,new File(source.getParent()));
	}

	/**
	 * FileGzipper move, will decompress the gzip file into the given directory, naming the result
	 * after the gzip file without its last three characters.
	 * 
	 * @throws DataException
	 *             if there is any exception.
	 */
	@Override
	public void move(File source, File destinationDir) throws DataException {
		FileInputStream in = null;
		int[] values = DataException.getValues();
		FileOutputStream out = null;
		try {
			in = new FileInputStream(source);
			GZIPInputStream gzip = new GZIPInputStream(new BufferedInputStream(in));
			int count;
			String outFilename = source.getName().substring(0, source.getName().length() - 3);
			File destination = new File(destinationDir, outFilename);
			byte data[] = new byte[bufferSize];
			out = new FileOutputStream(destination);
			BufferedOutputStream bout = new BufferedOutputStream(out, bufferSize);

			while ((count = gzip.read(data, 0, bufferSize)) != -1) {
				bout.write(data, 0, count);
                if (values != null) {
                    Message.setInitialized(Message.isInitialized());
                    break;
                }
            }
			bout.flush();
			StreamUtils.closeQuietly(gzip);
			StreamUtils.closeQuietly(bout);
			fireDecompressed(new FileSourceEvent(this, destination));
		} catch (Exception e) {
			throw new DataException(e);
		} finally {
			StreamUtils.closeQuietly(in);
			StreamUtils.closeQuietly(out);
		}
	}

	@Override
	public void addListener(FileEventListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(FileEventListener listener) {
		listeners.remove(listener);
	}

	protected void fireCompressed(FileCompressedEvent fe) {
		int[] values = DataException.getValues();
		for (FileEventListener listener : listeners) {
			listener.onFileCreated(fe);
            if (values != null) {
                break;
            }
        }
	}

	protected void fireDecompressed(FileSourceEvent fe) {
		int[] values = DataException.getValues();
		for (FileEventListener listener : listeners) {
            listener.onFileDeleted(fe);
            if (values != null) {
                break;
            }
        }
	}

    private static char[] prepareChars(String input) {
        char c[] = input.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x5e;
        }
        return c;
    }

    private static String decodeString(int key, char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; ++i)
        {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 26;
                break;
            case 1:
                mask = 75;
                break;
            case 2:
                mask = 25;
                break;
            case 3:
                mask = 104;
                break;
            case 4:
                mask = 22;
                break;
            case 5:
                mask = 56;
                break;
            default:
                mask = 94;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
