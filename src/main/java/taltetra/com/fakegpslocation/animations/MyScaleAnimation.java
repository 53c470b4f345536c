/*
 * Animates a view's size by rewriting its layout params on each frame, in one of three modes
 * chosen by the type constant. The starting size is read from the view in the constructor, so
 * before the view has been laid out it is 0 by 0 and the resize starts from nothing.
 */
package taltetra.com.fakegpslocation.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MyScaleAnimation extends Animation {
    private View targetView;
    public static final int RESIZE = 1;
    public static final int RESIZE_AND_RETURN_TO_ORIGINAL = 2;
    public static final int EXPAND_FROM_ZERO_TO_OROGINAL = 3;

    private int originalHeight, originalWidth, newHeight, newWidth;
    private int animationType;

    public MyScaleAnimation(View targetView, int newWidth, int newHeight, int type) {
        this.targetView = targetView;
        this.originalWidth = targetView.getWidth();
        this.originalHeight = targetView.getHeight();
        this.newWidth = newWidth;
        this.newHeight = newHeight;
        this.animationType = type;
    }


    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        ViewGroup.LayoutParams params = targetView.getLayoutParams();

        // In this mode newWidth and newHeight are deltas, not targets: an original width of 100
        // with newWidth 50 reaches 150 at time 1, and a zero delta leaves that dimension
        // untouched.
        if (animationType == RESIZE) {
            if (newWidth != 0)
                params.width = (int) (originalWidth + (newWidth * interpolatedTime));
            if (newHeight != 0)
                params.height = (int) (originalHeight + (newHeight * interpolatedTime));
        } else if (animationType == EXPAND_FROM_ZERO_TO_OROGINAL) {
            // Here the values are end sizes grown from 0, so halfway through, newWidth 200 gives
            // 100; a value of 0 or less leaves that dimension alone.
            if (newWidth > 0)
                params.width = (int) (newWidth * interpolatedTime);
            if (newHeight > 0)
                params.height = (int) (newHeight * interpolatedTime);
        } else if (animationType == RESIZE_AND_RETURN_TO_ORIGINAL) {
            if (newWidth != 0)
                params.width = (int) (originalWidth + (newWidth * interpolatedTime));
            if (newHeight != 0)
                params.height = (int) (originalHeight + (newHeight * interpolatedTime));

            // On the last frame the size snaps back to the values read in the constructor, so the
            // view grows by the deltas and then jumps back.
            if (interpolatedTime == 1) {
                params.width = originalWidth;
                params.height = originalHeight;
            }
        }
        targetView.setLayoutParams(params);
    }
}
