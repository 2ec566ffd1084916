/*
 * Turns a compiled layout resource into a tree of GL views. inflate finds the first start tag and
 * builds that view, then inflateChildren walks the parser recursively; each child is built by
 * createView, given margin params by layoutParams and added to its parent. Tag names are resolved
 * to classes by findClass and instantiated through a public (Context) constructor. A fixed set of
 * android attributes is read for every tag through one sorted array whose positions are computed
 * once in the static block. Every view gets GLFrameLayout.LayoutParams, whatever its parent.
 */
package com.cmcm.gl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;
import android.view.View;

import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.gl.widget.GLTextView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Arrays;

/**
 * Builds GL views from the app's layout XML. A tag is a toolkit class (GLFrameLayout, GLImageView,
 * GLTextView, GLView, short or fully qualified) or any GLView subclass with a (Context) constructor.
 */
public class LayoutInflater {
    /**
     * Packages tried in order for a tag without a dot, so a widget class wins over a view class of
     * the same short name.
     */
    private static final String[] PREFIXES = {"com.cmcm.gl.widget.", "com.cmcm.gl.view."};
    /**
     * Indexed by the android:visibility enum value: 0 visible, 1 invisible, 2 gone.
     */
    private static final int[] VISIBILITIES = {View.VISIBLE, View.INVISIBLE, View.GONE};

    // the android attributes read, sorted as obtainStyledAttributes wants them
    private static final int[] ATTRS;
    /**
     * Positions of each attribute in the sorted ATTRS, and so in each TypedArray; they do not
     * follow the order of the list below.
     */
    private static final int ID, LAYOUT_WIDTH, LAYOUT_HEIGHT, LAYOUT_GRAVITY, MARGIN, MARGIN_LEFT, MARGIN_TOP,
            MARGIN_RIGHT, MARGIN_BOTTOM, VISIBILITY, BACKGROUND, SRC, TEXT, TEXT_COLOR, TEXT_SIZE;

    static {
        int[] attrs = {android.R.attr.id, android.R.attr.layout_width, android.R.attr.layout_height,
                android.R.attr.layout_gravity, android.R.attr.layout_margin, android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop, android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom,
                android.R.attr.visibility, android.R.attr.background, android.R.attr.src, android.R.attr.text,
                android.R.attr.textColor, android.R.attr.textSize};
        // obtainStyledAttributes needs the ids in ascending order, so the list is sorted and each
        // index is looked up afterwards instead of trusting the written order.
        ATTRS = attrs.clone();
        Arrays.sort(ATTRS);
        ID = index(android.R.attr.id);
        LAYOUT_WIDTH = index(android.R.attr.layout_width);
        LAYOUT_HEIGHT = index(android.R.attr.layout_height);
        LAYOUT_GRAVITY = index(android.R.attr.layout_gravity);
        MARGIN = index(android.R.attr.layout_margin);
        MARGIN_LEFT = index(android.R.attr.layout_marginLeft);
        MARGIN_TOP = index(android.R.attr.layout_marginTop);
        MARGIN_RIGHT = index(android.R.attr.layout_marginRight);
        MARGIN_BOTTOM = index(android.R.attr.layout_marginBottom);
        VISIBILITY = index(android.R.attr.visibility);
        BACKGROUND = index(android.R.attr.background);
        SRC = index(android.R.attr.src);
        TEXT = index(android.R.attr.text);
        TEXT_COLOR = index(android.R.attr.textColor);
        TEXT_SIZE = index(android.R.attr.textSize);
    }

    /**
     * Binary search over ATTRS, valid only once ATTRS is sorted; this is why the index constants
     * are assigned after the sort.
     */
    private static int index(int attr) {
        return Arrays.binarySearch(ATTRS, attr);
    }

    private final Context context;

    private LayoutInflater(Context context) {
        this.context = context;
    }

    public static LayoutInflater from(Context context) {
        return new LayoutInflater(context);
    }

