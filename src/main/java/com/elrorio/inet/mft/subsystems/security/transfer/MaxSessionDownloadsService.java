package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.QuotaQueryEvent;
import com.elrorio.inet.QuotaQueryHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

/** limit the max # of gets  */
public class MaxSessionDownloadsService extends AbstractService<EventContext> implements QuotaQueryHandler{
	private final int value;
	private final Logger logger;
	private static final String[] mssg = {
		unscramble(toChars("")),
		unscramble(toChars("")),
		unscramble(toChars("")),
		unscramble(toChars("")),
		unscramble(toChars("")),
		unscramble(toChars("")),
		unscramble(toChars("")),
	}; // messages
	
	 private static char[] toChars(String string){
         char[] chars = string.toCharArray();
          if( chars.length<2) chars[0]^=101;
         return chars;
	 } // toChars
	
	 private static String unscramble(char[] chars){
     	char[] buffer = chars;
     	for( int i=0,l = buffer.length;i<l;i++)
        		buffer[i]^=(char)(i%5==0?115:i%5==1?82:i%5==2?93:i%5==3?34:101);
     	return new String(buffer).intern();
	 } // unscramble
	

	public MaxSessionDownloadsService(int count){
		Assert.greaterOrEqual(count, 0L, mssg[1]);
		value = count;
		logger = Logger.getLogger(mssg[2]);
		logServiceCreated();
	} // MaxSessionDownloadsService
	 
	public void handle(QuotaQueryEvent evt, EventContext localContext) throws Request.RequestException{
		 evt.setMaxSessionDownloads(Integer.valueOf(value));
	} // handle

	public String toString(){
		return mssg[6]+value+'}';
	}

	protected void actualStart() throws Exception {
		logServiceStarted();
		attach();
	} // actualStart

	protected void actualStop() {
		detach();
		logServiceStopped();
	} // actualStop

	protected void actualDispose() {
		logServiceDisposed();
	} // actualDispose

	protected void attach(){
		context.attach(this, QuotaQueryEvent.class);
	} // attach

	protected void detach(){
		context.detach(this, QuotaQueryEvent.class);
	} // detach

	private void logServiceCreated(){
		if(logger.isLoggable(Level.INFO))
		     logger.log(Level.INFO, mssg[0]);
	} // logServiceCreated

	private void logServiceStarted(){
		if(logger.isLoggable(Level.INFO))
		     logger.log(Level.INFO, String.format(mssg[5], context.getName()));
		if(logger.isLoggable(Level.CONFIG))
		     logger.log(Level.CONFIG, toString());
	} // logServiceStarted

	private void logServiceStopped(){
		if(logger.isLoggable(Level.INFO))
		     logger.log(Level.INFO, String.format(mssg[4], context.getName()));
	} // logServiceStopped

	private void logServiceDisposed(){
		if(logger.isLoggable(Level.INFO))
		     logger.log(Level.INFO, mssg[3]);
	} // logServiceDisposed

} // MaxSessionDownloadsService
