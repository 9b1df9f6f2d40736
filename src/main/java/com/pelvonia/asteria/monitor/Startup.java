/*
 * Bootstrap launcher that finds the directory of the jar holding this class and builds a
 * `URLClassLoader` over the jar and zip files found there and in its `ext` folder. When a service
 * name other than "asf" is given, it also adds the files in the sibling `services/<name>/lib` and
 * `lib/ext` folders. It adds those files to `java.class.path` and sets the loader as the thread
 * context loader. It then loads the target class through that loader and invokes its static
 * `main`.
 */
package com.pelvonia.asteria.monitor;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;

public class Startup
{
    /**
     * Target class used when no class name argument is given.
     */
    private static final String MONITOR_CLASS = "com.pelvonia.asteria.monitor.Main";

    /**
     * Shared by every `createJarFiles` call; cleared just before the target `main` is invoked.
     */
    private static FilenameFilter _jarfilter = new JarFilenameFilter();


    private Startup() {
        super();
    }

    /**
     * Class path search order:
     *  (directory of the startup jar)/
     *  (directory of the startup jar)/ext/
     *  (parent directory)/services/${service}/lib
     *  (parent directory)/services/${service}/lib/ext/
     *
    **/
    public static void main ( String[] args ) {
        try {
            String classpath = System.getProperty("java.class.path");
            ClassLoader rootLoader = ClassLoader.getSystemClassLoader();

            boolean bok = false;
            // For a jar, `getFile` gives something like
            // "file:/opt/app/startup.jar!/com/.../Startup.class". Cutting off "file:" and
            // everything from "!/", then cutting at the last '/', leaves "/opt/app". A class
            // loaded from a plain directory has no "!/", so `bok` stays false.
            URL url = rootLoader.getResource("com/pelvonia/asteria/monitor/Startup.class");
            String filename = url.getFile();
            if (filename != null) {
                int index = filename.indexOf("!/");
                // `index > 6` requires a path of at least two characters after "file:".
                if (filename.startsWith("file:") && index > 6) {
                    filename = filename.substring(5, index);
                    index = filename.lastIndexOf('/');
                    if (index > 0) {
                        // directory of the jar file.
                        filename = filename.substring(0, index);
                        bok = true;
                    }
                }
            }

            if (!bok) {
                throw new IllegalArgumentException("Error: Can not get Startup resource.");
            }

            // A literal '+' is first escaped to %2B, because `URLDecoder` would otherwise turn it
            // into a space.
            filename = URLDecoder.decode(filename.replace("+", "%2B"));
            // `createJarFiles` puts new files in front of the earlier ones. The final URL order is
            // therefore lib/ext, lib, ext and then the jar directory.
            File[] files = createJarFiles(filename, null);
            files = createJarFiles(filename.concat(File.separator).concat("ext"), files);

            String startupClassName = null;
            String serviceName = null;

            boolean btarget = false;
            int targetpos = 0, targetnum = 0;

            // Example: the arguments "com.x.App svc -options a b" give class "com.x.App", service
            // "svc", targetpos 3 and targetnum 2. After "-options" (matched case-insensitively),
            // every remaining argument goes to the target. Positional arguments beyond the second
            // are ignored.
            for (int i = 0; i < args.length; ++i) {
                if (btarget) {
                    ++targetnum;
                } else {
                    if (args[i].equalsIgnoreCase("-options")) {
                        btarget = true;
                        targetpos = i + 1;
                    } else {
                        if (startupClassName == null) {
                            startupClassName = args[i];
                        } else if (serviceName == null) {
                            serviceName =  args[i];
                        }
                    }
                }
            }

            // The services folder is resolved from the parent of the jar's directory.
            if (serviceName != null && !serviceName.equals("asf")) {
                File dir = new File(filename);
                StringBuilder buff = new StringBuilder(dir.getParent());
                String servicedir = buff.append(File.separatorChar).append("services")
                        .append(File.separatorChar).append(serviceName)
                        .append(File.separatorChar).append("lib").toString();
                files = createJarFiles(servicedir, files);
                files = createJarFiles(servicedir.concat(File.separator).concat("ext"), files);
            }

            ClassLoader libLoader = createFilesClassLoader(files, rootLoader);
            // Canonical paths of the files come first, and the original class path is appended
            // after them.
            classpath = createFilesClassPath(files, classpath);

            System.setProperty("java.class.path", classpath);
            Thread.currentThread().setContextClassLoader(libLoader);
            
            if (startupClassName == null) {
                startupClassName = MONITOR_CLASS;
            }
            String[] targetargs = new String[targetnum];
            for (int i = 0; i < targetnum; ++i) {
                targetargs[i] = args[targetpos + i];
            }

            // The class must have a public `main(String[])`; it is invoked with a null receiver,
            // so it must also be static.
            Class startupClass = libLoader.loadClass(startupClassName);
            Class[] paramTypes = new Class[] { String[].class };
            Method mainMethod = startupClass.getMethod("main", paramTypes);

            // From here on `_jarfilter` is null, and `listFiles` with a null filter would return
            // every file.
            _jarfilter = null;
            classpath = null;
            filename = null;
            files = null;
            startupClassName = null;
            serviceName = null;

            Object[] params = new Object[] { targetargs };
            mainMethod.invoke(null, params);

        } catch ( Exception e ) {
            // Load, reflection and lookup failures, and any exception thrown by the target `main`
            // (wrapped by `invoke`), are printed here and end the launcher.
            e.printStackTrace();
        }
    }

