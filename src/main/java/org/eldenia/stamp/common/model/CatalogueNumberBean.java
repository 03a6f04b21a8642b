/*
 * Models one catalogue number entry on top of AbstractBean's id: the catalogue reference, the
 * number text, its condition and value, plus active and unknown-value flags. equals and
 * equalsByValue compare entries, duplicate and merge copy every field between instances, and
 * validate reports missing required fields as keyed status messages. Validation text comes from
 * one ValidationResource shared by all instances through a static setter.
 */
package org.eldenia.stamp.common.model;

import org.eldenia.stamp.common.StampFormConstants;
import org.eldenia.stamp.common.model.interfaces.ICatalogueNumber;
import org.eldenia.stamp.common.model.resources.ValidationResource;
import org.eldenia.util.common.lang.NumberUtilities;
import org.eldenia.util.common.model.AbstractBean;
import org.eldenia.util.common.model.SelfValidating;
import org.eldenia.util.common.status.StatusMessage;
import org.eldenia.util.common.status.ValidationStatus;

/**
 * A catalogue number with its catalogue reference, condition and catalogue value.
 */
public class CatalogueNumberBean extends AbstractBean implements StampFormConstants, ICatalogueNumber, SelfValidating {
	private boolean active = false;
	private boolean unknownValue = false;
	private Condition catalogueCondition;
	private String catalogueNumber;
	private double catalogueValue = 0.0;
	/**
	 * -1 means no catalogue is chosen. validate rejects any value of zero or below, so a new bean
	 * fails until a reference is set.
	 */
	private int catalogueRef = -1;
	
	/**
	 * Shared by every instance. While it is unset, validation messages keep their field key but
	 * carry empty text.
	 */
	private static ValidationResource resources = null;

	public CatalogueNumberBean() {
		super();
		setId(0);
	}

	public static void setValidationMessages(ValidationResource msg) {
		CatalogueNumberBean.resources = msg;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isUnknownValue() {
		return unknownValue;
	}
	
	@Override
	public boolean equals(Object obj) 
	{
		boolean eq = false;
		if (obj != null && obj instanceof CatalogueNumberBean)
		{
			CatalogueNumberBean num =  (CatalogueNumberBean)obj;
			// The ids must match as well as every compared field, so two copies with different ids
			// are unequal even when their content is identical.
			eq = this.getId() == num.getId() && equalsByValue(num);
		}
		return eq;
	}
	
	// by fields
	public boolean equalsByValue(CatalogueNumberBean num)
	{
		boolean eq = false;
		if (num != null)
		{
			// Condition is compared by identity, which works for enum constants. The value uses a
			// tolerance of 0.0001, so 12.50004 matches 12.5 but 12.5002 does not. The number
			// strings match when both are null or equal. The unknownValue flag is not compared.
			eq = this.isActive() == num.isActive() && 
					 this.getCatalogueCondition() == num.getCatalogueCondition() && 
						 this.getCatalogueRef() == num.getCatalogueRef() &&
							 NumberUtilities.equalsByValue( this.getCatalogueValue(), num.getCatalogueValue(), 0.0001) &&
								 ( 
									( this.getCatalogueNumber()== null && num.getCatalogueNumber() == null) ||
									( 
										 this.getCatalogueNumber() != null && this.getCatalogueNumber().equals(num.getCatalogueNumber())
									 )
								 );
		}
		return eq;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}

	public void setUnknownValue(boolean unknown) {
		this.unknownValue = unknown;
	}
	
	public Condition getCatalogueCondition() {
		return catalogueCondition;
	}
	
	public void setCatalogueCondition(Condition condition) {
		this.catalogueCondition = condition;
	}

	public String getCatalogueNumber() {
		return catalogueNumber;
	}

	public void setCatalogueNumber(String number) {
		this.catalogueNumber = number;
	}

	public int getCatalogueRef() {
		return catalogueRef;
	}

	public void setCatalogueRef(int id) {
		this.catalogueRef = id;
	}

	public double getCatalogueValue() {
		return catalogueValue;
	}

	public void setCatalogueValue(double value) {
		this.catalogueValue = value;
	}

	@Override
	public ValidationStatus validate() {
		ValidationStatus status = new ValidationStatus(true);
		// Each failed check adds one message, so a brand-new bean gets three: no catalogue (ref
		// -1), an empty number and no condition.
		if (getCatalogueRef() <= 0){
			status.addMessage(new StatusMessage(CATALOGUE, CatalogueNumberBean.resources != null ? CatalogueNumberBean.resources.validationErrorNoCatalogueRef() : ""));
		}
		if (getCatalogueNumber() == null || getCatalogueNumber().isEmpty()) {
			status.addMessage(new StatusMessage(CATALOGUENUMBER, CatalogueNumberBean.resources != null ? CatalogueNumberBean.resources.validationErrorEmptyCatalogueNumber() : ""));
		}
		if (this.getCatalogueCondition() == null) {
			status.addMessage(new StatusMessage(CONDITION_CATALOGUE, CatalogueNumberBean.resources != null ? CatalogueNumberBean.resources.validationErrorNoCondition() : ""));
		}

		// The status starts as successful and is reset here: success holds only when no check
		// added a message.
		status.setSuccess(status.getMessages().isEmpty() );
		return status;
	}
	
	public String toString() {
		return getCatalogueNumber();
	}

	@Override
	public ICatalogueNumber newInstance() {
		return new CatalogueNumberBean();
	}
	
	@Override
	public ICatalogueNumber duplicate() {
		// Every field, the id included, is copied, so the duplicate equals this bean and holds the
		// same condition constant.
		ICatalogueNumber bean = newInstance();
		bean.setId(getId());
		bean.setActive(isActive());
		bean.setUnknownValue(isUnknownValue());
		bean.setCatalogueCondition(getCatalogueCondition());
		bean.setCatalogueNumber(getCatalogueNumber());
		bean.setCatalogueRef(getCatalogueRef());
		bean.setCatalogueValue(getCatalogueValue());
		return bean;
	}
	
	@Override
	public ICatalogueNumber merge(ICatalogueNumber source) {
		// Overwrites each field of this bean, the id included, with the source's value and returns
		// this bean.
		setId(source.getId());
		setActive(source.isActive());
		setUnknownValue(source.isUnknownValue());
		setCatalogueCondition(source.getCatalogueCondition());
		setCatalogueNumber(source.getCatalogueNumber());
		setCatalogueRef(source.getCatalogueRef());
		setCatalogueValue(source.getCatalogueValue());
		return this;
	}
}
