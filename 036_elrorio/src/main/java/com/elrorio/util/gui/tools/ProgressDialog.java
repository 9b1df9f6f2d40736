package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.ProgressListener;
import com.elrorio.util.ProgressTask;
import com.elrorio.util.TaskTracker;

import java.awt.Frame;

import javax.swing.SwingUtilities;

public class ProgressDialog implements ProgressListener {
    final BaseDialog dialog;
    private final TaskTracker progress;
    private int total;
    private Throwable failure;
    private final static String cancelMessage;

    // Decodes the encoded cancel message when the class is loaded.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        int limit = length;
        char[] buffer = chars;
        int phase;
        if (length <= 1) {
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase == 0) {
                char[] work = buffer;
                int at = pos;
                while (true) {
                    char ch = work[at];
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 1;
                            break;
                        case 1:
                            key = 101;
                            break;
                        case 2:
                            key = 46;
                            break;
                        case 3:
                            key = 124;
                            break;
                        default:
                            key = 37;
                            break;
                    }
                    work[at] = (char) (ch ^ key);
                    pos++;
                    if (limit != 0) {
                        break;
                    }
                    work = buffer;
                    at = limit;
                }
                phase = 1;
                continue;
            }
            if (limit <= pos) {
                cancelMessage = new String(buffer).intern();
                break;
            }
            phase = 0;
        }
    }
    
    public ProgressDialog(String title, boolean modal, ProgressTask[] tasks) {
    	this(new BaseDialog(null, title, modal), tasks);
    }
    
    public ProgressDialog(Frame parent, String title, boolean modal, ProgressTask[] tasks) {
    	this(new BaseDialog(parent, title, modal), tasks);
    }

	public ProgressDialog(BaseDialog dialog, ProgressTask[] tasks) {
		Assert.notNull(dialog);
        this.dialog = dialog;
        this.dialog.addWindowListener(new CancelOnCloseListener(this));
        
        progress = new TaskTracker(true);
        for (int i = 0; i < tasks.length; i++) {
            tasks[i].addListener(this);
			progress.add(tasks[i]);
        }
        total = tasks.length;
    }

    public void show() throws ProgressException {
        progress.start();
        dialog.setVisible(true);
        if (failure != null) {
            throw new ProgressException(failure);
        }
    }
    
    @Override
    public void taskStarted(ProgressTask task) {
        while (!dialog.isVisible()) {
            try { 
                Thread.sleep(500); 
            } catch (InterruptedException e) {
            }
        }
        setTask(task.getName());
    }

    @Override
    public void taskFailed(ProgressTask task, Throwable t) {
        failure = t;
    }

    @Override
    public void taskCompleted(ProgressTask task) {
        int remaining = progress.remaining();
        setProgress(100 * remaining / total);
        if (failure != null || remaining == 0) {
            progress.stop();
            closeDialog();
        }
    }
    
    private void setTask(String name) {
        SwingUtilities.invokeLater(new TaskTextUpdater(this, name));
    }

    /**
     * Sets the value of property progress.
     * @param progress New value of property progress
     */
    private void setProgress(int progress) {
        SwingUtilities.invokeLater(new ProgressUpdater(this, progress));
    }
    
    private void closeDialog() {
        SwingUtilities.invokeLater(new DialogCloser(this));
    }

	final void cancel() {
		progress.stop();
		failure = new Exception(cancelMessage);
	}
}
