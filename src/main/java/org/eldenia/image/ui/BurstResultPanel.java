/*
 * Shows one burst result as a row, with a thumbnail on the left and a form on the right for
 * choosing the save folder, editing the file name, picking the image extension and rotating the
 * image. setBurstResult binds the form fields to the BurstResult bean through a JGoodies
 * PresentationModel, so edits go straight into the bean, and extension changes made on the bean
 * come back to the combo. A mouse press on the thumbnail, the form or any field in it records the
 * pressed component and publishes a selection event on the EventBus. Tab in the file name field
 * publishes its own event, so the surrounding table can drive selection and focus. Folder names
 * and extensions are loaded into static lists once, on the first construction, and every instance
 * shares them.
 */
package org.eldenia.image.ui;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.eldenia.Resources;
import org.eldenia.components.ImageThumbnail;
import org.eldenia.components.UIHelper;
import org.eldenia.config.ConfigurationManager;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.folder.ui.FolderSelector;
import org.eldenia.image.ImageType;
import org.eldenia.image.model.BurstResult;

import pub.domain.GradientPanel;

/**
 * Panel to display information about a burst result
 * 
 */
public class BurstResultPanel extends GradientPanel{

	private ImageThumbnail lblImageLabel;
	private JPanel panel;
	private FolderSelector folderNameSelector; // Select the folder where to save
	private JLabel lblFilename;
	private JTextField filenameText;
	private JLabel lblDirectory;
	private JComboBox fileExtSelector;
	private PresentationModel<BurstResult> presentationModel;
	
	private SpringLayout springLayout; 
	/**
	 * Extension strings of every ImageType in enum order, filled once by _initialize and used as
	 * the list behind each panel's extension binding.
	 */
	private static List<String> extensions;
	/**
	 * Folder names read once from the configuration's folder targets; because of the initialized
	 * flag, later configuration changes do not reach panels created afterwards.
	 */
	private static List<String> countries;
	private static boolean initialized = false;

	private JButton btnRotateImage;    
	
	/**
	 * Set by ResultMouseAdapter to the component last pressed and cleared by resetSelection;
	 * requestComponentFocus sends focus back to it.
	 */
	private Component editingComponent;
	
	/**
	 * Unselected colours restored by resetSelection; the table renderer sets darker colours while
	 * a panel is being edited.
	 */
	private Color FOREGROUND_COLOR = UIHelper.Medium_Grey;
	private Color BACKGROUND_COLOR = new Color(200,200,208);
	private MouseListener resultMouseListener;
	
	public BurstResultPanel() {
		super();
		// Only the colours take effect here, because none of the child components exist yet.
		resetSelection();
		// Must be created before getLblImageLabel and getPanel attach it; AWT ignores a null
		// listener, so creating it later would leave presses unreported.
		resultMouseListener = new ResultMouseAdapter();
		setDirection(1);
		
		setPreferredSize(new Dimension(520, 80));
		// Must be assigned before the getters below run, because they call putConstraint on it.
		springLayout = new SpringLayout();
		setLayout(springLayout);
		add(getLblImageLabel());
		add(getPanel());
		// Runs before any setBurstResult call, which reads countries; the one-argument constructor
		// calls this() first, so that order holds.
		_initialize();
	}
	private static void _initialize() {
		if(!initialized) {
			extensions = new ArrayList<String>(ImageType.values().length);
			
			for(ImageType type:ImageType.values()) {
				extensions.add(type.getExtension());
				
			}
			countries = ConfigurationManager.getInstance().getFolderTargets().getFolderNames(); // Get Folder names from configuration.
			initialized = true;
		}
	}
	/**
	 * The point is in this panel's coordinates; only a hit on one of the four editable fields
	 * inside the inner panel counts, so the thumbnail, the labels and empty space all give false.
	 */
	public boolean isControlAtPoint(Point p) {
		Component item = getComponentAt(p.x,p.y);
		boolean control = false;
		if (item == panel) {
			// getComponentAt on the inner panel expects the point in that panel's own coordinates.
			Point p2 = SwingUtilities.convertPoint(this, p, item);
	        // Laying out an invalid panel first makes sure the children's bounds are current
	        // before hit-testing.
	        if (!item.isValid()) {
	            item.doLayout();
	        }
	        item = item.getComponentAt(p2.x,p2.y);
	        if(item == btnRotateImage || item == fileExtSelector || item == folderNameSelector || item  == filenameText) {
	        	control = true;
	        }
		}
		return control;
	} // isControlAtPoint
	
