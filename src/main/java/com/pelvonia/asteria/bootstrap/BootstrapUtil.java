/*
 * Finds the boot directory from the location of the jar that Bootstrap.class was loaded from,
 * opens the logging properties in its bin folder, and joins class path entries. getBootDir
 * succeeds only when the class comes from a jar on a file: URL; other layouts end in an
 * IOException.
 */
package com.pelvonia.asteria.bootstrap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;

public class BootstrapUtil {

    private static final String DIRECTORY_NAME_FOR_PROPERTIES_FILE = "bin";
    private static final String BOOTSTRAP_LOGGING_PROPERTIES_FILE_NAME = "bootstrapLogging.properties";
    private static final String BOOTSTRAP_CLASS = "com/pelvonia/asteria/bootstrap/Bootstrap.class";
    private static final String RESOURCE_FILE_SEPARATOR = "!/";
    private static final int MINIMUM_POSITION_OF_RESOURCE_FILE_SEPARATOR = 7;
    private static final String RESOURCE_FILE_PREFIX = "file:";
    private static final String URL_FILE_NAME_SEPARATOR = "/";

    private BootstrapUtil() {
    }
    /**
     * プログラムのコードがあるディレクトリのパスを取得します。
     * 
     * @return プログラムのコードがあるディレクトリのパス
     * @throws IOException プログラムのコードがあるディレクトリのパスを取得することができなかった場合
     */
    public static File getBootDir() throws IOException {
        ClassLoader rootLoader = ClassLoader.getSystemClassLoader();
        // For a class inside a jar, getFile returns text such as
        // file:/opt/app/boot/lib/bootstrap.jar!/com/pelvonia/asteria/bootstrap/Bootstrap.class.
        URL url = rootLoader.getResource(BOOTSTRAP_CLASS);
        String urlFileName = url.getFile();
        // URLDecoder turns '+' into a space, so plus signs are escaped first to keep literal '+'
        // characters in directory names.
        urlFileName = URLDecoder.decode(urlFileName.replace("+", "%2B"), "utf-8");
        if (urlFileName != null) {

            int index = urlFileName.indexOf(RESOURCE_FILE_SEPARATOR);
            if (urlFileName.startsWith(RESOURCE_FILE_PREFIX) && index >= MINIMUM_POSITION_OF_RESOURCE_FILE_SEPARATOR) {
                // Traced with the example above: the text between "file:" and "!/" is
                // /opt/app/boot/lib/bootstrap.jar, the jar name is cut to leave /opt/app/boot/lib,
                // and its parent, /opt/app/boot, is returned.
                urlFileName = urlFileName.substring(RESOURCE_FILE_PREFIX.length(), index);
                index = urlFileName.lastIndexOf(URL_FILE_NAME_SEPARATOR);
                if (index > 0) {
                    urlFileName = urlFileName.substring(0, index);
                    return new File(urlFileName).getParentFile();
                }
            }
        }
        throw new IOException("Faild to get boot directory.");
    }

    public static InputStream getBootstrapLoggerPropertiesStream() throws IOException {
        File binDir = new File(getBootDir(), DIRECTORY_NAME_FOR_PROPERTIES_FILE);
        File propFile = new File(binDir, BOOTSTRAP_LOGGING_PROPERTIES_FILE_NAME);
        // Throws FileNotFoundException when the file is absent; the caller must close the returned
        // stream.
        return new FileInputStream(propFile);
    }

    public static String getClassPath(String[] jars) {
        StringBuilder sb = new StringBuilder();
        for (String jar : jars) {
            if (sb.length() > 0) {
                sb.append(File.pathSeparator);
            }
            sb.append(jar);
        }
        return sb.toString();
    }
}
