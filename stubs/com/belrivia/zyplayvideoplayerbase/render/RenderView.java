/*
 * Replacement for the player library that zyPlayVideo is built on (com.belrivia.zyplayvideoplayerbase),
 * which no registry serves: only the members the project calls, doing the work over Android's
 * android.media.MediaPlayer. It is not the library.
 */
package com.belrivia.zyplayvideoplayerbase.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Where the video is drawn: a TextureView (render type 0) or a SurfaceView (1), sized inside this
 * view by the aspect ratio and the video's size, and centred.
 */
public class RenderView extends FrameLayout {
    /** Told of each new surface, and of null when the surface goes. */
    public interface SurfaceListener {
        void onSurface(Surface surface);
    }

    private View renderer;
    private int renderType = -1;
    private Surface surface;
    private SurfaceListener surfaceListener;
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    private int videoWidth;
    private int videoHeight;

    public RenderView(Context context) {
        super(context);
    }

    public void setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    public Surface getSurface() {
        return surface;
    }

    public void setRenderType(int type) {
        if (type == renderType) {
            return;
        }
        renderType = type;
        removeAllViews();
        setSurface(null);
        if (type == 1) {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                public void surfaceCreated(SurfaceHolder holder) {
                    setSurface(holder.getSurface());
                }

                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                public void surfaceDestroyed(SurfaceHolder holder) {
                    setSurface(null);
                }
            });
            renderer = surfaceView;
        } else {
            TextureView textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    setSurface(new Surface(texture));
                }

                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    setSurface(null);
                    return true;
                }

                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
            renderer = textureView;
        }
        addView(renderer);
    }

    private void setSurface(Surface surface) {
        this.surface = surface;
        if (surfaceListener != null) {
            surfaceListener.onSurface(surface);
        }
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (renderer != null) {
            int[] size = measureRenderer(width, height);
            renderer.measure(MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (renderer != null) {
            int x = (right - left - renderer.getMeasuredWidth()) / 2;
            int y = (bottom - top - renderer.getMeasuredHeight()) / 2;
            renderer.layout(x, y, x + renderer.getMeasuredWidth(), y + renderer.getMeasuredHeight());
        }
    }

    /** The renderer's size in a width by height box. */
    int[] measureRenderer(int width, int height) {
        boolean sized = videoWidth > 0 && videoHeight > 0;
        float videoRatio = sized ? (float) videoWidth / videoHeight : 0f;
        switch (aspectRatio) {
            case AspectRatio_16_9:
                return fit(width, height, 16f / 9, false);
            case AspectRatio_4_3:
                return fit(width, height, 4f / 3, false);
            case AspectRatio_FILL_PARENT:
                return sized ? fit(width, height, videoRatio, true) : new int[]{width, height};
            case AspectRatio_ORIGIN:
                return sized ? new int[]{videoWidth, videoHeight} : new int[]{width, height};
            case AspectRatio_FIT_PARENT:
                return sized ? fit(width, height, videoRatio, false) : new int[]{width, height};
            default:
                return new int[]{width, height};
        }
    }

    /** The largest box of that ratio inside width by height, or the smallest that covers it. */
    private static int[] fit(int width, int height, float ratio, boolean cover) {
        boolean wider = height == 0 || (float) width / height > ratio;
        if (wider != cover) {
            return new int[]{Math.round(height * ratio), height};
        }
        return new int[]{width, Math.round(width / ratio)};
    }
}
