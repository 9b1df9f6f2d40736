package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class ResourceConnectAction extends ContextAction {

   private final JTable table;
   private final ResourceTableModel resources;

   private static final String[] messages = new String[] {
      decodeString(
         decodeChars("")),
      decodeString(
         decodeChars("")),
      decodeString(
         decodeChars("")),
      decodeString(
         decodeChars("")),
   };

   public  ResourceConnectAction( EventContext context, JTable table, ResourceTableModel resources ) {

      super( context, messages[ 2 ], messages[ 3 ] );

      Assert.notNull( table );
      this.table = table;

      Assert.notNull( resources );
      this.resources = resources;

   }

   public void actionPerformed(ActionEvent event) {

      int rowId = table.getSelectedRow();
      if( rowId == -1 ) {
         return;
      }

      TableSorter sorter = (TableSorter) table.getModel();
      int row = sorter.modelIndex( rowId );

      ResourceDescriptor descriptor = resources.getDescriptor( row );

      if( descriptor instanceof FtpResourceDescriptor ) {
         FtpResourceDescriptor ftpResource = (FtpResourceDescriptor)descriptor;
         if( ftpResource.getUsingCredentials() ) {
            if( !promptFtpCredentials( ftpResource ) ) {
               return;
            }
         }
      }

      else if( descriptor instanceof SftpResourceDescriptor ) {
         SftpResourceDescriptor sftpResource = (SftpResourceDescriptor)descriptor;
         if( sftpResource.getUsingCredentials() ) {
            if( !promptSftpCredentials( sftpResource ) ) {
               return;
            }
         }
      }

      try {

         ResourceDescriptorTask task = new ResourceDescriptorTask( context, descriptor );
         task.runSync();

         new Notification( context, messages[0], messages[1], 1 ).show();

      } catch (Throwable t) {
         new ErrorEvent( context, t, true ).fire();
      }

   }

   private boolean promptFtpCredentials( FtpResourceDescriptor descriptor ) {

      CredentialsDialog dialog = new CredentialsDialog(context);
      if( showCredentialsDialog( dialog ) ) {
         return false;
      }

      descriptor.setUsername( dialog.getUsername() );
      descriptor.setPassword(dialog.getPassword());

      return true;

   }

   private boolean promptSftpCredentials( SftpResourceDescriptor descriptor ) {

      CredentialsDialog dialog = new CredentialsDialog(context);
      if( showCredentialsDialog( dialog ) ) {
         return false;
      }

      descriptor.setUsername( dialog.getUsername() );
      descriptor.setPassword(dialog.getPassword());

      return true;

   }

   private boolean showCredentialsDialog(CredentialsDialog dialog) {
      dialog.setVisible( true );
      dialog.dispose();
      return dialog.isCanceled();
   }

   
   private static char[] decodeChars( String source ) {
      
      char[] chars = source.toCharArray();
      if( chars.length < 2 )
         chars[ 0 ] = (char)( chars[ 0 ] ^ 0x78 );
      
      return chars;
      
   }

   
   // XOR-decodes an obfuscated string constant
   private static String decodeString( char[] chars ) {
      
      for( int i = 0, n = chars.length; i < n; i++ ) {
       switch( i % 5 ) {
         case 0  : chars[ i ] = (char)( chars[ i ] ^ 0x0F ); break; 
         case 1  : chars[ i ] = (char)( chars[ i ] ^ 0x4B ); break;
         case 2  : chars[ i ] = (char)( chars[ i ] ^ 0x59 ); break;
         case 3  : chars[ i ] = (char)( chars[ i ] ^ 0x7B ); break;
         default : chars[ i ] = (char)( chars[ i ] ^ 0x78 ); break;
       }
      }
      
      return new String( chars ).intern();
      
   }

}
