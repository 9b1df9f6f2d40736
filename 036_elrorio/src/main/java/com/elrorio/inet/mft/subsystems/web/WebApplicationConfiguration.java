package com.elrorio.inet.mft.subsystems.web;

import com.elrorio.util.Assert;
import com.elrorio.util.IoUtils;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Lists;
import com.elrorio.util.Preconditions;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TaggedPropertiesFile;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Web module configuration settings.
 */
public class WebApplicationConfiguration {
    private final String modulePath;
    private final File tempPath;
    private final String logoPath;
    private final String resourcePath;
    private final String loginResourceName;
    private final Logger logger;

    public WebApplicationConfiguration(
            String modulePath, File tempPath, String logoPath, String resourcePath, String loginResourceName) {

        Assert.isValidString(modulePath);
        this.modulePath = modulePath;

        Preconditions.checkFile(tempPath);
        this.tempPath = tempPath;

        Assert.isValidString(logoPath);
        this.logoPath = logoPath;

        Assert.isValidString(resourcePath);
        this.resourcePath = resourcePath;

        Assert.isValidString(loginResourceName);
        this.loginResourceName = loginResourceName;
        logger = Logger.getLogger(messageTable[7]);
    }

    public String getModulePath() {
        return modulePath;
    }

    public File getTempPath() {
        return tempPath;
    }

    public byte[] getLogo() {
        try {
            return IoUtils.readBytes(new File(logoPath));
        } catch (IOException e) {
            return new byte[0];
        }
    }

    public void setLogo(byte[] logo) throws IOException {
        IoUtils.writeBytes(logo, new File(logoPath));
    }

    public TaggedProperties[] getLoginResources() {

        List<TaggedProperties> resources = Lists.newList();

        File[] resourceFiles =
                new File(resourcePath).listFiles(new SimpleFilenameFilter(loginResourceName, messageTable[0]));

        for (File resourceFile : resourceFiles) {
            addResource(resourceFile, resources);
        }

        return resources.toArray(new TaggedProperties[resources.size()]);
    }

    public void setLoginResources(TaggedProperties[] resources) throws IOException {

        clearFiles();
        for (TaggedProperties resource : resources) {
            storeResource(resource);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(messageTable[5])
                .append(modulePath).append('\'')
                .append(messageTable[4])
                .append(tempPath).append('\'')
                .append(messageTable[6])
                .append(logoPath).append('\'')
                .append(messageTable[3])
                .append(resourcePath).append('\'')
                .append(messageTable[2])
                .append(loginResourceName).append('\'')
                .append('}')
                .toString();
    }

    private void storeResource(TaggedProperties resource) throws IOException {
        String filename = getResourceFilename(resource);
        TaggedPropertiesFile resourceFile =
                new TaggedPropertiesFile(new FileSource(new File(resourcePath, filename)));
        resourceFile.write(resource);
    }

    private void clearFiles() {
        File[] resourceFiles =
                new File(resourcePath).listFiles(new SimpleFilenameFilter(loginResourceName, messageTable[0]));

        for (File file : resourceFiles) {
            FileUtils.deleteRecursively(file, false);
        }
    }

    private void addResource(File resourceFile, List<TaggedProperties> resources) {
        try {
            TaggedPropertiesFile file = new TaggedPropertiesFile(new FileSource(resourceFile));
            TaggedProperties resource = file.read();
            resources.add(resource);
        } catch (Throwable e) {
            logger.log(Level.WARNING, messageTable[1], e);
        }
    }

    private String getResourceFilename(TaggedProperties resource) {
        String tag = resource.getTag();
        StringBuffer filename = new StringBuffer();
        filename.append(loginResourceName);
        if (tag != null && tag.length() != 0) {
            filename.append("").append(tag);
        }
        filename.append(messageTable[0]);
        return filename.toString();
    }

    public static class SimpleFilenameFilter implements FilenameFilter {
        private final String prefix;
        private final String suffix;

        public SimpleFilenameFilter(String prefix, String suffix) {
            Assert.notNull(prefix);
            this.prefix = prefix;
            Assert.notNull(suffix);
            this.suffix = suffix;
        }

        @Override
        public boolean accept(File dir, String name) {
            return name.startsWith(prefix) && name.endsWith(suffix);
        }
    }

    // Strings are stored XOR-encoded and decoded once at class initialization.
    private static final String[] messageTable = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
