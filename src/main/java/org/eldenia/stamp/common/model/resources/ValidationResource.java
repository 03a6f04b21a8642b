package org.eldenia.stamp.common.model.resources;

/**
 * The validation messages of the model beans, handed in by the caller through
 * CatalogueNumberBean.setValidationMessages.
 */
public interface ValidationResource {
	public String validationErrorNoCatalogueRef();

	public String validationErrorEmptyCatalogueNumber();

	public String validationErrorNoCondition();
}
