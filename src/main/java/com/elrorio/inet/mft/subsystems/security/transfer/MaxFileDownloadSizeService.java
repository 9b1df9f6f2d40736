package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.QuotaQueryEvent;
import com.elrorio.inet.QuotaQueryHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MaxFileDownloadSizeService extends AbstractService<EventContext> implements QuotaQueryHandler{
	private final long  value;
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

	public MaxFileDownloadSizeService(long value){
		Assert.greaterOrEqual(value, 0L, mssg[2]);
		this.value = value;
		logger = Logger.getLogger(mssg[1]);
		logServiceCreated();
	} // MaxFileDownloadSizeService
	 
	public void handle(QuotaQueryEvent evt, EventContext context) throws Request.RequestException{
		 evt.setMaxDownloadSize( Long.valueOf(value) );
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
		     logger.log(Level.INFO, mssg[5]);
	} // logServiceCreated

	private void logServiceStarted(){
		if(logger.isLoggable(Level.INFO))
		     logger.log(Level.INFO, String.format(mssg[4], context.getName()));
		if(logger.isLoggable(Level.CONFIG))
		     logger.log(Level.CONFIG, toString());
	} // logServiceStarted

	private void logServiceStopped(){
		if(logger.isLoggable(Level.INFO))
		     logger.log(Level.INFO, String.format(mssg[0], context.getName()));
	} // logServiceStopped

	private void logServiceDisposed(){
		if(logger.isLoggable(Level.INFO))
		     logger.log(Level.INFO, mssg[3]);
	} // logServiceDisposed
	
	 private static char[] toChars(String string){
         char[] chars = string.toCharArray();
          if( chars.length<2) chars[0]^=4;
         return chars;
	 } // toChars
	
	 private static String unscramble(char[] chars){
     	char[] buffer = chars;
     	for( int i=0,l = buffer.length;i<l;i++)
        		buffer[i]^=(char)(i%5==0?9:i%5==1?6:i%5==2?61:i%5==3?75:4);
     	return new String(buffer).intern();
	 } // unscramble
	
} // MaxFileDownloadSizeService
