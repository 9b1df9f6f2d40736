package com.elrorio.inet.mftserver.operation.web;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ClassMarker;

/**
 * {@code WebLogoConfiguration} is {@code MFT Server logo} customized configuration data.
 * <p>
 * The configuration itself represented by the
 * {@code byte[] data} field.
 * <p>
 *
 * @see Configuration
 */
@ClassMarker
public class WebLogoConfiguration extends Configuration
{
    private byte[] data;

    public WebLogoConfiguration(byte[] data, int version)
    {
        this.data = data;
        this.version = version;
    }

    public WebLogoConfiguration(WebLogoConfiguration conf)
    {
        this(conf.data.clone(), conf.version);
    }

    public WebLogoConfiguration()
    {
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    @Override
    public Configuration copy()
    {
        return new WebLogoConfiguration(this);
    }


}
