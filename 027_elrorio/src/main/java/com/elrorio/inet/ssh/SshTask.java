package com.elrorio.inet.ssh;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * This class represents a single command and response with the remote session.
 * Everytime something succeeds or fails, an event will be fired to the script
 * that this task belongs to.
 */

public class SshTask extends SshAdapter implements Serializable
{
  
   /** The task is pending because the previous task has not executed yet.  It will not
    * begin until the previous task finishes and goes into the active state. */
   public static final int PENDING = 0;
   /** The task is active waiting for the remote prompt to occur, or it is a task
    * that has no start prompt. */
   public static final int ACTIVE = 1;
   /** The task has finished waiting on the remote prompt and is running the
    * command to the remote system -- sending it and waiting for the end prompt. */
   public static final int RUNNING = 2;
   /** The task has ended and is no longer going through any states. */
   public static final int COMPLETE = 3;

   /**
    * The script that this task belongs to.  It will only
    * get set after it has been added to the
    * script variable in SshScript.
    */
   private SshScript script = null;

   /** The next task to execute after this task executes. */
   SshTask nextTask = null;
   /** The previous task that will execute before this task executes. */
   SshTask previousTask = null;

   /** The shell prompt (when to execute) that this task executes on. */
   private String startPrompt;
   /** The command to send to the remote system. */
   private String command;
   /** The remote prompt that marks the command as finished. */
   private String endPrompt;

   /** A buffer containing the data we receive from the remote system. */
   private StringBuffer startBuffer = new StringBuffer();
   /** A buffer containing the data we receive from the remote system. */
   private StringBuffer responseBuffer = new StringBuffer();

   /** Contains the response text that we have received. */
   private String response = null;

   /** Status of the task. */
   private int status = PENDING;
   /** name of the task. */
   private String name;

   /** The command terminator for the commands that we send for this object. */
   private String terminator = "\n";

   /** The time we should wait on the end prompt in milliseconds. */
   private long endPromptTimeout = 120000L;

   /** The time we should wait on the start prompt in milliseconds. */
   private long startPromptTimeout = 120000L;

   /** boolean of whether or not to use the start prompt as a regex. */
   private boolean startPromptRegex = false;

   /** boolean of whether or not to use the end prompt as a regex. */
   private boolean endPromptRegex = false;

   /** The pattern of the start prompt. */
   private Pattern startPromptPattern = null;

   /** The pattern of the end prompt. */
   private Pattern endPromptPattern = null;

   /* did the task time out? */
   private boolean timedOut = false;

   /* display debug information? */
   private boolean debug = false;

   /* the stream to print the debug information to */
   private PrintStream debugStream = System.out;

   /* The number of characters to match when using a regex */
   private int regexMatchLength = 20;
   
   /* The character set that will be used to send/receive the data */
   private String characterSet = null;

   // ----------------------------------------------------------------------
   // CONSTANTS
   // ----------------------------------------------------------------------

   private final static String strings[] = new String[21];

   static{
      strings[0] = fromXorArray(toXorArray(""));
      strings[1] = fromXorArray(toXorArray(""));
      strings[2] = fromXorArray(toXorArray(""));
      strings[3] = fromXorArray(toXorArray(""));
      strings[4] = fromXorArray(toXorArray(""));
      strings[5] = fromXorArray(toXorArray(""));
      strings[6] = fromXorArray(toXorArray(""));
      strings[7] = fromXorArray(toXorArray(""));
      strings[8] = fromXorArray(toXorArray(""));
      strings[9] = fromXorArray(toXorArray(""));
      strings[10] = fromXorArray(toXorArray(""));
      strings[11] = fromXorArray(toXorArray(""));
      strings[12] = fromXorArray(toXorArray(""));
      strings[13] = fromXorArray(toXorArray(""));
      strings[14] = fromXorArray(toXorArray(""));
      strings[15] = fromXorArray(toXorArray(""));
      strings[16] = fromXorArray(toXorArray(""));
      strings[17] = fromXorArray(toXorArray(""));
      strings[18] = fromXorArray(toXorArray(""));
      strings[19] = fromXorArray(toXorArray(""));
      strings[20] = fromXorArray(toXorArray(""));

   }

