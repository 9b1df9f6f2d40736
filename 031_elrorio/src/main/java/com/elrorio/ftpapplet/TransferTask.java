package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.elrorio.ActivityLogger;
import com.elrorio.ConnectionProfile;
import com.elrorio.FooterEvent;
import com.elrorio.HeaderEvent;
import com.elrorio.KeyValuePair;
import com.elrorio.LinkEvent;
import com.elrorio.TableEvent;
import com.elrorio.Tag;
import com.elrorio.TransferListener2;

/**
 * Executes a file transfer in a background thread.
 */
public class TransferTask implements Runnable, TransferListener2, ActionListener
{

   FtpBrowser app;

   private SessionNode settings;

   private ActivityLogger transfer = null;

   private int errorCount = 0;

   private int successCount = 0;

   private int failureCount = 0;

   private File logFile = null;


   private PrintStream logStream = null;

   private boolean transferStarted = false;


   /**
    * Creates a new TransferTask instance.
    *
    * @param app the associated {@link com.elrorio.ftpapplet.FtpBrowser} instance
    */
   public TransferTask(FtpBrowser app)
   {
      this.app = app;
      settings = this.app.getConnectionSettings();
      options = this.app.getConnectionManager().getTransferManager();
   }


   /**
    * Runs the task. Performs the transfer and reports any error to the user.
    */
   public void run()
   {
      app.beginBusy();

      try
      {

         performTransfer();
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
         app.setDisconnectAction(this);
         app.endBusy();

         String msg = null;

         if(ex.getCause() != null)
         {
            msg = ex.getCause().getMessage();
         }
         else
         {
            msg = ex.getMessage();
         }

         if(msg == null || msg.trim().isEmpty())
         {
            msg = app.localize(strings[11]);
         }

         if(msg.contains(strings[15]))
         {
            JOptionPane.showMessageDialog(app.getContainer(), app.localize(strings[14]), app.localize(strings[13]), JOptionPane.WARNING_MESSAGE);

            if(!FtpBrowser.debugMode)
            {
               return;
            }
         }

         JOptionPane.showMessageDialog(app.getContainer(), msg, app.localize(strings[12]), JOptionPane.ERROR_MESSAGE);
      }
   }


   /**
    * Initiates the transfer.
    */
   private void performTransfer()throws Exception
   {
      boolean debugMode = FtpBrowser.debugMode;

      transfer = new ActivityLogger();

      transfer.addListener(this);


      transfer.setOptions(options);
      transfer.setLogEnabled(settings.isLogEnabled());
      transfer.setConsoleOutput(settings.isConsoleOutput());
      transfer.setPriority(settings.getPriority());
      transfer.setQuiet(settings.isQuiet());


      String outputMode = settings.getOutputModeName();

      outputModeSelection:
      {
         if(outputMode.equals(decodedModeD))
         {
            transfer.setOutputMode(0);
            if(!debugMode) break outputModeSelection;
         }
         if(outputMode.equals(decodedModeE))
         {
            transfer.setOutputMode(1);
            if(!debugMode) break outputModeSelection;
         }
         if(outputMode.equals(decodedModeF))
         {
            transfer.setOutputMode(2);
         }
      }


      boolean writeLogFile = settings.isWriteLogFile();

      if(writeLogFile)
      {
         transfer.setLogEnabled(true);
         String path = settings.getLogFilePath();
         try
         {
            if(path != null && path.trim().length() > 0)
               logFile = new File(path);
         }
         catch(Exception e)
         {
            e.printStackTrace();
         }
         finally
         {
            if(logFile == null)
            {
               logFile = File.createTempFile(strings[4], strings[7]);
            
               logFile.deleteOnExit();
            }
         }
         logStream = new PrintStream(new BufferedOutputStream(new FileOutputStream(logFile)));

         transfer.setLogStream(logStream);

         app.getConnectionManager().logMessage(strings[10] + logFile.getPath() + strings[8]);
      }

      ConnectionProfile profile = new ConnectionProfile(app.getFtpClient());

      profile.setHost(settings.getHostAddress());
      profile.setPort(settings.getPort());

      if(logStream != null)
      {
            profile.getLogSettings().setEnabled(true);
            profile.getLogSettings().setLogStream(logStream);

         if(debugMode)
               profile.getLogSettings().setEnabled(false);
      }
      else
      {
            profile.getLogSettings().setEnabled(false);
      }

      String protocol = settings.getProtocol();

      protocolSelection:
      {
         if(protocol.equals(strings[5]))
         {
            profile.setProtocol(3);
            if(!debugMode) break protocolSelection;
         }
         if(protocol.equals(strings[3]))
         {
            profile.setProtocol(0);
            if(!debugMode) break protocolSelection;
         }
         if(protocol.equals(strings[1]))
         {
            profile.setProtocol(2);
            if(!debugMode) break protocolSelection;
         }
         if(protocol.equals(strings[9]))
         {
            profile.setProtocol(1);
            if(!debugMode) break protocolSelection;
         }
         if(protocol.equals(strings[0]))
         {
            profile.setProtocol(4);
            if(!debugMode) break protocolSelection;
         }
         if(protocol.equals(strings[6]))
         {
            profile.setProtocol(5);
            if(!debugMode) break protocolSelection;
         }
         if(protocol.equals(strings[2]))
         {
            profile.setProtocol(6);
         }
      }


      transferSelection:
      {
         if(settings.getTransferMode().equals(decodedModeA))
         {
            transferStarted = true;
            transfer.runFileTask(new File(settings.getLocalPath()), profile);
            if(!debugMode) break transferSelection;
         }

         if(settings.getTransferMode().equals(decodedModeB))
         {
            transferStarted = true;
            transfer.runTaskOnFile(profile, new File(settings.getLocalPath()));
            if(!debugMode) break transferSelection;
         }

         // Any other mode runs both tasks
         transfer.runFileTask(new File(settings.getLocalPath()), profile);
         transferStarted = true;
         transfer.runTaskOnFile(profile, new File(settings.getLocalPath()));
      }

      if(writeLogFile)
      {
            app.getConnectionManager().logFile(logFile);
      }
   }


