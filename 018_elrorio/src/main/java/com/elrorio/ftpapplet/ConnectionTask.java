package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.config.SiteProfile;

public class ConnectionTask extends Thread
{
   private AppContext session;

   private String protocol;
   private String initialDirectory;
   private String remoteDirectory;
   private SettingsStore server;
   private SiteProfile profile;

   public ConnectionTask(AppContext session)
   {
      this.session = session;
      this.profile = session.getSiteProfile();
      this.server = session.getSettingsStore();
      this.protocol = server.getTitle();
      this.initialDirectory = profile.getLocalLabel();
      this.remoteDirectory = server.getTimeZone();
   }

   public void run()
   {
      try
      {
         connect();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   private boolean stopped = false;

   public void connect() throws Exception
   {
      if (profile.getHost() == null)
      {
         session.handleIncompleteProfile();
         return;
      }

      if (profile.getUsername() == null || profile.getPassword() == null)
      {
         session.handleIncompleteProfile();
         return;
      }

      String password = profile.getPassword();

      if (profile.isMirrored())
      {
         // ask for the password again before logging in
         PasswordDialog passwordDialog = new PasswordDialog(session, true);
         passwordDialog.setVisible(true);
         ToggleSetting settings = passwordDialog.getCredentials();
         if (!settings.isEnabled())
         {
            return;
         }
         else
         {
            password = settings.getValue();
            session.getSiteProfile().setPassword(password);
         }
      }

      FlaggedText authTextSettings = session.authenticate(session.getLoginName(), password);
      if (!authTextSettings.isEnabled())
      {
         return;
      }
      else
      {
         SessionValue.setValue(authTextSettings.getText());

         if (this.protocol != null)
         {
            if (this.protocol.equalsIgnoreCase(strings[2]))
            {
               session.createPrimaryClient();
               session.setPrimaryClientActive(true);
            }
            else
            {
               session.createAlternateClient();
               session.setAlternateClientActive(true);
            }
         }
         else
         {
            session.createAlternateClient();
            session.setAlternateClientActive(true);
         }
      }

      String transferProtocol = profile.getProtocol();
      if (transferProtocol.equals(strings[3]) ||
          transferProtocol.equals(strings[5]) ||
          transferProtocol.equals(strings[0]) ||
          transferProtocol.equals(strings[4]) ||
          transferProtocol.contains(strings[1]))
      {
         session.setTransferOption(false);
      }
      else
      {
         session.setTransferOption(true);
      }

      if (remoteDirectory != null)
      {
         if (remoteDirectory.length() > 0)
         {
            try
            {
               session.getClient().makeDirRecursive(remoteDirectory);
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
            finally
            {
               server.setLogFile(null);
               session.applySettings(server);
            }
         }
      }

      session.onConnected();

      if (initialDirectory != null && initialDirectory.length() > 0)
      {
         session.changeRemoteDirectory(initialDirectory);
      }
      else
      {
         ConnectionWatcher watcher = session.getConnectionWatcher();
         while (watcher.isBusy())
            sleep(100);
      }

      session.finishConnect();
   }

   private static final String[] strings;

   // decodes the string constants of this class
   static
   {
      String[] s1 = new String[6];
      int n2 = 0;
      String s6 = "";
      int n3 = "".length();
      char c = '\u0007';
      int n4 = -1;
      outer:
      while (true)
      {
         int key = 110;
         n4++;
         String part = s6.substring(n4, n4 + c);
         int n5 = -1;
         while (true)
         {
            String decoded = decode(key, toChars(part));
            switch (n5)
            {
               case 0:
                  s1[n2++] = decoded;
                  if ((n4 += c) < n3)
                  {
                     c = s6.charAt(n4);
                     break;
                  }
                  strings = s1;
                  break outer;
               default:
                  s1[n2++] = decoded;
                  if ((n4 += c) < n3)
                  {
                     c = s6.charAt(n4);
                     continue outer;
                  }
                  s6 = "";
                  n3 = "".length();
                  c = '\b';
                  n4 = -1;
                  break;
            }
            key = 108;
            n4++;
            part = s6.substring(n4, n4 + c);
            n5 = 0;
         }
      }
   }

   private static char[] toChars(String str)
   {
      char[] chars = str.toCharArray();
      if (chars.length < 2)
      {
         chars[0] ^= 0x79;
      }
      return chars;
   }

   private static String decode(int key, char[] chars)
   {
      for (int n = 0; n < chars.length; n++)
      {
         int mask;
         switch (n % 7)
         {
            case 0:
               mask = 106; break;
            case 1:
               mask = 49; break;
            case 2:
               mask = 122; break;
            case 3:
               mask = 121; break;
            case 4:
               mask = 72; break;
            case 5:
               mask = 17; break;
            default:
               mask = 121;
         }
         chars[n] = (char) (chars[n] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
