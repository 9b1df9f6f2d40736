package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.RootPaneContainer;

import com.elrorio.Preconditions2;

/**
 * An <code>OverlayHandler</code> that shows an overlay component as the glass pane.
 */
public class GlassPaneOverlay
    implements OverlayHandler
{
    private final Component target;
    private final Component glassPane;
    private final ProgressSpinner overlayComponent;
    private volatile boolean visible;

    /**
     * Creates the GlassPaneOverlay.
     *
     * @param target  the root component of the box to tie this overlay handler to. Cannot be <code>null</code>.
     */
    public GlassPaneOverlay( JRootPane target )
    {
        this( ( Component ) target );
    }

    /**
     * Creates the GlassPaneOverlay.
     *
     * @param target  the root component of the box to tie this overlay handler to. Cannot be <code>null</code>.
     */
    public GlassPaneOverlay( JFrame target )
    {
        this( ( Component ) target );
    }

    /**
     * Creates the GlassPaneOverlay.
     *
     * @param target  the root component of the box to tie this overlay handler to. Cannot be <code>null</code>.
     */
    public GlassPaneOverlay( JDialog target )
    {
        this( ( Component ) target );
    }

    /**
     * Creates the GlassPaneOverlay.
     *
     * @param target  the root component of the box to tie this overlay handler to. Cannot be <code>null</code>.
     */
    public GlassPaneOverlay( JWindow target )
    {
        this( ( Component ) target );
    }

    /**
     * Creates the GlassPaneOverlay.
     *
     * @param target  the root component of the box to tie this overlay handler to. Cannot be <code>null</code>.
     */
    public GlassPaneOverlay( JApplet target )
    {
        this( ( Component ) target );
    }

    /**
     * Creates the GlassPaneOverlay.
     *
     * @param target  the root component of the box to tie this overlay handler to. Cannot be <code>null</code>.
     */
    public GlassPaneOverlay( JInternalFrame target )
    {
        this( ( Component ) target );
    }

    /**
     * Creates the GlassPaneOverlay.
     *
     * @param target  the root container of the box to tie this overlay handler to. Must be a subclass of
     * <code>RootPaneContainer</code>. Cannot be <code>null</code>.
     */
    public GlassPaneOverlay( Component target )
    {
        Preconditions2.checkNotNull( target );
        this.target = target;
        this.glassPane = getGlassPane2();
        this.overlayComponent = ProgressSpinner.createDefault();
    }

    @Override
    public void showOverlay( FtpEventSink progressListener )
    {
        overlayComponent.setBounds( glassPane.getBounds() );
        setGlassPane2( overlayComponent );
        overlayComponent.start();
        target.repaint();
        visible = true;
    }

    @Override
    public void hideOverlay()
    {
        overlayComponent.stop();
        setGlassPane2( glassPane );
        target.repaint();
        visible = false;
    }

    @Override
    public boolean isOverlayVisible()
    {
        return visible;
    }

    @Override
    public void setFileCount( int fileCount )
    {
    }

    @Override
    public void setText( String text )
    {
    }

    @Override
    public void setShowModalDialog( boolean showModalDialog )
    {
    }

    @Override
    public void refresh()
    {
    }

    private Component getGlassPane2()
    {
        return ( ( RootPaneContainer ) target ).getGlassPane();
    }

    private void setGlassPane2( Component glassPane )
    {
        ( ( RootPaneContainer ) target ).setGlassPane( glassPane );
    }
}
