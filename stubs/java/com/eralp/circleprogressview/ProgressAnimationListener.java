// Stand-in for CircleProgressView's ProgressAnimationListener (com.eralp.circleprogressview).
package com.eralp.circleprogressview;

public interface ProgressAnimationListener {
    void onValueChanged(float value);

    void onAnimationEnd();
}