   // ----------------------------------------------------------------------
   // CONSTRUCTOR
   // ----------------------------------------------------------------------

   /**
    * The constructor command for this object that will be used to execute
    * commands.
    *
    * @param name the name of the task that this is going to execute
    * @param startPrompt waits on this prompt to be received before sending the
    *       command to the remote system (optional)
    * @param command the command to send to the remote system.  If this is
    *    null, nothing will be sent.
    * @param endPrompt waits on this prompt to be received to determine that
    *    the command that was sent was executed.
    */
   public SshTask(java.lang.String name,java.lang.String startPrompt,java.lang.String command,java.lang.String endPrompt)
   {
      this(startPrompt,command,endPrompt);
      this.name = name;
   }

   /**
    * The constructor command for this object that will be used to execute
    * commands.
    *
    * @param startPrompt waits on this prompt to be received before sending the
    *       command to the remote system (optional)
    * @param command the command to send to the remote system.  If this is
    *    null, nothing will be sent.
    * @param endPrompt waits on this prompt to be received to determine that
    *    the command that was sent was executed.
    */
   public SshTask(java.lang.String startPrompt,java.lang.String command,java.lang.String endPrompt)
   {
      super();
      if(endPrompt == null)
         throw new IllegalArgumentException(strings[5]);

      this.startPrompt = startPrompt;
      this.command = command;
      this.endPrompt = endPrompt;
   }

   // ----------------------------------------------------------------------
   // INSTANCE METHODS
   // ----------------------------------------------------------------------

   /**
    * Gets the next task that will execute after this task.
    *
    * @return the next task that will execute after this one
    */
   public SshTask getNextTask()
   {
      return (nextTask);
   }

   /**
    * Gets the previous task that will execute before this one.
    *
    * @return the previous task that will execute before this one
    */
   public SshTask getPreviousTask()
   {
      return (previousTask);
   }

   /**
    * Sets the script instance that we are part of.
    *
    * @param s the new script that this task is a part of
    */
   protected void setScript(SshScript s)
   {
      this.script = s;
   }

   /**
    * Retrieves the script that this task is a part of.  If it does
    * not belong to a script, null will be returned.
    *
    * @return the script that this task belongs to
    */
   public SshScript getScript(){
      return (script);
   }
   
   /**
    * Debugs the message if the debug global variable has been set.  This
    * method is <b>not</b> synchronized.
    */
   private void debugLog(java.lang.String msg)
   {
      if(debug){
         debugStream.println(msg);
      }
   }

   /**
    * Sets the debugging on for the tasks.
    *
    * @param v debug status on/off
    */
   public void setDebug(boolean v){
      debug = v;
   }

   /**
    * Sets the output stream that debug information should be written to.
    *
    * @param d the stream to which debug information should be printed.
    */
   public void setDebugStream(PrintStream d){
      debugStream = d;
   }

   /**
    * Gets the stream that is being used for debugging purposes.
    *
    * @return the stream that is being used for debug printing
    */
   public PrintStream getDebugStream(){
      return (debugStream);
   }

   /**
    * Gets the status of whether or not this task is set to debug.
    *
    * @return true if the task is debugging
    */
   public boolean getDebug(){
      return (debug);
   }

