/*
 * Creates FrameLayout containers and adds each one directly to the activity's android.R.id.content
 * view, so they sit over the layout the activity set. Every generate call adds a new container. A
 * caller that replaces an ad therefore removes the old container with destroySelf, or the
 * containers pile up.
 */
package com.ey.sdk.base.common.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Ad containers laid over the activity's content view.
 */
public class AdUtils
{
    public static final String POS_BOTTOM = "bottom";

    /**
     * A full-width container at the bottom edge for POS_BOTTOM, else at the top.
     */
    public static ViewGroup generateBannerViewContainer(Activity activity, String pos)
    {
        FrameLayout container = new FrameLayout(activity);
        // Any pos other than exactly "bottom" goes to the top, including null, "Bottom" and "top".
        // equals is called on the constant, so a null pos does not throw.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, POS_BOTTOM.equals(pos) ? Gravity.BOTTOM : Gravity.TOP);
        // The container is added after the existing children, so the FrameLayout draws it above
        // them.
        getContentView(activity).addView(container, lp);
        return container;
    }

    /**
     * A container filling the content view, with FrameLayout.LayoutParams.
     */
    public static ViewGroup generateFullViewContainer(Activity activity)
    {
        FrameLayout container = new FrameLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getContentView(activity).addView(container, lp);
        return container;
    }

    public static void destroySelf(View view)
    {
        // A null view, or one whose parent is not a ViewGroup, is left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static ViewGroup getContentView(Activity activity)
    {
        return activity.findViewById(android.R.id.content);
    }
}
