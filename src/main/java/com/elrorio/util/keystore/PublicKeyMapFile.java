/*
 * Keeps a PublicKeyMap in step with a DataSource. The constructor loads the map when the source
 * reports data and otherwise starts with an empty map. setMap writes the new map first and only
 * then keeps it. The map returned by getMap is the live object, so later changes to it reach the
 * source only through another setMap call.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PublicKeyMapFile
{
    private final DataSource source;
    private PublicKeyMap map;



// Constructors --------------------------------------------------------------



    public PublicKeyMapFile(DataSource source) throws IOException
    {
        Assert.notNull(source);
        this.source = source;
        // A source with no data yet gives an empty map instead of a read error.
        map = this.source.isAvailable() ? load() : new PublicKeyMap();
    }



// Property methods ----------------------------------------------------------



    public synchronized PublicKeyMap getMap()
    {
        return map;
    }

    public synchronized void setMap(PublicKeyMap map) throws IOException
    {
        Assert.notNull(map);
        OutputStream out = source.getOutputStream();
        try
        {
            PublicKeyMapAssembler.write(map, out);
            // The map is replaced only after the write succeeds, so a failed write keeps the
            // previous map in memory.
            this.map = map;
        }
        finally
        {
            IOTools.close(out);
        }
    }



// Private methods -----------------------------------------------------------



    private PublicKeyMap load() throws IOException
    {
        InputStream in = source.getInputStream();
        try
        {
            // Any format error comes back as an IOException, which the constructor passes on to
            // its caller.
            return PublicKeyMapAssembler.read(in);
        }
        finally
        {
            IOTools.close(in);
        }
    }
}
