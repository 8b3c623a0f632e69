package com.fast.vpn.common.report.biz;

import android.content.Context;
import android.util.Log;

/** Analytics report of the in-app review flow (the analytics service is not available: it logs). */
public class InAppReviewReporter {
    /** result: 1 when the review flow completed, 0 when it could not run. */
    public static void reportReviewResult(Context context, int result) {
        Log.d("Report", "in_app_review result=" + result);
    }
}
