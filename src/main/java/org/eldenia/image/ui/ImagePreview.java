package org.eldenia.image.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;
import org.eldenia.components.SelectionBox;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.events.SelectionEvent;
import org.eldenia.events.StatusEvent;
import org.eldenia.events.ZoomEvent;

public class ImagePreview extends JLayeredPane{
	
	/** image currently shown in the panel. */
	private ImageIcon image;
	
	
	/** handles the type of event that has been sent. */
	private ApplicationEvent.EventType actionType = ApplicationEvent.EventType.SELECTION;
	
	/** logger */
	private static final Logger logger = Logger.getLogger(ImagePreview.class.getName());
	
	/** mouse adapter selecting, moving and resizing the boxes. */
	private final ImagePreviewMouseAdapter mouseAdapter;
	
	/**
	 * Constructor
	 */
	public ImagePreview(){
		super();
		AnnotationProcessor.process(this);
		mouseAdapter = new ImagePreviewMouseAdapter();
		addMouseListener(mouseAdapter);
		addMouseMotionListener(mouseAdapter);
	}
	
	/**
	 * receives event from toolbar indicating how to treat an image selection mouse click.
	 * @param event
	 */
	@EventSubscriber(eventClass = ApplicationEvent.class)
	public void onToolbarAction(ApplicationEvent event){
		this.actionType = event.getType();
	}
	
	/**
	 * Adds the image into the panel's contents, or clears the panel if null.
	 * @param img Image to be added
	 */
	public void setImage(BufferedImage img){
		if (img!=null){
			this.removeAll();
			image = new ImageIcon(img);
			setPreferredSize(new Dimension(image.getIconWidth(), image.getIconHeight()));
			final JLabel imageLabel = new JLabel(image);
			imageLabel.setSize(getPreferredSize());
			add(imageLabel, JLayeredPane.DEFAULT_LAYER);
			validate();
		}else{
			removeAll();
			if (image != null && image.getImage()!=null) image.getImage().flush();
			image = null;
			repaint();
		}
	}
	
	/**
	 * Method to return the image assigned to the panel.
	 * @return Image image instance if not null, null otherwise.
	 */
	public BufferedImage getImage(){
		return image != null ? (BufferedImage) image.getImage() : null;
	}

	/**
	 * Method to set a predetermined set of bursting overlays.
	 * @param overlays List of bounding boxes.
	 */
	public void setBurstingOverlays(List<Rectangle> overlays){
		SelectionBox.clear();
		mouseAdapter.selectionPath.clear();
		mouseAdapter.selectionBox = null;
		
		/* Clear palette pane */
		Component [] boxes = getComponentsInLayer(JLayeredPane.PALETTE_LAYER);
		for (Component c : boxes) remove(c);
		EventBus.publish(new SelectionEvent(null));
		
		/* Add all overlays if provided */
		if (overlays != null){
			for (Rectangle rec : overlays){
				SelectionBox box = new SelectionBox(rec.getSize());
				box.setLocation(rec.getLocation());
				add(box, JLayeredPane.PALETTE_LAYER);
			}
		}
		
		validate();
		repaint();
	}
	
	/**
	 *  Sets a new SelectionBox type in the image panel.
	 *  
	 *  @param overlay rectangle of the new SelectionBox.
	 *  @return handle to newly created selection box.
	 */
	public SelectionBox addBurstingOverlay(Rectangle overlay){
		SelectionBox box = new SelectionBox(overlay.getSize());
		box.setLocation(overlay.getLocation());
		add(box, JLayeredPane.PALETTE_LAYER);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		validate();
		return box;
	}
	
	/**
	 *   Deletes the selected SelectionBox if any.
	 */
	public void deleteSelected(){
		if (SelectionBox.getSelected() != null){
			mouseAdapter.selectionPath.remove(SelectionBox.getSelected());
			mouseAdapter.selectionBox = null;
			remove(SelectionBox.getSelected());
			SelectionBox.clear();
			EventBus.publish(new SelectionEvent(null));
		}
		validate();
		repaint();		
	}
	
	/** 
	 * Method returns the rectangular coordinates of all SelectionBox objects in the preview pane.
	 * @return list of rectangles or empty list of none are present.
	 */
	public List<Rectangle> getBurstingOverlays(){
		Component [] boxes = getComponentsInLayer(JLayeredPane.PALETTE_LAYER);
		List<Rectangle> result = new ArrayList<Rectangle>();
		if (boxes!=null) for (Component c : boxes) result.add(c.getBounds());
		return result;
	}
	
	
	/**
	 * Mouse adaptor on this panel.
	 */
	public class ImagePreviewMouseAdapter extends MouseAdapter{
	
		
		/** timestamp of the last recorded drag process. */
		private long lastDrag = -1;
		
