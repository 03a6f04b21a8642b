package org.eldenia.image;

/**
 * A horizontal and vertical DPI pair, defaulting to 300 by 300.
 */
public class ImageData {
	public static final int DEFAULT_DPIY = 300;
	public static final int DEFAULT_DPIX = 300;

	// Start with the default values.
	private int DPIy = DEFAULT_DPIY;
	private int DPIx = DEFAULT_DPIX;
	
	public ImageData () {
	}
	
	public ImageData (int dpiX, int dpiY) {
		this ();

		setDPIx (dpiX);
		setDPIy (dpiY);
	}
	/**
	 * @return the dPIy
	 */
	public int getDPIy() {
		return DPIy;
	}

	/**
	 * @param dPIy the dPIy to set
	 */
	public void setDPIy(int dPIy) {
		DPIy = dPIy;
	}

	/**
	 * @return the dPIx
	 */
	public int getDPIx() {
		return DPIx;
	}

	/**
	 * @param dPIx the dPIx to set
	 */
	public void setDPIx(int dPIx) {
		DPIx = dPIx;
	}

	@Override
	public String toString () {
		// Written as "XxY", for example "300x600" for DPIx 300 and DPIy 600. fromString reads it
		// back.
		return DPIx + "x" + DPIy;
	}

	public static ImageData fromString (String text) {
		// Splits only on lowercase "x", so "300X300" is rejected. Parts after the second are
		// ignored ("1x2x3" gives 1x2), and non-numeric parts throw NumberFormatException.
		String[] parts = text.split ("x");
		if (parts.length < 2) {
			throw new IllegalArgumentException ("The string was not a valid Image Data object.");
		}
		
		ImageData data = new ImageData();
		data.setDPIx (Integer.parseInt(parts[0]));
		data.setDPIy (Integer.parseInt(parts[1]));
		return data;
	}
}
