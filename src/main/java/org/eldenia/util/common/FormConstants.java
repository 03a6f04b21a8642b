/*
 * String constants naming the keys used for submitted form fields and response bodies.
 * ValidationStatus implements this interface, so its XML element names (success, messages, id,
 * requestId, data) come straight from these values.
 */
package org.eldenia.util.common;

/**
 * Implementing this interface lets a class use the constants unqualified, as ValidationStatus does
 * inside its annotations.
 */
public interface FormConstants {
	//for form submit stuff
	public static final String CATEGORY = "category";
	public static final String DATA = "data";
	public static final String DESCRIPTION = "desc";
	public static final String ERROR = "error";
	public static final String ID = "id";
	public static final String INFO="info";
	public static final String KEYWORD = "keyword";
	public static final String LIMIT = "limit";
	public static final String MESSAGES = "messages";
	public static final String MULTIPLE= "multiple";
	public static final String NAME = "name";
	public static final String OFFSET = "offset";
	/**
	 * The constant name differs from its value: the key written is "items".
	 */
	public static final String ROOT_ITEM = "items";
	public static final String SOURCE_REF = "sourceRef";
	public static final String SUCCESS = "success";
	public static final String REQUEST_ID = "requestId";
	public static final String SORTFIELD = "sortField";
	public static final String SORTDIR = "sortDir";
	/**
	 * These two upper-case values are direction values, not key names.
	 */
	public static final String SORTDIR_ASC = "ASC";
	public static final String SORTDIR_DESC = "DESC";
	public static final String TIMESTAMP_CREATE = "createTimestamp";
	public static final String TIMESTAMP_UPDATE = "modifyTimestamp";
	public static final String VERSION = "ver";
	public static final String TOTAL = "total"; 
	public static final String VALUE = "value";
}