		/** zoom ratio used to scale newly created overlays */
		private float ratio = 1.0f;
		
		/** Container for selection events queued based on mouse over events */
		private List<SelectionBox> selectionPath = new  ArrayList<SelectionBox>();
		
		/** mouse adapter's drag process objects */
		private Point dragStart = null;
		private Rectangle origSelection = null;
		private Cursor dragCursor = null;
		private int selection_padding = 10;
		
		private SelectionBox selectionBox = null;
		
		public ImagePreviewMouseAdapter(){
			AnnotationProcessor.process(this);
		}
		
		@EventSubscriber(eventClass = ZoomEvent.class)
		public void onZoom(ZoomEvent event){
			this.ratio = event.getRatio();
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseClicked(MouseEvent e){
			if (actionType == ApplicationEvent.EventType.CREATE_OVERLAY){
				Rectangle rect = new Rectangle(e.getX() - Float.valueOf(100*ratio).intValue(), e.getY() - Float.valueOf(100*ratio).intValue(), Float.valueOf(200*ratio).intValue(), Float.valueOf(200*ratio).intValue());
				addBurstingOverlay(rect);
				EventBus.publish(new ApplicationEvent(ApplicationEvent.EventType.SELECTION));
				EventBus.publish(new StatusEvent(StatusEvent.StatusType.Finished, ""));
				
			}else{
				final Component c = getComponentAt(e.getX(), e.getY());
				if (!(c instanceof SelectionBox)){
					EventBus.publish(new SelectionEvent(null));
					selectionBox = null;
				} else{
					selectBoundingBox(e);

				}
				clearDrag();
			}
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseExited(MouseEvent e){
			if (selectionBox != null && isSelectionBoxWithinBounds(selectionBox, e.getX(), e.getY()) == false && dragCursor == null){
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mouseMoved(java.awt.event.MouseEvent)
		 */
		@Override		
		public void mouseMoved(MouseEvent e){
			if (selectionBox!=null && isSelectionBoxWithinBounds(selectionBox, e.getX(), e.getY()) && dragStart == null){
				setCursor(getCursor(selectionBox, e.getX(), e.getY()));
			}else if (actionType != ApplicationEvent.EventType.CREATE_OVERLAY){
				// The crosshair of create mode stays until the new box is placed.
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
				
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
		 */
		@Override
		public void mousePressed(MouseEvent e){
			if (selectionBox!=null && isSelectionBoxWithinBounds(selectionBox, e.getX(), e.getY())){
				dragCursor = getCursor(selectionBox, e.getX(), e.getY());
				dragStart = new Point(e.getX(), e.getY());
				origSelection = new Rectangle(selectionBox.getBounds()); // Make a copy
				lastDrag = System.currentTimeMillis();
			}else if (actionType == ApplicationEvent.EventType.CREATE_OVERLAY){
				// Overlay creation is handled on click.
			}
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseReleased(MouseEvent e){
			if (selectionBox!=null && isSelectionBoxWithinBounds(selectionBox, e.getX(), e.getY()) && dragStart!= null){
				clearDrag();
				setCursor(getCursor(selectionBox, e.getX(), e.getY()));
			}
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mouseDragged(java.awt.event.MouseEvent)
		 * <-- Note: this event may be received multiple times for the same mouse position. 
		 */
		@Override
		public void mouseDragged(MouseEvent e){
			if (System.currentTimeMillis() - lastDrag > 25){
				if (selectionBox!=null &&
						dragStart!= null &&
						origSelection!=null &&
						dragCursor!=null){
					
					int deltaX = e.getX() - dragStart.x;
					int deltaY = e.getY() - dragStart.y;
					
					Point loc = origSelection.getLocation();
					Dimension size = origSelection.getSize();
					
					
					switch (dragCursor.getType()){
					case Cursor.NE_RESIZE_CURSOR:
					case Cursor.NW_RESIZE_CURSOR:
					case Cursor.N_RESIZE_CURSOR:
						loc.y += deltaY;
						size.height -= deltaY;
						break;
					case Cursor.SE_RESIZE_CURSOR:	
					case Cursor.SW_RESIZE_CURSOR:
					case Cursor.S_RESIZE_CURSOR:
						size.height += deltaY;
						break;
					case Cursor.MOVE_CURSOR:
						loc.x+=deltaX;
						loc.y+=deltaY;
						break;
					}
					
					switch (dragCursor.getType()){
					case Cursor.NW_RESIZE_CURSOR:	
					case Cursor.SW_RESIZE_CURSOR:
					case Cursor.W_RESIZE_CURSOR:
						loc.x += deltaX;
						size.width -=deltaX;
						break;
					case Cursor.NE_RESIZE_CURSOR:
					case Cursor.SE_RESIZE_CURSOR:
					case Cursor.E_RESIZE_CURSOR:
						size.width +=deltaX;
					}
					
					// Minimum size
					size.height = Math.max(size.height, 1);
					size.width = Math.max(size.width, 1);
					
					// Minimum offset
					loc.y = Math.max(loc.y, 0);
					loc.x = Math.max(loc.x, 0);					
					
					selectionBox.resize(loc, size);
				}
				lastDrag = System.currentTimeMillis();
			}
		}
		
		/**
		 * Initiates / resets the drag process.
		 */
		private void clearDrag(){
			dragCursor = null;
			dragStart = null;
			origSelection = null;
		}
		
		/** Creates a drop-type effect when selecting more than 1 bounding box. */
		private void selectBoundingBox(MouseEvent e){
			boolean found = false;
			Component [] boxes = getComponentsInLayer(JLayeredPane.PALETTE_LAYER);
			for (int i=0; i < boxes.length; i++){
				SelectionBox box = (SelectionBox) boxes[i];
				final boolean inBounds = isSelectionBoxWithinBounds(box, e.getX(), e.getY());
				if (inBounds && SelectionBox.getSelected()!= box && found==false && selectionPath.contains(box) == false){
					selectionPath.add(box);
					selectionBox = box;
					EventBus.publish(new SelectionEvent(box));
					found = true;
					logger.finer("added box to selection path for selection.");
					
				}else if (!inBounds && selectionPath.contains(box)){
					selectionPath.remove(box);
					logger.finer("removed box from selection path.");
				}
			}
			if (!found && !selectionPath.isEmpty()){
				SelectionBox box = selectionPath.get(0);
				// Switch between selections
				if (box!=null && box!=SelectionBox.getSelected()){
					selectionBox = box;
					EventBus.publish(new SelectionEvent(box));
					selectionPath.clear();
					selectionPath.add(box);
					logger.finer("retrieving first box from path (resetting path)");
				}
			}
			if (logger.isLoggable(Level.FINER)) logger.finer("selection queue size: " + selectionPath.size());
			
		}
		
		/**
		 * Method determines if the event position is within a SelectionBox.
		 * @param x x coordinate
		 * @param y y coordinate
		 * @return true if the mouse coordinate is within the drawing rectangle of the SelectionBox.
		 */
		public boolean isSelectionBoxWithinBounds(SelectionBox b, int x, int y){
			return (b.getX()<x && 
					b.getX() + b.getWidth() > x &&
					b.getY() < y && 
					b.getY() + b.getHeight() > y);		
		}
		
		
		/**
		 * Returns the cursor pointer for the given position relative to the box.
		 * @param x x-axis position of the cursor.
		 * @param y y-axis position of the cursor.
		 * @return cursor object
		 */
		protected Cursor getCursor(SelectionBox box, int x, int y){
			Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
				
			x-=box.getX();
			y-=box.getY();
			
			/* Perform corner detection */
			if (x<selection_padding && y<selection_padding){
				cursor = new Cursor(Cursor.NW_RESIZE_CURSOR);
			}else if(x>box.getWidth()-selection_padding && y<selection_padding){
				cursor = new Cursor(Cursor.NE_RESIZE_CURSOR);
			}else if(x<selection_padding && y>box.getHeight()-selection_padding){
				cursor = new Cursor(Cursor.SW_RESIZE_CURSOR);
			}else if(x>box.getWidth()-selection_padding && y>box.getHeight()-selection_padding){
				cursor = new Cursor(Cursor.SE_RESIZE_CURSOR);
			}
			
			/** Edge detection */
			else if (x<selection_padding && x > 0){
				cursor = new Cursor(Cursor.W_RESIZE_CURSOR);
			}else if (x>box.getWidth()-selection_padding && x<box.getWidth()){
				cursor = new Cursor(Cursor.E_RESIZE_CURSOR);
			}else if (y < selection_padding && y > 0){
				cursor = new Cursor(Cursor.N_RESIZE_CURSOR);
			}else if (y > box.getHeight()-selection_padding && y < box.getHeight()){
				cursor = new Cursor(Cursor.S_RESIZE_CURSOR);
			}
			/* Interior of the box */
			else if (x > 0 && x < box.getWidth() && y >= 0 && y < box.getHeight()){
				cursor = new Cursor(Cursor.MOVE_CURSOR);
			}
		
			
			return cursor;
		}
	}
}
