/*
 * Scene group that runs frame-bound children through up to three phases, all driven by one counter
 * that goes up once per update. Fade-in bindings play until the counter reaches fadeInAniFrame;
 * then the counter resets and normal bindings loop every repeatFrameNumber frames. Fade-out
 * bindings, when enabled, receive the same counter. Script calls reach the setters through invoke,
 * and setDividingIndex chooses which phase list later addChild calls fill.
 */
package com.engine.parser.a.g.frame;

import java.util.ArrayList;
import java.util.List;

import com.engine.parser.core.EngineContext;
import com.engine.parser.widget.GroupNode;
import theme_engine.script.CommandParser.CommandValue;

/**
 * Drives its frame bindings through fade-in, normal and fade-out phases
 *
 */
public class FrameGroup
  extends GroupNode
{
  public static final String ADD_CHILD2 = "addChild";
  public static final String SET_REPEAT_FRAME_NUMBER = "setRepeatFrameNumber";
  public static final String RESET_FRAME_INDEX = "resetFrameIndex";
  public static final String SET_DIVIDING_INDEX = "setDividingIndex";
  public static final String SET_DRAW_FADE_IN = "setDrawFadeIn";
  public static final String SET_DRAW_FADE_OUT = "setDrawFadeOut";
  public static final String SET_FADE_IN_ANI_FRAME = "setFadeInAniFrame";
  public static final String GET_DRAW_FADE_IN_FINISH = "getDrawFadeInFinish";
  private List normalChildren = new ArrayList();
  private List fadeInChildren = new ArrayList();
  private List fadeOutChildren = new ArrayList();
  private int repeatFrameNumber = 500;
  /**
   * 0 is fade-in, 1 is normal and 2 is fade-out. Any other value adds the child to the group
   * without a phase list, so it never receives frames.
   */
  private int dividingIndex = 1;
  private int fadeInAniFrame = 0;
  private boolean drawFadeIn = true;
  private boolean drawFadeOut = false;
  private boolean normalActive = false;
  private boolean fadeInFinished = false;
  /**
   * True once the first-update phase check has run. The fade setters clear it so the check runs
   * again.
   */
  private boolean needsInit = false;
  private int frameCounter = 0;

  public FrameGroup(EngineContext ctx)
  {
    super(ctx);
  }

  private void dispatchFrame(int frame, List frames)
  {
    for (FrameBinding f : (List<FrameBinding>) frames) {
      f.onFrame(frame);
    }
  }

  @Override
  public CommandValue invoke(String callName, CommandValue... args)
  {


    // This literal matches ADD_CHILD2, and every argument must carry a FrameBinding in
    // objectValue.
    if ("addChild".equals(callName)) {
      for (int i = 0; i < args.length; i++)
    	  addFrame((FrameBinding) args[i].objectValue);
      return null;
    }
    if (SET_REPEAT_FRAME_NUMBER.equals(callName)) {
      setRepeatFrameNumber((int)args[0].floatValue);
      return null;
    }
    if (RESET_FRAME_INDEX.equals(callName)) {
      resetFrameIndex();
      return null; }
    if (SET_DIVIDING_INDEX.equals(callName)) {
      setDividingIndex((int)args[0].floatValue);
      return null;
    }
    if (SET_DRAW_FADE_IN.equals(callName)) {
      setDrawFadeIn(args[0].booleanValue);
      return null;
    }
    if (SET_DRAW_FADE_OUT.equals(callName)) {
      setDrawFadeOut(args[0].booleanValue);
      return null;
    }
    if (SET_FADE_IN_ANI_FRAME.equals(callName)) {
      setFadeInAniFrame((int)args[0].floatValue);
      return null;
    }

    if (GET_DRAW_FADE_IN_FINISH.equals(callName)) {
      return new CommandValue(isDrawFadeInFinish());
    }



    return super.invoke(callName, args);
  }

  @Override
  public void update()
  {
    super.update();

    if (!this.needsInit) {
      // A fade-in with no children or zero length is skipped, and the normal phase starts at once.
      if ((this.fadeInChildren.size() == 0) || (this.fadeInAniFrame == 0)) {
        this.drawFadeIn = false;
        this.fadeInFinished = true;
        this.normalActive = true;
      }
      if (this.fadeOutChildren.size() == 0) {
        this.drawFadeOut = false;
      }
      this.needsInit = true;
    }
    if (this.drawFadeIn) {
      // Example: with fadeInAniFrame 30 the fade-in children see counter 0..29; on the next update
      // the counter resets and the normal phase starts in that same update.
      if (this.frameCounter >= this.fadeInAniFrame) {
        this.frameCounter = 0;
        this.drawFadeIn = false;
        this.normalActive = true;
        this.fadeInFinished = true;
      }
      // This still runs after the switch, so the fade-in children also receive the reset value 0.
      dispatchFrame(this.frameCounter, this.fadeInChildren);
    }
    if (this.normalActive) {
      // Wraps the shared counter: with the default 500, normal children see 0..499.
      if (this.frameCounter >= this.repeatFrameNumber) {
        this.frameCounter = 0;
      }
      // Reached only when the normal phase is active and fade-in has been turned back on. -1 lies
      // below any range starting at 0 or later, so those normal bindings hide.
      if (this.drawFadeIn) {
        dispatchFrame(-1, this.normalChildren);
      }
      else {
        dispatchFrame(this.frameCounter, this.normalChildren);
      }
    }
    if (this.drawFadeOut) {
      // Fade-out bindings have no counter of their own; they read whichever phase's counter is
      // running.
      dispatchFrame(this.frameCounter, this.fadeOutChildren);
    }
    this.frameCounter += 1;
  }

  public void addFrame(FrameBinding frame)
  {
	  switch (this.dividingIndex)
    {
      case 0:
        this.fadeInChildren.add(frame);
        break;
      case 1:
        this.normalChildren.add(frame);
        break;
      case 2:
        this.fadeOutChildren.add(frame);
        break;
      default:
        break;
    }

    // The binding's target is what joins the group as a drawn child; the binding itself lives only
    // in its phase list.
    super.addChild(frame.getTarget());
  }

  public void setDrawFadeIn(boolean drawFadeIn) {
    this.drawFadeIn = drawFadeIn;
    if (this.drawFadeIn) {
      this.fadeInFinished = false;
      // Turning fade-in on clears the finished flag and rearms the first-update check, so an empty
      // or zero-length fade-in is skipped again.
      this.needsInit = false;
    }
  }

  public void setDrawFadeOut(boolean drawFadeOut) {
    this.drawFadeOut = drawFadeOut;
    // Rearming the check switches fade-out off again if no fade-out children exist.
    this.needsInit = false;
  }

  public void setRepeatFrameNumber(int repeatFrameNumber) {
    this.repeatFrameNumber = repeatFrameNumber;
  }

  public void setDividingIndex(int dividingIndex) {
    this.dividingIndex = dividingIndex;
  }

  public void setFadeInAniFrame(int fadeInAniFrame) {
    this.fadeInAniFrame = fadeInAniFrame;
  }

  public void resetFrameIndex() {
    // The active phase restarts from frame 0 on the next update.
    this.frameCounter = 0;
  }

  public boolean isDrawFadeInFinish() {
    return this.fadeInFinished;
  }
}
