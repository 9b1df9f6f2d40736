/*
 * Maps a file name to a CSS class by way of its MIME type. A lazily created singleton loads a
 * properties file whose keys are CSS class names and whose values are MIME types, which may have a
 * wildcard subtype. convert asks a MimetypesFileTypeMap for the file's content type and returns an
 * exact match, else a wildcard match, else "none".
 */
package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class MimeType2Css {

    private static final String FILE_NAME = "/file.types";
    private static final String DEFAULT_CSS_CLASS = "none";
    private static final String GENERAL_SUB_TYPE = "*";

    private static MimeType2Css INSTANCE = null;


    private MimetypesFileTypeMap mimeTypes;

    private Properties cssClasses;


    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized MimeType2Css getInstance() {

        if (INSTANCE == null) {

            INSTANCE = new MimeType2Css();
        }

        return INSTANCE;
    }

    public static String getCssClass(String fileName) {

        return getInstance().convert(fileName);
    }


    private String convert(String fileName) {
        String generalCssClass = null;

        try {

            String contentType = mimeTypes.getContentType(fileName);
            MimeType mimeType = new MimeType(contentType);

            for (Iterator i = cssClasses.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();

                MimeType configType = new MimeType((String)entry.getValue());

                if (mimeType.match(configType)) {
                    if (isGeneralType(configType)) {
                        generalCssClass = (String) entry.getKey();
                    } else {
                        return (String) entry.getKey();
                    }
                }
            }

        } catch (MimeTypeParseException e) {
        }

        return generalCssClass != null ? generalCssClass : DEFAULT_CSS_CLASS;
    }


    private boolean isGeneralType(MimeType configType) {
        return GENERAL_SUB_TYPE.equals(configType.getSubType());
    }


    private MimeType2Css() {
        this.mimeTypes = new MimetypesFileTypeMap();
        this.cssClasses = new Properties();

        InputStream fileTypesStream = this.getClass().getResourceAsStream(FILE_NAME);
        if (fileTypesStream == null) {
            // Falls back to the context class loader, whose resource names take no leading slash.
            fileTypesStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(FILE_NAME.substring(1));
        }

        if (fileTypesStream == null) {
            throw new IllegalStateException("Can't find file types: " + FILE_NAME);
        }

        try {

            cssClasses.load(fileTypesStream);
        } catch (IOException e) {

            throw new IllegalStateException("Can't load file types: " + e.getMessage());
        } finally {

            IOTools.close(fileTypesStream);
        }
    }
}
