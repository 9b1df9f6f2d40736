/*
 * Sends console log records to standard output instead of ConsoleHandler's default standard error.
 */
package com.pelvonia.asteria.bootstrap.log;

import java.util.logging.ConsoleHandler;

public class BootstrapConsoleHandler extends ConsoleHandler
{
    public BootstrapConsoleHandler()
    {
        setOutputStream(System.out);
    }
    
}
