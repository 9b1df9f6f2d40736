package com.elrorio.inet.mft.subsystems.triggers.gui.expression;

public interface ExpressionMessageController$Listener {

        void onErrorShown(ExpressionMessageController controller);

    }
