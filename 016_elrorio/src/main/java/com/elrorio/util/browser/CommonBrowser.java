package com.elrorio.util.browser;

import com.elrorio.util.Assert;

import java.net.URL;
import java.text.MessageFormat;

public class CommonBrowser
    implements Browser
{

    public CommonBrowser(String verificationCommand, String browseCommand)
    {
        Assert.isValidString(verificationCommand);
        this.verificationCommand = verificationCommand;
        Assert.isValidString(browseCommand);
        this.browseCommand = browseCommand;
    }

    public boolean isAvailable()
    {
        try
        {
            return Runtime.getRuntime().exec(verificationCommand).waitFor() == 0;
        }
        catch(Exception exception)
        {
            return false;
        }
    }

    public void display(URL url)
        throws Browser$BrowserException
    {
        try
        {
            String s = (new MessageFormat(browseCommand)).format(new Object[] {
                url
            });
            Runtime.getRuntime().exec(s);
        }
        catch(Exception exception)
        {
            throw new Browser$BrowserException(exception);
        }
    }

    public static boolean swapState;
    private final String verificationCommand;
    private final String browseCommand;
}