	public BurstResultPanel(BurstResult result) {
		this();
		setBurstResult(result);
	}// Constructor

	public void resetSelection() {
		editingComponent = null;
		// Reset colors.
		setForeground(FOREGROUND_COLOR);
		setBackground(BACKGROUND_COLOR);
	}
	protected ImageThumbnail getLblImageLabel() {
		if(lblImageLabel == null) {
			lblImageLabel = new ImageThumbnail();
			springLayout.putConstraint(SpringLayout.WEST, lblImageLabel, 4, SpringLayout.WEST, this);
			springLayout.putConstraint(SpringLayout.NORTH, lblImageLabel, 4, SpringLayout.NORTH, this);
			springLayout.putConstraint(SpringLayout.SOUTH, lblImageLabel, -4, SpringLayout.SOUTH, this);
			// The east edge sits 86 px right of the west edge and the west edge sits at 4, so the
			// thumbnail is 82 px wide and leaves a 4 px gap before the form panel, which starts at
			// 90.
			springLayout.putConstraint(SpringLayout.EAST, lblImageLabel, 86, SpringLayout.WEST, this);
			lblImageLabel.setFocusable(false);
			lblImageLabel.setFocusTraversalKeysEnabled(false);
			lblImageLabel.setHorizontalAlignment(SwingConstants.CENTER);
			lblImageLabel.setBorder(null);
			lblImageLabel.setOpaque(true);
			lblImageLabel.setBackground(SystemColor.inactiveCaptionText);
			int dim = 72;
			lblImageLabel.setPreferredSize(new Dimension(dim, dim));
			lblImageLabel.addMouseListener(resultMouseListener);
		}
		return lblImageLabel;
	} // Get lblImageLabel
	
	/****
	 * Set the model of this UI element
	 * @param model
	 */
	public void setBurstResult(BurstResult model) {
		// Each call builds a new PresentationModel and rebinds all three fields, so the panel
		// always shows the bean given last.
		presentationModel = new PresentationModel<BurstResult>(model);
		ValueModel filename = presentationModel.getModel("filename");
		ValueModel directory = presentationModel.getModel("directory");
		// The bean holds an ImageType while the combo lists extension strings, so this adapter
		// converts between the two.
		ValueModel extension = new ImageTypeAdapter(model); 
		
		// The folder combo lists the configured folder names, and the bean's directory property
		// holds the selected one.
		DefaultComboBoxModel cModel = new DefaultComboBoxModel(countries.toArray(new Object[countries.size()]));
		SelectionInList<String> selList = new SelectionInList<String>(cModel, directory);
		SelectionInList<String> extList = new SelectionInList<String>(extensions, extension);
		
		Bindings.bind(getFileExtSelector(), extList);
		Bindings.bind(getFilenameText(), filename);
		Bindings.bind(getFolderNameSelector(), selList);
		getLblImageLabel().setImage(model.getImage());
	}

