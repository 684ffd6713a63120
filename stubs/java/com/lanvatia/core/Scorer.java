package com.lanvatia.core;

import com.lanvatia.cube.param.CoreLaunchParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the speech-evaluation engine's scoring core: scores one recording against its
 * reference text on the device. The recording is cut into 20 ms frames; a frame carries sound
 * when its level stands clear of the recording's own noise floor. Each word of the text needs a
 * speaking time (from its syllables); the sounding frames are laid over the words in order, and a
 * word scores by how much of its time was covered and how clearly (its level against the speech
 * level). Integrity is the share of words covered, fluency comes from the speaking time against
 * the time the text needs and from the long pauses. The result JSON has the shape of the core
 * type (see CoreType).
 */
final class Scorer {

    static final int SAMPLE_RATE = 16000;
    static final int FRAME_MS = 20;
    static final int FRAME_SAMPLES = SAMPLE_RATE * FRAME_MS / 1000;
    /** 低于这个电平（dB）的帧一律算静音 */
    private static final double MIN_SPEECH_DB = 40;
    /** 词中间短于这个帧数的静音（爆破音、换气）仍算在说话 */
    private static final int GAP_FRAMES = 3;
    /** 不短于这个帧数（300 毫秒）的静音算一次停顿 */
    private static final int PAUSE_FRAMES = 15;

    /** info.tipId：0 正常，1 没有检测到声音，2 音量太小，3 声音过大失真 */
    private static final int TIP_OK = 0;
    private static final int TIP_NO_VOICE = 1;
    private static final int TIP_TOO_QUIET = 2;
    private static final int TIP_CLIPPED = 3;

    private Scorer() {
    }

    /**
     * Level of each 20 ms frame of a recording, gathered while it is being recorded.
     */
    static final class Audio {
        private float[] frameDb = new float[512];
        private int frames;
        private double frameSum;
        private int frameFill;
        private long samples;
        private long clipped;

        /**
         * Adds 16-bit little-endian PCM; returns the level of this chunk in dB.
         */
        double add(byte[] data, int size) {
            double chunkSum = 0;
            int count = 0;
            for (int i = 0; i + 1 < size; i += 2) {
                int s = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
                double v = s;
                chunkSum += v * v;
                count++;
                samples++;
                if (s >= Short.MAX_VALUE || s <= Short.MIN_VALUE) {
                    clipped++;
                }
                frameSum += v * v;
                if (++frameFill == FRAME_SAMPLES) {
                    if (frames == frameDb.length) {
                        frameDb = Arrays.copyOf(frameDb, frames * 2);
                    }
                    frameDb[frames++] = (float) toDb(frameSum / frameFill);
                    frameSum = 0;
                    frameFill = 0;
                }
            }
            return count == 0 ? 0 : toDb(chunkSum / count);
        }

        long getDurationMs() {
            return samples * 1000 / SAMPLE_RATE;
        }

        private static double toDb(double meanSquare) {
            return 20 * Math.log10(Math.max(Math.sqrt(meanSquare), 1));
        }
    }

    private static final class Token {
        String text;
        int begin;
        int end;
        int needMs;
        int sentence;
        double coverage;
        int score;
    }

    private static final class Evaluation {
        String refText;
        List<Token> tokens;
        int integrity;
        int fluency;
        int overall;
        int coveredWords;
    }

