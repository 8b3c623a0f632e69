/*
 * Builds the FAQ screen by inflating one question-and-answer row per FaqProvider item into a
 * vertical list, in the order the provider returns them.
 */
package com.fast.vpn.common.more.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fast.vpn.common.R;

/**
 * The questions and answers from FaqProvider.
 */
public class FAQActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        LinearLayout list = findViewById(R.id.ll_faq_list);
        for (FaqItem item : FaqProvider.getFaqItems(this)) {
            // Inflating with the list as parent but attachToRoot false gives the row the list's
            // layout params; addView then attaches it once.
            View row = LayoutInflater.from(this).inflate(R.layout.item_faq, list, false);
            ((TextView) row.findViewById(R.id.tv_faq_question)).setText(item.getQuestion());
            ((TextView) row.findViewById(R.id.tv_faq_answer)).setText(item.getAnswer());
            list.addView(row);
        }
    }
}
