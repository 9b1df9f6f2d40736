/*
 * Stand-in for the install4j runtime, which no package registry serves: the installer host hands
 * these to the project's scripts and actions. Only the members that the project calls.
 */
package com.install4j.runtime.installer.config.update;

import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateDescriptorEntry;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** An update descriptor read from its XML file: one entry element for each media file. */
public class UpdateDescriptorImpl implements UpdateDescriptor {

    private final List<UpdateDescriptorEntry> entries = new ArrayList<>();

    public void read(File file, URL baseUrl) throws Exception {
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getElementsByTagName("entry");
        entries.clear();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            String fileName = element.getAttribute("fileName");
            boolean archive = Boolean.parseBoolean(element.getAttribute("archive"));
            String mediaFileId = element.getAttribute("targetMediaFileId");
            entries.add(new UpdateDescriptorEntry() {
                public String getFileName() {
                    return fileName;
                }

                public boolean isArchive() {
                    return archive;
                }

                public String getTargetMediaFileId() {
                    return mediaFileId;
                }
            });
        }
    }

    @Override
    public UpdateDescriptorEntry[] getEntries() {
        return entries.toArray(new UpdateDescriptorEntry[0]);
    }
}
