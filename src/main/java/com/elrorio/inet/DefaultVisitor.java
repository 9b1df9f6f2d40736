package com.elrorio.inet;

/**
 * An empty implementation of the <code>ClientEventListener</code> interface.
 */
public class DefaultVisitor implements ClientEventListener {

    @Override
    public void onConnected(VisitableName event) {
    }

    @Override
    public void onTransferStart(PrefixedValueEvent event) {
    }

    @Override
    public void onFileList(RangeRecord event) {
    }

    @Override
    public void onFileDelete(ConnectionStatusEvent event) {
    }

    @Override
    public void onFileRename(FileProgressEvent event) {
    }

    @Override
    public void onFileCreate(EnumerationEvent event) {
    }

    @Override
    public void onDisconnected(ValueEvent event) {
    }

    @Override
    public void onReply(TokenEvent event) {
    }

    @Override
    public void onAbort(ValueEvent2 event) {
    }

    @Override
    public void onTransferEnd(ValueNameEvent event) {
    }

    @Override
    public void onTransferProgress(NameValueEventAlt event) {
    }

    @Override
    public void onDirectoryChange(AuthRecord event) {
    }

    @Override
    public void onLogin(NameValueEvent event) {
    }

    @Override
    public void onError(LabeledEvent event) {
    }
}
