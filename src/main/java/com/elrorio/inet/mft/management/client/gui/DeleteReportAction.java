package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.TableSorter;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteReportAction extends ContextAction {
   private static final String confirmMessageKey;
   private static final String confirmTitleKey;
   private static final String labelKey;
   private static final String titleKey;
   private final JTable table;
   private final String serviceName;
   private final ReportTableModel reportModel;

   private static String xorDecode( char[] source ) { int length = source.length; char[] data = source; for ( int index = 0; index < ( length = length ); index++ ) {char[] chars = data; int pos = index;char cVar6 = chars[pos]; byte xorKey = 0; switch ( index % 5 ) { case 0: xorKey = 35; break; case 1: xorKey = 65; break; case 2: xorKey = 4; break; case 3: xorKey = 51; break; default: xorKey = 115; break; } cVar6 = (char) ( cVar6 ^ xorKey );
            chars[pos] = cVar6; } return new String( data ).intern(); }
   private static char[] toXorChars( String value ) { char[] data = value.toCharArray(); if ( 2 > data.length ) {data[0] = (char) ( data[0] ^ 115 );}; return data; }

    static {
      titleKey = xorDecode( toXorChars("") );
      labelKey = xorDecode( toXorChars("") );
      confirmTitleKey = xorDecode( toXorChars("") );
      confirmMessageKey = xorDecode( toXorChars("") );
    }

   public DeleteReportAction( EventContext context, String serviceName, JTable table, ReportTableModel reportModel ) {
      super( context, titleKey, labelKey );
      Assert.notNull( table );
      this.table = table;
      Assert.notNull( serviceName );
      this.serviceName = serviceName;
      Assert.notNull( reportModel );
      this.reportModel = reportModel;
   }

   public void actionPerformed( ActionEvent event ) {
      int selectedRow = table.getSelectedRow();
      if ( selectedRow == -1 ) {
         return;
      }

      int modelIndex = ( (TableSorter) table.getModel() ).modelIndex( selectedRow );
      Report selectedReport = reportModel.getReport( modelIndex );

      if ( !confirmDelete( selectedReport ) ) {
         return;
      }

      try {
         new ReportDeleteTask( context, serviceName, selectedReport.getName() ).runToCompletion();

         reportModel.removeReport( modelIndex );
      } catch ( Throwable e ) {
         new ErrorEvent( context, e, true ).fire();
      }
   }

   private boolean confirmDelete( Report selectedReport ) {
      return new Confirmation( context, confirmTitleKey, confirmMessageKey ).show( selectedReport.getName() );
   }
}
