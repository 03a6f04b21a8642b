/*
 * A JAXB-serializable result of an operation: a success flag, a list of messages, optional ids and
 * an arbitrary data payload. Fields carry the element names from FormConstants, while the getters
 * are @XmlTransient, so JAXB binds through the fields only.
 */
package org.eldenia.util.common.status;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.eldenia.util.common.FormConstants;

/**
 * Body representing the status of an operation. 
 */
@XmlRootElement
public class ValidationStatus implements FormConstants {
	@XmlElement(name=SUCCESS)
	private boolean success = true;

	@XmlElement(name=MESSAGES)
	private List<StatusMessage> messages = new ArrayList<StatusMessage>();
	
	@XmlElement(name=ID)
	private Long id;
	
	@XmlElement(name=REQUEST_ID)
	private Long requestId;
	
	@XmlElement(name=DATA)
	private Object data = null;
	
	public ValidationStatus(){
	}
	
	public ValidationStatus(boolean status){
		this();
		setSuccess(status);
	}
	
	/**
	 * A null varargs array is skipped, but null entries inside a non-null array are still added.
	 */
	public ValidationStatus(boolean success, StatusMessage... msg) {
		this(success);
		if (msg != null) {
			for (StatusMessage m : msg) {
				addMessage(m);
			}
		}
	}
	
	@XmlTransient
	public Object getData(){
		return data;
	}
	
	public void setData(Object data){
		this.data = data;
	}
	
	@XmlTransient
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean status) {
		this.success = status;
	}

	@XmlTransient
	public List<StatusMessage> getMessages() {
		return messages;
	}

	/**
	 * The given list becomes the one addMessage appends to, so it must be non-null and modifiable.
	 */
	public void setMessages(List<StatusMessage> messages) {
		this.messages = messages;
	}
	
	public void addMessage(StatusMessage msg){
		messages.add(msg);
	}
	
	/**
	 * @return this objects id. 
	 */
	@XmlTransient
	public Long getId() {
		return id;
	}
	
	public void setId(Long id){
		this.id = id;
	}
	
	@XmlTransient
	public Long getRequestId(){
		return requestId;
	}
	
	public void setRequestId(Long requestId){
		this.requestId = requestId;
	}
}
