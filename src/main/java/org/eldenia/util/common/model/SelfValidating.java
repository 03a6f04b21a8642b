package org.eldenia.util.common.model;

import org.eldenia.util.common.status.ValidationStatus;

/**
 * Interface for objects that can validate their own field values in order to determine
 * whether to process an action.
 */
public interface SelfValidating {
	/**
	 * This method is used to validate the state of the current
	 * Object according to defined rules for the validation.
	 * 
	 * @return ValidationStatus
	 */
	public ValidationStatus validate();
}
