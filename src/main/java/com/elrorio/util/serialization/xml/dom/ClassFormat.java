/*
 * Maps a bean-like object to a DOM subtree and back by reflection. store adds one child element
 * named from the class-name map, and under it one element for each non-null value of a public
 * no-argument getter, filled by the DomFormat for that value's runtime class. restore creates the
 * class through its no-argument constructor and, for each nested element, calls the matching
 * setter with a value restored by the format for the setter's parameter type. Types with no
 * registered format, apart from enums, recurse into this same ClassFormat, so nested classes also
 * need names in the map.
 */
package com.elrorio.util.serialization.xml.dom;

import com.elrorio.util.Assert;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClassFormat implements DomFormat {

    private static final String GETTER_PREFIX = "get";
    private static final String SETTER_PREFIX = "set";

    /**
     * The map passed in is shared, not copied, and findFormat writes EnumFormat entries into it.
     */
    private final Map formats;
    private final Map class2Name;
    private final Map name2Class;

    public ClassFormat(Map formats, Map class2Name) {
        Assert.notNull(formats);
        this.formats = formats;
        // The class-to-name map is copied, and name2Class is built as its inverse. If two classes
        // share a name, only one of them can be found by that name.
        this.class2Name = new HashMap(class2Name);
        this.name2Class = new HashMap();

        for (Iterator it = this.class2Name.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            name2Class.put(entry.getValue(), entry.getKey());
        }
    }

    public void store(Object o, Element element, Document doc) throws FormatException {
        Element classElement = doc.createElement(getClassName(o.getClass()));
        try {
            Method[] methods = o.getClass().getMethods();
            // One empty argument array is reused for every getter call.
            Object[] args = new Object[0];
            for (int i = 0; i < methods.length; ++i) {
                Method method = methods[i];
                String methodName = method.getName();
                // Only the "get" prefix is matched, so "is" getters are not stored. getClass and
                // any getter that takes parameters are skipped.
                if (!methodName.startsWith(GETTER_PREFIX) || methodName.equals("getClass")
                        || method.getParameterTypes().length != 0) continue;
                Object value = method.invoke(o, args);
                // A null value writes no element, so on restore the setter is not called and the
                // property keeps the value set by the constructor.
                if (value != null) {
                    DomFormat format = findFormat(value.getClass());
                    // The element is named after the getter without its prefix: getPrice gives
                    // "Price", which restore turns back into setPrice.
                    Element nestedElement = doc.createElement(methodName.substring(GETTER_PREFIX.length()));
                    format.store(value, nestedElement, doc);
                    classElement.appendChild(nestedElement);
                }
            }
            // The class element is attached only after every property is built, so a failure
            // partway through leaves the target element unchanged.
            element.appendChild(classElement);
        } catch (Exception e) {
            throw new FormatException(e);
        }
    }

    public Object restore(Element element, Document doc) throws FormatException {
        try {
            // The target element must have the class element as its first child, as store writes
            // it. Any other first node fails the cast and is reported as FormatException.
            Element classElement = (Element) element.getFirstChild();
            Class clazz = getClass(classElement.getNodeName());
            Object o = clazz.newInstance();
            NodeList nestedElements = classElement.getChildNodes();
            Method[] methods = clazz.getMethods();
            for (int i = 0, n = nestedElements.getLength(); i < n; ++i) {
                // Every child of the class element must be an element, as store writes them.
                Element nestedElement = (Element) nestedElements.item(i);
                // The setter is matched by name alone, and the first public method with that name
                // is used whatever its parameters. Elements with no matching setter are skipped.
                Method method = findMethod(SETTER_PREFIX + nestedElement.getNodeName(), methods);
                if (method != null) {
                    // The format is chosen by the setter's declared parameter type, not by the
                    // class of the value that was stored.
                    DomFormat format = findFormat(method.getParameterTypes()[0]);
                    method.invoke(o, format.restore(nestedElement, doc));
                }
            }
            return o;
        } catch (Exception e) {
            throw new FormatException(e);
        }
    }

    // private
    private String getClassName(Class clazz) {
        String className = (String) class2Name.get(clazz);
        // A class missing from the name map is rejected through Assert.isTrue with a message
        // naming it.
        Assert.isTrue(className != null, "Unsupported class: " + clazz);
        return className;
    }

    private Class getClass(String className) {
        Class clazz = (Class) name2Class.get(className);
        Assert.isTrue(clazz != null, "Unsupported name: " + className);
        return clazz;
    }

    private DomFormat findFormat(Class type) {
        DomFormat f = (DomFormat) formats.get(type);
        // A type whose direct superclass is java.lang.Enum gets an EnumFormat. It is cached in the
        // shared formats map so later lookups find it directly.
        if (f == null && type.getSuperclass() == (enumClassRef == null ? (enumClassRef = loadClass("java.lang.Enum"))
                : enumClassRef)) {
            f = new EnumFormat(type);
            formats.put(type, f);
        }
        // types without a registered format are handled as nested classes
        return f != null ? f : this;
    }

    private Method findMethod(String name, Method[] methods) {
        for (int i = 0; i < methods.length; ++i) {
            Method m = methods[i];
            if (m.getName().equals(name)) return m;
        }
        return null;
    }

    /**
     * The java.lang.Enum Class is cached here the first time findFormat needs it.
     */
    static Class enumClassRef;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns a missing class into NoClassDefFoundError with the original exception as its
            // cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
