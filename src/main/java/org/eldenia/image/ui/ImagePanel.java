/*
 * Shows an image in a scroll pane beside a vertical toolbar for selecting, creating and deleting
 * overlay boxes, zooming, regenerating boxes and resize-conjoining. The panel talks to the rest of
 * the program through EventBus: it publishes position, zoom, status and application events, and
 * receives SelectionEvent and ApplicationEvent through its annotated subscriber methods. The
 * shared state is zoomRatio, the scale of the preview; overlay rectangles in the preview are kept
 * at that scale and divided back to 1:1 for processing. Loading an image starts a bounding-box
 * task, and the toolbar is only enabled once an IMAGE_PROCESSED event arrives. Each zoom runs a
 * ScaleImage worker, which keeps the panel disabled until it finishes.
 */
package org.eldenia.image.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;
import org.eldenia.Resources;
import org.eldenia.components.SelectionBox;
import org.eldenia.components.UIHelper;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.events.PositionEvent;
import org.eldenia.events.SelectionEvent;
import org.eldenia.events.StatusEvent;
import org.eldenia.events.ZoomEvent;
import org.eldenia.image.ImageConstants;
import org.eldenia.image.ImageHelper;
import org.eldenia.image.ui.tasks.RegenerateBoundingBoxesTask;
import org.eldenia.image.ui.tasks.ResizeConjoinTask;

import pub.domain.GradientPanel;

public class ImagePanel extends GradientPanel {
    /**
     * Used memory is multiplied by this and compared with the maximum heap divided by
     * UIHelper.MEGA_BYTES, so the zoom limit rises only while usage is under a fifth of that
     * figure: with 1024 available, 150 gives 750 and passes, but 250 gives 1250 and does not.
     */
    private static final int MEMORY_MULTIPLIER = 5;
    private javax.swing.JScrollPane scrollPane;
    private ImagePreview imagePreview;

    private javax.swing.JToolBar toolBar;

    private javax.swing.JButton btnDeleteButton;
    private javax.swing.JToggleButton btnSelectionButton;
    private javax.swing.JToggleButton btnCreateButton;
    private javax.swing.JButton btnZoomOutButton;
    private javax.swing.JButton btnRegenerateButton;
    private javax.swing.JButton btnResizeConjoinButton;
    private javax.swing.JButton btnZoomInButton;

    private BufferedImage image;
    private KeyShortcutEventPostProcessor keyboardPostProcessor;

    /**
     * Starts at 1.0 and is only doubled, halved, clamped to MIN_ZOOM_RATIO or maxZoomRatio,
     * restored after a failed scale, or reset to 1.0, so it stays a power of two between 1/16 and
     * maxZoomRatio.
     */
    private float zoomRatio = 1.0f;
    public final static float MAX_ZOOM_RATIO = 2.0f;
    public final static float MIN_ZOOM_RATIO = 0.0625f;
    
    /**
     * Upper clamp for zooming in. It starts at 2.0 and is only raised, by determineMaximumZoom.
     */
    private float maxZoomRatio = MAX_ZOOM_RATIO;

    private static final Logger logger = Logger.getLogger(ImagePanel.class
            .getName());

    /**
     * The Delete key with no modifiers, bound under the name "delete" in the root pane's
     * WHEN_IN_FOCUSED_WINDOW input map while a SelectionBox is selected.
     */
    private static final KeyStroke DELETE_KEYSTROKE = KeyStroke.getKeyStroke(
            KeyEvent.VK_DELETE, 0);

    public ImagePanel() {
        super();
        this.setForeground(UIHelper.Medium_Grey);
        this.setBackground(UIHelper.Dark_Grey);
        // Registers the @EventSubscriber methods with EventBus before any child component is
        // built.
        AnnotationProcessor.process(this);
        initialize();
    }

