/*
 * Empty bean info, so every introspection answer comes from SimpleBeanInfo defaults.
 */
package ns.gui;

import java.beans.SimpleBeanInfo;

public class NSLoadAppletBeanInfo extends SimpleBeanInfo {
}
