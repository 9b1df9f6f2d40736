package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.serialization.DataFile;
import com.elrorio.util.serialization.DataFileFactory;

import java.io.File;

public class ServiceFileFactory {

	private final String directory;
	private final String serviceDirectory;
	private final String filename;
	private final DataFileFactory fileFactory;

	public ServiceFileFactory(String directory, String serviceDirectory, String filename, DataFileFactory fileFactory) {
		Assert.isValidString(directory);
		this.directory = directory;
		Assert.isValidString(serviceDirectory);
		this.serviceDirectory = serviceDirectory;
		Assert.notNull(filename);
		this.filename = filename;
		Assert.notNull(fileFactory);
		this.fileFactory = fileFactory;
	}

	public DataFile create(String virtualSite) throws DataFileFactory.CreationException {
		File directory = getServiceDirectory(virtualSite);

		if (!directory.exists() && !directory.mkdirs()) {
			throw new DataFileFactory.CreationException(messages[1] + directory + messages[0]);
		}

		return fileFactory.create(new File(directory, filename).getPath());
	}

	public void deleteServiceFile(String virtualSite) {
		File directory = getServiceDirectory(virtualSite);
		new File(directory, filename).delete();
	}

	public File getServiceDirectory(String virtualSite) {
		File virtualSitesDirectory = new File(directory, virtualSite);

		return new File(virtualSitesDirectory, serviceDirectory);
	}

    /*
     * Decoding of the encoded string constants
	 */
	private static final String[] messages = new String[]{
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
	};

    private static char[] toXorChars(String key)
    {
        char[] chars = key.toCharArray();
        if ( chars.length < 2 ) chars[0]^=104;
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        for ( int i = 0, n = chars.length; i < n; i++ )
        {
            final int c;
            switch ( i % 5 )
            {
                case 0: c = 13; break;
                case 1: c = 9; break;
                case 2: c = 111; break;
                case 3: c = 47; break;
                default: c = 104;
            }
            chars[ i ] = (char) (chars[ i ] ^ c);
        }
        return new String(chars).intern();
    }
}
