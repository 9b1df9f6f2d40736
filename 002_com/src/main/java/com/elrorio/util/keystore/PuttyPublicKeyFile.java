/*
 * Supplies the SSH2 public key text framing for SshPublicKeyFile through loadData and saveData.
 * Loading finds the BEGIN SSH2 PUBLIC KEY marker, gathers the lines up to the end marker while
 * dropping "Comment:" headers, and decodes the base64. Saving writes the bytes as base64 between
 * the two markers.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Base64Format;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

public class PuttyPublicKeyFile
        extends SshPublicKeyFile
{
    public PuttyPublicKeyFile(File file)
    {
        super(file);
    }



// Protected methods ---------------------------------------------------------



    protected byte[] loadData(BufferedReader in) throws IOException
    {
        String line;
        while ((line = in.readLine()) != null)
            if (line.indexOf("---- BEGIN SSH2 PUBLIC KEY") != -1)
            {
                StringBuffer buffer = new StringBuffer();
                while ((line = in.readLine()) != null &&
                  line.indexOf("---- END SSH2 PUBLIC KEY") == -1)
                {
                    // Only lines starting with "Comment:" are skipped; every other line is trimmed
                    // and taken as base64 text.
                    if (!line.startsWith("Comment:")) buffer.append(line.trim());
                }

                return Base64Format.parseData(buffer.toString());
            }
        // When no begin marker is found an empty array is returned, not an exception.
        return new byte[0];
    }

    protected void saveData(byte[] data, BufferedWriter out) throws IOException
    {
        out.write("---- BEGIN SSH2 PUBLIC KEY ----");
        out.newLine();
        // Saving writes no Comment header, only the two markers around the key data.
        out.write(Base64Format.formatData(data));
        out.newLine();
        out.write("---- END SSH2 PUBLIC KEY ----");
        out.newLine();
    }
}
