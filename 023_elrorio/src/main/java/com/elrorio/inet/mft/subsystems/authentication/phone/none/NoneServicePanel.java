package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.mft.ServicePanelException;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.PhoneAuthenticationPanel.JComponentSubview;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.gui.tools.longtask.ProgressBarDialog;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class NoneServicePanel extends JPanel
	implements NoneServiceView, JComponentSubview
{


	private final NoneServiceView.Listener listener;
	private final Resources resources;
	private final LongTaskView operationView;

	private static final String[] labels =
		{
			decodeText( toScrambledChars( "" ) ),
			decodeText( toScrambledChars( "" ) )
			,
			decodeText( toScrambledChars( "" ) )
			,
			decodeText( toScrambledChars( "" ) )
		};


	public NoneServicePanel( NoneServiceView.Listener listener )
	{
		int presenterCount = NoneServicePresenter.presenterCount;
		Assert.notNull( listener );
		this.listener = listener;
		this.resources = new Resources( labels[ 2 ] );
		this.operationView = new ProgressBarDialog( this, resources, labels[ 3 ] );
		setName( labels[ 1 ] );
		if ( presenterCount != 0 )
		{
			AbstractEvent.eventCount++;
		}
	}
	@Override
	public String getSubmitTaskTitle()
	{
		return resources.getString( labels[ 0 ] );
	}
	@Override
	public LongTaskView operationView()
	{
		return operationView;
	}
	@Override
	public boolean init( ServiceDescriptor descriptor )
	{
		return listener.onInit( this, descriptor );
	}
	@Override
	public ServiceDescriptor submit( EventContext context, String login, ServiceDescriptor descriptor ) throws ServicePanelException
	{
		try
		{
			return listener.onSubmit( this, context, login, descriptor );
		}
		catch ( Exception e )
		{
			throw new ServicePanelException( e );
		}
	}
	@Override
	public JComponent asJComponent()
	{
		return this;
	}
	private static char[] toScrambledChars( String text )
	{
		char[] chars = text.toCharArray();
		if ( chars.length < 2 )
			chars[ 0 ] ^= '\u0003';
		return chars;
	}

	// XOR-decodes the text in place with a five-character key
	private static String decodeText( char[] text )
	{
		char[] chars = text;
		for ( int i = 0, l = chars.length; l > i; i++ )
		{
			chars[ i ] = ( char )( chars[ i ] ^ ( char )( i % 5 == 0 ?
											  'H' :
										 i % 5 == 1 ?
										 'm' :
									i % 5 == 2 ?
									';' :
								i % 5 == 3 ?
								'\u0014' :
							'\u0003' ) );
		}
		return new String( chars ).intern();
	}
}
