package com.elrorio.util.browser;

import com.elrorio.util.Assert;

import java.net.URL;
import java.text.MessageFormat;

public class CommonBrowser implements Browser {
    
    // Instance Properties ------------------------------------------------------------------------
    
    private final String verificationCommand;
    private final String browseCommand;
    public static boolean skipFlag = false;


    // Setup --------------------------------------------------------------------------------------
    
    public CommonBrowser(String verificationCommand, String browseCommand) {
        Assert.isValidString(verificationCommand);
        this.verificationCommand = verificationCommand;
        Assert.isValidString(browseCommand);
        this.browseCommand = browseCommand;
    }


    // Browser Implementation ---------------------------------------------------------------------
    
    public boolean isAvailable() {

        try {
            Process process = Runtime.getRuntime().exec(verificationCommand);
            int result = process.waitFor();
            return (result == 0);
        } catch (Exception exception) {
            return false;
        }
        
    }
    
    public void display(URL url) throws Browser.BrowserException {

        try {
            String commandString = new MessageFormat(browseCommand).format(new Object[] {url});
            Runtime.getRuntime().exec(commandString);
        } catch (Exception exception) {
            throw new Browser.BrowserException(exception);
        }
            
    }

}
