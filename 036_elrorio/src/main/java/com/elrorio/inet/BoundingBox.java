package com.elrorio.inet;

public class BoundingBox extends IntMessage<MessageVisitor3> {

    private static final String[] labels = {"".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern()};
    public final int endIndex;
    public final int startX;
    public int startY;

    public BoundingBox(int aId, int aStartX, int aStartY, int aEndIndex) {

        super(aId);

        this.startX = aStartX;
        this.startY = aStartY;
        this.endIndex = aEndIndex;
    }

    @Override
    public void accept(MessageVisitor3 aMessageVisitor3) {
        aMessageVisitor3.visit(this);
    }

    @Override
    public String toString() {
        return labels[1] + id + labels[0] + code + labels[4] + status +
                labels[5] + startX +
                labels[2] + startY +
                labels[3] + endIndex +
                '}';
    }

}
