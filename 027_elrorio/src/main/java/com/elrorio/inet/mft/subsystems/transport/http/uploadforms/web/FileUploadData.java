package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.util.Map;
import java.util.Set;

public class FileUploadData {

    private final String form;
    private final Map<String, String> data;
    private static final String VALUES_DELIM = ",";

    public FileUploadData(String form) {
        Assert.isValidString(form);
        this.form = form;
        this.data = CollectionTools.newMap();
    }

    public String getForm() {
        return form;
    }

    public Set<String> getNames() {
        return data.keySet();
    }

    public String getValue(String name) {
        return data.get(name);
    }

    public void setValue(String name, String... values) {
        data.put(name, StringTools.combine(VALUES_DELIM, values));
    }

    public Map<String, Object> asAttributes() {
        return new FileUploadData$Formatter(this).format(this);
    }

    public static boolean debugFlag;

    // gives the formatter access to the raw name/value map
    static Map<String, String> getData(FileUploadData data) {
        return data.data;
    }
}
