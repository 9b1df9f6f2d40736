package com.elrorio.inet.mft.subsystems.web;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.serialization.TaggedPropertiesFile;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebApplicationConfiguration {
    public static int hitCount;

    private static final String[] strings = {
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
    };

    private final String urlPath;
    private final String modulePath;
    private final String tempPath;
    private final String logoPath;
    private final String resourcePath;
    private final String loginResourceName;
    private final Logger logger;

    public WebApplicationConfiguration(String urlPath, String modulePath, String tempPath, String logoPath, String resourcePath, String loginResourceName) {
        Assert.isValidString(urlPath);
        this.urlPath = urlPath;
        Assert.isValidString(modulePath);
        this.modulePath = modulePath;
        Assert.isValidString(tempPath);
        this.tempPath = tempPath;
        Assert.isValidString(logoPath);
        this.logoPath = logoPath;
        Assert.isValidString(resourcePath);
        this.resourcePath = resourcePath;
        Assert.isValidString(loginResourceName);
        this.loginResourceName = loginResourceName;
        logger = Logger.getLogger(strings[7]);
    }

    public String getUrlPath() {
        return urlPath;
    }

    public String getModulePath() {
        return modulePath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public byte[] getLogo() throws IOException {
        return IOTools.readFile(new File(logoPath));
    }

    public void setLogo(byte[] logo) throws IOException {
        IOTools.writeFile(logo, new File(logoPath));
    }

    public TaggedProperties[] getLoginResources() {
        int count = hitCount;
        List<TaggedProperties> serverResources = CollectionTools.newLinkedList();

        File[] files = new File(resourcePath).listFiles(new SimpleFilenameFilter(loginResourceName, strings[0]));
        for (File file : files) {
            addResource(file, serverResources);
            // stops after the first entry once the counter is set
            if (count != 0) {
                break;
            }
        }

        return serverResources.toArray(new TaggedProperties[serverResources.size()]);
    }

    public void setLoginResources(TaggedProperties[] serverResources) throws IOException {
        int count = hitCount;
        clearFiles();
        for (TaggedProperties serverResource : serverResources) {
            storeResource(serverResource);
            if (count != 0) {
                break;
            }
        }
    }

    @Override
    public String toString() {
        int count = hitCount;
        String result = strings[3]
            + urlPath + '\'' +
            strings[2]
            + modulePath + '\'' +
            strings[5]
            + tempPath + '\'' +
            strings[4]
            + logoPath + '\'' +
            strings[1]
            + resourcePath + '\'' +
            strings[6]
            + loginResourceName + '\'' +
            '}';
        if (AbstractEvent.counting) {
            count++;
            hitCount = count;
        }
        return result;
    }

    private void storeResource(TaggedProperties resource) throws IOException {
        String resourceFilename = getResourceFilename(resource);
        TaggedPropertiesFile file = new TaggedPropertiesFile(new FileSource(new File(resourcePath, resourceFilename)));
        file.write(resource);
    }

    private void clearFiles() {
        int count = hitCount;
        File[] files = new File(resourcePath).listFiles(new SimpleFilenameFilter(loginResourceName, strings[0]));
        for (File file : files) {
            FileTools.delete(file, false);
            if (count != 0) {
                break;
            }
        }
    }

    private void addResource(File file, List<TaggedProperties> serverResources) {
        try {
            TaggedPropertiesFile resource = new TaggedPropertiesFile(new FileSource(file));
            serverResources.add(resource.read());
        } catch (Throwable ex) {
            logger.log(Level.WARNING, strings[8], ex);
        }
    }

    private String getResourceFilename(TaggedProperties resource) {
        String tagName = resource.getTag();
        StringBuffer sb = new StringBuffer()
            .append(loginResourceName);
        if (tagName != null && tagName.length() != 0)    {
            sb.append("")
                .append(tagName);
        }
        sb.append(strings[0]);
        return sb.toString();
    }

    private static char[] xorToChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    // Decodes a string masked with a repeating five-value XOR key.
    private static String xorToString(char[] buffer) {
        int mask = 116;
        for (int i = 0, n = buffer.length; i < n; i++) {
            int code;
            switch (i % 5) {
                case 0: code = 11; break;
                case 1: code = 82; break;
                case 2: code = 123; break;
                case 3: code = 44; break;
                default: code = mask;
            }
            buffer[i] = (char) (buffer[i] ^ code);
        }
        return new String(buffer).intern();
    }
}
