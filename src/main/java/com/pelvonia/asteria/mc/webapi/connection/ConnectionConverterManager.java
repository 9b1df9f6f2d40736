/*
 * Registry that maps short type keys to a converter class, a connection type name and per-language
 * metadata, held in a static map. The first getInstance call registers the built-in converters. It
 * then scans the component jars for each language's XCN entry, and for each Connection element it
 * registers metadata and adds the element's entry class to the connection entry factory. It
 * registers "generic" last. getConverterByType creates a new converter on every call;
 * metadata-driven types receive the English metadata.
 */
package com.pelvonia.asteria.mc.webapi.connection;

import com.pelvonia.asteria.connection.ConnectionManager;
import com.pelvonia.asteria.definition.DefinitionException;
import com.pelvonia.asteria.definition.StructFactory;
import com.pelvonia.asteria.flowengine2.jar.FlowJarFile;
import com.pelvonia.asteria.flowengine2.jar.JarManager;
import com.pelvonia.asteria.iframework.PathManager;
import com.pelvonia.asteria.mc.webapi.Const;
import com.pelvonia.asteria.mc.webapi.Const.LANG;
import com.pelvonia.asteria.mc.webapi.connection.definition.model.ConnectionMetadata;
import com.pelvonia.asteria.mc.webapi.connection.definition.parse.ConnectionMetadataParser;
import com.pelvonia.asteria.mc.webapi.connection.definition.parse.DefaultPropertyFactory;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import com.pelvonia.asteria.util.xml.ProcessorException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConnectionConverterManager {

    /**
     * Created lazily inside the synchronized getInstance; if init throws, this stays null and the
     * next call tries again.
     */
    private static ConnectionConverterManager _instance;

    /**
     * Shared by all instances. LinkedHashMap keeps registration order, so getSupportedTypes lists
     * the built-in types, then the jar types, then "generic". Re-registering a key keeps its first
     * position.
     */
    private static Map<String, ConverterInfo> _converterInfoMap = new LinkedHashMap<>();

    private ConnectionConverterManager() throws RestException {
        init();
    }

    public static synchronized ConnectionConverterManager getInstance() throws RestException {
        if (_instance == null) {
            _instance = new ConnectionConverterManager();
        }
        return _instance;
    }

    private void init() throws RestException {
        registerClass("rdb", RdbConnectionConverter.class, "RDBConnection");
        registerClass("http", HttpConnectionConverter.class, "HTTPConnection");
        registerClass("ftp", FtpConnectionConverter.class, "FTPConnection");
        registerClass("smtp", SmtpConnectionConverter.class, "SMTPConnection");
        registerClass("pop3", Pop3ConnectionConverter.class, "POP3Connection");
        registerClass("imap4", Imap4ConnectionConverter.class, "IMAP4Connection");
        registerClass("aws", AwsConnectionConverter.class, "AWSConnection");
        registerClass("kintone", KintoneConnectionConverter.class, "KintoneConnection");
        registerClass("queue", QueueConnectionConverter.class, "QueueConnection");
        registerClass("jndi", JndiConnectionConverter.class, "JNDIConnection");

        // The jar scan runs after the built-in types and before "generic", so a jar Connection
        // named "generic" is replaced by the line below, while one reusing a built-in key only
        // adds metadata to it.
        ConnectionMetadataParser parser = new ConnectionMetadataParser(new DefaultPropertyFactory());
        initializeWithFlowComponentJarFile(parser);
        registerClass("generic", GenericConnectionConverter.class, "CommonConnection");
    }

    private void initializeWithFlowComponentJarFile(ConnectionMetadataParser parser) throws RestException {
        JarManager jm = getJarManager();
        File[] jars = jm.getFileList();
        for (File jar : jars) {
            try (FlowJarFile jf = new FlowJarFile(jar)) {
                for (LANG lang : Const.LANG.values()) {
                    JarEntry xcn = jf.getXCNEntry(lang.name());
                    if (xcn != null) {
                        // Parse and definition errors become 5601, and errors opening or reading a
                        // jar become 5602. Either one ends init and the constructor, so one bad
                        // jar stops the registry from being built.
                        try {
                            parse(parser, jf.getDocument(xcn), lang);
                        } catch (ProcessorException e) {
                            throw new RestException(5601, e);
                        } catch (DefinitionException e) {
                            throw new RestException(5601, e);
                        }
                    }
                }
            } catch (IOException e) {
                throw new RestException(5602, e);
            }
        }
    }

    private JarManager getJarManager() {
        JarManager jm = new JarManager();
        // Two directories are scanned: "components" under the system library path, and the
        // component library path.
        jm.addTargetDirectory(new File(PathManager.getSystemLibraryPath() + PathManager.separator + "components"));
        jm.addTargetDirectory(new File(PathManager.getComponentLibraryPath()));
        return jm;
    }

    private void parse(ConnectionMetadataParser parser, Document doc, LANG locale) throws DefinitionException {
        Element el = doc.getDocumentElement();
        // A document outside this namespace is skipped without an error.
        if (!"http://www.pelvonia.com/asteria/flowengine/definition".equals(el.getNamespaceURI())) {
            return;
        }
        for (Node node = el.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Only direct children named Connection are read; nested elements are ignored.
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getLocalName().equals("Connection")) {
                Element element = (Element) node;
                ConnectionMetadata meta = parser.parse(element);
                registerMetaData(meta, locale);
                addEntryFactory(element);
            }
        }
    }

    private void addEntryFactory(Element element) throws DefinitionException {
        StructFactory entryFactory = ConnectionManager.getConnectionEntryFactory();
        String name = element.getAttribute("name");
        String entryClassName = element.getAttribute("entry");
        try {
            // The entry class from the "entry" attribute is loaded and registered under the "name"
            // attribute; a missing class becomes a DefinitionException, which init reports as
            // 5601.
            entryFactory.addMapType(name, Class.forName(entryClassName));
        } catch (ClassNotFoundException e) {
            throw new DefinitionException(e);
        }
    }

    private void registerMetaData(ConnectionMetadata metadata, LANG lang) {
        String type = metadata.getName();
        ConverterInfo info = _converterInfoMap.get(type);
        // A new type gets the metadata-driven converter with the metadata name as its connection
        // type. A known type, whether built-in or seen in another language, keeps its converter
        // class and only gains this language's metadata.
        if (info == null) {
            info = new ConverterInfo(MetadataConnectionConverter.class, type);
        }
        info.putMetadata(lang, metadata);
        _converterInfoMap.put(type, info);
    }

    private void registerClass(String type, Class<? extends ConnectionConverter> clz, String connectionType) {
        _converterInfoMap.put(type, new ConverterInfo(clz, connectionType));
    }

    public boolean isSupportedType(String type) {
        return _converterInfoMap.get(type) != null;
    }

    public Set<String> getSupportedTypes() {
        // Returns the LinkedHashMap's live key view, not a copy, so removing a key from it removes
        // that registration.
        return _converterInfoMap.keySet();
    }

    public String getConnectionType(String type) {
        // An unknown type makes _converterInfoMap.get return null and this throws
        // NullPointerException, so check isSupportedType first.
        return _converterInfoMap.get(type).getConnectionType();
    }

    private Class<? extends ConnectionConverter> getConverterClassByType(String type) {
        return _converterInfoMap.get(type).getConverterClass();
    }

    public ConnectionConverter getConverterByType(String type) throws InstantiationException,
            IllegalAccessException, RestException {
        Class<? extends ConnectionConverter> clazz = getConverterClassByType(type);
        // Metadata-driven converters are built through their ConnectionMetadata constructor with
        // English metadata, which is null if no jar supplied an English definition. Reflection
        // failures become 5102.
        if (clazz == MetadataConnectionConverter.class) {
            ConnectionMetadata metadata = getConnectionMetadata(type, LANG.en.name());
            try {
                return clazz.getConstructor(ConnectionMetadata.class).newInstance(metadata);
            } catch (InvocationTargetException | IllegalArgumentException | NoSuchMethodException | SecurityException e) {
                throw new RestException(5102, e);
            }
        } else {
            // Other converters need an accessible no-argument constructor; InstantiationException
            // and IllegalAccessException reach the caller.
            return getConverterClassByType(type).newInstance();
        }
    }

    public ConnectionMetadata getConnectionMetadata(String type, String locale) {
        ConverterInfo info = _converterInfoMap.get(type);
        if (info == null) {
            return null;
        }
        // An unknown type returns null, but an unknown locale name makes LANG.valueOf throw
        // IllegalArgumentException.
        return info.getConnectionMetadata(LANG.valueOf(locale));
    }

    /**
     * One registry record per type; its metadata map stays empty for built-in types unless a jar
     * adds metadata under the same key.
     */
    private static class ConverterInfo {
        private Class<? extends ConnectionConverter> _converterClass;
        private String _connectionType;
        private Map<LANG, ConnectionMetadata> _metadataMap = new HashMap<>();

        public ConverterInfo(Class<? extends ConnectionConverter> converterClass, String connectionType) {
            _converterClass = converterClass;
            _connectionType = connectionType;
        }

        public Class<? extends ConnectionConverter> getConverterClass() {
            return _converterClass;
        }

        public String getConnectionType() {
            return _connectionType;
        }

        public void putMetadata(LANG lang, ConnectionMetadata metadata) {
            _metadataMap.put(lang, metadata);
        }

        public ConnectionMetadata getConnectionMetadata(LANG lang) {
            return _metadataMap.get(lang);
        }
    }
}
