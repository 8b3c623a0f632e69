/*
 * Shows the Google Play in-app review dialog over an activity and reports whether it worked
 * through InAppReviewReporter. requestReview asks a ReviewManager for a ReviewInfo,
 * onReviewInfoRequested uses it to launch the flow, and onReviewFlowComplete records 1 or 0. Each
 * step runs inside the previous task's completion listener, so the chain is asynchronous and the
 * same manager is handed along.
 */
package com.fast.vpn.tool

import com.google.android.gms.tasks.Task as ReviewTask
import com.fast.vpn.common.report.biz.InAppReviewReporter
import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewInfo
import com.bribeza.base.app.BaseApplication

class InAppReview {
    companion object {
       // 记录评分流程结果：成功为 1，否则为 0
        private fun onReviewFlowComplete(task: ReviewTask<Void>){
            if (task.isSuccessful) {
                InAppReviewReporter.reportReviewResult(BaseApplication.application(), 1)
            } else {
                InAppReviewReporter.reportReviewResult(BaseApplication.application(), 0)
            }
        }

        private fun onReviewInfoRequested(
            manager: ReviewManager, action: Activity, requestReviewFlow: ReviewTask<ReviewInfo>){
            // Only a successful task is read for its ReviewInfo and used to
            // launch the flow. Any other outcome records 0.
            if (requestReviewFlow.isSuccessful) {
                val reviewInfo: ReviewInfo = requestReviewFlow.result
                val flow: ReviewTask<Void> = manager.launchReviewFlow(action, reviewInfo)
                flow.addOnCompleteListener {
                               //弹出之后，无法知道是否点击了 评分 还是点击了 Maybe later
                               onReviewFlowComplete(it)
                           }
            } else {
                // 数据请求失败
                InAppReviewReporter.reportReviewResult(BaseApplication.application(), 0)
            }
        }

        /**
         * A null, finishing or destroyed activity makes this a no-op with nothing reported; an
         * exception while creating the manager or requesting is only printed, also without a
         * report.
         */
        fun requestReview(action: Activity?){
            //判断时机是否合适
           if(action != null && !action.isFinishing() && !action.isDestroyed()){
               try {
                   // The manager is built from the application context; the activity is needed
                   // only later, to launch the flow.
                   val manager: ReviewManager = ReviewManagerFactory.create(BaseApplication.application())
                   val request: ReviewTask<ReviewInfo> = manager.requestReviewFlow()
                   request.addOnCompleteListener {
                       onReviewInfoRequested(manager,action,it)
                   }
               }catch (it: Exception){
                   it.printStackTrace()
               }
           }
        }
    }
}
