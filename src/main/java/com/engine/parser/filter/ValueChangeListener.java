package com.engine.parser.filter;

/**
 * VariableStore calls this after every set or put, even when the stored value is the same.
 */
public interface ValueChangeListener {
	/**
	 * called when a specific value is changed
	 * @param key key identify a specified value
     */
	void onValueChanged(String key);

}
