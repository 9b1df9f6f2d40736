package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.mft.PanelContainer;
import com.elrorio.inet.mft.PanelRequestListener;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NoneServicePanelFactory implements PanelRequestListener
{
	private static final String[] messages =
		{
			decodeText( toScrambledChars( "" ) )
			,
			decodeText( toScrambledChars( "" ) )
		};

	public NoneServicePanelFactory( EventContext context )
	{
		Logger.getLogger( messages[ 1 ] ).log( Level.INFO, messages[ 0 ] );
		context.bind( PanelContainer.class, this );
	}

	@Override
	public void handle( PanelContainer container )
	{
		container.add( new NoneServicePanel( new NoneServicePresenter() ) );
	}
	private static char[] toScrambledChars( String text )
	{
		char[] chars = text.toCharArray();
		if ( chars.length < 2 )
			chars[ 0 ] ^= 'Z';
		return chars;
	}

	// XOR-decodes the text in place with a five-character key
	private static String decodeText( char[] text )
	{
		char[] chars = text;
		for ( int i = 0, l = chars.length; l > i; i++ )
		{
			chars[ i ] = ( char )( chars[ i ] ^ ( char )( i % 5 == 0 ?
											  'v' :
										 i % 5 == 1 ?
										 '^' :
									i % 5 == 2 ?
									'5' :
								i % 5 == 3 ?
								's' :
							'Z' ) );
		}
		return new String( chars ).intern();
	}
}
