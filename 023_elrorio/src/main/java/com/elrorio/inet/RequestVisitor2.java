package com.elrorio.inet;

import com.elrorio.inet.packet.AbstractPacket;

import java.io.IOException;

public interface RequestVisitor2 {

    AbstractPacket visit(RequestVisitor request) throws IOException;

    AbstractPacket visit(CloseRequest request) throws IOException;

    AbstractPacket visit(FSetStatRequest request) throws IOException;

    AbstractPacket visit(FStatRequest request) throws IOException;

    AbstractPacket visit(InitRequest request) throws IOException;

    AbstractPacket visit(LStatRequest request) throws IOException;

    AbstractPacket visit(MkdirRequest request) throws IOException;

    AbstractPacket visit(OpenRequest request) throws IOException;

    AbstractPacket visit(OpenDirRequest request) throws IOException;

    AbstractPacket visit(ReadRequest request) throws IOException;

    AbstractPacket visit(ReadDirRequest request) throws IOException;

    AbstractPacket visit(RealPathRequest request) throws IOException;

    AbstractPacket visit(RemoveRequest request) throws IOException;

    AbstractPacket visit(RmdirRequest request) throws IOException;

    AbstractPacket visit(SetStatRequest request) throws IOException;

    AbstractPacket visit(StatRequest request) throws IOException;

    AbstractPacket visit(WriteRequest request) throws IOException;
}