    /**
     * Scores the recording and returns the result JSON text.
     *
     * @param lowSeekMs with voice-activity detection on, sound before the first stretch of at
     *                  least this many milliseconds is left out (0: nothing left out)
     */
    static String score(CoreLaunchParam param, Audio audio, int lowSeekMs, String recordId,
                        String audioUrl) throws JSONException {
        int n = audio.frames;
        float[] db = Arrays.copyOf(audio.frameDb, n);
        float[] sorted = db.clone();
        Arrays.sort(sorted);
        double noise = n == 0 ? 0 : sorted[(int) (n * 0.1)];
        double loud = n == 0 ? 0 : sorted[Math.min(n - 1, (int) (n * 0.9))];
        // 阈值取在噪声之上，但整段都在说话时（噪声≈语音）退到语音电平之下
        double threshold = Math.max(MIN_SPEECH_DB, Math.min(noise + 8, loud - 6));

        boolean[] voiced = new boolean[n];
        for (int i = 0; i < n; i++) {
            voiced[i] = db[i] >= threshold;
        }
        fillShortGaps(voiced);
        if (lowSeekMs > 0) {
            dropBeforeSpeechStart(voiced, Math.max(1, lowSeekMs / FRAME_MS));
        }

        List<Integer> voicedFrames = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            if (voiced[i]) {
                voicedFrames.add(i);
            }
        }
        int first = voicedFrames.isEmpty() ? 0 : voicedFrames.get(0);
        int last = voicedFrames.isEmpty() ? -1 : voicedFrames.get(voicedFrames.size() - 1);
        int spanMs = (last - first + 1) * FRAME_MS;
        // 说话范围内的停顿，以及停顿隔开的各段说话的长度
        int pauses = 0;
        int longestSegmentMs = 0;
        int segmentMs = 0;
        int silentRun = 0;
        for (int i = first; i <= last; i++) {
            if (voiced[i]) {
                if (silentRun >= PAUSE_FRAMES) {
                    pauses++;
                    segmentMs = 0;
                }
                silentRun = 0;
                segmentMs += FRAME_MS;
                longestSegmentMs = Math.max(longestSegmentMs, segmentMs);
            } else {
                silentRun++;
            }
        }

        Evaluation best = null;
        for (String text : param.getReferenceTexts()) {
            Evaluation e = evaluate(text, db, voicedFrames, loud, pauses);
            if (best == null || e.overall > best.overall) {
                best = e;
            }
        }
        if (best == null) {
            best = evaluate("", db, voicedFrames, loud, pauses);
        }

