package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class AccountAuthenticationPanel extends JPanel implements
        ServiceDescriptorEditor2 {
    private static String xorDecode( char[] source ) { int length = source.length; char[] data = source; for ( int index = 0; index < ( length = length ); index++ ) {char[] chars = data; int pos = index;char cVar6 = chars[pos]; byte xorKey = 0; switch ( index % 5 ) { case 0: xorKey = 111; break; case 1: xorKey = 62; break; case 2: xorKey = 1; break; case 3: xorKey = 2; break; default: xorKey = 24; break; } cVar6 = (char) ( cVar6 ^ xorKey );
            chars[pos] = cVar6; } return new String( data ).intern(); }
    private static char[] toXorChars( String value ) { char[] data = value.toCharArray(); if ( 2 > data.length ) {data[0] = (char) ( data[0] ^ 24 );}; return data; }

    private static final String[] labels =
		{
				xorDecode( toXorChars( "" ) ),
				xorDecode( toXorChars( "" ) ),
				xorDecode( toXorChars( "" ) )
		};


	public AccountAuthenticationPanel() {
		initComponents();
		layoutComponents();
	}

	public AccountAuthenticationPanel( AccountAuthenticationServiceDescriptor descriptor ) {
		this();

		setDescriptor( descriptor );
	}

	public boolean accepts( ServiceDescriptor descriptor ) {
		return descriptor instanceof AccountAuthenticationServiceDescriptor;
	}

	public ServiceDescriptor getDescriptor() {
		return new AccountAuthenticationServiceDescriptor();
	}

	public void setDescriptor( ServiceDescriptor descriptor ) {
		AccountAuthenticationServiceDescriptor authDescriptor =
				( AccountAuthenticationServiceDescriptor ) descriptor;
	}

	public void reset() {

	}

	public boolean isCorrect() {
		return true;
	}

	@Override
	public String toString() {
		return labels[2];
	}

	private void initComponents() {

	}

	private void layoutComponents() {
		setLayout( new BorderLayout() );
		add( new JScrollPane( createListPanel() ), labels[0] );
		add( createButtonPanel(), labels[1] );
	}

	private JPanel createListPanel() {
		return new JPanel();
	}

	private JPanel createButtonPanel() {
		return UITools.createButtonsPanel( new JButton[0], 2 );
	}
}
