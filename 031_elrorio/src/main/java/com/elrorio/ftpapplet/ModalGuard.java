package com.elrorio.ftpapplet;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ModalGuard
{
    private static int activeTasks = 0;
    private static int activeDialogs = 0;
    private static boolean showErrors = true;
    private static boolean deferredRefresh = false;
    private static final String[] messages = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    public static synchronized void beginTasks( int numberOfTasks )
    {
        activeTasks += numberOfTasks;

        if( activeTasks > 0 )
        {
            setShowErrors( true );
        }
    }

    public static synchronized void beginDialogs( int numberOfDialogs )
    {
        activeDialogs += numberOfDialogs;

        if( activeDialogs > 0 )
        {
            setShowErrors( true );
        }
    }

    public static synchronized void endTask()
    {
        --activeTasks;
    }

    public static synchronized void endTasks( int numberOfTasks )
    {
        activeTasks -= numberOfTasks;
    }

    public static synchronized void endTaskAndNotify( FtpBrowser mediator,
                                                      boolean showError )
    {
        endTaskWithFlag( mediator, showError, false );
    }

    public static synchronized void endTaskWithFlag( FtpBrowser mediator,
                                                     boolean showError,
                                                     boolean refresh )
    {
        endTasksWithFlag( mediator, showError, refresh, 1 );
    }

    public static synchronized void endTasksWithFlag( FtpBrowser mediator,
                                                      boolean showError,
                                                      boolean refresh,
                                                      int taskCount )
    {
        final boolean invert = FtpBrowser.debugMode;

        activeTasks -= taskCount;

        if( activeTasks == 0 && activeDialogs == 0 && ( refresh || deferredRefresh ) )
        {
            SwingUtilities.invokeLater( new ErrorDialogTask( mediator ) );
            ThreadCleanup.unlock();

            deferredRefresh = false;
            if( !invert )
            {
                return;
            }
        }

        if( activeTasks == 0 && activeDialogs == 0 && !showError )
        {
            showErrorAndUnlock( mediator );
            if( !invert )
            {
                return;
            }
        }

        if( activeTasks == 0 && activeDialogs == 0 && showError )
        {
            showWarningAndUnlock( mediator );
            if( !invert )
            {
                return;
            }
        }

        if( refresh )
        {
            deferredRefresh = true;
        }
    }

    public static synchronized void endDialog()
    {
        --activeDialogs;
    }

    public static synchronized void endDialogs( int numberOfDialogs )
    {
        activeDialogs -= numberOfDialogs;
    }

    public static synchronized void endDialogAndNotify( FtpBrowser mediator,
                                                        boolean showError )
    {
        endDialogWithFlag( mediator, showError, false );
    }

    public static synchronized void endDialogWithFlag( FtpBrowser mediator,
                                                       boolean showError,
                                                       boolean refresh )
    {
        endDialogsWithFlag( mediator, showError, refresh, 1 );
    }

    public static synchronized void endDialogsWithFlag( FtpBrowser mediator,
                                                        boolean showError,
                                                        boolean refresh,
                                                        int dialogCount )
    {
        final boolean invert = FtpBrowser.debugMode;

        activeDialogs -= dialogCount;

        if( activeTasks == 0 && activeDialogs == 0 && ( refresh || deferredRefresh ) )
        {
            SwingUtilities.invokeLater( new ErrorDialogRunnable( mediator ) );
            ThreadCleanup.unlock();
            deferredRefresh = false;

            if( !invert )
            {
                return;
            }
        }

        if( activeTasks == 0 && activeDialogs == 0 && !showError )
        {
            showErrorAndUnlock( mediator );
            if( !invert )
            {
                return;
            }
        }

        if( activeTasks == 0 && activeDialogs == 0 && showError )
        {
            showWarningAndUnlock( mediator );
            if( !invert )
            {
                return;
            }
        }

        if( refresh )
        {
            deferredRefresh = true;
        }
    }

    public static synchronized void setShowErrors( boolean value )
    {
        showErrors = value;
    }

    public static void showErrorAndUnlock( FtpBrowser mediator )
    {
        if( mediator.isDownloadEnabled() && showErrors )
        {
            JOptionPane.showMessageDialog( mediator.getContainer(),
                                           mediator.localize( messages[2] ),
                                           mediator.localize( messages[1] ),
                                           JOptionPane.INFORMATION_MESSAGE );
        }

        ThreadCleanup.unlock();
        deferredRefresh = false;
    }

    public static void showWarningAndUnlock( FtpBrowser mediator )
    {
        if( mediator.isDownloadEnabled() && showErrors )
        {
            JOptionPane.showMessageDialog( mediator.getContainer(),
                                           mediator.localize( messages[0] ),
                                           mediator.localize( messages[1] ),
                                           JOptionPane.INFORMATION_MESSAGE );
        }

        ThreadCleanup.unlock();
        deferredRefresh = false;
    }

    private ModalGuard()
    {
    }

    private static char[] decodeChars( final String s )
    {
        final char[] chars = s.toCharArray();
        if( chars.length < 2 )
        {
            chars[0] = ( char )( chars[0] ^ 125 );
        }
        return chars;
    }

    private static String decodeString( final char[] chars )
    {
        for( int i = 0, charsLength = chars.length; i < charsLength; ++i )
        {
            int num2;
            switch( i % 5 )
            {
                case 0:
                    num2 = 0x39;
                    break;

                case 1:
                    num2 = 0x2a;
                    break;

                case 2:
                    num2 = 0x39;
                    break;

                case 3:
                    num2 = 0x5e;
                    break;

                default:
                    num2 = 0x7d;
                    break;
            }
            chars[i] = ( char )( chars[i] ^ num2 );
        }
        return new String( chars ).intern();
    }
}
