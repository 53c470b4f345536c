/*
 * Tests MyScaleAnimation's three modes by applying a single frame at a chosen interpolated time to
 * a 100x50 view and reading back the layout size it leaves.
 */
package taltetra.com.fakegpslocation.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taltetra.com.fakegpslocation.AppTestSupport;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class MyScaleAnimationTest {

    /**
     * Every case starts from this 100x50 view, with layout params that match its laid-out bounds.
     */
    private static View view() {
        View v = new View(RuntimeEnvironment.getApplication());
        v.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
        v.layout(0, 0, 100, 50);
        return v;
    }

    /**
     * Applies the animation at an interpolated time from 0 to 1, discards the Transformation, and
     * reports the layout params as width x height.
     */
    private static String size(View v, MyScaleAnimation a, float time) {
        a.applyTransformation(time, new Transformation());
        return v.getLayoutParams().width + "x" + v.getLayoutParams().height;
    }

    @Test
    public void resizesByDeltasGrowsFromZeroOrReturnsToTheOriginal() {
        AppTestSupport.freshApp();
        View v = view();
        // RESIZE adds delta times time: 100 + 50 × 0.5 = 125 wide here, and in the next case 50 −
        // 40 × 0.5 = 30 high.
        assertEquals("125x50", size(v, new MyScaleAnimation(v, 50, 0, MyScaleAnimation.RESIZE), 0.5f));
        v = view();
        assertEquals("100x30", size(v, new MyScaleAnimation(v, 0, -40, MyScaleAnimation.RESIZE), 0.5f));
        v = view();
        assertEquals("40x50", size(v, new MyScaleAnimation(v, 80, -5, MyScaleAnimation.EXPAND_FROM_ZERO_TO_OROGINAL), 0.5f));
        v = view();
        MyScaleAnimation back = new MyScaleAnimation(v, 20, 10, MyScaleAnimation.RESIZE_AND_RETURN_TO_ORIGINAL);
        // Half way, the deltas add 10 and 5; at time 1 this mode ends back at 100x50 rather than
        // at 120x60.
        assertEquals("110x55", size(v, back, 0.5f));
        assertEquals("100x50", size(v, back, 1f));
    }
}
