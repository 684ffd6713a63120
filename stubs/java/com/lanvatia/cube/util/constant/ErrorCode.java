package com.lanvatia.cube.util.constant;

/**
 * Stand-in for the speech-evaluation engine's error codes (ErrorCode): the errors the stand-in
 * engine reports through the listeners' onError, each with a reason, description and suggestion.
 */
public final class ErrorCode {

    public static final int ENGINE_NOT_CREATED = 70001;
    public static final int ENGINE_BUSY = 70002;
    public static final int RECORD_INIT_FAILED = 70003;
    public static final int RECORD_FILE_FAILED = 70004;
    public static final int PARAM_INVALID = 70005;

    private ErrorCode() {
    }

    public static ErrorMsg get(int errorId, String detail) {
        switch (errorId) {
            case ENGINE_NOT_CREATED:
                return new ErrorMsg(errorId, "engine not created", "引擎还没有创建或已经释放" + suffix(detail), "请先初始化引擎");
            case ENGINE_BUSY:
                return new ErrorMsg(errorId, "engine busy", "上一次录音还没有结束" + suffix(detail), "请先停止录音");
            case RECORD_INIT_FAILED:
                return new ErrorMsg(errorId, "record init failed", "无法打开麦克风" + suffix(detail), "请检查录音权限或是否被其他应用占用");
            case RECORD_FILE_FAILED:
                return new ErrorMsg(errorId, "record file failed", "无法写入录音文件" + suffix(detail), "请检查存储空间");
            default:
                return new ErrorMsg(errorId, "invalid param", "评测参数不正确" + suffix(detail), "请检查参考文本和题型");
        }
    }

    private static String suffix(String detail) {
        return detail == null || detail.length() == 0 ? "" : ": " + detail;
    }

    public static class ErrorMsg {
        private final int errorId;
        private final String reason;
        private final String description;
        private final String suggest;

        public ErrorMsg(int errorId, String reason, String description, String suggest) {
            this.errorId = errorId;
            this.reason = reason;
            this.description = description;
            this.suggest = suggest;
        }

        public int getErrorId() {
            return errorId;
        }

        public String getReason() {
            return reason;
        }

        public String getDescription() {
            return description;
        }

        public String getSuggest() {
            return suggest;
        }

        @Override
        public String toString() {
            return errorId + " " + reason + ": " + description;
        }
    }
}
