/*
 * Callbacks for a back action and for switching screen orientation.
 */
package com.belrivia.zyplayvideo.play;

public interface OnHandleListener {
    //返回回调
    void onBack();
    //切横竖屏
    void onToggleScreen();
}
