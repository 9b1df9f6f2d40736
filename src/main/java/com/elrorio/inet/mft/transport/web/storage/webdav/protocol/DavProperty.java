package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

/**
 * WebDAV resource property representation
 */
public interface DavProperty<T>
        extends XmlValue {

    /**
     * DisplayName property name
     */
    String DISPLAY_NAME = "displayname";
    /**
     * CreationDate property name
     */
    String CREATION_DATE = "creationdate";
    /**
     * GetContentLanguage property name
     */
    String GET_CONTENT_LANGUAGE = "getcontentlanguage";
    /**
     * GetContentLength property name
     */
    String GET_CONTENT_LENGTH = "getcontentlength";
    /**
     * GetContentType property name
     */
    String GET_CONTENT_TYPE = "getcontenttype";
    /**
     * GetEntityTag property name
     */
    String GET_ENTITY_TAG = "getetag";
    /**
     * GetLastModified property name
     */
    String GET_LAST_MODIFIED = "getlastmodified";
    /**
     * LockDiscovery property name
     */
    String LOCK_DISCOVERY = "lockdiscovery";
    /**
     * ResourceType property name
     */
    String RESOURCE_TYPE = "resourcetype";
    /**
     * SupportedLock property name
     */
    String SUPPORTED_LOCK = "supportedlock";

    public static final String NAMESPACE = "";

    /**
     * @return property name
     */
    String getName();

    /**
     * @return property value
     */
    T getValue();

}