    /**
     * If the directory is missing or cannot be listed, `listFiles` returns null and `parent` is
     * returned unchanged. Otherwise this directory's files are placed before `parent`'s files.
     */
    private static File[] createJarFiles(String dirname, File[] parent) {
        File dir = new File(dirname);
        File[] files = dir.listFiles(_jarfilter);
        if (files != null) {
            if (parent == null) {
                return files;
            }
            File[] newfiles = new File[files.length + parent.length];
            System.arraycopy(files, 0, newfiles, 0, files.length);
            System.arraycopy(parent, 0, newfiles, files.length, parent.length);
            parent = newfiles;
        }
        return parent;
    }

    /**
     * If `files` is empty and `parent` is set, the result starts with a path separator.
     */
    private static String createFilesClassPath(File[] files, String parent)
            throws Exception
    {
        StringBuilder buff = new StringBuilder(128);
        for (int i = 0; i < files.length; ++i) {
            if (i != 0) {
                buff.append(File.pathSeparator);
            }
            buff.append(files[i].getCanonicalPath());
        }
        if (parent != null) {
            buff.append(File.pathSeparator).append(parent);
        }
        return buff.toString();
    }

    private static ClassLoader createFilesClassLoader(File[] files, ClassLoader parent)
            throws Exception
    {
        URL[] urls = new URL[files.length];
        for (int i = 0; i < files.length; ++i) {
            String name = files[i].getCanonicalPath();
            // Directory entries get a trailing separator appended; archive files are used as they
            // are.
            if (files[i].isDirectory()) {
                name = name.concat(File.separator);
            }
            urls[i] = new URL("file", null, name);
        }
        return URLClassLoader.newInstance(urls, parent);
    }


    /**
     * JAR/ZIP FilenameFilter Class
     */
    static class JarFilenameFilter implements FilenameFilter
    {
        /**
         * Matches on the text after the last dot, ignoring case, so "a.JAR" and "b.zip" pass and
         * "readme" fails. Directories with such names pass too.
         */
        @Override
        public boolean accept(File dir, String name) {
            try {
                int lastIndex = name.lastIndexOf('.');
                if (lastIndex < 0) {
                    return false;
                }
                String suffix = name.substring(lastIndex + 1);
                return (suffix.equalsIgnoreCase("jar") || suffix.equalsIgnoreCase("zip"));
            } catch (Exception ex) {
                return false;
            }
        }
    }
}
