package com.elrorio;

public class NoOpVisitor implements TransferListener2 {
    @Override
    public void visit(KeyValuePair openEvent) {}

    @Override
    public void visit(HeaderEvent eofEvent) {}

    @Override
    public void visit(FooterEvent openEvent) {}

    @Override
    public void visit(Tag eofEvent) {}

    @Override
    public void visit(LinkEvent writeErrorEvent) {}

    @Override
    public void visit(TableEvent closeEvent) {}
}
