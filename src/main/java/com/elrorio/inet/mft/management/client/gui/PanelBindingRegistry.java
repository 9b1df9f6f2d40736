/*
 * Supplies the editor panel for a data type whenever a TypeMappingEvent is raised on the shared
 * event context. Panel classes are registered per exact type. handleConfigEvent builds the
 * registered panel through its (EventContext, boolean) constructor, or it falls back to an
 * ActionParameterPanel. The registry binds itself in the constructor and stays bound until destroy
 * is called.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.event.EventContext;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PanelBindingRegistry implements Destroyable, TypeMappingEventHandler {

    private final EventContext context;
    private final Map panelClasses;
    private final Logger logger;
    /**
     * Index 0 is the warning logged when a panel cannot be built, and index 1 is the logger name.
     */
    private static final String[] strings;

    public PanelBindingRegistry(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.panelClasses = new HashMap();
        this.logger = Logger.getLogger(strings[1]);
        this.context.bind(TypeMappingEvent.class, this);
    }

    public void registerPanel(Class c, Class p) {
        Assert.notNull(c);
        Assert.notNull(p);
        // Registering the same type again replaces its panel class; lookup is by exact Class, so a
        // subclass does not get its parent's panel.
        panelClasses.put(c, p);
    }

    public void unregisterPanel(Class c) {
        panelClasses.remove(c);
    }

    @SuppressWarnings("unchecked")
    public void handleConfigEvent(TypeMappingEvent event) {
        Class targetType = event.getTargetType();
        Class panelClass = (Class) panelClasses.get(targetType);
        // Panels are made read-only just for events whose source type is LogUpdatedEvent, and this
        // applies to the fallback panel too.
        boolean editable = event.getSourceType() != LogUpdatedEvent.class;
        if (panelClass == null) {
            event.setMapping(new ActionParameterPanel(context, targetType, editable));
            return;
        }
        try {
            // The panel class needs a public constructor that takes EventContext and a primitive
            // boolean; getConstructor matches no other signature.
            Constructor constructor = panelClass.getConstructor(
                    new Class[] { EventContext.class, Boolean.TYPE });
            PanelBase panel = (PanelBase) constructor.newInstance(
                    new Object[] { context, editable ? Boolean.TRUE : Boolean.FALSE });
            event.setMapping(panel);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[0], e);
        }
    }

    public void destroy() {
        context.unbind(TypeMappingEvent.class, this);
    }

    private static char[] decodeChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= '6';
        }
        return result;
    }

    // Undoes the XOR obfuscation applied to string literals.
    private static String decodeString(char[] c) {
        int j = 0;
        int d = c.length;
        while (d > j) {
            char k;
            switch (j % 5) {
                case 0:
                    k = '_';
                    break;
                case 1:
                    k = '\026';
                    break;
                case 2:
                    k = 'Z';
                    break;
                case 3:
                    k = 'm';
                    break;
                default:
                    k = '6';
                    break;
            }
            c[j] ^= k;
            j++;
        }
        return (new String(c)).intern();
    }

    static {
        String as[] = new String[2];
        as[0] = decodeString(decodeChars(""));
        as[1] = decodeString(decodeChars(""));
        strings = as;
    }
}