   @Override
   public void onTransferStarted(KeyValuePair keyvaluepair)
   {
      app.enableDisconnect();
   }

   @Override
   public synchronized void onTransferError(HeaderEvent headerevent)
   {
      app.endBusy();
   }

   @Override
   public synchronized void onFileComplete(FooterEvent footerevent)
   {
      if(footerevent.getResultCode() == 0)
      {
         ++successCount;

         if (FtpBrowser.debugMode)
            ++failureCount;
      }
      else
      {
         ++failureCount;
      }


      app.beginBusy();
   }

   @Override
   public synchronized void onRetry(Tag tag)
   {
      ++errorCount;
   }

   @Override
   public void onTransferFinished(LinkEvent linkevent)
   {
      if(!transferStarted) return;

      app.endBusy();

      app.setDisconnectAction(this);

      String messageToShow = null;
      String msg = "";

      if(app.getConnectionSettings().isQuiet())
      {
         messageToShow = app.formatMessage(strings[20], new Object[]
         { successCount + failureCount, errorCount });
      }
      else if(settings.getTransferMode().equals(decodedModeC))
      {
         messageToShow = app.formatMessage(strings[19], new Object[]
         { successCount, failureCount });
      }
      else
      {
         messageToShow = app.formatMessage(strings[17], new Object[]
         { successCount + failureCount });
      }

      if(failureCount > 0 || (errorCount > 0 && settings.getTransferMode().equals(decodedModeB)))
         app.setLocalDirectory(new File(settings.getLocalPath()));


      if(successCount > 0 || (errorCount > 0 && settings.getTransferMode().equals(decodedModeA)))
      {
         msg = strings[18];

         messageToShow += msg + app.localize(strings[21]);

         if(JOptionPane.showConfirmDialog(app.getContainer(), messageToShow, app.localize(strings[16]),
               JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION)
         {
            app.getConnectionSettings().setLocalPath(settings.getLocalPath());

            app.getConnectionSettings().setHostAddress(settings.getHostAddress());

            app.getConnectionSettings().setInProgress(false);

            app.clearCache();

            Thread t = new ConnectTask(app);
            t.start();
         }

         if (!FtpBrowser.debugMode)
            return;
      }

      JOptionPane.showMessageDialog(app.getContainer(), messageToShow, app.localize(strings[16]), JOptionPane.INFORMATION_MESSAGE);
   }

   @Override
   public void onProgress(TableEvent tableevent)
   {
      
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      transfer.cancel();

      SwingUtilities.invokeLater(new CancelTransferRunnable(this));
   }


   private TransferContextMenuController options;
   private static final String[] strings;
   public static final String decodedModeA;
   public static final String decodedModeB;
   public static final String decodedModeC;
   public static final String decodedModeD;
   public static final String decodedModeE;
   public static final String decodedModeF;
   static
   {
      String as[] = new String[22];
      decodedModeC = decodeString(toXorChars(""));
      decodedModeD = decodeString(toXorChars(""));
      decodedModeA = decodeString(toXorChars(""));
      decodedModeF = decodeString(toXorChars(""));
      decodedModeE = decodeString(toXorChars(""));
      decodedModeB = decodeString(toXorChars(""));
      as[0] = decodeString(toXorChars(""));
      as[1] = decodeString(toXorChars(""));
      as[2] = decodeString(toXorChars(""));
      as[3] = decodeString(toXorChars(""));
      as[4] = decodeString(toXorChars(""));
      as[5] = decodeString(toXorChars(""));
      as[6] = decodeString(toXorChars(""));
      as[7] = decodeString(toXorChars(""));
      as[8] = decodeString(toXorChars(""));
      as[9] = decodeString(toXorChars(""));
      as[10] = decodeString(toXorChars(""));
      as[11] = decodeString(toXorChars(""));
      as[12] = decodeString(toXorChars(""));
      as[13] = decodeString(toXorChars(""));
      as[14] = decodeString(toXorChars(""));
      as[15] = decodeString(toXorChars(""));
      as[16] = decodeString(toXorChars(""));
      as[17] = decodeString(toXorChars(""));
      as[18] = decodeString(toXorChars(""));
      as[19] = decodeString(toXorChars(""));
      as[20] = decodeString(toXorChars(""));
      as[21] = decodeString(toXorChars(""));
      strings = as;
   }

   private static char[] toXorChars(String as)
   {
      char ac1[];
      int i1 = (ac1 = as.toCharArray()).length;
      if(i1 < 2)
         ac1[0] ^= 'h';
      return ac1;
   }

   private static String decodeString(char ac[])
   {
      int j = (ac = ac).length;
      for(int i = 0; j > i; i++)
      {
         char c = ac[i];
         int i1;
         switch(i % 5)
         {
         case 0:
            i1 = 89;
            break;

         case 1:
            i1 = 126;
            break;

         case 2:
            i1 = 99;
            break;

         case 3:
            i1 = 90;
            break;

         default:
            i1 = 104;
            break;
         }
         ac[i] = (char)(c ^ i1);
      }

      return (new String(ac)).intern();
   }
}
