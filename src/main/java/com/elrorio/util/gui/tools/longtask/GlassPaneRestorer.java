package com.elrorio.util.gui.tools.longtask;

class GlassPaneRestorer implements Runnable {
    final GlassPaneLongTask owner;

    GlassPaneRestorer(GlassPaneLongTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.rootPane.setGlassPane(owner.originalGlassPane);
        owner.glassPane.stop();
        owner.blocked = false;
    }

}
