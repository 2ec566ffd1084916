/*
 * Exposes canvas bounds and size, drag-icon positions and dp/pixel conversion to theme scripts.
 * invoke maps each command name to a getter that reads the static values in ScreenMetrics or
 * InputState at call time, so results follow whatever those hold when the script runs.
 */
package com.engine.parser.core;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.engine.parser.filter.DimenUtils;
import com.engine.parser.theme.InputState;

import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptFunction;

public class CanvasCommands implements ScriptFunction {
	
	/**
	 * Calls equals on name, so a null name throws NullPointerException; an unknown name returns
	 * null. Only xxhdpi and getDPfromPX read an argument, taken from values[0].
	 */
	@Override
	public CommandValue invoke(String name, CommandValue... values) {
		if(name.equals("xxhdpi")) {
			// xxhdpi converts dp to pixels through ScreenMetrics.xxhdpi, while getDPfromPX
			// converts the other way through a different helper, DimenUtils.pxToDp.
			return new CommandValue(dpToPx(values[0].floatValue));
		} else if(name.equals("getCanvasRight")) {
			return new CommandValue(getCanvasRight());
		} else if(name.equals("getCanvasLeft")) {
			return new CommandValue(getCanvasLeft());
		} else if(name.equals("getCanvasBottom")) {
			return new CommandValue(getCanvasBottom());
		} else if(name.equals("getCanvasTop")) {
			return new CommandValue(getCanvasTop());
		} else if(name.equals("getDragIconX")) {
			return new CommandValue(getDragIconX());
		} else if(name.equals("getDragIconY")) {
			return new CommandValue(getDragIconY());
		} else if(name.equals("getDragIconStartX")) {
			return new CommandValue(getDragIconStartX());
		} else if(name.equals("getDragIconStartY")) {
			return new CommandValue(getDragIconStartY());
		} else if(name.equals("getCanvasWidth")) {
			return new CommandValue(getCanvasWidth());
		} else if(name.equals("getCanvasHeight")) {
			return new CommandValue(getCanvasHeight());
		} else if(name.equals("getDPfromPX")) {
			return new CommandValue(DimenUtils.pxToDp(values[0].floatValue));
		}
		
		return null;
	}
	
	public float getCanvasTop() {
		return ScreenMetrics.canvasTop;
	}
	
	public float getCanvasBottom() {
		return ScreenMetrics.canvasBottom;
	}
	
	public float getCanvasLeft() {
		return ScreenMetrics.canvasLeft;
	}
	
	public float getCanvasRight() {
		return ScreenMetrics.canvasRight;
	}
	
	public float getCanvasWidth() {
		return ScreenMetrics.canvasWidth;
	}
	
	public float getCanvasHeight() {
		return ScreenMetrics.canvasHeight;
	}

	public float dpToPx(float dp) {
		return ScreenMetrics.xxhdpi(dp);
	}
	
	public boolean isDragging() {
		return InputState.isDragging();
	}
	
	public float getDragIconX() {
		return InputState.getDragIconX();
	}
	
	public float getDragIconStartX() {
		return InputState.getDragIconStartX();
	}
	
	public float getDragIconY() {
		return InputState.getDragIconY();
	}
	
	public float getDragIconStartY() {
		return InputState.getDragIconStartY();
	}

}