   /**
    * Appends the received data to the buffer of the current state and
    * checks it for the start or end prompt.
    */
   @Override
   public void dataReceived(SshDataReceivedEvent e){
      synchronized(this){
         if(isActive() && startPrompt != null) {
            startBuffer.append(e.getData());
            if(startPromptRegex){
               if(startPromptPattern.matcher(tailOf(startBuffer,regexMatchLength)).find()){
                  debugLog(strings[11] + startPrompt + strings[15] + getName() + "" + strings[13] + startBuffer.toString() + "");
                  if(previousTask != null){
                     if(previousTask.isComplete()){
                        execute();
                        clearBuffer(startBuffer);
                     }
                  } else {
                     execute();
                     clearBuffer(startBuffer);
                  }
               }
               return;
            }
            if(tailOf(startBuffer,startPrompt.length()).endsWith(startPrompt)){
               debugLog(strings[14] + startPrompt + strings[15] + getName() + "" + strings[13] + startBuffer.toString() + "");
               if(previousTask != null){
                  if(previousTask.isComplete()){
                     execute();
                     clearBuffer(startBuffer);
                  }
               } else {
                  execute();
                  clearBuffer(startBuffer);
               }
               return;
            }
         }

         if(isRunning()) {
            responseBuffer.append(e.getData());
            if(endPromptRegex){
               if(endPromptPattern.matcher(tailOf(responseBuffer,regexMatchLength)).find()){
                  debugLog(strings[10] + endPrompt + strings[15] + getName() + "" + strings[13] + responseBuffer.toString() + "");
                  setStatus(COMPLETE);
                  script.ssh.removeSshListener(this);
                  response = responseBuffer.toString();
                  clearBuffer(responseBuffer);
               }
               return;
            }

            if(tailOf(responseBuffer,endPrompt.length()).endsWith(endPrompt)){
               debugLog(strings[12] + endPrompt + strings[15] + getName() + "" + strings[13] + responseBuffer.toString() + "");
               setStatus(COMPLETE);
               script.ssh.removeSshListener(this);
               response = responseBuffer.toString();
               clearBuffer(responseBuffer);
               return;
            }
         }
         return;
      }
   }

   /**
    * Gets the last matchLen characters from the buffer.
    */
   private String tailOf(StringBuffer b,int matchLen){
      int len = b.length();
      if(matchLen > len){
         return (b.toString());
      } else {
         return (b.substring(len - matchLen));
      }
   }

   /**
    * Clears the buffer from all the current data that it contains.
    *
    * @param b the buffer to clear
    */
   private void clearBuffer(StringBuffer b){
      b.setLength(0);
      b = null;
   }

   /**
    * When the remote prompt has been found, this task starts and executes the
    * command.
    */
   protected void execute()
   {
      debugLog(strings[16] + command + strings[15] + getName() + "");
      synchronized(this){
         if(nextTask != null){
            nextTask.setStatus(ACTIVE);
            script.ssh.addSshListener(nextTask);
         }

         if(command != null) {
            setStatus(RUNNING); // we are running, it will be complete once we see the end prompt
            OutputStream out = script.ssh.getOutputStream();
            try {
               if(characterSet == null){
                  out.write((command + terminator).getBytes());
               } else {
             
                  out.write((command + terminator).getBytes(characterSet));
               }
               out.flush();
            } catch(Exception e){
               script.fireTaskFailed(this,e);
            }

         } else {
            setStatus(COMPLETE);
         }
      }
   }

   /**
    * Cancels this task, and all of the tasks that have been added after this
    * task.
    */
   public void cancel()
   {
      debugLog(strings[8] + getCommand() + strings[9]);
      setStatus(COMPLETE);
      if(nextTask != null)
         nextTask.cancel();
      if(monitor != null){
         monitor.interrupt();
      }
   }

   /**
    * Gets the command that this task is supposed to execute.
    *
    * @return the command to send to the remote system
    */
   public String getCommand()
   {
      return (command);
   }

   /**
    * Gets the start prompt (the prompt on which we waited until starting).
    *
    * @return the remote prompt that has been found
    */
   public String getStartPrompt()
   {
      return (startPrompt);
   }

   /**
    * Gets the end prompt that we waited on until the command was complete.
    *
    * @return the prompt we waited on for determining that we are done
    */
   public String getEndPrompt()
   {
      return (endPrompt);
   }

   /**
    * Returns the current status of the task.  It can be
    * SshTask.PENDING, SshTask.ACTIVE, SshTask.RUNNING, SshTask.COMPLETE.
    *
    * @return the status of the task
    */
   public int getStatus()
   {
      return (status);
   }

   /**
    * Gets the result of the task once the task has completed execution.
    *
    * @return the string that has been stored when the response has been
    *    completely received.
    */
   public String getResponse()
   {
      debugLog(strings[3] + getName() + "");
      synchronized(this){
         if(response != null)
            return (response);
         return (responseBuffer.toString());
      }
   }

