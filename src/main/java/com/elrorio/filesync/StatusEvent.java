package com.elrorio.filesync;

import java.util.EventObject;

/**
 * Event that carries a key and a value. The class also holds a shared static
 * status string.
 */

public class StatusEvent extends EventObject {
    
   /** Key parameter. */
   private String key;
   
   /** Value of the event. */
   private String value;
   
   /** Shared status string. */
   private static String status;
   
   static {
      if( getStatus() != null ) {
         setStatus( "" );
      }
   }
   
   /** 
    * Creates new StatusEvent with given source, key and value.
    * 
    * @param source event source object.
    * @param key key parameter. 
    * @param value value of the event.
    */
   public StatusEvent( Object source, String key, String value ) {
      super( source );
      this.key = key;
      this.value = value;
   }
   
   /** 
    * Returns event's key parameter.  
    *
    * @return key parameter.
    */
   public String getKey( ) { 
      return this.key; 
   }
   
   /** 
    * Returns event's value.  
    *
    * @return the value.
    */
   public String getValue( ) { 
      return this.value; 
   }
   
   
   public static void setStatus( String status )
   {
       StatusEvent.status = status;
   }
   
   public static String getStatus()
   { 
       return StatusEvent.status;
   }
   
}
