/*
 * Opens another activity after a full-screen circular animation in a fixed pink, starting the
 * target only once the animation-end callback fires.
 */
package com.weltetia.newdodo.frontend.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.weltetia.newdodo.frontend.animation.CircularAnim;

public class JumpActivityHelper {
    public static void junpToActivity(View v, final Activity activity, final Class cls){
        CircularAnim.fullActivity(activity, v)
                .colorOrImageRes(Color.parseColor("#FF4893"))
                .go(new CircularAnim.OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        // Starting here rather than after go() makes the new screen wait until the
                        // animation ends.
                        activity.startActivity(new Intent(activity,cls));
                    }
                });
    }
}