	public BurstResult getBurstResult() {
		// Valid only after setBurstResult; until then presentationModel is null.
		return presentationModel.getBean();
	}
	protected JPanel getPanel() {
		if(panel == null) {
			panel = new JPanel();
			springLayout.putConstraint(SpringLayout.EAST, panel, 0, SpringLayout.EAST, this);
			panel.setOpaque(false);
			springLayout.putConstraint(SpringLayout.WEST, panel, 90, SpringLayout.WEST, this);
			panel.setFocusTraversalKeysEnabled(false);
			panel.setFocusable(false);
			springLayout.putConstraint(SpringLayout.NORTH, panel, 0, SpringLayout.NORTH, this);
			springLayout.putConstraint(SpringLayout.SOUTH, panel, -1, SpringLayout.SOUTH, this);
			// Columns: gap, 65 px label, gap, 75 dlu field, gap, 65 px extension, gap, rotate
			// button. Rows alternate gap and content.
			panel.setLayout(new FormLayout(new ColumnSpec[] {
					FormFactory.RELATED_GAP_COLSPEC,
					ColumnSpec.decode("65px"),
					FormFactory.RELATED_GAP_COLSPEC,
					ColumnSpec.decode("left:75dlu"),
					FormFactory.RELATED_GAP_COLSPEC,
					ColumnSpec.decode("65px"),
					FormFactory.RELATED_GAP_COLSPEC,
					FormFactory.DEFAULT_COLSPEC,},
				new RowSpec[] {
					FormFactory.RELATED_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.RELATED_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.RELATED_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,}));
			panel.add(getLblDirectory(), "2, 2, right, default");			
			// Spans columns 4 and 5, so the folder selector may use the gap before the extension
			// column.
			panel.add(getFolderNameSelector(), "4, 2, 2, 1, left, default");
			panel.add(getLblFilename(), "2, 4, right, default");
			panel.add(getFilenameText(), "4, 4, fill, default");			
			panel.add(getFileExtSelector(), "6, 4, fill, default");
			panel.add(getBtnRotateImage(),              "8, 4");
			
			panel.addMouseListener(resultMouseListener);
			// Must run after all the adds, since it attaches the listener only to the children
			// present now.
			for(Component c:panel.getComponents()) {
				c.addMouseListener(resultMouseListener);
			}
		}
		return panel;
	}  // Get Panel
	public FolderSelector getFolderNameSelector() {
		if(folderNameSelector == null) {
			folderNameSelector = new FolderSelector();
		folderNameSelector.setPreferredSize(new Dimension(275, 25));
		}
		return folderNameSelector;
	}
	protected JLabel getLblFilename() {
		if(lblFilename == null) {
			lblFilename = new JLabel(Resources.getString("label.filename"));
			lblFilename.setFocusable(false);
			lblFilename.setFocusTraversalKeysEnabled(false);
		}
		return lblFilename;
	}
	public JTextField getFilenameText() {
		if(filenameText == null) {
			filenameText = new JTextField();
			filenameText.setPreferredSize(new Dimension(75, 25));
			filenameText.setColumns(10);
			filenameText.addKeyListener(new BurstResultKeyListener());
		}
		return filenameText;
	}
	protected JLabel getLblDirectory() {
		if(lblDirectory == null) {
			lblDirectory = new JLabel(Resources.getString("label.folder"));
			lblDirectory.setFocusTraversalKeysEnabled(false);
			lblDirectory.setFocusable(false);
			lblDirectory.setLabelFor(getFolderNameSelector());
		}
		return lblDirectory;
	}
	
	public JComboBox getFileExtSelector() {
		if(fileExtSelector == null) {
			// This initial model is replaced when setBurstResult binds the combo to extList.
			fileExtSelector = new JComboBox();
			Vector<String> extensions = new Vector<String>();
			
			for(ImageType t:ImageType.values()) {
				extensions.add(t.getExtension());
			}
			
			fileExtSelector.setModel(new DefaultComboBoxModel(extensions));
			fileExtSelector.setPreferredSize(new Dimension(50, 25));
			fileExtSelector.setSize(50, 22);
		}
		return fileExtSelector;
	}
	
	/**
	 * Exposes the bean's ImageType as its extension string; it registers itself on the bean so the
	 * combo follows changes made elsewhere.
	 */
	public class ImageTypeAdapter extends AbstractValueModel implements PropertyChangeListener {
		
		private BurstResult result;
		
		public ImageTypeAdapter(BurstResult result) {
			this.result = result;
			result.addPropertyChangeListener(this);
			
		}
		
		@Override
		public Object getValue() {
			// Requires the bean to have an image extension set.
			return result.getImageExtension().getExtension();
		}