    /**
     * Adds the scroll pane to the BorderLayout centre and the toolbar to the west. The key
     * post-processor is only created here; the hierarchy listener installs it once the panel is
     * showing.
     */
    protected void initialize() {
        this.setLayout(new BorderLayout(0, 0));
        this.setDirection(1);
        this.setName(ImageConstants.IMAGEPANEL);
        this.add(getScrollPane());
        this.add(getToolBar(), BorderLayout.WEST);
        this.addHierarchyListener(new RootPaneKeyRegister());
        this.keyboardPostProcessor = new KeyShortcutEventPostProcessor();
    }

    protected JScrollPane getScrollPane() {
        if (scrollPane == null) {
            // The GridBagLayout holds a single component with default constraints, which keeps the
            // preview centred whenever it is smaller than the viewport.
            JPanel imagePanel = new JPanel(new GridBagLayout());
            imagePanel.setBackground(SystemColor.scrollbar);
            GridBagConstraints gbc_imagePreview = new GridBagConstraints();
            gbc_imagePreview.gridy = 0;
            imagePanel.add(getImagePreview(), gbc_imagePreview);
            imagePanel.setSize(500, 500);

            scrollPane = new JScrollPane(imagePanel);
            scrollPane.setBackground(SystemColor.control);
            scrollPane
                    .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            scrollPane
                    .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        }
        return scrollPane;
    }

    public ImagePanel getPanel() {
        return this;
    }

    protected ImagePreview getImagePreview() {
        if (this.imagePreview == null) {
            this.imagePreview = new ImagePreview();
            this.imagePreview.setName(ImageConstants.IMAGE_PREVIEW);
            this.imagePreview.addMouseMotionListener(new MouseMotionAdapter() {
                // Converts the mouse position from screen pixels to image pixels by dividing by
                // the zoom and truncating, so at zoom 0.5 a move to (100, 40) publishes (200, 80).
                public void mouseMoved(MouseEvent e) {
                    EventBus.publish(new PositionEvent(new Point(Float.valueOf(
                            e.getX() / zoomRatio).intValue(), Float.valueOf(
                            e.getY() / zoomRatio).intValue())));
                }
            });
        }
        return this.imagePreview;
    }

    /**
     * Scale the slightly inaccurate values contained within the image panel
     * overlays back to a 1:1 zoom level value. This is required for accurate
     * overlay boundaries to be used in image processing.
     * 
     * @return List of the overlays referenced to a 1:1 zoom.
     */
    public List<Rectangle> getBurstingOverlays() {
        // Divides by the current zoom, so at 0.25 a box at x=10 in the preview is reported at
        // x=40.
        return normalizeBurstingOverlays(getImagePreview().getBurstingOverlays(), this.zoomRatio);
    }

    /**
     * Create a normalized list of overlays referenced to a 1:1 zoom.
     * 
     * @param list
     *            List of overlays referenced to list's zoom value, ie. zoom less
     *            than 1 (0.0625) will have smaller, less accurate values within
     *            this list.
     * @param ratio
     *            Zoom ratio value of the list calling this method.
     * @return List of the same overlays referenced to a 1:1 zoom.
     */
    private List<Rectangle> normalizeBurstingOverlays(List<Rectangle> list,
            float ratio) {
        // Each rectangle is copied before it is changed, so the caller's list is left untouched.
        // An empty input gives an empty result. Division and truncation give, at ratio 0.25, x=10
        // and width=33 becoming x=40 and width=132; at ratio 2, x=15 becomes 7, because 7.5 is
        // truncated.
        List<Rectangle> result = new ArrayList<Rectangle>(list.size());
        for (Rectangle rectangle : list) {
            final Rectangle r = new Rectangle(rectangle);
            r.height = Float.valueOf((r.height * 1.0f / ratio)).intValue();
            r.width = Float.valueOf((r.width * 1.0f / ratio)).intValue();
            r.x = Float.valueOf((r.x * 1.0f / ratio)).intValue();
            r.y = Float.valueOf((r.y * 1.0f / ratio)).intValue();

            result.add(r);
        }
        return result;
    }

    public BufferedImage getImage() {
        return this.image;
    }

