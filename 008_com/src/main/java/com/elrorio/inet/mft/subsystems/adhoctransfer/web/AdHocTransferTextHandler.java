package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.mft.subsystems.adhoctransfer.DefaultAdHocTransferManager;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.PlainTextView;
import com.elrorio.inet.vfs.VirtualFileStore;
import com.elrorio.util.event.EventContext;

import java.io.StringWriter;

public class AdHocTransferTextHandler extends AdHocTransferWebHandler implements AdHocTransferService {

    private TextRecorder recorder;
    private static final String attributeName = decodeString(toXorChars(""));

    public AdHocTransferTextHandler(EventContext context, VirtualFileStore fileStore) {
        super(new DefaultAdHocTransferManager(context, fileStore), fileStore);
        recorder = new TextRecorder(context);
        ((DefaultAdHocTransferManager)subsystem).setNotifier(recorder);
    }

    @Override
    public void handle(SourceEvent event) {
        ConnectionContext context = event.getSource();
        context.setAttribute(attributeName, TransferDetailsEvent.class);
        context.bind(TransferDetailsEvent.class, this);
    }

    public void visit(TransferDetailsEvent details) {
        ResponseResult result = details.getResult();
        details.dispatchResult(new RequestValidator(createViewHelper(details)));
        if (result.isSuccess()) {
            processTransfer(details.getConnectionContext(), details.buildDetails(), result);
        }
        (result.isSuccess()? createTextView(details) : createErrorTextView(details)).render (details.getRequest(),
                details.getResponse());
        details.setHandled();
    }


    @Override
    public void accept(TransferRequestHandler transfer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ChangeCredentials credentials) {
       throw new UnsupportedOperationException();
    }

    @Override
    protected void processTransfer(ConnectionContext context, AdHocTransferDetails details, ResponseResult result) {
        StringWriter buffer = new StringWriter();
        recorder.setWriter(buffer);
        super.processTransfer(context, details, result);
        if (result.isSuccess()) {
            result.setText(buffer.getBuffer().toString(), true);
        }
    }

    private View createTextView(AdHocTransferRequest transfer) {
        return new PlainTextView(transfer.getResult().getText());
    }

    private View createErrorTextView(AdHocTransferRequest transfer) {
        ResponseResult result = transfer.getResult();
        String message = result.isPlainText()? result.getText() : transfer.getRequestContext().getMessage(result.getKey
                (), result.getParams());
        return new PlainTextView(message);
    }

    private static char[] toXorChars( String value ){
      char[] results=value.toCharArray ( );
      if (results.length<2)
         results[  0   ]^= 86; 
      return  results;
   }

    // Decodes an XOR-masked string constant.
private static String decodeString( char[] variableArray){
      int i=0;
      char[] chars=variableArray;
      int c =  chars.length;
      for(;i<c ;i++)chars[ i]  = (char) (char ) (chars[i] ^ ( char ) ((i %  5)  ==0?  (int) 54   :(i %  5)  ==1?  (int) 5   :(i %  5)  ==2?  (int) 48   :(i %  5)  ==3?  (int) 67   :86 ))    ;return  new String(chars).intern();
   }

}
