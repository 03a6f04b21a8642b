/*
 * Lists the stamp catalogues a number can belong to, serialised for JAXB as the integer in each
 * XmlEnumValue. getPrefix and getDisplayValue take their text from a static ModelResource that
 * setResource must install first, while getImagePrefix uses fixed strings. A static default type
 * is held separately and stays null until setDefault is called.
 */
package org.eldenia.stamp.common.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

import org.eldenia.stamp.common.model.resources.ModelResource;

/**
 * Logical means of grouping catalogue numbers.
 * @see CatalogueNumberBean
 */
@XmlEnum(value=Integer.class)
public enum CatalogueType {
	/**
	 * Each constant's XML integer is fixed, so reordering or inserting constants leaves stored
	 * values unchanged, but changing a number does not.
	 */
	@XmlEnumValue(value = "0") STANLEY_GIBBONS,
	@XmlEnumValue(value = "1") SCOTT,
	@XmlEnumValue(value = "2") MINKUS,
	@XmlEnumValue(value = "3") FACIT,
	@XmlEnumValue(value = "4") OTHER,
	@XmlEnumValue(value = "5") DARNELL,
	@XmlEnumValue(value = "6") BRIDGER_KAY,
	@XmlEnumValue(value = "7") VAN_DAM;
	
	private static ModelResource rbInfo;
	private static CatalogueType _default = null;
	
	public static void setDefault(CatalogueType def) {
		_default = def;
	}
	
	public static CatalogueType getDefault() {
		return _default;
	}
	
	public static void setResource(ModelResource rs) {
		rbInfo = rs;
	}
	
	public String getImagePrefix() {
		String text = "";
		// Only Scott, Facit, Minkus and Bridger Kay have an image prefix; the other four constants
		// return "".
		switch (this) {
		 	case SCOTT: text = "sc"; break;
			case FACIT: text = "f"; break;
			case MINKUS: text = "mk"; break;
			case BRIDGER_KAY: text = "bg"; break;
			default:
				break;
		}
		return text;
	}

	public String getPrefix() {
		String text = "";
		switch (this) {
		 	case SCOTT: text = rbInfo.SCOTT(); break;
			case FACIT: text = rbInfo.FACIT(); break;
			case MINKUS: text = rbInfo.MINKUS(); break;
			case BRIDGER_KAY: text = rbInfo.BRIDGER_KAY(); break;
			case STANLEY_GIBBONS: text = rbInfo.STANLEY_GIBBONS(); break;
			case DARNELL: text = rbInfo.DARNELL(); break;
			case VAN_DAM: text = rbInfo.VAN_DAM(); break;
			// default falls through into OTHER, so any constant without its own case gets the
			// OTHER prefix.
			default:
			case OTHER: text = rbInfo.OTHER(); break;
		}
		return text;
	}

	
	public String getDisplayValue() {
		String text = "";
		switch (this) {
		 	case SCOTT: text = rbInfo.SCOTT_LONGTEXT(); break;
			case FACIT: text = rbInfo.FACIT_LONGTEXT(); break;
			case MINKUS: text = rbInfo.MINKUS_LONGTEXT(); break;
			case BRIDGER_KAY: text = rbInfo.BRIDGER_KAY_LONGTEXT(); break;
			case STANLEY_GIBBONS: text = rbInfo.STANLEY_GIBBONS_LONGTEXT(); break;
			case DARNELL: text = rbInfo.DARNELL_LONGTEXT(); break;
			case VAN_DAM: text = rbInfo.VAN_DAM_LONGTEXT(); break;
			case OTHER: text = rbInfo.OTHER_LONGTEXT(); break;
			default:
				break;
		}
		return text;
	}
}
