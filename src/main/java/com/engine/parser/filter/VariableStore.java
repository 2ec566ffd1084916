/*
 * Keeps one process-wide map from names to CommandValues, reached through getInstance, and
 * notifies registered listeners when a value is written. Scripts use "register" to add a default,
 * "get" to read and "set" to write; Java code writes with the put methods.
 */
package com.engine.parser.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptFunction;

public class VariableStore implements ScriptFunction {
	private static final String REGISTER_CMD = "register";
	private static final String GET_CMD = "get";
	private static final String SET_CMD = "set";
	private Map values = new HashMap();
	private List listeners = new ArrayList();
	private static VariableStore instance;

	private VariableStore() {

	}

	public static VariableStore getInstance() {
		if (instance == null) {
			instance = new VariableStore();
		}
		return instance;
	}

	/**
	 * Keeps an existing value and notifies no listener, so repeated registration never resets a
	 * value.
	 */
	private void registerIfAbsent(CommandValue... args) {
		String key = args[0].stringValue;

		if (!values.containsKey(key)) {
			values.put(key, args[1]);
		}
	}

	private CommandValue lookup(CommandValue... args) {
		// Returns null for a name that was never stored.
		return (CommandValue) values.get(args[0].stringValue);
	}

	private void notifyListeners(String key) {
		// Listeners run synchronously, in the order they were added.
		for (int i = 0; i < listeners.size(); i++) {
			ValueChangeListener l = (ValueChangeListener) listeners.get(i);
			l.onValueChanged(key);
		}
	}

	private void store(CommandValue... args) {
		String k = args[0].stringValue;
		values.put(k, args[1]);
		notifyListeners(k);

	}

	public CommandValue getValue(String k) {
		return (CommandValue) values.get(k);
	}

	@Override
	public CommandValue invoke(String actionName, CommandValue... args) {
		if (REGISTER_CMD.equals(actionName)) {
			registerIfAbsent(args);
		} else if (GET_CMD.equals(actionName)) {
			return lookup(args);
		} else if (SET_CMD.equals(actionName)) {
			store(args);
		}
		return null;
	}

	public void addListener(ValueChangeListener l) {
		listeners.add(l);
	}

	public void putFloat(String k, float v) {
		// Every put replaces the value and notifies listeners, even when the new value equals the
		// old one.
		values.put(k, new CommandValue(v));
		notifyListeners(k);
	}

	public void putInt(String k, int v) {
		values.put(k, new CommandValue(v));
		notifyListeners(k);
	}

	public void putValue(String k, CommandValue v) {
		values.put(k, v);
		notifyListeners(k);
	}

	public void putBoolean(String k, boolean v) {
		values.put(k, new CommandValue(v));
		notifyListeners(k);
	}

	public void removeListener(ValueChangeListener l) {
		if (listeners.contains(l)) {
			listeners.remove(l);
		}
	}


}
