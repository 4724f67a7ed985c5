// Stand-in for the system UI widget library (not served): the bar's top shadow and its lift animation when the navigation mode changes.
package smartisan.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class BarsHelper {

    public static ShadowBuilder createShadowBuilder(Context context) {
        return new ShadowBuilder(context);
    }

    /** Slides the bar by the navigation bar's height: in for gesture mode, back out otherwise. */
    public static ValueAnimator prepareNavigationBarStatusChangeAnim(View bar, boolean gestureMode) {
        float shift = bar.getResources().getDimensionPixelSize(R.dimen.smartisan_bottom_bar_height_only_icon) / 4f;
        ValueAnimator animator = ValueAnimator.ofFloat(bar.getTranslationY(), gestureMode ? 0f : -shift);
        animator.addUpdateListener(a -> bar.setTranslationY((Float) a.getAnimatedValue()));
        return animator;
    }

    public static class ShadowBuilder {
        private final Context context;
        private int shadowType;

        ShadowBuilder(Context context) {
            this.context = context;
        }

        public ShadowBuilder setShadowType(int type) {
            shadowType = type;
            return this;
        }

        /** Adds a thin shadow line to the top of the parent and returns it. */
        public View build(ViewGroup parent) {
            View shadow = new View(context);
            shadow.setBackgroundResource(R.drawable.smartisan_bar_shadow);
            parent.addView(shadow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.smartisan_bar_shadow_height)));
            return shadow;
        }
    }
}
