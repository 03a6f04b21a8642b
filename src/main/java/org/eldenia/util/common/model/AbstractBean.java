package org.eldenia.util.common.model;

import org.eldenia.util.common.model.interfaces.IAbstractObject;

/**
 * Base bean for all model objects: holds the id that identifies a bean among those of its class.
 */
public abstract class AbstractBean implements IAbstractObject {
	private int id;

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Equal when of the same class with the same id.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && ((AbstractBean) obj).getId() == getId();
	}

	@Override
	public int hashCode() {
		return getClass().hashCode() * 31 + id;
	}
}
