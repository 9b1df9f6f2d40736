/*
 * Storage contract for the tree of SiteProfile nodes used by the dialog, the tree panel and the
 * rename listener; the operations that change stored nodes or reload them declare Exception.
 */
package com.elrorio.ftpapplet.config;

import java.util.Vector;

public interface FileTreeHandler {
    void addNode(SiteProfile siteProfile);

    void insertNode(SiteProfile siteProfile, int i) throws Exception;

    void renameNode(SiteProfile siteProfile, int i, String str) throws Exception;

    SiteProfile getRoot();

    Vector getNodes();

    void refresh() throws Exception;

    String getDisplayName(String str);

    boolean exists(String str);

    void moveNode(SiteProfile siteProfile, int i) throws Exception;

    void removeNode(SiteProfile siteProfile) throws Exception;

    void setCurrentPath(String str);

    void setSelectedNode(SiteProfile siteProfile);

    /**
     * FileBrowserDialog calls this only after hasSelection returns true.
     */
    SiteProfile getSelectedNode();

    boolean hasSelection();

    SiteProfile findNode(String str);
}
