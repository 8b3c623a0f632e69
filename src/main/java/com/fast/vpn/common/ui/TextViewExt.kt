/*
 * Adds a TextView extension that shows text with a keyword coloured, underlined and clickable,
 * calling onKeywordClick with the tapped view.
 */
package com.fast.vpn.common.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/** Shows text with keyword in color; tapping the keyword runs onKeywordClick. */
fun TextView.setTextStyle(text: String, keyword: String, color: Int, onKeywordClick: (View) -> Unit) {
    val spannable = SpannableString(text)
    // Only the first occurrence of the keyword is styled.
    val start = text.indexOf(keyword)
    // When the keyword is absent, the text is still set, only without a span.
    if (start >= 0) {
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onKeywordClick(widget)

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = true
            }
        }, start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    setText(spannable)
    // LinkMovementMethod delivers taps to the ClickableSpan; without it the keyword would not
    // react.
    movementMethod = LinkMovementMethod.getInstance()
}
