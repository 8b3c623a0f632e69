/*
 * Immutable question and answer pair of display strings, built by FaqProvider and read through its
 * two getters.
 */
package com.fast.vpn.common.more.faq;

public class FaqItem {
    private String question;
    private String answer;

    public FaqItem(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }


}
