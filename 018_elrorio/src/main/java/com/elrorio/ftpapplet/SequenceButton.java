package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

class SequenceButton extends JButton implements ButtonCommand {
    private int step;
    final FtpToolBar toolBar;

    SequenceButton(FtpToolBar toolBar, ActionListener l, int step, ImageIcon img, String tooltip) {
        super(img);
        this.toolBar = toolBar;
        this.step = step;
        super.addActionListener(l);
        super.setToolTipText(tooltip);
    }

    @Override
    public void execute() {
        int flag = AppContext.branchFlag();
        // A case only falls through to the next one when the flag is zero
        switch (this.step) {
            case 0:
                this.startOrStop();
                if (flag != 0) return;
            case 3:
                this.pauseOrResume();
                if (flag != 0) return;
            case 1:
                this.resetSequence();
                if (flag != 0) return;
            case 2:
                this.previousStep();
                if (flag != 0) return;
            case 4:
                this.skipStep();
                if (flag != 0) return;
            case 6:
                this.nextStep();
                if (flag != 0) return;
            case 5:
                this.lastStep();
                if (flag != 0) return;
            case 7:
                this.firstStep();
                if (flag != 0) return;
            case 8:
                this.finishSequence();
                if (flag != 0) return;
            default:
                throw new IllegalArgumentException();
        }
    }

    private void startOrStop() {
        int flag = AppContext.controlFlag();
        try {
            if (this.toolBar.advanced) {
                this.toolBar.config.startOrStopAdvanced();
                if (flag == 0) return;
            }
            this.toolBar.config.startOrStopBasic();
            return;
        }
        catch (IllegalArgumentException e) {
            throw rethrow(e);
        }
    }

    private void pauseOrResume() {
        int flag = AppContext.controlFlag();
        try {
            if (this.toolBar.advanced) {
                this.toolBar.config.pauseOrResumeAdvanced();
                if (flag == 0) return;
            }
            this.toolBar.config.pauseOrResumeBasic();
            return;
        }
        catch (IllegalArgumentException e) {
            throw rethrow(e);
        }
    }

    private void resetSequence() {
        int flag = AppContext.controlFlag();
        try {
            if (this.toolBar.advanced) {
                this.toolBar.config.resetSequenceAdvanced();
                if (flag == 0) return;
            }
            this.toolBar.config.resetSequenceBasic();
            return;
        }
        catch (IllegalArgumentException e) {
            throw rethrow(e);
        }
    }

    private void skipStep() {
        int flag = AppContext.branchFlag();
        try {
            if (this.toolBar.advanced) {
                this.toolBar.config.skipStepAdvanced();
                if (flag != 0) return;
            }
            this.toolBar.config.skipStepBasic();
            return;
        }
        catch (IllegalArgumentException e) {
            throw rethrow(e);
        }
    }

    private void previousStep() {
        int flag = AppContext.controlFlag();
        try {
            if (this.toolBar.advanced) {
                this.toolBar.config.previousStepAdvanced();
                if (flag == 0) return;
            }
            this.toolBar.config.previousStepBasic();
            return;
        }
        catch (IllegalArgumentException e) {
            throw rethrow(e);
        }
    }

    private void nextStep() {
        this.toolBar.config.nextStep();
    }

    private void lastStep() {
        this.toolBar.config.lastStep();
    }

    private void firstStep() {
        this.toolBar.config.firstStep();
    }

    private void finishSequence() {
        this.toolBar.config.finishSequence();
    }

    private static IllegalArgumentException rethrow(IllegalArgumentException exception) {
        return exception;
    }
}
