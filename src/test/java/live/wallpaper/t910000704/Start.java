/*
 * Boots the app under Robolectric like a user session, with no assertions; results go to standard
 * output. It finds the launcher activity and the wallpaper service through the package manager and
 * prints the view trees. It drives the GL renderer by hand, frame by frame, while the main looper
 * clock advances, and waits for the theme to load. It lets the demo run until the set-wallpaper
 * dialog shows and clicks its button, then runs the live wallpaper engine on a test surface and
 * touches it. A missing launcher or wallpaper declaration ends the run early.
 */
package live.wallpaper.t910000704;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.c3dengine.wallpaper.GLWallpaperEngine;
import com.cmcm.gl.engine.c3dengine.wallpaper.TestSurfaceHolder;
import com.cmcm.gl.engine.c3dengine.wallpaper.WallpaperServiceBase;
import com.cmcm.gl.engine.pooled.BaseNode;
import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.render2.DisplayList;
import com.cmcm.gl.engine.renderer.EngineRenderer;
import com.cmcm.gl.engine.renderitem.RenderBinding;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.widget.GLTextView;
import com.engine.parser.core.ThemeEngine;
import com.engine.parser.theme.InputState;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start (not a test): Robolectric plays Android and does what it does for a user.
 * It creates the manifest's Application, launches the launcher activity, draws its GL frames (the
 * GPU thread's calls of the renderer, which GLSurfaceView's EGL10 thread can't make here), lets the
 * theme load and the demo run, then starts the manifest's live wallpaper and touches it. Graphics are
 * native, as on a phone: text is measured and images are decoded.
 * Run it with {@code mvn -q test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // frames come with the clock (16 ms each), as the display's vsync: the preview asks for one after another
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        // the phone has OpenGL ES 2
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);

        // Resolves the launcher entry the way a home screen would, limited to this package; only
        // the first match is launched.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            System.out.println("no launcher activity is declared yet");
            return;
        }
        Class<? extends Activity> cls = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes its window
        // visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, main).setup();
        System.out.println("activity: " + cls.getName());
        printViews(controller.get().getWindow().getDecorView(), "  ");

        // the window is laid out on the next vsync, then the GL surface has its size
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        GLEngine engine = GLEngine.getInstance();
        EngineRenderer renderer = engine.getRenderer();
        // The renderer is called directly on this thread with null GL arguments, standing in for
        // the calls GLSurfaceView's thread would make; the size comes from the surface view laid
        // out by the step above.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, engine.getSurfaceView().getWidth(), engine.getSurfaceView().getHeight());
        drawFrames(renderer, 3);
        System.out.println("GL tree, theme loaded: " + ThemeEngine.getInstance().isInitialized());
        printGLViews(engine.getView(), "  ");
        System.out.print("drawn " + SceneObject.log());

        // Polls for up to 20 s of real time while the theme loads, then idles the looper to run
        // whatever the load posted before drawing again.
        for (long end = System.currentTimeMillis() + 20000; !ThemeEngine.getInstance().isInitialized()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        drawFrames(renderer, 3);
        System.out.println("theme loaded: " + ThemeEngine.getInstance().isInitialized());
        System.out.print("drawn " + SceneObject.log());
        // Looks the set button up by resource name within this package.
        printBottomBar(engine.getView().findViewById(app.getResources().getIdentifier("preview_set_button", "id", app.getPackageName())));

        // the demo: the fake finger's passes, then the set-wallpaper dialog
        for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            drawFrames(renderer, 1);
            if (i % 5 == 0) {
                System.out.println("demo: finger at " + InputState.getX() + "," + InputState.getY()
                        + " touching " + InputState.isTouching());
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            System.out.println("dialog:");
            printViews(dialog.getWindow().getDecorView(), "  ");
            // Clicks the dialog's set button and prints the activity it asks to start, if any.
            dialog.findViewById(app.getResources().getIdentifier("dialog_set_button", "id", app.getPackageName())).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            System.out.println("Set -> " + (next == null ? "nothing" : next.getAction() + " " + next.getExtras()));
        }
        controller.pause().stop().destroy();

        // Live wallpaper services are found by the WallpaperService interface action; the first
        // match in this package is started.
        Intent wallpaper = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(wallpaper, 0);
        if (services.isEmpty()) {
            System.out.println("no wallpaper service is declared yet");
            return;
        }
        Class<? extends WallpaperService> scls = Class.forName(services.get(0).serviceInfo.name).asSubclass(WallpaperService.class);
        WallpaperService service = Robolectric.buildService(scls).create().get();
        System.out.println("wallpaper service: " + scls.getName());
        GLWallpaperEngine wp = (GLWallpaperEngine) service.onCreateEngine();
        TestSurfaceHolder holder = new TestSurfaceHolder();
        wp.onCreate(holder);
        wp.onSurfaceCreated(holder);
        wp.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        wp.onVisibilityChanged(true);
        // Wallpaper frames come from the engine's own render thread, so this waits in real time
        // instead of driving a renderer.
        waitForFrames(wp, 5);
        System.out.print("wallpaper frames " + wp.getRenderedFrames() + ", drawn " + SceneObject.log());
        long t = SystemClock.uptimeMillis();
        // A tap at the middle of the 1080x1920 surface: down now, up 50 ms later.
        wp.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 960, 0));
        System.out.println("touch down: theme touching " + InputState.isTouching() + " at " + InputState.getX() + "," + InputState.getY());
        wp.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 540, 960, 0));
        waitForFrames(wp, wp.getRenderedFrames() + 2);
        System.out.println("touch up: theme touching " + InputState.isTouching() + ", frames " + wp.getRenderedFrames());
        wp.onVisibilityChanged(false);
        wp.onSurfaceDestroyed(holder);
        wp.onDestroy();
        service.onDestroy();
        // Clears the static render thread reference that the wallpaper engines share.
        WallpaperServiceBase.renderThread = null;
    }

    // what the GPU thread does for each frame the view root asks for
    private static void drawFrames(EngineRenderer renderer, int count) {
        for (int i = 0; i < count; i++) {
            // Each frame moves the looper clock 17 ms, just over one 16 ms vsync, so the paused
            // Choreographer's next frame runs first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            // Sets frameRequested before each onDrawFrame call, as a request from the view root
            // would.
            renderer.frameRequested = true;
            renderer.onDrawFrame(null);
        }
    }

    // the set button's ops in the bottom bar: drawn when they pass the clip, at their screen rectangles
    private static void printBottomBar(GLView button) {
        // Rebuilds the button's display list and walks its active ops. An op is printed as drawn
        // only when the list is visible and the op's recycled flag is set; its clip rectangle is
        // printed either way.
        DisplayList ops = button.updateViewTreeDisplayList().getActiveList();
        for (int i = 0; i < ops.size(); i++) {
            Recyclable op = ((RenderBinding) ops.get(i)).item;
            System.out.println("bottom bar: set button op " + op.getClass().getSimpleName()
                    + (ops.isVisible() && op.recycled ? " drawn at " : " not drawn, at ") + ((BaseNode) op).clipRect);
        }
    }

    private static void waitForFrames(GLWallpaperEngine engine, int frames) throws InterruptedException {
        // Waits up to 5 s of real time; unlike a test's wait it never fails, and the caller prints
        // whatever count was reached.
        for (long end = System.currentTimeMillis() + 5000; engine.getRenderedFrames() < frames
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
    }

    private static String idName(View context, int id) {
        try {
            // getResourceEntryName throws for ids that have no resource entry, such as generated
            // ones; the number is printed instead.
            return " #" + context.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return " #" + id;
        }
    }

    // GLTextView keeps its text without a getter
    private static Object textOf(GLTextView view) {
        try {
            // The private field is read by reflection; "?" is printed when it cannot be read.
            java.lang.reflect.Field text = GLTextView.class.getDeclaredField("text");
            text.setAccessible(true);
            return text.get(view);
        } catch (ReflectiveOperationException e) {
            return "?";
        }
    }

    private static void printGLViews(GLView view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Id names are looked up through the GL surface view's resources.
            line.append(idName(GLEngine.getInstance().getSurfaceView(), view.getId()));
        }
        // Unlike printViews, gone and invisible views are printed with a marker, and so are their
        // children.
        line.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        line.append(" ").append(view.getWidth()).append('x').append(view.getHeight());
        if (view instanceof GLTextView) {
            line.append(" \"").append(textOf((GLTextView) view)).append('"');
        }
        System.out.println(line);
        if (view instanceof GLViewGroup) {
            GLViewGroup group = (GLViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printGLViews(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void printViews(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            line.append(idName(view, view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
