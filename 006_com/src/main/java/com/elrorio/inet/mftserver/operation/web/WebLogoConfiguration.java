package com.elrorio.inet.mftserver.operation.web;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class WebLogoConfiguration
    extends Configuration
{

    private byte[] data;

    public WebLogoConfiguration(byte[] data, int version) {
        this.data = data;
        super.version = version;
    }

    public WebLogoConfiguration(WebLogoConfiguration other) {
        this(other.data.clone(), other.version);
    }

    public WebLogoConfiguration() { }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }



    @Override
    public Configuration copy() {
        return new WebLogoConfiguration(this);
    }
}
