package com.elrorio.inet;

public class NoOpVisitor implements Visitor {
    @Override
    public void visit(ConnectEvent event) {
    }

    @Override
    public void visit(DisconnectEvent event) {
    }

    @Override
    public void visit(ProgressEvent event) {
    }

    @Override
    public void visit(CommandEvent event) {
    }

    @Override
    public void visit(ResponseEvent event) {
    }

    @Override
    public void visit(ListingEvent event) {
    }

    @Override
    public void visit(ChangeDirEvent event) {
    }

    @Override
    public void visit(UploadEvent event) {
    }

    @Override
    public void visit(DownloadEvent event) {
    }

    @Override
    public void visit(DeleteFileEvent event) {
    }

    @Override
    public void visit(RenameEvent event) {
    }

    @Override
    public void visit(CreateDirEvent event) {
    }

    @Override
    public void visit(DeleteDirEvent event) {
    }

    @Override
    public void visit(ErrorEvent event) {
    }
}
