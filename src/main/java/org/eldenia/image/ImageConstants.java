/*
 * Holds shared constants as public static final fields of an interface: the names of UI
 * components, the keys of preference and resource settings, and numeric defaults for padding,
 * areas, overlap, JPEG quality and window size. The string values are what get matched, so
 * renaming a constant is harmless but changing its value changes the key.
 */
package org.eldenia.image;

/**
 * Constants for working with image.
 *
 */
public interface ImageConstants {

	// Names of the application parts
	public static final String BURSTPANEL_PREVIEWTABLE = "burstPanel-previewTable";
	public static final String BURSTPANEL_BURSTACTION = "burstPanel-burstAction";
	public static final String BURSTPANEL_APPLYDEFAULTS = "burstPanel-applyDefaults";
	public static final String BURSTPANEL_GENERATE = "burstPanel-generate";
	public static final String BURSTPANEL_RESET = "burstPanel-reset";
	public static final String BURSTPANEL_COUNTRYSELECTOR = "burstPanel-countrySelector";

	/**
	 * The burst-target names use two value prefixes: burstDialog- for the button and directory,
	 * and burstConflicts- for the OK, Cancel and dialog names.
	 */
	public static final String BURSTTARGET_BURST = "burstDialog-burstButton";
	public static final String BURSTTARGET_DIRECTORY = "burstDialog-targetDirectory";
	public static final String BURSTTARGET_OK = "burstConflicts-Ok";
	public static final String BURSTTARGET_CANCEL = "burstConflicts-Cancel";
	public static final String BURSTTARGET_DIALOG = "burstConflicts-Dialog";

	/**
	 * The bare panel name has no hyphen, while its child controls join "imagePanel-" with a
	 * suffix.
	 */
	public static final String IMAGEPANEL = "imagePanel";
	public static final String IMAGEPANEL_DELETE = "imagePanel-delete";
	public static final String IMAGEPANEL_CREATE = "imagePanel-create";
	public static final String IMAGEPANEL_SELECT = "imagePanel-select";
	public static final String IMAGEPANEL_ZOOM_IN = "imagePanel-zoomIn";
	public static final String IMAGEPANEL_ZOOM_OUT = "imagePanel-zoomOut";
	public static final String IMAGEPANEL_REGENERATE = "imagePanel-regenerate";
	public static final String IMAGEPANEL_RESIZE_CONJOIN = "imagePanel-resizeConjoin";

	/**
	 * The value still starts with imagePanel-, even though the constant name does not.
	 */
	public static final String IMAGE_PREVIEW = "imagePanel-preview";

	public static final String GENERATE_FILENAMES_PREFERENCE = "generate-filenames";

	public static final String ENABLE_TRACING = "enable-tracing";

	public static final String CONJOIN_STAMPS = "conjoin-stamps";

	
	/**
	 * Each of these three names ends in -Ok, after the name of the dialog it belongs to.
	 */
	public static final String MEMORYWARNING_OK = "memoryWarning-Ok";

	public static final String NO_BOUNDING_BOXES_OK = "noBoundingBoxes-Ok";

	public static final String ENABLE_TRACING_OK = "enableTracing-Ok";

	// The most memory a single image or combination can take.
	public static final float AVAILABLE_MEMORY_RATIO = 2.5f;
	
	// The default amount of padding around the stamp to add to the image.
	public static final int PADDING_DEFAULT = 20;
	
	/*
	 * The minimum area necessary so that more than a few pixels is perserved. Especially important
	 * when dealing with situations where there aren't many pixels.
	 */
	public static final int MINIMUM_AREA_DEFAULT = 10000;
	
	/**
	 * This is a fraction of the page area: for a 2550 x 3300 pixel page (8,415,000 pixels), 0.85
	 * gives 7,152,750 pixels.
	 */
	public static final float MAXIMUM_AREA_PERCENTAGE = 0.85f; // as a percentage of the entire page.
	
	// The same stamp needs to be detected on the original image and the duplicated image.
	public static final float MINIMUM_OVERLAP_PERCENTAGE = 0.25f; // 25% of the original area.
	
	// The default image quality.
	public static final float JPEG_QUALITY_PERCENTAGE = 0.85f;
	
