package org.eldenia.util.common.model;

import org.eldenia.util.common.model.interfaces.IAbstractNamedObject;

/**
 * Utility Bean for combining a Child id and an IAbstractNamedObject in order to
 * encapsulate the parent-child delete operation.
 */
public class DeleteRecordBean {
	private IAbstractNamedObject parent;
	private int child;
	
	public DeleteRecordBean(IAbstractNamedObject parent, int child) {
		this.parent = parent;
		this.child = child;
	}
	
	@SuppressWarnings("unchecked")
	public <X extends IAbstractNamedObject> X getParent(){
		// Unchecked cast: the caller's target type decides, and a wrong one fails with
		// ClassCastException at the caller.
		return (X) parent;
	}
	
	public int getChildId(){
		return child;
	}
}
