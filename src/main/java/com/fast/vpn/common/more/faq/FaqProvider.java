/*
 * Builds the FAQ list from localized string resources and returns eight question and answer pairs
 * in a fixed order. Many entries are format strings filled with the app's name, so those resources
 * must contain matching placeholders. Two answers receive a fixed contact address as their
 * argument instead.
 */
package com.fast.vpn.common.more.faq;

import android.content.Context;
import android.content.res.Resources;

import com.fast.vpn.common.R;

import java.util.ArrayList;
import java.util.List;

public class FaqProvider {

    public static List<FaqItem> getFaqItems(final Context context) {
        // A null context yields null rather than an empty list, so callers must check for it.
        if (context == null) return null;

        Resources resources = context.getResources();
        // The app name is read once and passed as the format argument to every placeholder entry.
        String str_app = resources.getString(R.string.app_name_str);

        List<FaqItem> faqItems = new ArrayList<>();

        faqItems.add(new FaqItem(
                resources.getString(R.string.question_id_1),
                resources.getString(R.string.answer_id_1)));

        faqItems.add(new FaqItem(
                resources.getString(R.string.question_id_2, str_app),
                resources.getString(R.string.answer_id_2, str_app)));

        faqItems.add(new FaqItem(
                resources.getString(R.string.question_id_3, str_app),
                resources.getString(R.string.answer_id_3, str_app)));

        // This answer takes the app name twice, so its resource needs two placeholders.
        faqItems.add(new FaqItem(
                resources.getString(R.string.question_id_4, str_app),
                resources.getString(R.string.answer_id_4, str_app, str_app)));

        faqItems.add(new FaqItem(
                resources.getString(R.string.question_id_5),
                resources.getString(R.string.answer_id_5, "support@mail.example")));

        faqItems.add(new FaqItem(
                resources.getString(R.string.question_id_6, str_app),
                resources.getString(R.string.answer_id_6, str_app)));

        faqItems.add(new FaqItem(
                resources.getString(R.string.question_id_7, str_app),
                resources.getString(R.string.answer_id_7, "support@mail.example")));

        faqItems.add(new FaqItem(
                resources.getString(R.string.question_id_8),
                resources.getString(R.string.answer_id_8)));


        return faqItems;
    }


}
