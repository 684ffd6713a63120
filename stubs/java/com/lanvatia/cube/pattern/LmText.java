package com.lanvatia.cube.pattern;

/**
 * Stand-in for the speech-evaluation engine's answer-model entry (LmText): one acceptable answer
 * text and the label reported when the answer is the one the recording matches best.
 */
public class LmText {

    private String text;
    private String answer;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
