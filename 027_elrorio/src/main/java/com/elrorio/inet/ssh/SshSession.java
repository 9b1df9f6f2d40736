package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.util.SshParameters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class SshSession
{

   /*
    * This is the ssh session object that this class
    * will operate with.  All of the actual sshing to the system
    * we are connecting to will be performed by this object.
    */
   private Ssh ssh = null;

   /* The script that we will use to execute the commands with. */
   private SshScript script = null;

   private volatile boolean interrupted = false;

   /* the prompt that this object is currently using */
   private java.lang.String shellPrompt = "";

   /* will this be a regular expression or will it be a simple match? */
   private boolean endPromptRegex = false;

   private int pollingInterval = 100;

   /* The default number of characters to match at the end of the buffer */
   private int regexMatchLength = 20;

   /* The default command terminator is the newline character. */
   private String commandTerminator = "\n";

   /* The parameters that we are using. */
   private SshParameters parameters = null;

   /* The character set that we might be using. */
   private String characterSet = null;

   // ======= STRING CONSTANTS ==============================================

   private final static String[] strings = new String[2];

   static{
      strings[0] = (fromXorArray(toXorArray("")));
      strings[1] = (fromXorArray(toXorArray("")));

   }

   
   // ======= CONSTRUCTORS ==================================================

   /*
    * The constructor parameters represent those that would need to be
    * passed into the Ssh object or are things that we would change in the
    * Ssh object.
    */
   public SshSession(SshParameters p) throws SshException
   {
      this.parameters = new SshParameters(p);
      ssh = new Ssh(p);
      script = new SshScript(ssh);
   }

   /**
    * The constructor parameters represent those that would need to be
    * passed into the Ssh object or are things that we would change in the
    * Ssh object.
    *
    * @param host the remote host to connect to
    * @param port the remote port that will be used
    * @param username the username that you will log in as
    * @param password the password that you will log with
    * @exception SshException Constructor errors
    */
   public SshSession(java.lang.String host,int port,java.lang.String username,java.lang.String password) throws SshException
   {
      this (new SshParameters(host,port,username,password));
   }

   /*
    * The constructor parameters represent those that would need to be
    * passed into the Ssh object or are things that we would change in the
    * Ssh object.
    */
   public SshSession(java.lang.String host,java.lang.String username,java.lang.String password) throws SshException
   {
      this(host,22,username,password);
   }

   // ======= INSTANCE METHODS ==============================================

   /**
    * Connects to this session.
    *
    * @param timeout the amount of time to wait until timing out
    * @exception SshException we received a connection failure
    */
   public synchronized void connect(int timeout) throws SshException
   {
      /*
       * Add the task for waiting for the shell prompt before
       * any other tasks start.
      */
      final SshTask task = new SshTask(strings[1],shellPrompt,null,shellPrompt);
      task.setTerminator(commandTerminator); // make sure that they use the same terminator
      task.setStartPromptRegex(endPromptRegex);
      task.setEndPromptRegex(endPromptRegex);
      task.setRegexMatchLength(regexMatchLength);
      task.setCharacterSet(characterSet);
      if(timeout > 0){
         task.setStartPromptTimeout(timeout);
         task.setEndPromptTimeout(timeout);
      }
      task.setDebug(ssh.getDebug());
      task.setDebugStream(ssh.getDebugStream());
      script.addTask(task);
      task.setStatus(SshTask.RUNNING);
    
      // connect
      if(timeout>0) {
         ssh.setTimeout(timeout);
      }
      ssh.connect();

      // block
      SshTask t = script.currentTask;
      if(t != null) {
         while(t != null && !t.isComplete() && !interrupted) {
            try {
               Thread.sleep(500);
            } catch(Exception _ex) { }
         }
         if(interrupted){
            if(t != null){ t.cancel(); }
            interrupted = false;
         }
         if(t != null && t.isTimedOut()) {
            throw new SshTaskTimeoutException(t);
         }
      }

      script.clear();
   }

   /**
    * Gets the ssh object that is being used by this object.
    *
    * @return the ssh object that is being used
    */
   public synchronized Ssh getSsh()
   {
      return (ssh);
   }

   /**
    * Sets the ssh object that is being used by this object.
    *
    * @param s the ssh object to use
    */
   public synchronized void setSsh(Ssh s)
   {
      this.ssh = s;
   }

   /**
    * Connects to this session with the default timeout.
    *
    * @exception SshException connection error
    */
   public synchronized void connect() throws SshException
   {
      connect(-1);
   }
   
   public synchronized boolean getEcho()
   {
      return (ssh.getEcho());
   }
   
   public synchronized void setEcho(boolean echo)
   {
      ssh.setEcho(echo);
   }

   /**
    * Sends the command to the remote session and waits for the default shell
    * prompt that it is currently using.  This method blocks
    * until it receives a remote prompt.
    *
    * @param x the string to send to the remote session.
    * @param timeout the length of time to wait for the end prompt.
    * @returns the text received from the remote session.
    * @exception SshException if the connection times out.
    */
   public synchronized String send(java.lang.String x,long timeout) throws SshException
   {
      final SshTask task = new SshTask(null,x,shellPrompt);
      task.setTerminator(commandTerminator); // make sure that they use the same terminator
      task.setEndPromptRegex(endPromptRegex);
      task.setRegexMatchLength(regexMatchLength);
      task.setCharacterSet(characterSet);
      if(timeout > 0){
         task.setEndPromptTimeout(timeout);
      }
      task.setDebug(ssh.getDebug());
      task.setDebugStream(ssh.getDebugStream());

      script.addTask(task);

      while(!task.isComplete() && !interrupted){
         try {
            Thread.sleep(pollingInterval);
         } catch(InterruptedException e) {
         }
      }
      if(interrupted){
         task.cancel();
         interrupted = false;
      }
      if(task.isTimedOut()) {
         throw new SshTaskTimeoutException(task);
      }

      java.lang.String res = task.getResponse();
      script.clear();
      return (res);
   }

   /**
    * Sends the command to the remote session and waits
    * for the default shell prompt that it is currently using.  This
    * method blocks until it receives a remote prompt.
    *
    * @param x the string to send to the remote session.
    * @returns the text received from the remote session.
    *
    * @exception SshException if the connection times out.
    */
   public synchronized String send(java.lang.String x) throws SshException
   {
      return (send(x,-1));
   }

   /**
    * Sends the command to the remote session and waits for
    * the specified prompt that is passed in.
    * This method blocks
    * until it receives a remote prompt.
    *
    * @param x the string to send to the remote session.
    * @param prompt on which to wait.
    * @returns the text received from the remote session.
    * @exception SshException if the connection times out.
    */
   public synchronized String send(java.lang.String x,java.lang.String prompt) throws SshException
   {
      return (sendWait(x,prompt));
   }

   /**
    * Sends the command to the remote session.  This method does not
    * expect to receive anything from the remote session.
    *
    * @param x the string to send to the remote session.
    */
   public synchronized void sendNoWait(java.lang.String x) throws IOException
   {
      final OutputStream out = ssh.getOutputStream();
      out.write((x + commandTerminator).getBytes());
      out.flush();
   }

   /**
    * Sends the command to the remote system and waits
    * for the specified prompt.
    * This operation blocks until it
    * receives the response from the remote system.
    *
    * @param x the string to send to the remote session.
    * @param endPrompt the remote prompt to wait for
    * @param endPromptRegex will the end prompt be a regular expression?
    * @param timeout the time to wait for the response to occur
    * @exception SshException if the connection times out.
    */
   public synchronized String sendWait(java.lang.String x,java.lang.String endPrompt,boolean endPromptRegex,long timeout) throws SshException
   {
      final SshTask task = new SshTask(null,x,endPrompt);
      task.setTerminator(commandTerminator); // make sure that they use the same terminator
      task.setEndPromptRegex(endPromptRegex);
      task.setRegexMatchLength(regexMatchLength);
      task.setCharacterSet(characterSet);
      if(timeout > 0){
         task.setEndPromptTimeout(timeout);
      }
      script.addTask(task);
      while(!task.isComplete() && !interrupted){
         try { Thread.sleep(pollingInterval); } catch(InterruptedException _ex) { }
      }
      if(interrupted){
         task.cancel();
         interrupted = false;
      }
      if(task.isTimedOut()) {
         throw new SshTaskTimeoutException(task);
      }
      java.lang.String res = task.getResponse();
      script.clear();
      return (res);
   }
   
   public void interrupt(){
      interrupted = true;
      debug(strings[0]);
   }

   /**
    * Sends the command to the remote system and waits
    * for the specified prompt.
    * This operation blocks until it
    * receives the response from the remote system.
    *
    * @param x the string to send to the remote session.
    * @param prompt the remote prompt to wait for
    * @param promptRegex will the prompt be a regular expression?
    */
   public synchronized String sendWait(java.lang.String x,java.lang.String prompt,boolean promptRegex) throws SshException
   {
      return (sendWait(x,prompt,promptRegex,-1));
   }

   /**
    * Sends the command to the remote system and waits
    * for the specified prompt.
    * This operation blocks until it
    * receives the response from the remote system.
    *
    * @param x the string to send to the remote session.
    * @param prompt the remote prompt to wait for
    * @param timeout the amount of time to wait until timing out.
    */
   public synchronized String sendWait(java.lang.String x,java.lang.String prompt,long timeout) throws SshException
   {
      return (sendWait(x,prompt,false,timeout));
   }

   /**
    * Sends the command to the remote system.
    *
    * @param x the string to send to the remote session.
    */
   public synchronized void sendRaw(java.lang.String x) throws IOException
   {
      final OutputStream out = ssh.getOutputStream();
      out.write(x.getBytes());
      out.flush();
   }

   /**
    * Sends the command to the remote system and waits for the specified
    * prompt.  This method blocks until it receives the remote prompt.
    *
    * @param x the string to send to the remote session.
    * @param prompt the remote prompt to wait for
    * @returns the text received from the remote session.
    * @exception SshException if the connection times out.
    */
   public synchronized String sendWait(java.lang.String x,java.lang.String prompt) throws SshException
   {
      return (sendWait(x,prompt,false,-1));
   }

   /**
    * Disconnects the ssh session
    */
   public synchronized void disconnect()
   {
      ssh.disconnect();
   }

   /**
    * Gets the remote prompt that we are currently using for the shell.
    * This is used for getting the end prompt on commands and terminating
    * waits on commands.
    *
    * @return the shell prompt that is being used
    */
   public synchronized String getShellPrompt()
   {
      return (shellPrompt);
   }

   /**
    * Sets the remote prompt that this object will use.
    *
    * @param v the new shell prompt to use
    */
   public synchronized void setShellPrompt(java.lang.String v)
   {
      setShellPrompt(v,false);
   }

   /**
    * Sets the remote prompt that this object will use.
    *
    * @param s the new shell prompt to use
    * @param endPromptRegex should the end prompt be a regular expression?
    */
   public synchronized void setShellPrompt(String s, boolean endPromptRegex){
      this.shellPrompt = s;
      this.endPromptRegex = endPromptRegex;
   }
   
   /**
    * Gets the debug status of this object.
    *
    * @return true if debug output is being printed as well
    */
   public synchronized boolean getDebug(){
      return (ssh.getDebug());
   }

   /**
    * Sets the debug status of this object.
    *
    * @param d new status of the debug message printing
    */
   public synchronized void setDebug(boolean d)
   {
      ssh.setDebug(d);
   }

   /**
    * Sets the stream that will be used to write the debug information.
    *
    * @param d the stream that will be used for the debugging output
    */
   public synchronized void setDebugStream(PrintStream d){
      ssh.setDebugStream(d);
   }

   /**
    * Gets the stream that will be used to print debug information.
    *
    * @return the stream that will be used to print debug information
    */
   public synchronized PrintStream getDebugStream(){
      return (ssh.getDebugStream());
   }

   /**
    * Retrieves the command terminator that this script will use.  This
    * command terminator will be used for all commands.
    *
    * @return the string that will be used to terminate the commands sent
    *    to the remote system
    */
   public synchronized String getCommandTerminator()
   {
      return (commandTerminator);
   }

   /**
    * Sets the command terminator that this script will use.  This
    * command terminator will be used for all commands.
    *
    * @param c the terminator to use between the commands
    */
   public synchronized void setCommandTerminator(java.lang.String c)
   {
      commandTerminator = c;
   }

   /**
    * Writes the message to the debug stream of the ssh object.
    *
    * @param s the string to write to the debug stream.
    */
   public synchronized void debug(java.lang.String s)
   {
      ssh.debug(s);
   }

   /**
    * Sleeps for the specified number of milliseconds.
    *
    * @param t the amount of time to sleep
    */
   public synchronized void pause(long t){
      try { Thread.sleep(t); } catch(Exception e){}
   }
   
   /**
    * Adds an SshListener to this session to receive the events that are sent.
    * 
    * @param l the listener to add to this session
    */
   public void addSshListener(SshListener l){
      synchronized(ssh){
         ssh.addSshListener(l);
      }
   }
   
   /**
    * Removes the SshListener from this object.
    * 
    * @param l the listener to remove from this object
    */
   public void removeSshListener(SshListener l){
      synchronized(ssh){
         ssh.removeSshListener(l);
      }
   }

   /**
    * Sets the interval that the send/sendWait functions sleep between
    * polls.  By default, it is 100 milliseconds.
    *
    * @param i the time to use between polling.
    */
   public synchronized void setPollingInterval(int i){
      pollingInterval = i;
   }

   /**
    * Gets the amount of time the polling send/sendWait function will sleep in
    * between polls.
    *
    * @return the amount of time used in polling the remote side.
    */
   public synchronized int getPollingInterval(){
      return (pollingInterval);
   }

   /**
    * Sets the number of characters to match for regular expressions.  When the
    * task is looking for the start prompt or end prompt that is a regular
    * expression, only this number of characters will be used from the
    * end of the buffer.
    *
    * @param i the number of characters to use for regex matching.
    */
   public synchronized void setRegexMatchLength(int i){
      regexMatchLength = i;
   }

   /**
    * Gets the number of characters that will be matched for a regular expression.
    *
    * @return the number of characters that will be matched
    */
   public synchronized int getRegexMatchLength(){
      return (regexMatchLength);
   }
   
   /**
    * Sets the character set that will be used for all the tasks running under
    * this task list.
    * @param s the name of the character set such as "ISO-8859-1".
    */
   public synchronized void setCharacterSet(String s){
      characterSet = s;
   }
   
   /**
    * Gets the character set that will be used for all of the tasks running 
    * under this task list.
    * 
    * @return the name of the character set to use.
    */
   public synchronized String getCharacterSet(){
      return (characterSet);
   }
 
   // -----------------------------------------------------------------------
   // XOR ROUTINES
   // -----------------------------------------------------------------------

   private static char[] toXorArray(java.lang.String s){
      final char[] xor = "!\026".toCharArray();
      char temp[] = s.toCharArray();

      if(temp.length < 2)
         temp[0] ^= xor[1];
      return (temp);
   }

   private static java.lang.String fromXorArray(char temp[])
   {
      int _i = 0, _imax = temp.length;
      while(_i < _imax){
         final char[] xor = new char[5];
         xor[0] = 122;
         xor[1] = 80;
         xor[2] = 79;
         xor[3] = 65;
         xor[4] = 22;
         temp[_i] ^= xor[_i % xor.length];
         _i++;
      }
      return (java.lang.String) new String(temp).intern();
   }
   
}

/* END OF FILE SshSession.java */
