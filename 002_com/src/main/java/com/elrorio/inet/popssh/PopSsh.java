package com.elrorio.inet.popssh;

import com.elrorio.inet.ipclientssh.IpClientSsh;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.pop.PopException;
import com.elrorio.inet.sshutil.SshParameters;

import java.io.BufferedInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
* <p> Implementation of RFC 1939 POP3 protocol via RFC 4253 SSH.
* </p>
* <p> Optional SSH parameters can be passed via method
* {@link #setSshParameters(SshParameters)}.
* </p>
* 
* @see com.elrorio.inet.pop.Pop
*/
public class PopSsh extends Pop
{
   // ------------------------------------------------------------------- Constructors

   /**
    * Empty constructor.
    */
   public PopSsh()
   {
      super();
   }

   /**
    * Constructs new PopSsh.
    *
    * @param     hostname optional host name.
    * @param     username optional user ID.
    * @param     password optional user password.
    */
   public PopSsh(String hostname, String username, String password)
   {
      super(hostname, username, password);
   }

   /**
    * Constructs new PopSsh.
    *
    * @param     parameters optional SSH
    * parameters.
    * @param     hostname optional host name.
    * @param     username optional user ID.
    * @param     password optional user password.
    */
   public PopSsh(SshParameters parameters, String hostname, String username, String password)
   {
      super(hostname, username, password);

      sshParameters = parameters;
   }

   // ----------------------------------------------------------- Connection Methods

   /**
    * Establishes connection to POP server.
    *
    * @exception PopException reports abnormal situation.
    */
   public void connect() throws PopException
   {
      IpClientSsh created = null;
      try
      {
         // A new SSH client is built on every connect from the current SSH parameters, host, port
         // and timeout, so setSshParameters only takes effect on the next connect.
         sshClient = created = new IpClientSsh(sshParameters, hostname, port, timeout);
         sshClient.connect();
         // initialize streams
         in = new BufferedInputStream(sshClient.getInputStream());
         out = new PrintWriter(new OutputStreamWriter(sshClient.getOutputStream()));
         // read banner
         String banner = readLine(in);
         // The banner is read before any command so it is not taken as the reply to the first
         // login command; both login paths receive it.
         debug(banner);
         // authenticate (1 selects APOP)
         if (authMode == 1)
         {
            loginAPOP(banner);
         }
         else
         {
            loginPASS(banner);
         }
         // Listeners hear of the connection only after login has succeeded. Any failure above is
         // rethrown as PopException with the original as its cause, and no connected event fires.
         firePopConnected();
      }
      catch (Exception e)
      {
         if (created != null)
         {
            try
            {
               created.disconnect();
            }
            catch (Exception ignored)
            {
               // the original failure is reported below
            }
         }
         throw new PopException(e.getMessage(), e);
      }
   }

   /**
    * Terminates connection with POP server.
    *
    * @exception PopException reports abnormal situation.
    */
   public void disconnect() throws PopException
   {
      try
      {
         // QUIT and closing the tunnel run under the instance lock, so two concurrent disconnects
         // cannot interleave their commands.
         synchronized (this)
         {
            // notify server
            issueCommand("QUIT");
            // shutdown connection
            sshClient.disconnect();
         }
      }
      catch (NullPointerException npe)
      {
         // Before the first connect sshClient is null, and the resulting NullPointerException is
         // reported as already disconnected.
         throw new PopException("POP client already disconnected");
      }
      catch (Exception e)
      {
         throw new PopException(e.getMessage(), e);
      }
      finally
      {
         // The streams are dropped and the disconnected event fires even when QUIT or the close
         // fails.
         out = null;
         in = null;
         firePopDisconnected();
      }
   }

   /**
    * @return Returns ssh parameters for SshClient.
    *
    * @see com.elrorio.inet.sshutil.SshParameters
    */
   public SshParameters getSshParameters()
   {
      return sshParameters;
   }

   /**
    * Sets optional SshParameters to be passed to SshClient.
    *
    * @param sshParameters optional <code>SshParameters</code>
    */
   public void setSshParameters(SshParameters sshParameters)
   {
      this.sshParameters = sshParameters;
   }

   // --------------------------------------------------------------- Instance fields

   private SshParameters sshParameters;

   /**
    * Replaced on each connect and null until the first one.
    */
   private IpClientSsh sshClient;
}
