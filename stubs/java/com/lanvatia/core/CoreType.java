package com.lanvatia.core;

/**
 * Stand-in for the speech-evaluation engine's question types (CoreType). Each type fixes the shape
 * of the result JSON the stand-in engine writes (see Scorer).
 */
public enum CoreType {
    /** 单词评测：details 为平铺的词列表，fluency 为 {overall} */
    en_word_score,
    /** 句子评测：同上 */
    en_sent_score,
    /** 少儿句子评测：同上 */
    en_sent_child,
    /** 段落朗读评测：details 为分句，每句带 words 列表，fluency 为整数 */
    en_pred_score,
    /** 看图说话：details 带 fluency 细项与关键词命中 keywords.item_info，另有 info 音频信息 */
    en_pict_exam
}
