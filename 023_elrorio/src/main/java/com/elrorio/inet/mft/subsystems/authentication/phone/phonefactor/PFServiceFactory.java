package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.DomainServiceFactory;
import com.elrorio.inet.mft.subsystems.ServiceFactory.CreationException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.io.File;
import java.util.logging.Level;

import net.phonefactor.pfsdk.PFAuth;

public class PFServiceFactory
	extends DomainServiceFactory
{

	private static final String[] messages =
		{
			decodeText( toScrambledChars( "" ) )
			,
			decodeText( toScrambledChars( "" ) )
		};

	public PFServiceFactory( EventContext context, String type, String name, DataFileFactory factory )
	{
		super( context, messages[ 0 ], type, name, factory );
		logger.log(
			Level.INFO, messages[ 1 ] );
		attach();
	}
	@Override
	public Service create( EventContext context, ServiceDescriptor descriptor, Configuration configuration ) throws CreationException
	{
		int descriptorCount = PFServiceDescriptor.descriptorCount;
		PFService pfService;
		try
		{
			PFServiceDescriptor pfDescriptor = ( PFServiceDescriptor )descriptor;
			PFAuth authenticator = new PFAuth();
			authenticator.initialize(
				adjustDirectory( pfDescriptor.getLicenseDirectory() ),
				pfDescriptor.getPassword()
			);
			authenticator.setAllowInternationalCalls( pfDescriptor.isInternationalCallsAllowed() );
			pfService = new PFService( authenticator );
		}
		catch ( Exception e )
		{
			throw new CreationException( e );
		}
		if ( AbstractEvent.eventCount != 0 )
		{
			PFServiceDescriptor.descriptorCount = descriptorCount + 1;
		}
		return pfService;
	}
	@Override
	protected boolean supported( ServiceDescriptor descriptor )
	{
		return PFServiceDescriptor.class == descriptor.getClass();
	}
	private String adjustDirectory( String directory )
	{
		return directory.endsWith( "" + File.separatorChar ) ?
			directory :
			directory + File.separatorChar;
	}

	private static char[] toScrambledChars( String text )
	{
		char[] chars = text.toCharArray();
		if ( chars.length < 2 )
			chars[ 0 ] ^= 0x16;
		return chars;
	}

	// XOR-decodes the text in place with a five-character key
	private static String decodeText( char[] text )
	{
		char[] chars = text;
		for ( int i = 0, l = chars.length; l > i; i++ )
		{
			chars[ i ] = ( char )( chars[ i ] ^ ( char )( i % 5 == 0 ?
											  'U' :
										 i % 5 == 1 ?
										 'E' :
									i % 5 == 2 ?
									'C' :
								i % 5 == 3 ?
								'(' :
							0x16 ) );
		}
		return new String( chars ).intern();
	}
}