   //PRIVATE MONITOR CLASS.

   private SshTaskMonitor monitor;
   class SshTaskMonitor extends Thread {
      private SshTask task = null;

      public SshTaskMonitor(SshTask t){
         task = t;
      }

      @Override
      public void run()
      {
         long sleepTime = 0;
         while(task.isRunning()) {
            try { Thread.sleep(1000); } catch(Exception e){}
            sleepTime += 1000L;
            if(sleepTime >= task.getEndPromptTimeout()) {
               timedOut = true;
               task.cancel();
               script.fireTaskTimeout(task);
               break;
            }
         }
      }
   }

   /**
    * Sets the status of the task.  It can be SshTask.PENDING,
    * SshTask.ACTIVE, SshTask.RUNNING, SshTask.COMPLETE.
    *
    * @param status the new status that the object is now in
    */
   protected void setStatus(int status)
   {
      this.status = status;
      debugLog(strings[1] + getName() + "" + strings[2] + getCommand() + strings[0] + getStatusString(status) + "");
      if(status == RUNNING){
         monitor = new SshTaskMonitor(this);
         monitor.start();
         script.fireTaskStart(this);
      }
      if(status == COMPLETE){
         script.fireTaskEnd(this);
      }
   }

   /**
    * Gets the string of the status that is passed in as the parameter.
    *
    * @param s the integer representation of the status that is being requested
    * @return the English representation of the status integer passed as a parameter
    */
   public String getStatusString(int s)
   {
      switch(s) {
         case PENDING:
            return (strings[19]);
         case ACTIVE:
            return (strings[18]);
         case RUNNING:
            return (strings[17]);
         case COMPLETE:
            return (strings[20]);
         default:
            return (strings[7]);
      }
   }

   /**
    * Use this method to determine if this task is pending for the previous task
    * to be executed.  When the task is in this state, the command will be executed
    * once
    *
    * @return true if the task is pending on previous execution.
    */
   public boolean isPending(){ return (status == PENDING); }

   /**
    * Use this method to determine if the task is waiting on the remote prompt.
    * If the task has no remote prompt to wait on, false will be returned.
    *
    * @return true if we are still waiting on the remote prompt.
    */
   public boolean isActive(){ return (status == ACTIVE); }

   /**
    * Use this method to determine if we have found the remote prompt and are
    * waiting on the completion of the command and the location of the remote
    * waiting prompt.  When we receive this prompt, the data will be recorded
    * and the task will be set to COMPLETE.
    *
    * @return true if we are currently executing the command on the remote system
    * waiting for the response.
    */
   public boolean isRunning(){ return (status == RUNNING); }

   /**
    * Returns true if we have completed the task
    *
    * @return true if we have completed the task
    */
   public boolean isComplete(){ return (status == COMPLETE); }

   /**
    * Gets the name of the task.  Every task can have a name which relates
    * the purpose that it has so users of the API can find it.
    *
    * @return the name of the task.
    */
   public String getName()
   {
      if(name == null){ return (strings[7]); }
      return (name);
   }

   /**
    * Gets the command terminator for this current task.
    *
    * @return the command terminator string that we are using.  The default
    *    if none is specified is a newline character.
    */
   public String getTerminator()
   {
      return (terminator);
   }

   /**
    * Sets the command terminator that this task will use at the end of the
    * command that is sent to the remote system.
    *
    * @param v the command terminator string for the current task
    */
   public void setTerminator(String v)
   {
      terminator = v;
   }

   /**
    * Gets the time that the task is going to wait on the end prompt before timing
    * out.
    *
    * @return the number of milliseconds we are waiting before timing out.
    */
   public long getEndPromptTimeout()
   {
      return (endPromptTimeout);
   }

   /**
    * Gets the time that we are going to wait on the start prompt until timing
    * out.
    *
    * @return the amount of time in milliseconds to wait until timing out                         */
   public long getStartPromptTimeout()
   {
      return (startPromptTimeout);
   }