		@Override
		public void setValue(Object newValue) {			
			// Picks the first ImageType whose extension equals the string; a string that matches
			// none leaves the bean unchanged, and newValue must not be null.
			for(ImageType t:ImageType.values()) {
				if(newValue.equals(t.getExtension())){
					result.setImageExtension(t);
					break;
				}
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Only imageExtension changes are forwarded, as extension strings like getValue, so the
			// combo follows extension changes made directly on the bean.
			if("imageExtension".equals(evt.getPropertyName())) {
				ImageType oldType = (ImageType)evt.getOldValue();
				ImageType newType = (ImageType)evt.getNewValue();
				fireValueChange(oldType == null ? null : oldType.getExtension(), newType == null ? null : newType.getExtension(), true);
			}
			
		}
	}
	
	private JButton getBtnRotateImage() {
		if(btnRotateImage == null) {
			btnRotateImage = new JButton("");
			btnRotateImage.setSize(25, 22);
			btnRotateImage.setAction(new RotateAction());
		}
		return btnRotateImage;
	}
	private class RotateAction extends AbstractAction {
		
		public RotateAction() {
			putValue(NAME, "");
			putValue(SHORT_DESCRIPTION, Resources.getString("label.rotate"));
			putValue(LARGE_ICON_KEY, Resources.getIcon("icon.rotate"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			
			BufferedImage image = presentationModel.getBean().getImage();
			
			
			// Rotate by 90 degrees into a buffer with swapped width and height
			BufferedImage buffer = new BufferedImage(image.getHeight(), image.getWidth(), image.getType());
			Graphics2D graphics = (Graphics2D)buffer.getGraphics();
			// Example: a 400x300 image gives a 300x400 buffer; rotating about its centre (150,200)
			// and translating by (-50,50) draws the image centre (200,150) onto the buffer centre,
			// turning the picture a quarter turn clockwise.
			graphics.rotate(Math.toRadians(90), buffer.getWidth()/2, buffer.getHeight()/2);
			graphics.translate(buffer.getWidth()/2 - image.getWidth()/2, buffer.getHeight()/2 - image.getHeight()/2);
			graphics.drawImage(image, null, 0, 0);
			
			// The bean, the event listeners and the thumbnail all get the same rotated buffer, so
			// a second press rotates the already rotated image.
			presentationModel.getBean().setImage(buffer);
			
			EventBus.publish(new ApplicationEvent(ApplicationEvent.EventType.IMAGE_ROTATED, buffer));
			getLblImageLabel().setImage(buffer);
			graphics.dispose();
		}
		
	}
	
	public Component getEditingComponent() {
		return editingComponent;
	}
	
	/**
	 * Falls back to the file name field when nothing has been pressed; combo boxes also get
	 * grabFocus on top of the focus request.
	 */
	public void requestComponentFocus() {
		if(getEditingComponent() != null) {
			getEditingComponent().requestFocusInWindow();
			if(getEditingComponent() instanceof JComboBox) {
				
				((JComboBox)getEditingComponent()).grabFocus();
			}
		}else{
			getFilenameText().requestFocusInWindow();
		}
	}
	
	/**
	 * Always the file name field, whichever component was last pressed.
	 */
	public Component getNextFocusableComponent() {
		return getFilenameText();
	}
	private class BurstResultKeyListener extends  KeyAdapter {

		@Override
		public void keyPressed(KeyEvent e) {
			// Tab is consumed and reported on the bus with the text field as source; every other
			// key goes to the default handling.
			if(e.getKeyCode() == KeyEvent.VK_TAB) {
				e.consume();
				EventBus.publish(new ApplicationEvent(ApplicationEvent.EventType.FILENAME_TAB,e.getSource()));
			}else{
				super.keyPressed(e);
			}
		}
	}
	private class ResultMouseAdapter extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			// The published point is in the pressed component's own coordinates, not this panel's.
			editingComponent = e.getComponent();
			EventBus.publish(new ApplicationEvent(ApplicationEvent.EventType.BURST_ELEMENT_SELECTED,e.getPoint(),e.getComponent()));
		}
	}	
}