        int fullMark = param.getRequest().getRank().getFullMark();
        float precision = param.getPrecision();
        JSONObject json = new JSONObject();
        json.put("coreType", param.getCoreType().name());
        json.put("mode", param.isOnline() ? "cloud" : "native");
        json.put("refText", best.refText);
        json.put("recordId", recordId);
        json.put("duration", audio.getDurationMs());
        if (param.getRequest().isAttachAudioUrl()) {
            json.put("audioUrl", audioUrl);
        }
        JSONObject result = new JSONObject();
        result.put("rank", fullMark);
        result.put("overall", scale(best.overall, fullMark, precision));
        result.put("integrity", scale(best.integrity, fullMark, precision));
        CoreType type = param.getCoreType();
        if (type == CoreType.en_pred_score) {
            result.put("fluency", scale(best.fluency, fullMark, precision));
            result.put("details", sentenceDetails(best, param.isWordDetails(), fullMark, precision));
        } else if (type == CoreType.en_pict_exam) {
            int tokens = Math.max(1, best.tokens.size());
            int needTotal = 0;
            for (Token t : best.tokens) {
                needTotal += t.needMs;
            }
            double wordMs = best.tokens.isEmpty() ? 400 : (double) needTotal / tokens;
            int voicedMs = voicedFrames.size() * FRAME_MS;
            JSONObject fluency = new JSONObject();
            // 流利度按 4 分制给出，保留一位小数
            fluency.put("score", Math.round(best.fluency / 25.0 * 10) / 10.0);
            fluency.put("max_bt_wrds", (int) Math.round(longestSegmentMs / wordMs));
            fluency.put("num_pause", pauses);
            // 说话时间超出文本所需的部分，按词数计作重复
            fluency.put("num_repeat", (int) Math.max(0, Math.round((voicedMs - needTotal) / wordMs)));
            fluency.put("speed", spanMs <= 0 ? 0 : (int) Math.round(best.coveredWords * 60000.0 / spanMs));
            JSONObject keywords = new JSONObject();
            keywords.put("item_info", keywordHits(best, param.getKeywords()));
            JSONObject details = new JSONObject();
            details.put("fluency", fluency);
            details.put("keywords", keywords);
            result.put("details", details);
            String lm = param.getLmAnswerOf(best.refText);
            if (lm != null) {
                result.put("lm", lm);
            }
            double clip = audio.samples == 0 ? 0 : (double) audio.clipped / audio.samples;
            JSONObject info = new JSONObject();
            int tip = TIP_OK;
            if (voicedFrames.isEmpty()) {
                tip = TIP_NO_VOICE;
            } else if (clip > 0.01) {
                tip = TIP_CLIPPED;
            } else if (loud < 50) {
                tip = TIP_TOO_QUIET;
            }
            info.put("tipId", tip);
            info.put("volume", (int) Math.round(loud));
            info.put("snr", Math.round((loud - noise) * 10) / 10.0);
            info.put("clip", Math.round(clip * 10000) / 10000.0);
            result.put("info", info);
        } else {
            JSONObject fluency = new JSONObject();
            fluency.put("overall", scale(best.fluency, fullMark, precision));
            fluency.put("pause", pauses);
            fluency.put("speed", spanMs <= 0 ? 0 : (int) Math.round(best.coveredWords * 60000.0 / spanMs));
            result.put("fluency", fluency);
            JSONArray details = new JSONArray();
            for (Token t : best.tokens) {
                JSONObject word = new JSONObject();
                word.put("char", t.text);
                word.put("beginindex", t.begin);
                word.put("endindex", t.end);
                word.put("score", scale(t.score, fullMark, precision));
                details.put(word);
            }
            result.put("details", details);
        }
        json.put("result", result);
        return json.toString();
    }

    private static Evaluation evaluate(String text, float[] db, List<Integer> voicedFrames,
                                       double loud, int pauses) {
        Evaluation e = new Evaluation();
        e.refText = text;
        e.tokens = tokenize(text);
        int words = e.tokens.size();
        if (words == 0 || voicedFrames.isEmpty()) {
            return e;
        }
        int needTotal = 0;
        for (Token t : e.tokens) {
            needTotal += t.needMs;
        }
        int available = voicedFrames.size();
        double voicedMs = available * FRAME_MS;
        // 说得比文本需要的长，就把每个词的时间按比例拉长
        double stretch = Math.max(1, voicedMs / needTotal);
        double cursor = 0;
        int scoreSum = 0;
        int covered = 0;
        for (Token t : e.tokens) {
            double length = t.needMs * stretch / FRAME_MS;
            double start = cursor;
            double end = cursor + length;
            cursor = end;
            double overlap = Math.max(0, Math.min(end, available) - start);
            t.coverage = Math.min(1, overlap / length);
            double clarity = 0;
            int from = (int) Math.floor(start);
            int to = (int) Math.min(available, Math.ceil(end));
            if (to > from) {
                double sum = 0;
                for (int k = from; k < to; k++) {
                    sum += db[voicedFrames.get(k)];
                }
                double level = sum / (to - from);
                clarity = Math.max(0.5, Math.min(1, 1 - Math.max(0, loud - level) / 20));
            }
            t.score = (int) Math.round(100 * t.coverage * clarity);
            scoreSum += t.score;
            if (t.coverage >= 0.5) {
                covered++;
            }
        }
        e.coveredWords = covered;
        e.integrity = (int) Math.round(100.0 * covered / words);
        double rate = voicedMs / needTotal;
        double rateScore = 100 * Math.sqrt(Math.min(rate, 1 / rate));
        int extraPauses = Math.max(0, pauses - words / 8);
        e.fluency = (int) Math.max(0, Math.min(100, Math.round(rateScore - 10 * extraPauses)));
        e.overall = (int) Math.round((scoreSum / (double) words + e.integrity + e.fluency) / 3);
        return e;
    }

    private static JSONArray sentenceDetails(Evaluation e, boolean withWords, int fullMark,
                                             float precision) throws JSONException {
        JSONArray details = new JSONArray();
        int i = 0;
        while (i < e.tokens.size()) {
            int sentence = e.tokens.get(i).sentence;
            int j = i;
            int sum = 0;
            JSONArray words = new JSONArray();
            while (j < e.tokens.size() && e.tokens.get(j).sentence == sentence) {
                Token t = e.tokens.get(j);
                sum += t.score;
                JSONObject word = new JSONObject();
                word.put("text", t.text);
                word.put("beginindex", t.begin);
                word.put("endindex", t.end);
                word.put("score", scale(t.score, fullMark, precision));
                words.put(word);
                j++;
            }
            Token head = e.tokens.get(i);
            Token tail = e.tokens.get(j - 1);
            JSONObject detail = new JSONObject();
            detail.put("text", e.refText.substring(head.begin, tail.end + 1));
            detail.put("beginindex", head.begin);
            detail.put("endindex", tail.end);
            detail.put("score", scale(Math.round(sum / (float) (j - i)), fullMark, precision));
            if (withWords) {
                detail.put("words", words);
            }
            details.put(detail);
            i = j;
        }
        return details;
    }

    /**
     * A key word is hit once for every place it stands in the reference text where all its words
     * were covered by the recording.
     */
    private static JSONArray keywordHits(Evaluation e, List<String> keywords) throws JSONException {
        JSONArray items = new JSONArray();
        for (String keyword : keywords) {
            List<Token> key = tokenize(keyword);
            int hits = 0;
            if (!key.isEmpty()) {
                for (int i = 0; i + key.size() <= e.tokens.size(); i++) {
                    boolean match = true;
                    for (int k = 0; k < key.size() && match; k++) {
                        Token t = e.tokens.get(i + k);
                        match = t.text.equalsIgnoreCase(key.get(k).text) && t.coverage >= 0.6;
                    }
                    if (match) {
                        hits++;
                    }
                }
            }
            JSONObject item = new JSONObject();
            item.put("char", keyword);
            item.put("hits", hits);
            items.put(item);
        }
        return items;
    }

    /**
     * Words (letters, digits, apostrophes) and single Chinese characters, with their places in
     * the text; a sentence ends at . ! ? ; between two words.
     */
    private static List<Token> tokenize(String text) {
        List<Token> tokens = new ArrayList<>();
        if (text == null) {
            return tokens;
        }
        int sentence = 0;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (isHan(c)) {
                tokens.add(token(text, i, i + 1, sentence));
                i++;
            } else if (isWordChar(c)) {
                int j = i;
                while (j < text.length() && isWordChar(text.charAt(j))) {
                    j++;
                }
                tokens.add(token(text, i, j, sentence));
                i = j;
            } else {
                if (".!?;。！？；".indexOf(c) >= 0 && !tokens.isEmpty()
                        && tokens.get(tokens.size() - 1).sentence == sentence) {
                    sentence++;
                }
                i++;
            }
        }
        return tokens;
    }

    private static Token token(String text, int begin, int end, int sentence) {
        Token t = new Token();
        t.text = text.substring(begin, end);
        t.begin = begin;
        t.end = end - 1;
        t.sentence = sentence;
        t.needMs = 100 + 200 * syllables(t.text);
        return t;
    }

    /**
     * Vowel groups of a word (a final silent e not counted), digits one each, a Chinese
     * character one; at least one.
     */
    private static int syllables(String word) {
        String w = word.toLowerCase(Locale.US);
        int count = 0;
        boolean inVowel = false;
        for (int i = 0; i < w.length(); i++) {
            char c = w.charAt(i);
            if (Character.isDigit(c)) {
                count++;
                inVowel = false;
            } else if ("aeiouy".indexOf(c) >= 0) {
                if (!inVowel) {
                    count++;
                }
                inVowel = true;
            } else {
                inVowel = false;
            }
        }
        if (count > 1 && w.length() > 2 && w.endsWith("e") && !w.endsWith("le")
                && "aeiouy".indexOf(w.charAt(w.length() - 2)) < 0) {
            count--;
        }
        return Math.max(1, count);
    }

    private static boolean isWordChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || c == '\'';
    }

    private static boolean isHan(char c) {
        return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
    }

    private static void fillShortGaps(boolean[] voiced) {
        int lastVoiced = -1;
        for (int i = 0; i < voiced.length; i++) {
            if (voiced[i]) {
                if (lastVoiced >= 0 && i - lastVoiced - 1 <= GAP_FRAMES) {
                    for (int k = lastVoiced + 1; k < i; k++) {
                        voiced[k] = true;
                    }
                }
                lastVoiced = i;
            }
        }
    }

    /**
     * Clears the sound before the first run of at least minRun frames; keeps all when no run is
     * that long.
     */
    private static void dropBeforeSpeechStart(boolean[] voiced, int minRun) {
        int run = 0;
        for (int i = 0; i < voiced.length; i++) {
            run = voiced[i] ? run + 1 : 0;
            if (run >= minRun) {
                for (int k = 0; k <= i - run; k++) {
                    voiced[k] = false;
                }
                return;
            }
        }
    }

    /**
     * A 0-100 score on the requested full mark, rounded to the precision step.
     */
    private static int scale(int score, int fullMark, float precision) {
        double value = score * fullMark / 100.0;
        double step = precision > 0 ? precision : 1;
        return (int) Math.round(Math.round(value / step) * step);
    }
}
