/*
 * Country bean whose copy and merge cover exactly its id, name and description.
 */
package org.eldenia.stamp.common.model;

import org.eldenia.stamp.common.model.interfaces.ICountry;
import org.eldenia.util.common.model.AbstractNamedBean;

/**
 * A country of the stamp collection.
 */
public class CountryBean extends AbstractNamedBean implements ICountry {

	@Override
	public ICountry newInstance() {
		return new CountryBean();
	}

	@Override
	public ICountry duplicate() {
		// The copy is built through newInstance, so a subclass that overrides newInstance gets
		// copies of its own type.
		ICountry bean = newInstance();
		bean.setId(getId());
		bean.setName(getName());
		bean.setDescription(getDescription());
		return bean;
	}

	@Override
	public ICountry merge(ICountry source) {
		// Each of the three fields is copied from source without any check, and this is returned
		// so calls can be chained.
		setId(source.getId());
		setName(source.getName());
		setDescription(source.getDescription());
		return this;
	}
}