    /**
     * Replacing an existing image clears the preview, flushes the old image and resets the zoom to
     * 1.0 with a ZoomEvent, so the new image's boxes are generated at 1:1. A null image disables
     * the toolbar. A non-null image leaves the toolbar as it is until the task's IMAGE_PROCESSED
     * event reaches onActionInvoked.
     */
    public void setImage(BufferedImage img) {
        if (this.image != null) {
            this.getImagePreview().setImage(null);
            this.image.flush();
            this.image = null;

            zoomRatio = 1.0f;
            EventBus.publish(new ZoomEvent(zoomRatio));
        }
        this.image = img;
        if (img != null) {
            // One scroll step is 1% of the image height or width, so a 2400-pixel-high image
            // scrolls 24 pixels per vertical step.
            getScrollPane().getVerticalScrollBar().setUnitIncrement(
                    img.getHeight() / 100);
            getScrollPane().getHorizontalScrollBar().setUnitIncrement(
                    img.getWidth() / 100);
            this.getImagePreview().setImage(img);
            Runtime.getRuntime().gc();
            // Runs the box detection in the background for the new image; its result comes back as
            // an IMAGE_PROCESSED application event.
            new RegenerateBoundingBoxesTask(img, zoomRatio).execute();
        }
        else {
            configureToolbar(false);
        }
    }

    /**
     * Change the state of relevant toolbar buttons/actions.
     * 
     * @param enable
     *            whether the image-dependent buttons are enabled
     */
    private void configureToolbar(final boolean enable) {
        // The delete button is not touched here, because it follows the selection. Resize-conjoin
        // is turned off whatever the argument, since only a SELECTION_RESIZED event with the
        // conjoin preference set turns it on.
        this.getBtnCreateButton().setEnabled(enable);
        this.getBtnSelectionButton().setEnabled(enable);
        this.getBtnRegenerateButton().setEnabled(enable);
        this.getBtnZoomInButton().setEnabled(enable);
        this.getBtnZoomOutButton().setEnabled(enable);
        this.getBtnResizeConjoinButton().setEnabled(false);
    }

    protected JToolBar getToolBar() {
        if (toolBar == null) {
            toolBar = new JToolBar();
            toolBar.setOpaque(false);
            toolBar.setMinimumSize(new Dimension(36, 4));
            toolBar.setPreferredSize(new Dimension(40, 8));
            toolBar.setFloatable(false);
            // Vertical, to fit the toolbar in the WEST slot.
            toolBar.setOrientation(JToolBar.VERTICAL);
            toolBar.add(getBtnSelectionButton());
            toolBar.add(getBtnCreateButton());
            toolBar.add(getBtnDeleteButton());
            toolBar.add(getBtnZoomOutButton());
            toolBar.add(getBtnZoomInButton());
            toolBar.add(getBtnRegenerateButton());
            toolBar.add(getBtnResizeConjoinButton());

            // Grouping the two toggles makes selection mode and creation mode mutually exclusive.
            ButtonGroup toggleGroup = new ButtonGroup();
            toggleGroup.add(getBtnSelectionButton());
            toggleGroup.add(getBtnCreateButton());
        }
        return toolBar;
    }

    protected JButton getBtnDeleteButton() {
        if (this.btnDeleteButton == null) {
            this.btnDeleteButton = new JButton("");
            // Enabled only through onSelection when a SelectionBox is selected. The action
            // installed next is also created disabled.
            this.btnDeleteButton.setEnabled(false);
            this.btnDeleteButton.setName(ImageConstants.IMAGEPANEL_DELETE);
            this.btnDeleteButton.setAction(new DeleteAction());
        }
        return this.btnDeleteButton;
    }

    protected JToggleButton getBtnSelectionButton() {
        if (this.btnSelectionButton == null) {
            this.btnSelectionButton = new JToggleButton("");
            // The button takes its enabled state from the action, and every action here is
            // constructed disabled, so every button stays inactive until configureToolbar enables
            // it.
            this.btnSelectionButton.setAction(new SelectionAction());
            this.btnSelectionButton.setName(ImageConstants.IMAGEPANEL_SELECT);
            // Set the default mode to be the selection mode
            this.btnSelectionButton.setSelected(true);
        }
        return this.btnSelectionButton;
    }