   /**
    * Sets the time to wait on the end prompt until we assume that the
    * command has timed out.
    *
    * @param v the time value in milliseconds
    */
   public void setEndPromptTimeout(long v)
   {
      endPromptTimeout = v;
   }

   /**
    * Sets the amount of time to wait on the start prompt until this task times out.
    * This will only be valid when the startPrompt is not null.
    *
    * @param v the amount of time in milliseconds to sleep until timing out.
    */
   public void setStartPromptTimeout(long v){
      startPromptTimeout = v;
   }

   /**
    * Does this task expect to see a regular expression as the end prompt
    * terminator?
    *
    * @return the status of whether or not we use a regex
    */
   public boolean isEndPromptRegex()
   {
      return (endPromptRegex);
   }

   /**
    * Does this task expect to see a regular expression as the start prompt
    * terminator?
    *
    * @return the status of whether or not we use a regex
    */
   public boolean isStartPromptRegex()
   {
      return (startPromptRegex);
   }

   /**
    * Should regex matching for the end prompt be used?  If so, the regex
    * matcher will be forced to work with the last <code>regexMatchLength</code>
    * number of characters in the buffer.
    *
    * @param b should regex matching on the end prompt be used?
    */
   public void setEndPromptRegex(boolean b) throws SshException
   {
      if(b){
         try {
            endPromptPattern = Pattern.compile(endPrompt);
         } catch(Exception _ex){ throw new SshException(strings[6] + _ex.getMessage()); }
      } else {
         endPromptPattern = null;
      }
      endPromptRegex = b;
   }

   /**
    * Should regex matching for the start prompt be used?  If so, the regex
    * matcher will be forced to work with the last <code>regexMatchLength</code>
    * number of characters in the buffer.
    *
    * @param b should regex matching on the start prompt be used?
    */
   public void setStartPromptRegex(boolean b) throws SshException
   {
      if(b){
         try {
            startPromptPattern = Pattern.compile(startPrompt);
         } catch(Exception _ex){ throw new SshException(strings[4] + _ex.getMessage()); }
      } else {
         startPromptPattern = null;
      }

      startPromptRegex = b;
   }

   /**
    * Sets the number of characters that will be matched during regular
    * expression matching on both the start and end prompt.
    *
    * @param v the number of characters that we want to match
    */
   public void setRegexMatchLength(int v){
      regexMatchLength = v;
   }

   /**
    * Gets the number of characters that will be matched for a regular expression.
    *
    * @return the number of characters that will be matched
    */
   public int getRegexMatchLength(){
      return (regexMatchLength);
   }

   /**
    * Determines whether the task timed out or not.
    *
    * @return true if the task timed out waiting on the end end prompt
    */
   public boolean isTimedOut(){
      return (timedOut);
   }
   
   /**
    * Sets the character set that will be used to send the commands to the remote
    * host.  If this is null, no character set will be used, but if this is anything
    * such as "ISO-8859-1", that character set will be used for the commands.
    * 
    * @param s the character set to use for all communication in this task
    */
   public void setCharacterSet(String s){
      characterSet = s;
   }
   
   /**
    * Gets the character set that will be used by this task for communication.
    * 
    * @return the character set to use for all communication in this task.
    */
   public String getCharacterSet(){
      return (characterSet);
   }

   // ------------------------------------------------------------------------
   // XOR METHODS
   // ------------------------------------------------------------------------

   private static char[] toXorArray(java.lang.String s)
   {
      final char[] xor = "!!".toCharArray();
      char[] c = s.toCharArray();
      if(c.length < 2)
         c[0] ^= xor[0];
      return (c);
   }

   private static java.lang.String fromXorArray(char[] c)
   {
      for(int i = 0,l = c.length;i < l;i++){
         final char[] xor = new char[5];
         xor[0] = 27;
         xor[1] = 6;
         xor[2] = 21;
         xor[3] = 56;
         xor[4] = 33;
         c[i] ^= xor[i % xor.length];
      }
      return (java.lang.String) new String(c).intern();
   }

}

/* END OF FILE SshTask.java */
