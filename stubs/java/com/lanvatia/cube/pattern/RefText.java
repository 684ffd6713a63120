package com.lanvatia.cube.pattern;

import java.util.List;

/**
 * Stand-in for the speech-evaluation engine's structured reference (RefText), used for open
 * questions such as picture talk: a reference text and/or a list of acceptable answers (lm), the
 * key words to look for, and the question and a sample answer. Any part may be null.
 */
public class RefText {

    private final String text;
    private final String question;
    private final List<LmText> lm;
    private final List<String> keywords;
    private final String answer;
    private final String tip;

    public RefText(String text, String question, List<LmText> lm, List<String> keywords,
                   String answer, String tip) {
        this.text = text;
        this.question = question;
        this.lm = lm;
        this.keywords = keywords;
        this.answer = answer;
        this.tip = tip;
    }

    public String getText() {
        return text;
    }

    public String getQuestion() {
        return question;
    }

    public List<LmText> getLm() {
        return lm;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public String getAnswer() {
        return answer;
    }

    public String getTip() {
        return tip;
    }
}