    /**
     * Inflates the layout; with a root, the tree is added to it and the root returned.
     */
    public GLView inflate(int layoutRes, GLViewGroup root) {
        XmlResourceParser parser = context.getResources().getLayout(layoutRes);
        try {
            int type;
            // Skips leading events such as the document start; an XML without any element ends in
            // InflateException.
            do {
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
            if (type != XmlPullParser.START_TAG) {
                throw new InflateException(parser.getPositionDescription() + ": no start tag found");
            }
            AttributeSet attrs = Xml.asAttributeSet(parser);
            // The root tag's attributes; its layout params go either to root.addView or onto the
            // returned view.
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            try {
                GLView view = createView(parser.getName(), a);
                GLFrameLayout.LayoutParams params = layoutParams(a);
                if (view instanceof GLViewGroup) {
                    inflateChildren(parser, (GLViewGroup) view);
                }
                // With a root, the new view joins it with the layout's params and the root, not
                // the new view, is returned.
                if (root != null) {
                    root.addView(view, params);
                    return root;
                }
                view.setLayoutParams(params);
                return view;
            } finally {
                // Recycled even when building a child fails, since the TypedArray is a pooled
                // resource.
                a.recycle();
            }
        } catch (XmlPullParserException e) {
            throw new InflateException(e.getMessage(), e);
        } catch (IOException e) {
            throw new InflateException(e.getMessage(), e);
        } finally {
            // Closed on every path, including an InflateException thrown by createView.
            parser.close();
        }
    }

    private void inflateChildren(XmlPullParser parser, GLViewGroup parent) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        int type;
        // Reads until the END_TAG at the parent's own depth, so deeper end tags are passed by. A
        // recursive call for a child group consumes that group's events and returns on its end
        // tag. Text and other non-start events are skipped.
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), ATTRS);
            try {
                GLView view = createView(parser.getName(), a);
                GLFrameLayout.LayoutParams params = layoutParams(a);
                if (view instanceof GLViewGroup) {
                    inflateChildren(parser, (GLViewGroup) view);
                }
                // Added only after its own children, so a subtree is complete when it joins the
                // parent.
                parent.addView(view, params);
            } finally {
                a.recycle();
            }
        }
    }

    private Class<?> findClass(String name) throws ClassNotFoundException {
        // A dotted name is loaded as a full class name. A short name is tried under each prefix,
        // and ClassNotFoundException is thrown when none matches.
        if (name.indexOf('.') >= 0) {
            return Class.forName(name);
        }
        for (String prefix : PREFIXES) {
            try {
                return Class.forName(prefix + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    private GLView createView(String name, TypedArray a) {
        GLView view;
        try {
            // Any failure becomes an InflateException naming the tag: an unknown class, no
            // (Context) constructor, a throwing constructor, or a class that is not a GLView.
            view = (GLView) findClass(name).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new InflateException("Error inflating GL view " + name, e);
        }
        // Views without android:id get View.NO_ID.
        view.setId(a.getResourceId(ID, View.NO_ID));
        if (a.hasValue(VISIBILITY)) {
            view.setVisibility(VISIBILITIES[a.getInt(VISIBILITY, 0)]);
        }
        if (a.hasValue(BACKGROUND)) {
            view.setBackground(a.getDrawable(BACKGROUND));
        }
        if (view instanceof GLImageView && a.hasValue(SRC)) {
            ((GLImageView) view).setImageResource(a.getResourceId(SRC, 0));
        }
        if (view instanceof GLTextView) {
            GLTextView textView = (GLTextView) view;
            if (a.hasValue(TEXT)) {
                textView.setText(a.getText(TEXT));
            }
            if (a.hasValue(TEXT_COLOR)) {
                textView.setTextColor(a.getColor(TEXT_COLOR, 0xff000000));
            }
            if (a.hasValue(TEXT_SIZE)) {
                float px = a.getDimension(TEXT_SIZE, 0);
                // getDimension returns pixels while setTextSize takes sp, so the value is divided
                // by scaledDensity: 18sp at a scaledDensity of 2 reads as 36px, and 36 / 2 sets 18
                // again.
                textView.setTextSize(px / context.getResources().getDisplayMetrics().scaledDensity);
            }
        }
        return view;
    }

    private static GLFrameLayout.LayoutParams layoutParams(TypedArray a) {
        // Width and height default to WRAP_CONTENT when absent; getLayoutDimension also accepts
        // the match_parent and wrap_content constants.
        GLFrameLayout.LayoutParams params = new GLFrameLayout.LayoutParams(
                a.getLayoutDimension(LAYOUT_WIDTH, GLViewGroup.LayoutParams.WRAP_CONTENT),
                a.getLayoutDimension(LAYOUT_HEIGHT, GLViewGroup.LayoutParams.WRAP_CONTENT));
        // -1 stands for no gravity, which GLFrameLayout.onLayout replaces with top-start.
        params.gravity = a.getInt(LAYOUT_GRAVITY, -1);
        // layout_margin is the fallback for each side, and 0 is its own fallback. With
        // layout_margin 8px and layout_marginLeft 2px the margins become left 2, top 8, right 8,
        // bottom 8.
        int margin = a.getDimensionPixelSize(MARGIN, 0);
        params.leftMargin = a.getDimensionPixelSize(MARGIN_LEFT, margin);
        params.topMargin = a.getDimensionPixelSize(MARGIN_TOP, margin);
        params.rightMargin = a.getDimensionPixelSize(MARGIN_RIGHT, margin);
        params.bottomMargin = a.getDimensionPixelSize(MARGIN_BOTTOM, margin);
        return params;
    }
}
