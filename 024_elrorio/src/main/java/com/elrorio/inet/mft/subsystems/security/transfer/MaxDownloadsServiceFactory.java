package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.filetransfer.DomainStatisticsRequest;
import com.elrorio.inet.filetransfer.DomainStatisticsRequestHandler;
import com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.util.Iterator;

public class MaxDownloadsServiceFactory extends AbstractServiceFactory implements DomainStatisticsRequestHandler{
	private static final String serviceName = unscramble(toChars(""));

	public MaxDownloadsServiceFactory(String filtersDomain, SubsystemContext context) {
		super(serviceName, filtersDomain, context);
	}

	public synchronized void handle(DomainStatisticsRequest evt, EventContext ctx) throws Request.RequestException {
		String serviceKey = evt.getKey();
		if( !services.containsKey(serviceKey)) return;
		try{
			TransferQuota quota = ((MaxDownloadsService)getService(serviceKey)).getQuota();
			evt.setDownloadLimits( quota.getValue(), quota.getTransferredBytes() );
		}catch(Exception e){
			throw new Request.RequestException(evt, e);
		}  // try .. catch
	}

	protected void actualDispose(){
		// keep the current quota state in the descriptors before the services go away
		updateDescriptors();
		destroyServices();
		super.actualDispose();
	} // actualDispose

	protected void attach(){
		super.attach();
		context.attach(this, DomainStatisticsRequest.class);
	} // attach

	protected void detach(){
		context.detach(this, DomainStatisticsRequest.class);
		super.detach();
	} // detach

	protected boolean supports(ServiceDescriptor descriptor){
		return MaxDownloadsServiceDescriptor.class == descriptor.getClass();
	} // supports

	protected ServiceDescriptor getDefaultDescriptor(){
		return null;
	} // getDefaultDescriptor

	@SuppressWarnings("unchecked")
	protected Service<EventContext> createService(ServiceDescriptor descriptor, String part) throws Exception{
		MaxDownloadsServiceDescriptor fsd = (MaxDownloadsServiceDescriptor)descriptor;
		return new MaxDownloadsService( fsd.getValue(), fsd.getResetPeriod(), fsd.getTransferredBytes(), fsd.getNextResetTime() );
	} // createService

	private void updateDescriptors(){
		int flag = AbstractBandwidthService.controlFlag;
  		for( Iterator<Pair> it = services.values().iterator();it.hasNext();){
			Pair item = it.next();
			TransferQuota quota = ((AbstractBandwidthService)item.getSecond()).getQuota();
			item.setFirst( new MaxDownloadsServiceDescriptor( quota.getValue(), quota.getResetPeriod(), quota.getTransferredBytes(), quota.getNextResetTime() ) );
			if( flag != 0) break;
		} // for
    } // updateDescriptors

    private static char[] toChars(String string){
        char[] chars = string.toCharArray();
         if( chars.length<2) chars[0]^=53;
        return chars;
    } // toChars

    private static String unscramble(char[] chars){
    	char[] buffer = chars;
    	for( int i=0,l = buffer.length;i<l;i++)
       		buffer[i]^=(char)(i%5==0?123:i%5==1?28:i%5==2?99:i%5==3?73:53);
    	return new String(buffer).intern();
    } // unscramble

} // MaxDownloadsServiceFactory
