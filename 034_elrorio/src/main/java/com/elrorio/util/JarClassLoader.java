package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

public final class JarClassLoader extends URLClassLoader {

    protected static final String EXTENSION;
    protected static final char PATH_SEPARATOR = '/';
    protected static final char PACKAGE_SEPARATOR = '.';
    
    protected static final String FILE_PROTOCOL;
    protected static final String JAR_PROTOCOL;
    protected static final String JAR_SUFFIX;
    
    protected final URL url;
    protected final Logger logger;
    private static final String[] decodedStrings;

    static {
		String[] ss = new String[3];
		FILE_PROTOCOL = xorDecode(toCharBuffer(""));
		JAR_PROTOCOL = xorDecode(toCharBuffer(""));
		EXTENSION = xorDecode(toCharBuffer(""));
		JAR_SUFFIX = xorDecode(toCharBuffer(""));
		ss[0] = xorDecode(toCharBuffer(""));
		ss[1] = xorDecode(toCharBuffer(""));
		ss[2] = xorDecode(toCharBuffer(""));
		decodedStrings = ss;
	}
    
    public static Class[] loadClasses(final File filesRoot, final ClassFilter filter) {
        Assert.notNull(filesRoot);
        Assert.notNull(filter);

        final File[] files = filesRoot.listFiles(new FileFilter() {

            private static final String suffixFilter;

			static {
				suffixFilter = xorDecodeFilter(toCharBufferFilter(""));
			}
            
            public boolean accept(final File file) {
                return file.isFile() && file.getName().endsWith(suffixFilter);
            }
            
            private static char[] toCharBufferFilter(String s) {
        		char[] c = s.toCharArray();
        		if(c.length< 2){
        			c[0]^=38;
        		}
        		return c;
        	}
        	private static String xorDecodeFilter(char[] a) {
        		char[] c = a;
        		for(int i = 0, l = c.length; l>i; i++){
    				c[i]^=(i%5 == 0)?58
    						:(i%5 == 1)?83
    								:(i%5 == 2)?22
    										:(i%5 == 3)?31
    												:38;
    			}
        		return new String(c).intern();
        	}
        });

        if (files == null) {
            return new Class[0];
        }

        List list = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            try {
                list.addAll(Arrays.asList(new JarClassLoader(files[i]).loadClasses(filter)));
            }
            catch (Exception e) {
                Logger.getLogger(decodedStrings[1]).log(
                        Level.WARNING, 
                        decodedStrings[0], 
                        e
                );
            }
        }

        return (Class[]) list.toArray(new Class[list.size()]);
    }

    protected static String getClassName(String file) {
        String s = file.replace(PATH_SEPARATOR, PACKAGE_SEPARATOR);
        return s.substring(0, s.lastIndexOf(EXTENSION));
    }
    
    public JarClassLoader(URL url) {
        super(new URL[] {url});
        this.url = url;
        this.logger = Logger.getLogger(decodedStrings[1]);
    }
    
    public JarClassLoader(File file) throws IOException {
        this(new URL(FILE_PROTOCOL, "", file.getPath()));
    }
    
    public Class[] loadClasses(ClassFilter filter) throws IOException {
        Assert.notNull(filter);
        
        URL jarUrl = new URL(
                JAR_PROTOCOL, 
                "", 
                url + JAR_SUFFIX);
        JarFile jarFile = 
            ((JarURLConnection) jarUrl.openConnection()).getJarFile();
        
        List loadedClasses = new ArrayList();
        
        Enumeration enumeration = jarFile.entries();
        while (enumeration.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) enumeration.nextElement();
            final String file = entry.getName();
            boolean isClassFile = 
                !entry.isDirectory() && file.endsWith(EXTENSION);
            
            if (isClassFile) {
                try {
                    final Class c = loadClass(getClassName(file));
                    if (filter.accept(c)) {
                        loadedClasses.add(c);
                    }
                }
                catch (Exception e) {
                    logger.log(
                            Level.WARNING, 
                            decodedStrings[2], 
                            enumeration
                            
                    );
                }
            }
        }
        
        return (Class[]) loadedClasses.toArray(new Class[loadedClasses.size()]);
    }
    private static char[] toCharBuffer(String s) {
		char[] c = s.toCharArray();
		if(c.length< 2){
			c[0]^=19;
		}
		return c;
	}
	private static String xorDecode(char[] a) {
		char[] c = a;
		for(int i = 0, l = c.length; l>i; i++){
			c[i]^=(i%5 == 0)?107
					:(i%5 == 1)?63
							:(i%5 == 2)?91
									:(i%5 == 3)?11
											:19;
		}
		return new String(c).intern();
	}
}
