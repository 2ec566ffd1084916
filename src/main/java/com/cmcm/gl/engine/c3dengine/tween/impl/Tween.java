/*
 * Abstract base for the tween classes, which read and write the public state field directly; their
 * update acts only while state is running or paused.
 */
package com.cmcm.gl.engine.c3dengine.tween.impl;

import com.cmcm.gl.engine.c3dengine.tween.TweenConfig;

/**
 * class Tween
 * 动画抽象类
 */
public  abstract class Tween {
	//动画的状态，停止，暂停，运行
	public static final int STATE_HALTED=1,STATE_PAUSED=2,STATE_RUNNING=0;
	public int state = STATE_RUNNING; //初是动画处于running状态
	public boolean finished = false;
	public abstract void update();
	public abstract Runnable getCallback();
	public abstract void setCallback(Runnable runnable);
	public abstract void halt();
	public abstract void pause();
	public abstract TweenConfig getSettings();
}
