package com.evtenia.jinliao.Animation;

import android.widget.ImageView;

/**
 * Plays a list of pictures one after another as the background of an ImageView, starting as soon
 * as it is made. With repeat it loops until release(); without, it stops after the last frame.
 */
public class FrameAnimation {
    private final ImageView mImageView;
    private final int[] mFrameRess;
    private final int mDuration;
    private final boolean mIsRepeat;
    private AnimationListener mAnimationListener;
    private boolean mReleased;

    /**
     * @param frameRess picture ids in playing order
     * @param duration  milliseconds each picture is shown
     */
    public FrameAnimation(ImageView iv, int[] frameRess, int duration, boolean isRepeat) {
        this.mImageView = iv;
        this.mFrameRess = frameRess;
        this.mDuration = duration;
        this.mIsRepeat = isRepeat;
        // Posted, so a listener set right after construction hears the start.
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                if (mReleased) {
                    return;
                }
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationStart();
                }
                play(0);
            }
        });
    }

    private void play(final int i) {
        mImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mReleased) {
                    return;
                }
                mImageView.setBackgroundResource(mFrameRess[i]);
                if (i < mFrameRess.length - 1) {
                    play(i + 1);
                } else if (mIsRepeat) {
                    if (mAnimationListener != null) {
                        mAnimationListener.onAnimationRepeat();
                    }
                    play(0);
                } else if (mAnimationListener != null) {
                    mAnimationListener.onAnimationEnd();
                }
            }
        }, mDuration);
    }

    public void setAnimationListener(AnimationListener listener) {
        this.mAnimationListener = listener;
    }

    /**
     * Stops the animation for good and tells the listener it ended.
     */
    public void release() {
        if (mReleased) {
            return;
        }
        mReleased = true;
        if (mAnimationListener != null) {
            mAnimationListener.onAnimationEnd();
        }
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();

        void onAnimationPause();
    }
}