	// Names of the application resources
	public static final String CURRENT_IMAGE_DPI = "currentImageDPI";
	
	/**
	 * These are string keys, while the int constants further down hold the numeric mode values.
	 */
	public static final String IMAGE_RESOLUTION_MODE = "imageResolution";
	public static final String IMAGE_RESOLUTION_USEIMAGE = "imageResolutionUseImage";
	public static final String IMAGE_RESOLUTION_USEFIXED = "imageResolutionUseFixed";
	public static final String IMAGE_RESOLUTION_USEMAXIMUM = "imageResolutionUseMaximum";
	public static final String IMAGE_RESOLUTION_USEMINIMUM = "imageResolutionUseMinimum";

	public static final String IMAGE_RESOLUTION_VERTICAL = "imageResolutionVertical";
	public static final String IMAGE_RESOLUTION_HORIZONTAL ="imageResolutionHorizontal";

	public static final String IMAGE_FILESIZE_USEMINIMUM = "imageFileSizeUseMinimum";

	public static final String JPEG_COMPRESSION_RATIO = "jpeg-compression-ratio";


	public static final String PROGRAM_HEIGHT = "Program_Height";
	public static final String PROGRAM_WIDTH = "Program_Width";
	public static final int PROGRAM_HEIGHT_MINIMUM = 700;
	public static final int PROGRAM_WIDTH_MINIMUM = 1024;

	/**
	 * The modes are numbered 0 to 4, and the file-size mode continues the same sequence, so all
	 * five values are distinct.
	 */
	public static final int IMAGE_RESOLUTION_IMAGE = 0;
	public static final int IMAGE_RESOLUTION_FIXED = 1;
	public static final int IMAGE_RESOLUTION_MAXIMUM = 2;
	public static final int IMAGE_RESOLUTION_MINIMUM = 3;
	public static final int IMAGE_FILESIZE_MINIMUM = 4;

	public static final String CONJOIN_ROWS = "conjoin-rows";
	public static final String CONJOIN_SINGLEIMAGE = "conjoin-single";

	/**
	 * Built by concatenation, its value is "conjoin-singleconjoin-rows", with the single-image key
	 * first.
	 */
	public static final String CONJOIN_STAMPS_AND_ROWS = CONJOIN_SINGLEIMAGE + CONJOIN_ROWS;

	public static final String DILATION_COUNT = "dilationCount";
	/**
	 * The value is "paperMode", not the constant's name, so stored settings are found under
	 * "paperMode".
	 */
	public static final String LIGHT_BACKGROUND = "paperMode";
	public static final String STAMP_AGE = "stampAge";

	public static final String HORIZONTAL_DPI = "horizonalDPI";
	public static final String VERTICAL_DPI = "verticalDPI";
	
	public static final String USE_IMAGE_DPI = "useImageDPI";

	
	public static final String FILE_EXTENSION = "fileExtension";
	
	public static final String BOUNDING_BOX_PADDING = "boundingBoxPadding";
	public static final String BOUNDING_BOX_MIN_AREA = "boundingBoxMinimumArea";
	public static final String BOUNDING_BOX_MAX_AREA ="boundingBoxMaximumArea";
	/**
	 * This value begins with boundBox rather than boundingBox, so a search on the longer prefix
	 * will not find it.
	 */
	public static final String BOUNDING_BOX_MAX_AREA_LABEL = "boundBoxMaximumAreaLabel";

	public static final String BOUNDING_BOX_EXCLUDE_MAXIMUM = "boundingBoxMaximumExclude";

	public static final String BOUNDING_BOX_MIN_OVERLAP_AREA ="boundingBoxMinimumOverlapArea";
	public static final String BOUNDING_BOX_MIN_OVERLAP_AREA_LABEL ="boundingBoxMinimumOverlapAreaLabel";

	/**
	 * All but PROCESSING_SETTINGS end in a hyphen, so they read as prefixes for a longer key.
	 */
	public static final String BURSTING_SETTINGS = "burstingSettings-";
	public static final String BOUNDING_BOX_SETTINGS = "boundingBoxSettings-";
	public static final String PROCESSING_SETTINGS = "processingSettings";
	public static final String CONJOINING_SETTINGS = "conjoinSettings-";
	public static final String SELECTION_BOX = "selectionBox-";

}
