package com.lanvatia.cube.param;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.LmText;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the speech-evaluation engine's launch parameters (CoreLaunchParam): the question
 * type, the reference text (plain or structured), voice-activity detection, word details, the
 * answer model, score precision and the request options (scale, key words, audio address).
 */
public class CoreLaunchParam {

    private final boolean online;
    private final CoreType coreType;
    private final String refText;
    private final RefText structuredRefText;
    private final boolean vadEnable;
    private boolean wordDetails = true;
    private String lm;
    private float precision = 1f;
    private final Request request = new Request();

    public CoreLaunchParam(boolean online, CoreType coreType, String refText, boolean vadEnable) {
        this.online = online;
        this.coreType = coreType;
        this.refText = refText;
        this.structuredRefText = null;
        this.vadEnable = vadEnable;
    }

    public CoreLaunchParam(boolean online, CoreType coreType, RefText refText, boolean vadEnable) {
        this.online = online;
        this.coreType = coreType;
        this.refText = refText == null ? null : refText.getText();
        this.structuredRefText = refText;
        this.vadEnable = vadEnable;
    }

    /**
     * 段落评测是否返回每个词的得分（details[].words）。
     */
    public void setClientParamsExtWordDetailsForEnPredScore(boolean wordDetails) {
        this.wordDetails = wordDetails;
    }

    /**
     * 段落评测的答案模型文本；设置后按它评分，否则按参考文本。
     */
    public void setLmForEnPredScore(String lm) {
        this.lm = lm;
    }

    /**
     * 分数精度：分数取这个值的整数倍，1 即整数分。
     */
    public void setPrecision(float precision) {
        this.precision = precision;
    }

    public Request getRequest() {
        return request;
    }

    public boolean isOnline() {
        return online;
    }

    public CoreType getCoreType() {
        return coreType;
    }

    public boolean isVadEnable() {
        return vadEnable;
    }

    public boolean isWordDetails() {
        return wordDetails;
    }

    public float getPrecision() {
        return precision;
    }

    public RefText getStructuredRefText() {
        return structuredRefText;
    }

    /**
     * The texts the recording is scored against: the answer model if set, else the reference
     * text, the sample answer and every lm answer (open questions keep the best match).
     */
    public List<String> getReferenceTexts() {
        List<String> texts = new ArrayList<>();
        if (lm != null && lm.trim().length() > 0) {
            texts.add(lm);
            return texts;
        }
        addReference(texts, refText);
        if (structuredRefText != null) {
            addReference(texts, structuredRefText.getAnswer());
            if (structuredRefText.getLm() != null) {
                for (LmText text : structuredRefText.getLm()) {
                    if (text != null) {
                        addReference(texts, text.getText());
                    }
                }
            }
        }
        return texts;
    }

    /**
     * A reference is plain text, or a standard answer {"normal":[answers...],"key":[[...]]}, whose
     * answers are the texts.
     */
    private static void addReference(List<String> texts, String text) {
        JSONObject answer = standardAnswer(text);
        if (answer == null) {
            if (text != null && text.trim().length() > 0 && !texts.contains(text)) {
                texts.add(text);
            }
            return;
        }
        JSONArray normal = answer.optJSONArray("normal");
        for (int i = 0; normal != null && i < normal.length(); i++) {
            addReference(texts, normal.optString(i, null));
        }
    }

    private static JSONObject standardAnswer(String text) {
        if (text == null || !text.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The lm label of the given reference text, or null when it is not an lm answer.
     */
    public String getLmAnswerOf(String text) {
        if (structuredRefText == null || structuredRefText.getLm() == null) {
            return null;
        }
        for (LmText lmText : structuredRefText.getLm()) {
            if (lmText != null && text.equals(lmText.getText())) {
                return lmText.getAnswer();
            }
        }
        return null;
    }

    /**
     * Key words from the request and from the structured reference.
     */
    public List<String> getKeywords() {
        List<String> words = new ArrayList<>();
        JSONArray array = request.examKeyWords;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String word = array.optString(i, "").trim();
                if (word.length() > 0) {
                    words.add(word);
                }
            }
        }
        if (structuredRefText != null && structuredRefText.getKeywords() != null) {
            for (String word : structuredRefText.getKeywords()) {
                if (word != null && word.trim().length() > 0 && !words.contains(word.trim())) {
                    words.add(word.trim());
                }
            }
        }
        return words;
    }

    /**
     * Options of the scoring request.
     */
    public static class Request {
        private Rank rank = Rank.rank100;
        private JSONArray examKeyWords;
        /**
         * 结果里带上录音地址 audioUrl。
         */
        private boolean attachAudioUrl = true;

        public void setRank(Rank rank) {
            this.rank = rank;
        }

        public Rank getRank() {
            return rank;
        }

        public void setExamKeyWords(JSONArray examKeyWords) {
            this.examKeyWords = examKeyWords;
        }

        public void setAttachAudioUrl(boolean attachAudioUrl) {
            this.attachAudioUrl = attachAudioUrl;
        }

        public boolean isAttachAudioUrl() {
            return attachAudioUrl;
        }
    }
}