    protected JToggleButton getBtnCreateButton() {
        if (this.btnCreateButton == null) {
            this.btnCreateButton = new JToggleButton("");
            this.btnCreateButton.setName(ImageConstants.IMAGEPANEL_CREATE);
            this.btnCreateButton.setAction(new CreateAction());
        }
        return this.btnCreateButton;
    }

    protected JButton getBtnZoomOutButton() {
        if (this.btnZoomOutButton == null) {
            this.btnZoomOutButton = new JButton("");
            this.btnZoomOutButton.setAction(new ZoomAction(false));
            this.btnZoomOutButton.setName(ImageConstants.IMAGEPANEL_ZOOM_OUT);
        }
        return this.btnZoomOutButton;
    }

    protected JButton getBtnRegenerateButton() {
        if (this.btnRegenerateButton == null) {
            this.btnRegenerateButton = new JButton("");
            this.btnRegenerateButton.setAction(new RegenerateAction());
            this.btnRegenerateButton.setName(ImageConstants.IMAGEPANEL_REGENERATE);
        }
        return this.btnRegenerateButton;
    }

    protected JButton getBtnResizeConjoinButton() {
        if (this.btnResizeConjoinButton == null) {
            this.btnResizeConjoinButton = new JButton("");
            this.btnResizeConjoinButton.setAction(new ResizeConjoinAction());
            this.btnResizeConjoinButton.setName(ImageConstants.IMAGEPANEL_RESIZE_CONJOIN);
        }
        return this.btnResizeConjoinButton;
    }

    protected JButton getBtnZoomInButton() {
        if (this.btnZoomInButton == null) {
            this.btnZoomInButton = new JButton();
            this.btnZoomInButton.setAction(new ZoomAction(true));
            this.btnZoomInButton.setFocusable(true);
            this.btnZoomInButton.setName(ImageConstants.IMAGEPANEL_ZOOM_IN);
        }
        return this.btnZoomInButton;
    }

    @EventSubscriber(eventClass = SelectionEvent.class)
    public void onSelection(SelectionEvent event) {
        // The instanceof test is already false for null, so deselecting, or selecting anything but
        // a SelectionBox, disables the button and unbinds the Delete key.
        final boolean selection = event.getObject() != null
                && event.getObject() instanceof SelectionBox;
        this.getBtnDeleteButton().setEnabled(selection);
        manageRegisteredAction(this.getBtnDeleteButton(), "delete",
                DELETE_KEYSTROKE, this.getBtnDeleteButton().getAction(),
                selection);
    }

    /**
     * Dispatches on the event type; any type not listed here is ignored.
     */
    @EventSubscriber(eventClass = ApplicationEvent.class)
    public void onActionInvoked(ApplicationEvent event) {
        if (event.getType() == ApplicationEvent.EventType.SELECTION) {
            // Also forces the model's pressed and rollover flags, so the toggle looks active after
            // a SELECTION event from any source, including this panel's own SelectionAction.
            this.getBtnSelectionButton().setSelected(true);
            this.getBtnSelectionButton().getModel().setPressed(true);
            this.getBtnSelectionButton().getModel().setRollover(true);
        }
        else if (event.getType() == ApplicationEvent.EventType.IMAGE_PROCESSED) {
            // Re-enables the toolbar after generation or regeneration, but only if an image is
            // still loaded.
            this.configureToolbar(getImage() != null);
            List<Rectangle> rects = event.getData();
            // A null list is only logged, an empty list opens the no-bounding-box dialog, and a
            // non-empty list becomes the preview's overlays, at the zoom ratio the task was
            // started with.
            if (rects != null) {
                if (rects.isEmpty()) {
                    // The cast requires the enclosing window, if there is one, to be a Frame.
                    Frame frame = (Frame) SwingUtilities
                            .getWindowAncestor(this);
                    NoBoundingBoxDialog dialog = new NoBoundingBoxDialog(frame);
                    UIHelper.center(frame, dialog);
                    dialog.setVisible(true);
                }
                else {
                    this.getImagePreview().setBurstingOverlays(rects);
                    rects = null;
                }
            }
            else {
                logger
                        .fine("Out of memory warning was displayed.");
            }
            // Runs for every IMAGE_PROCESSED event, whatever the list held.
            this.determineMaximumZoom();
        }
        else if (event.getType() == ApplicationEvent.EventType.SELECTION_RESIZED) {
            final Preferences prefNode = Resources.getPreferencesNode();
            // Reads the conjoin preference on each event, defaulting to false, so with no stored
            // value the button stays disabled.
            final boolean conjoinStamps = prefNode.getBoolean(ImageConstants.CONJOIN_STAMPS, false);
            if (conjoinStamps) {
                this.getBtnResizeConjoinButton().setEnabled(true);
            }
        }
    }

