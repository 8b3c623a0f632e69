/*
 * A contract for supplying a Bitmap for a LottieImageAsset. An implementation may return null
 * instead of a bitmap.
 */
package com.airbnb.lottie;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface BitmapProvider {
    @Nullable
    Bitmap fetchBitmap(LottieImageAsset lottieImageAsset);
}
