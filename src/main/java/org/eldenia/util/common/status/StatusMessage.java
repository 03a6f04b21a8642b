package org.eldenia.util.common.status;

/**
 * One validation message and the field it is about.
 */
public class StatusMessage {
	private final String field;
	private final String message;

	public StatusMessage(String field, String message) {
		this.field = field;
		this.message = message;
	}

	public String getField() {
		return field;
	}

	public String getMessage() {
		return message;
	}
}
