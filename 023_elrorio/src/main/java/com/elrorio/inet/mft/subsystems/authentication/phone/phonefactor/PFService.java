package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.AccountRequestHandler;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.phonefactor.pfsdk.PFAuth;
import net.phonefactor.pfsdk.PFAuthResult;

public class PFService
	extends AbstractService<EventContext>
	implements AccountRequestHandler
{
	private final PFAuth authenticator;
	private final Logger logger;

	private static final String[] messages =
		{
			xorDecode( prepareChars( "" ) )
			,
			xorDecode( prepareChars( "" ) )
			,
			xorDecode( prepareChars( "" ) )
			,
			xorDecode( prepareChars( "" ) )
			,
			xorDecode( prepareChars( "" ) )
			,
			xorDecode( prepareChars( "" ) )
			,
			xorDecode( prepareChars( "" ) )
			,
			xorDecode( prepareChars( "" ) )
			,
			xorDecode( prepareChars( "" ) )
			,
			xorDecode( prepareChars( "" ) )
		};


	public PFService( PFAuth authenticator )
	{
		Assert.notNull( authenticator );
		this.authenticator = authenticator;
		logger = Logger.getLogger( messages[ 1 ] );
		logger.log(
			Level.CONFIG, messages[ 0 ] + this );
	}

	@Override
	public synchronized boolean handle( AccountRequest request, EventContext context ) throws RequestException
	{
		int descriptorCount = PFServiceDescriptor.descriptorCount;
		Account account = request.getAccount();
		try
		{
			Phone phone = account.getPhone();
			assertPhoneValid( phone );
			PFAuthResult result = authenticator.authenticate(
				account.getLogin(),
				phone.getCode(),
				phone.getNumber(),
				phone.getExtension(),
				null
			);
			assertAuthenticated( result );
		}
		catch ( Exception e )
		{
			logger.log( Level.INFO, messages[ 9 ], e );
			throw new RequestException( request, e );
		}
		if ( descriptorCount != 0 )
		{
			AbstractEvent.eventCount++;
		}
		return true;
	}
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append( messages[ 3 ] );
		sb.append( authenticator );
		sb.append( '}' );
		return sb.toString();
	}

	@Override
	protected void actualStart() throws Exception
	{
		logger.log( Level.INFO, messages[ 6 ] + context.getName() );
		context.attach( this, AccountRequest.class );
	}

	@Override
	protected void actualStop()
	{
		context.detach( this, AccountRequest.class );
		logger.log( Level.INFO,
			messages[ 8 ] + context.getName()
		);
	}

	@Override
	protected void actualDispose()
	{
		logger.log(
			Level.INFO, messages[ 2 ] );
	}

	private void assertPhoneValid( Phone phone ) throws Exception
	{
		if ( phone == null )
			throw new Exception( messages[ 7 ] );
	}

	private void assertAuthenticated( PFAuthResult result ) throws Exception
	{
		if ( !result.getAuthenticated() )
		{
			StringBuilder buf = new StringBuilder();
			buf.append( messages[ 4 ] ).append(
				result.getCallStatus() ).append(
				"" ).append(
				result.getCallStatusString() );
			buf.append( messages[ 5 ] ).append(
				result.getMessageError() );
			throw new Exception( buf.toString() );
		}
	}
	private static char[] prepareChars( String text )
	{
		char[] chars = text.toCharArray();
		if ( chars.length < 2 )
			chars[ 0 ] ^= 'D';
		return chars;
	}

	// XOR-decodes the text in place with a five-character key
	private static String xorDecode( char[] text )
	{
		char[] chars = text;
		for ( int i = 0, l = chars.length; l > i; i++ )
		{
			chars[ i ] = ( char )( chars[ i ] ^ ( char )(
				 i % 5 == 0 ?
					 0x16 :
					i % 5 == 1 ?
					 ')' :
					i % 5 == 2 ?
					 '!' :
					i % 5 == 3 ?
					 0x16 :
					 'D' ) );
		}
		return new String( chars ).intern();
	}
}