    /**
     * <p>
     * Determine the maxium zooming ratio. We base the decision on the amount of
     * JVM memory used.
     * </p>
     * <p>
     * Initially, the user may only zoom to double the original size. Any larger
     * and we run the risk of an out of memory exception whilst resizing.
     * </p>
     * <p>
     * If enough memory is available, the ratio limit is raised to twice the
     * current zoom ratio and zooming in is enabled again.
     * </p>
     */
    protected void determineMaximumZoom() {
        // Does nothing while zoomed out below 1:1.
        if (zoomRatio >= 1.0f) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("determineMaximumZoom() - current zoom ratio: "
                        + zoomRatio + ", maximum ratio: " + maxZoomRatio);
            }

            // Proposes double the current zoom when memory allows and otherwise keeps the current
            // limit. At zoom 1.0 the proposal is 2.0, which does not exceed the initial limit of
            // 2.0; at zoom 2.0 with room to spare, the proposal of 4.0 raises the limit.
            float newZoomRatio = ((UIHelper.getUsedMemory() * MEMORY_MULTIPLIER) < (Runtime
                    .getRuntime().maxMemory() / UIHelper.MEGA_BYTES)) ? zoomRatio * 2.0f
                    : maxZoomRatio;
            if (newZoomRatio > maxZoomRatio) {
                maxZoomRatio = newZoomRatio;
                // Zoom-in was disabled when the old limit was reached, so it is turned back on
                // here.
                this.getBtnZoomInButton().setEnabled(true);
            }
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("determineMaximumZoom() - new maximum ratio: "
                        + maxZoomRatio);
            }
        }
    }

    /**
     * Publishes CONJOIN_RESIZE first, then starts ResizeConjoinTask with the overlays converted to
     * 1:1 and the current zoom.
     */
    private class ResizeConjoinAction extends AbstractAction {
        public ResizeConjoinAction() {
            this.putValue(Action.NAME, "");
            this.putValue(Action.SHORT_DESCRIPTION, Resources
                    .getString("label.conjoin.resize"));
            this.putValue(Action.LARGE_ICON_KEY, Resources
                    .getIcon("icon.conjoinStamps.Widen.medium"));
            this.setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            EventBus.publish(new ApplicationEvent(
                    ApplicationEvent.EventType.CONJOIN_RESIZE, null));
            new ResizeConjoinTask(getBurstingOverlays(), zoomRatio).execute();
        }
    }

    /**
     * Disables the toolbar and clears the overlays before starting a fresh detection on the full
     * image. The toolbar comes back through the IMAGE_PROCESSED handler.
     */
    private class RegenerateAction extends AbstractAction {
        public RegenerateAction() {
            this.putValue(Action.NAME, "");
            this.putValue(Action.SHORT_DESCRIPTION, Resources
                    .getString("label.refreshImage"));
            this.putValue(Action.LARGE_ICON_KEY, Resources
                    .getIcon("icon.refresh.medium"));
            this.setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            configureToolbar(false);
            getImagePreview().setBurstingOverlays(null);
            EventBus.publish(new ApplicationEvent(
                    ApplicationEvent.EventType.IMAGE_REGENERATE, null));

            new RegenerateBoundingBoxesTask(image, zoomRatio).execute();
        }
    }

    private class ZoomAction extends AbstractAction {
        /**
         * Fixed at construction; the panel makes one instance for zooming in and one for zooming
         * out.
         */
        boolean zoomIn = false;

        public ZoomAction(boolean zoomIn) {
            this.zoomIn = zoomIn;
            this.putValue(Action.NAME, "");
            this
                    .putValue(Action.SHORT_DESCRIPTION, Resources
                            .getString(zoomIn ? "label.zoomIn"
                                    : "label.zoomOut"));
            this.putValue(Action.LARGE_ICON_KEY, Resources
                    .getIcon(zoomIn ? "icon.zoomIn.medium"
                            : "icon.zoomOut.medium"));
            this.setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // While a zoom is still scaling the panel is disabled, and a further zoom is ignored.
            if (!getPanel().isEnabled()) {
                return;
            }
            final float oldRatio = zoomRatio;
            // For example, zooming out from 0.125 gives 0.0625, which hits the minimum and
            // disables zoom-out. Zooming in from 1.0 with a limit of 2.0 gives 2.0, which hits the
            // limit and disables zoom-in.
            zoomRatio = zoomIn ? zoomRatio * 2.0f : zoomRatio / 2.0f;

            if (zoomRatio <= MIN_ZOOM_RATIO) {
                zoomRatio = MIN_ZOOM_RATIO;
                getBtnZoomOutButton().setEnabled(false);
            }
            else if (zoomRatio > MIN_ZOOM_RATIO) {
                getBtnZoomOutButton().setEnabled(true);
            }
            if (zoomRatio >= maxZoomRatio) {
                zoomRatio = maxZoomRatio;
                getBtnZoomInButton().setEnabled(false);
            }
            else if (zoomRatio < maxZoomRatio) {
                getBtnZoomInButton().setEnabled(true);
            }

            // The panel is disabled here and re-enabled in ScaleImage.done.
            getPanel().setEnabled(false);
            new ScaleImage(zoomRatio, oldRatio).execute();

            // Announces the new ratio at once, before scaling completes. If scaling fails, the
            // worker publishes a second ZoomEvent carrying the old ratio.
            EventBus.publish(new ZoomEvent(zoomRatio));
        }
    }

    private class SelectionAction extends AbstractAction {
        public SelectionAction() {
            this.putValue(Action.NAME, "");
            this.putValue(Action.SHORT_DESCRIPTION, Resources
                    .getString("label.selectBoundingBox"));
            this.putValue(Action.LARGE_ICON_KEY, Resources
                    .getIcon("icon.select.medium"));
            this.setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // This panel also receives the event, and onActionInvoked then shows the selection
            // toggle as pressed.
            EventBus.publish(new ApplicationEvent(
                    ApplicationEvent.EventType.SELECTION));
        }
    }

    private class DeleteAction extends AbstractAction {
        public DeleteAction() {
            this.putValue(Action.NAME, "");
            this.putValue(Action.SHORT_DESCRIPTION, Resources
                    .getString("label.deleteBoundingBox"));
            this.putValue(Action.LARGE_ICON_KEY, Resources
                    .getIcon("icon.delete.medium"));
            this.setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            getImagePreview().deleteSelected();
        }
    }

    private class CreateAction extends AbstractAction {
        public CreateAction() {
            this.putValue(Action.NAME, "");
            this.putValue(Action.SHORT_DESCRIPTION, Resources
                    .getString("label.createBoundingBox"));
            this.putValue(Action.LARGE_ICON_KEY, Resources
                    .getIcon("icon.add.medium"));
            this.setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Shows the instructions in the status bar, switches the preview to a crosshair cursor
            // and announces CREATE_OVERLAY mode.
            EventBus.publish(new StatusEvent(StatusEvent.StatusType.Message, Resources
                    .getString("label.overlayInstructions")));
            getImagePreview().setCursor(
                    new Cursor(Cursor.CROSSHAIR_CURSOR));
            EventBus.publish(new ApplicationEvent(
                    ApplicationEvent.EventType.CREATE_OVERLAY));
        }
    }

    /**
     * Rescales the preview for one zoom step. doInBackground builds the new image and moves the
     * overlays; done re-enables the panel and recalculates the limits.
     */
    public class ScaleImage extends SwingWorker<Void, Void> {
        private float ratio;
        private float oldRatio;

        public ScaleImage(float ratio, float oldRatio) {
            this.ratio = ratio;
            this.oldRatio = oldRatio;
        }

        @Override
        protected Void doInBackground() throws Exception {
            EventBus.publish(new StatusEvent(StatusEvent.StatusType.ShowBusy, Resources
                    .getString("message.zooming")));
            getPanel().setEnabled(false);
            // These overlays are at the old ratio and are rescaled in place below.
            final List<Rectangle> overlays = getImagePreview()
                    .getBurstingOverlays();
            try {
                // Drops the preview's current copy before the new one is built.
                getImagePreview().setImage(null);

                // Always scales from the full-size image held by the panel, not from the previous
                // preview, so repeated zooms do not compound image loss.
                final BufferedImage scaledImage = ImageHelper.getScaledInstance(
                        image, ratio);
                // The overlays move by the ratio between the new and old zoom: going from 0.5 to
                // 1.0 gives a delta of 2, so x=15 becomes 30. Truncation means going from 2.0 to
                // 1.0 turns a width of 33 into 16, and going back gives 32.
                final float delta = ratio / oldRatio;
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Resizing overlays by ratio of "
                            + delta + ":1.0");
                }
                for (Rectangle rect : overlays) {
                    rect.x = Float.valueOf(rect.x * delta).intValue();
                    rect.y = Float.valueOf(rect.y * delta).intValue();
                    rect.width = Float.valueOf(rect.width * delta).intValue();
                    rect.height = Float.valueOf(rect.height * delta).intValue();
                }

                getImagePreview().setImage(scaledImage);
                getImagePreview().setBurstingOverlays(overlays);
            }
            catch (Throwable e) {
                logger.log(Level.SEVERE,
                        "Exception occured scaling the image", e);
                // The old zoom is restored, with the overlays over a new copy at that ratio, and
                // the failure is reported as a memory warning.
                zoomRatio = oldRatio;
                getImagePreview().setImage(
                        ImageHelper.getScaledInstance(image, oldRatio));
                getImagePreview().setBurstingOverlays(overlays);
                EventBus.publish(new ZoomEvent(zoomRatio));
                EventBus.publish(new ApplicationEvent(
                        ApplicationEvent.EventType.OUT_OF_MEMORY_ERROR));
            }
            return null;
        }

        @Override
        protected void done() {
            // Runs on the event dispatch thread after the background step, whether or not scaling
            // succeeded.
            validate();
            getPanel().setEnabled(true);
            final BufferedImage img = getImagePreview().getImage();
            if (img != null) {
                // Recomputes scroll steps from the displayed size, so a preview 1200 pixels high
                // scrolls 12 pixels per step.
                getScrollPane().getVerticalScrollBar().setUnitIncrement(
                        img.getHeight() / 100);
                getScrollPane().getHorizontalScrollBar().setUnitIncrement(
                        img.getWidth() / 100);
            }
            System.gc();
            // Uses the ratio that is in force after the step, including one restored after a
            // failure, so a successful zoom-in can raise the limit for the next step.
            determineMaximumZoom();
            EventBus.publish(new StatusEvent(StatusEvent.StatusType.Finished, null));
        }
    }

    /**
     * Binds the keystroke and action in the root pane only when enabled and not yet bound, and
     * unbinds them only when disabled and still bound, so repeated calls do nothing. If the
     * component has no root pane yet, nothing happens; RootPaneKeyRegister repeats the call once
     * the panel is showing.
     */
    protected void manageRegisteredAction(final Component c,
            final String actionName, final KeyStroke keyStroke,
            final Action action, final boolean enabled) {
        final JRootPane pane = SwingUtilities.getRootPane(c);
        if (pane != null) {
            if (enabled && pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                    .get(keyStroke) == null) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("registering for enabled action: "
                            + actionName);
                }
                pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                        keyStroke, actionName);
                // Enables the action on binding, because an action that stays disabled ignores the
                // keystroke.
                action.setEnabled(true);
                pane.getActionMap().put(actionName, action);
            }
            else if (!enabled
                    && pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                            .get(keyStroke) != null) {
                if (logger.isLoggable(Level.FINER)) {
                    logger
                            .finer("deregistering key stroke for action: "
                                    + actionName);
                }
                pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(
                        keyStroke);
                pane.getActionMap().remove(actionName);
            }
        }
    }

    /**
     * Keeps the Delete binding and the key post-processor tied to visibility: both are added when
     * the panel starts showing and both are removed when it stops.
     */
    private class RootPaneKeyRegister implements HierarchyListener {
        @Override
        public void hierarchyChanged(HierarchyEvent e) {
            // Compares the flags for equality, so an event that also carries other change bits is
            // ignored.
            if (e.getChangeFlags() == HierarchyEvent.SHOWING_CHANGED) {
                final JRootPane pane = SwingUtilities.getRootPane(e
                        .getComponent());
                if (pane != null) {
                    if (e.getComponent().isShowing()) {
                        // Binds Delete only if the delete action is already enabled, so a
                        // selection made while the panel was hidden still gets its key on showing.
                        manageRegisteredAction(pane, "delete",
                                DELETE_KEYSTROKE,
                                getBtnDeleteButton().getAction(),
                                getBtnDeleteButton().getAction().isEnabled());

                        // Post-processors belong to the global focus manager, so this one sees key
                        // events for the whole application.
                        KeyboardFocusManager
                                .getCurrentKeyboardFocusManager()
                                .addKeyEventPostProcessor(
                                        keyboardPostProcessor);
                    }
                    else {
                        manageRegisteredAction(pane, "delete",
                                DELETE_KEYSTROKE,
                                getBtnDeleteButton().getAction(), false);
                        KeyboardFocusManager
                                .getCurrentKeyboardFocusManager()
                                .removeKeyEventPostProcessor(
                                        keyboardPostProcessor);
                    }
                }
            }
        }
    }

    private class KeyShortcutEventPostProcessor implements
            KeyEventPostProcessor {
        @Override
        public boolean postProcessKeyEvent(KeyEvent key) {
            // Zooms in on plus, or numeric-pad add, and out on minus, or numeric-pad subtract;
            // Insert starts creation mode. Each key works only while its button is enabled, and
            // doClick runs the button's action.
            if (key.getID() == KeyEvent.KEY_PRESSED) {
                if ((key.getKeyCode() == KeyEvent.VK_ADD || key.getKeyCode() == KeyEvent.VK_PLUS)
                        && getBtnZoomInButton().isEnabled()) {
                    getBtnZoomInButton().doClick();
                }
                else if ((key.getKeyCode() == KeyEvent.VK_SUBTRACT || key
                        .getKeyCode() == KeyEvent.VK_MINUS)
                        && getBtnZoomOutButton().isEnabled()) {
                    getBtnZoomOutButton().doClick();
                }
                else if (key.getKeyCode() == KeyEvent.VK_INSERT
                        && getBtnCreateButton().isEnabled()) {
                    getBtnCreateButton().doClick();
                }

                // Returns true for every key press, handled or not; under the
                // KeyEventPostProcessor contract, later post-processors are then not called for
                // that event.
                return true;
            }
            return false;
        }

    }
}
