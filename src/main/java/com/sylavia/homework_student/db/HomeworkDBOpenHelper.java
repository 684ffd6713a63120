/*
 * Keeps the local SQLite store "homework.db" through a shared SQLiteOpenHelper whose schema is a
 * set of CREATE TABLE strings. Callers get the one instance through either newInstance overload
 * and then open the database through the inherited getter methods. When the file is first created,
 * the framework calls onCreate, which runs every CREATE statement. When the stored version is
 * below DB_VERSION, it calls onUpgrade instead, which drops every table and builds it again, so
 * all local rows are lost. deleteAll applies the same drop-then-create reset on demand and then
 * closes the connection.
 */
package com.sylavia.homework_student.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylavia.homework_student.application.App;

/**
 * 数据表中新增字段，
 * 升级数据库版本号
 * 数据库版本号升级，直接删除数据表重新建立
 */
public class HomeworkDBOpenHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "homework.db";
    /**
     * SQLiteOpenHelper compares this value with the version stored in the file. For example, a
     * file stored at 279 and opened with 280 triggers onUpgrade(db, 279, 280), which wipes every
     * table. Raising this number is therefore the only way a column change reaches existing
     * installs, and each raise discards all local data. If the stored version is higher than this
     * value, the framework calls onDowngrade, which this class leaves to the default, and that
     * default throws.
     */
    public static final int DB_VERSION = 280;
    /**
     * Shared by both newInstance overloads, so whichever overload runs first decides which Context
     * the single helper is built with.
     */
    private static HomeworkDBOpenHelper mInstance;

    /**
     * homework的建表语句
     */
    public static final String CREATE_HOMEWORK =
            "CREATE TABLE IF NOT EXISTS homework (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, questionId TEXT, summary TEXT, estimateTimeCostInSec TEXT, timeLimitInSec TEXT, question TEXT, storyType TEXT, lessonProgressId TEXT, lessonProgress TEXT, questionNo TEXT)";

    /**
     * state表的建表语句
     */
    public static final String CREATE_COMPLETE_STATE =
            "CREATE TABLE IF NOT EXISTS state (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, dueTime TEXT, homeworkId INTEGER, storyBeginIndex INTEGER, completeCnt INTEGER)";

    /**
     * answer表的建表语句
     */
    public static final String CREATE_ANSWER =
            "CREATE TABLE IF NOT EXISTS answer (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, storyNo TEXT, questionNo TEXT, questionId TEXT, answerTime TEXT, correct TEXT)";

    /**
     * report表的建表语句
     */
    public static final String CREATE_ANSWER_REPORT =
            "CREATE TABLE IF NOT EXISTS report (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, midResultId INTEGER, homeworkId INTEGER, studentName TEXT, submitTime TEXT, totalScore INTEGER, goldBeansReward INTEGER, storyType TEXT, rightNum INTEGER, wrongNum INTEGER, lessonProgress TEXT)";


    /**
     * Holds only a student and a story number per row, with no column linking it to a homework or
     * exam row.
     */
    public static final String CREATE_SELECT_STORY =
            "CREATE TABLE IF NOT EXISTS selection (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, storyNo TEXT)";


    /**
     * readHomework表的建表语句
     */
    public static final String CREATE_READ_HOMEWORK =
            "CREATE TABLE IF NOT EXISTS readHomework (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, questionId TEXT, summary TEXT, estimateTimeCostInSec TEXT, timeLimitInSec TEXT, question TEXT, storyType TEXT, type TEXT, lessonProgressId TEXT, lessonProgress TEXT, questionNo TEXT)";

    /**
     * readAnswer表的建表语句
     */
    public static final String CREATE_READ_ANSWER =
            "CREATE TABLE IF NOT EXISTS readAnswer (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, storyNo TEXT, questionNo TEXT, questionId TEXT, answerTime TEXT, type TEXT, selection TEXT, correct TEXT)";

    /**
     * readState表的建表语句
     */
    public static final String CREATE_READ_COMPLETE_STATE =
            "CREATE TABLE IF NOT EXISTS readState (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, dueTime TEXT, homeworkId INTEGER, type TEXT, completeCnt INTEGER, redoChinese INTEGER, deadLine TEXT)";

    /**
     * The key column here and in the exam oral and record tables is a TEXT column, so lookups by
     * key compare strings.
     */
    public static final String CREATE_ORAL_MESSAGE =
            "CREATE TABLE IF NOT EXISTS oralMessage (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, key TEXT, questionText TEXT, resourceId INTEGER)";

    /**
     * Like oralMessage, but it stores paperId and questionNo in place of questionText.
     */
    public static final String CREATE_EXAM_ORAL_MESSAGE =
            "CREATE TABLE IF NOT EXISTS examOralMessage (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, key TEXT, paperId INTEGER, questionNo TEXT, resourceId INTEGER)";

    /**
     * Holds two INTEGER counters, playTime and recordTime, per studentId and key pair.
     */
    public static final String CREATE_EXAM_ORAL_STATUS_MESSAGE =
            "CREATE TABLE IF NOT EXISTS examOralStatus (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, key TEXT, playTime INTEGER, recordTime INTEGER)";

    /**
     * Stores one INTEGER position for each key and studentId pair, with no uniqueness constraint,
     * so duplicate pairs can exist unless the callers avoid them.
     */
    public static final String CREATE_RECORD_PROGRESS =
            "CREATE TABLE IF NOT EXISTS record (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, studentId TEXT, position INTEGER)";

    /**
     * Rows are separated by paperId and examPlanId as well as by story and question numbers.
     * correct is stored as TEXT, as in answer and readAnswer.
     */
    public static final String CREATE_EXAM_ANSWERS =
            "CREATE TABLE IF NOT EXISTS examAnswer (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, paperId INTEGER, examPlanId INTEGER, storyNo TEXT, questionNo TEXT, answerResult TEXT, correct TEXT)";
    /**
     * storyNoList is a single TEXT column alongside storyNoIndex and questionIndex, so any list
     * structure inside it is kept by the callers rather than by SQLite.
     */
    public static final String CREATE_EXAM =
            "CREATE TABLE IF NOT EXISTS exam (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, paperId INTEGER, storyNoList TEXT, storyNoIndex INTEGER, storyNo TEXT, questionIndex INTEGER, storyCnt INTEGER, examPlanId INTEGER)";

    /**
     * stories表的建表语句
     */
    public static final String CREATE_STORIES =
            "CREATE TABLE IF NOT EXISTS stories (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, summary TEXT, paperId INTEGER, lessonProgressNo TEXT, lessonProgress TEXT, storyNo TEXT, examPlanId INTEGER, questionNum INTEGER, questionType TEXT)";

    /* 下载线程信息 */
    public static final String CREATE_THREAD_INFO =
            "CREATE TABLE IF NOT EXISTS thread_info (_id integer primary key autoincrement,thread_id integer,url text,length integer,start integer,end integer,finished integer)";

    /**
     * Has the same columns as zaixiantest: studentId, homeworkid, redotime and all_resource_ready.
     */
    public static final String CREATE_VOICE_TEST =
            "CREATE TABLE IF NOT EXISTS voicetest (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, homeworkid TEXT, redotime INTEGER, all_resource_ready INTEGER)";

    /**
     * Each downloadable image is stored as a URL column next to an MD5 column, and isloaded is an
     * INTEGER column.
     */
    public static final String CREATE_VOICE_STORYINFO =
            "CREATE TABLE IF NOT EXISTS voicestory (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, storyId TEXT, storyName TEXT, imageId INTEGER, summary TEXT, goldBeansRequired INTEGER, storyNo TEXT, questionNum INTEGER, imageUrl TEXT, imageMd5 TEXT, serialnum INTEGER, lessonProgressNo TEXT, lessonProgress TEXT, isloaded INTEGER)";


    /**
     * Each URL column has a matching MD5 column and a matching INTEGER "...Downloaded" column, so
     * adding a resource column means adding all three together. Scores and timings are INTEGER
     * columns, while questionNo and storyNo are TEXT.
     */
    public static final String CREATE_VOICE_QUESTION =
            "CREATE TABLE IF NOT EXISTS voicequestion (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, questionId INTEGER, questionNo TEXT, coverImgUrl TEXT, stemAudioUrl TEXT, answerAudioUrl TEXT, coverImgMd5 TEXT, stemAudioMd5 TEXT, answerAudioMd5 TEXT, correctAnswerUrl TEXT, incorrectAnswerUrl TEXT, correctAnswerMd5 TEXT, incorrectAnswerMd5 TEXT, questionNum INTEGER, questionSum INTEGER, storyNo TEXT, centralWord TEXT, standardnswer TEXT, integrityRate INTEGER, overallRate INTEGER, hitWordRate INTEGER, islastone INTEGER, position INTEGER, coverImgUrlDownloaded INTEGER, stemAudioUrlDownloaded INTEGER, answerAudioUrlDownloaded INTEGER, correctAnswerUrlDownloaded INTEGER, incorrectAnswerUrlDownloaded INTEGER, answerTime INTEGER, totalscore INTEGER, playTime INTEGER, finish INTEGER)";

    /**
     * 自由朗读缓存数据
     */
    public static final String CREATE_SELFREAD_TEST =
            "CREATE TABLE IF NOT EXISTS selfreadtest (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, homeworkid TEXT, all_resource_ready INTEGER)";
    /**
     * 连贯训练表信息
     */
    public static final String CREATE_KUO_TEST =
            "CREATE TABLE IF NOT EXISTS kuotest (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, homeworkid TEXT, all_resource_ready INTEGER)";

    /**
     * 连贯训练故事表
     */
    public static final String CREATE_KUO_STORYINFO =
            "CREATE TABLE IF NOT EXISTS kuostory (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, storyId TEXT, storyName TEXT, summary TEXT, goldBeansRequired INTEGER, storyNo TEXT, questionNum INTEGER, serialnum INTEGER, lessonProgressNo TEXT, lessonProgress TEXT, isloaded INTEGER)";


    /**
     * 连贯训练题库
     */
    public static final String CREATE_KUO_QUESTION =
            "CREATE TABLE IF NOT EXISTS kuoreadquestion (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, questionId INTEGER, questionNo TEXT, stemAudioUrl TEXT, stemAudioMd5 TEXT, questionNum INTEGER, questionSum INTEGER, content TEXT, standardnswer TEXT, integrityRate INTEGER, overallRate INTEGER, islastone INTEGER, position INTEGER, stemAudioUrlDownloaded INTEGER, answerTime INTEGER, totalscore INTEGER, playTime INTEGER, duration INTEGER, storyNo TEXT, finish INTEGER)";


    /**
     * 自由朗读缓存数据
     */
    public static final String CREATE_SELFREAD_QUESTION =
            "CREATE TABLE IF NOT EXISTS selfreadquestion (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, questionId INTEGER, questionNo TEXT, stemAudioUrl TEXT, stemAudioMd5 TEXT, questionNum INTEGER, questionSum INTEGER, content TEXT, standardnswer TEXT, integrityRate INTEGER, overallRate INTEGER, islastone INTEGER, position INTEGER, stemAudioUrlDownloaded INTEGER, answerTime INTEGER, totalscore INTEGER, playTime INTEGER, duration INTEGER, finish INTEGER)";

    /**
     * 在线测试故事表
     */
    public static final String CREATE_TABLE_ZAIXIAN_STORY =
            "CREATE TABLE IF NOT EXISTS zaixianstory (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, storyId INTEGER, storyNo TEXT, storyName TEXT, serialNum INTEGER, questionNum INTEGER, imageUrl TEXT, imageMd5 TEXT, audioPalyTimes INTEGER, isloaded INTEGER,countNum INTEGER)";



    /**
     * Its download flags for the answer audio are named correctAnswerUrled and
     * incorrectAnswerUrled, not the "...Downloaded" names that voicequestion uses, so queries must
     * use these exact names.
     */
    public static final String CREATE_TABLE_ZAIXIAN_QUESTION =
            "CREATE TABLE IF NOT EXISTS zaixianquestion (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT,questionId INTEGER, questionNo TEXT, stemAudioUrl TEXT, stemAudioMd5 TEXT, correctAnswerUrl TEXT, incorrectAnswerUrl TEXT, correctAnswerMd5 TEXT, incorrectAnswerMd5 TEXT, questionNum INTEGER, serialNum INTEGER, storyNo TEXT,finish INTEGER,position INTEGER,stemAudioUrlDownloaded INTEGER,correctAnswerUrled INTEGER,incorrectAnswerUrled INTEGER)";

    /**
     * Has the same columns as voicetest, but it is a separate table that is dropped and created on
     * its own.
     */
    public static final String CREATE_TABLE_ZAIXIAN_INFO =
            "CREATE TABLE IF NOT EXISTS zaixiantest (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, homeworkid TEXT, redotime INTEGER, all_resource_ready INTEGER)";

    /**
     * One row per question resource, holding a cover image URL and its MD5 plus a download flag
     * that reuses the name stemAudioUrlDownloaded.
     */
    public static final String CREATE_TABLE_ZAIXIAN_QUESTION_IMG =
            "CREATE TABLE IF NOT EXISTS zaixianquestionimg (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, questionId INTEGER, resourceId INTEGER, coverImgUrl TEXT, coverImgMd5 TEXT, stemAudioUrlDownloaded INTEGER, questionNo TEXT)";

    /**
     * One row per option image of a question. type and correct are TEXT columns next to the image
     * URL and MD5.
     */
    public static final String CREATE_TABLE_ZAIXIAN_QUESTION_OPINT_IMG =
            "CREATE TABLE IF NOT EXISTS zaixianquestionoptionimg (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT,questionId INTEGER,type TEXT,imageDownloadUrl TEXT, imageDownloadMd5 TEXT, correct TEXT)";

    /**
     * playPointstimer and playPointsimg are single TEXT columns, so any list they hold is encoded
     * and decoded outside SQLite.
     */
    public static final String CREATE_TABLE_ZAIXIAN_TIMERIMG =
            "CREATE TABLE IF NOT EXISTS zaixianplayPoints (_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, questionId INTEGER, resourceId INTEGER, playPointstimer TEXT, playPointsimg TEXT)";


    /**
     *
     * @return 单例模式
     */
    public static HomeworkDBOpenHelper newInstance(Context context) {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the first check from building two helpers. The context argument
        // is used only on the first call; later calls return the existing helper whatever Context
        // they pass.
        if (mInstance == null) {
            synchronized (HomeworkDBOpenHelper.class) {
                if (mInstance == null) {
                    mInstance = new HomeworkDBOpenHelper(context);
                }

            }

        }
        return mInstance;
    }


    /**
     * Does the same as the overload above, but takes its Context from App.getMyApplication(), so
     * it can be called where no Context is at hand.
     */
    public static HomeworkDBOpenHelper newInstance() {
        if (mInstance == null) {
            synchronized (HomeworkDBOpenHelper.class) {
                if (mInstance == null) {
                    mInstance = new HomeworkDBOpenHelper(App.getMyApplication());
                }

            }

        }
        return mInstance;
    }


    /**
     * 构造方法
     */
    public HomeworkDBOpenHelper(Context context) {
        // No database is opened here. The file is opened or created on the first
        // getWritableDatabase or getReadableDatabase call, and that call is what runs onCreate or
        // onUpgrade. The null factory means the default cursors are used.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 创建数据表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the file has no stored version yet, inside the helper's own transaction.
        // No table refers to another, so the order of these statements does not matter. A new
        // table must also be added to onUpgrade, because upgraded installs never pass through
        // onCreate.
        db.execSQL(CREATE_HOMEWORK);
        db.execSQL(CREATE_COMPLETE_STATE);
        db.execSQL(CREATE_ANSWER);
        db.execSQL(CREATE_ANSWER_REPORT);
        db.execSQL(CREATE_SELECT_STORY);
        db.execSQL(CREATE_READ_HOMEWORK);
        db.execSQL(CREATE_READ_ANSWER);
        db.execSQL(CREATE_READ_COMPLETE_STATE);
        db.execSQL(CREATE_ORAL_MESSAGE);
        db.execSQL(CREATE_RECORD_PROGRESS);
        db.execSQL(CREATE_EXAM_ANSWERS);
        db.execSQL(CREATE_EXAM);
        db.execSQL(CREATE_STORIES);
        db.execSQL(CREATE_EXAM_ORAL_MESSAGE);
        db.execSQL(CREATE_EXAM_ORAL_STATUS_MESSAGE);

        /* 下载 */
        db.execSQL(CREATE_THREAD_INFO);

        /* 自由对话 */
        // test
        db.execSQL(CREATE_VOICE_TEST);
        // storyinfo
        db.execSQL(CREATE_VOICE_STORYINFO);
        // question
        db.execSQL(CREATE_VOICE_QUESTION);

        // 自由朗读表
        db.execSQL(CREATE_SELFREAD_QUESTION);
        db.execSQL(CREATE_SELFREAD_TEST);

        // 连贯训练表
        db.execSQL(CREATE_KUO_TEST);
        db.execSQL(CREATE_KUO_STORYINFO);
        db.execSQL(CREATE_KUO_QUESTION);
        /* 在线答题表 */
        db.execSQL(CREATE_TABLE_ZAIXIAN_STORY);
        db.execSQL(CREATE_TABLE_ZAIXIAN_QUESTION);
        db.execSQL(CREATE_TABLE_ZAIXIAN_INFO);

        db.execSQL(CREATE_TABLE_ZAIXIAN_QUESTION_IMG);

        db.execSQL(CREATE_TABLE_ZAIXIAN_QUESTION_OPINT_IMG);

        db.execSQL(CREATE_TABLE_ZAIXIAN_TIMERIMG);
    }

    /**
     * getWritableDatabase may first run onCreate or onUpgrade if the file is new or outdated. Each
     * table named below is then dropped and created again empty. Because both drops and creates
     * use IF [NOT] EXISTS, calling this twice in a row succeeds both times.
     */
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DROP TABLE IF EXISTS homework");
        db.execSQL("DROP TABLE IF EXISTS state");
        db.execSQL("DROP TABLE IF EXISTS answer");
        db.execSQL("DROP TABLE IF EXISTS report");
        db.execSQL("DROP TABLE IF EXISTS selection");
        db.execSQL("DROP TABLE IF EXISTS readHomework");
        db.execSQL("DROP TABLE IF EXISTS readAnswer");
        db.execSQL("DROP TABLE IF EXISTS readState");
        db.execSQL("DROP TABLE IF EXISTS oralMessage");
        db.execSQL("DROP TABLE IF EXISTS record");
        db.execSQL("DROP TABLE IF EXISTS examAnswer");
        db.execSQL("DROP TABLE IF EXISTS exam");
        db.execSQL("DROP TABLE IF EXISTS stories");
        db.execSQL("DROP TABLE IF EXISTS examOralMessage");
        db.execSQL("DROP TABLE IF EXISTS examOralStatus");

        /* 下载 */
        db.execSQL("DROP TABLE IF EXISTS thread_info");

        /* 自由对话  */
        // test
        db.execSQL("DROP TABLE IF EXISTS voicetest");
        // storyinfo
        db.execSQL("DROP TABLE IF EXISTS voicestory");
        // question
        db.execSQL("DROP TABLE IF EXISTS voicequestion");

        // 自由朗读表
        db.execSQL("DROP TABLE IF EXISTS selfreadquestion");
        db.execSQL("DROP TABLE IF EXISTS selfreadtest");

        /* 在线答题 */
        db.execSQL("DROP TABLE IF EXISTS zaixianstory");
        db.execSQL("DROP TABLE IF EXISTS zaixianquestion");
        db.execSQL("DROP TABLE IF EXISTS zaixiantest");
        db.execSQL("DROP TABLE IF EXISTS zaixianquestionimg");
        db.execSQL("DROP TABLE IF EXISTS zaixianquestionoptionimg");
        db.execSQL("DROP TABLE IF EXISTS zaixianplayPoints");

        // The online-answer tables are created before the others here. The order is free because
        // no statement depends on another table.
        db.execSQL(CREATE_TABLE_ZAIXIAN_STORY);
        db.execSQL(CREATE_TABLE_ZAIXIAN_QUESTION);
        db.execSQL(CREATE_TABLE_ZAIXIAN_INFO);
        db.execSQL(CREATE_TABLE_ZAIXIAN_QUESTION_IMG);
        db.execSQL(CREATE_TABLE_ZAIXIAN_QUESTION_OPINT_IMG);
        db.execSQL(CREATE_TABLE_ZAIXIAN_TIMERIMG);

        db.execSQL(CREATE_HOMEWORK);
        db.execSQL(CREATE_COMPLETE_STATE);
        db.execSQL(CREATE_ANSWER);
        db.execSQL(CREATE_ANSWER_REPORT);
        db.execSQL(CREATE_SELECT_STORY);
        db.execSQL(CREATE_READ_HOMEWORK);
        db.execSQL(CREATE_READ_ANSWER);
        db.execSQL(CREATE_READ_COMPLETE_STATE);
        db.execSQL(CREATE_ORAL_MESSAGE);
        db.execSQL(CREATE_RECORD_PROGRESS);
        db.execSQL(CREATE_EXAM_ANSWERS);
        db.execSQL(CREATE_EXAM);
        db.execSQL(CREATE_STORIES);
        db.execSQL(CREATE_EXAM_ORAL_MESSAGE);
        db.execSQL(CREATE_EXAM_ORAL_STATUS_MESSAGE);
        /* 下载 */
        db.execSQL(CREATE_THREAD_INFO);
        /* 自由对话 */
        // test
        db.execSQL(CREATE_VOICE_TEST);
        // storyinfo
        db.execSQL(CREATE_VOICE_STORYINFO);
        // question
        db.execSQL(CREATE_VOICE_QUESTION);

        // 自由朗读表
        db.execSQL(CREATE_SELFREAD_QUESTION);
        db.execSQL(CREATE_SELFREAD_TEST);

        // 连贯训练表
        db.execSQL(CREATE_KUO_TEST);
        db.execSQL(CREATE_KUO_STORYINFO);
        db.execSQL(CREATE_KUO_QUESTION);

        // Closes the database handle this method opened. The next getWritableDatabase or
        // getReadableDatabase call on the shared helper opens it again.
        db.close();

    }

    /**
     * Ignores oldVersion and newVersion, so every version step, whether from 1 or from 279, takes
     * the same full reset. Dropping must come before creating: CREATE TABLE IF NOT EXISTS leaves
     * an existing table with its old columns, so without the drop, new columns would be missing
     * and inserts that name them would fail. IF EXISTS lets the drops succeed on files from
     * versions that never had a given table. The framework runs this inside a transaction, so a
     * failing statement rolls back the whole upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS homework");
        db.execSQL("DROP TABLE IF EXISTS state");
        db.execSQL("DROP TABLE IF EXISTS answer");
        db.execSQL("DROP TABLE IF EXISTS report");
        db.execSQL("DROP TABLE IF EXISTS selection");
        db.execSQL("DROP TABLE IF EXISTS readHomework");
        db.execSQL("DROP TABLE IF EXISTS readAnswer");
        db.execSQL("DROP TABLE IF EXISTS readState");
        db.execSQL("DROP TABLE IF EXISTS oralMessage");
        db.execSQL("DROP TABLE IF EXISTS record");
        db.execSQL("DROP TABLE IF EXISTS examAnswer");
        db.execSQL("DROP TABLE IF EXISTS exam");
        db.execSQL("DROP TABLE IF EXISTS stories");
        db.execSQL("DROP TABLE IF EXISTS examOralMessage");
        db.execSQL("DROP TABLE IF EXISTS examOralStatus");

        /* 下载 */
        db.execSQL("DROP TABLE IF EXISTS thread_info");

        /* 自由对话  */
        // test
        db.execSQL("DROP TABLE IF EXISTS voicetest");
        // storyinfo
        db.execSQL("DROP TABLE IF EXISTS voicestory");
        // question
        db.execSQL("DROP TABLE IF EXISTS voicequestion");

        // 自由朗读表
        db.execSQL("DROP TABLE IF EXISTS selfreadquestion");
        db.execSQL("DROP TABLE IF EXISTS selfreadtest");

        // 连贯训练表
        db.execSQL("DROP TABLE IF EXISTS kuotest");
        db.execSQL("DROP TABLE IF EXISTS kuostory");
        db.execSQL("DROP TABLE IF EXISTS kuoreadquestion");

        /* 在线答题 */
        db.execSQL("DROP TABLE IF EXISTS zaixianstory");
        db.execSQL("DROP TABLE IF EXISTS zaixianquestion");
        db.execSQL("DROP TABLE IF EXISTS zaixiantest");
        db.execSQL("DROP TABLE IF EXISTS zaixianquestionimg");
        db.execSQL("DROP TABLE IF EXISTS zaixianquestionoptionimg");
        db.execSQL("DROP TABLE IF EXISTS zaixianplayPoints");

        // Unlike onCreate and deleteAll, zaixianplayPoints is created first here. This causes no
        // conflict, because every table is created empty and nothing refers to it.
        db.execSQL(CREATE_TABLE_ZAIXIAN_TIMERIMG);

        db.execSQL(CREATE_TABLE_ZAIXIAN_STORY);
        db.execSQL(CREATE_TABLE_ZAIXIAN_QUESTION);
        db.execSQL(CREATE_TABLE_ZAIXIAN_INFO);
        db.execSQL(CREATE_TABLE_ZAIXIAN_QUESTION_IMG);
        db.execSQL(CREATE_TABLE_ZAIXIAN_QUESTION_OPINT_IMG);

        // After the drops, these statements repeat the full onCreate set, so an upgraded file ends
        // up with the same tables and columns as a fresh install.
        db.execSQL(CREATE_HOMEWORK);
        db.execSQL(CREATE_COMPLETE_STATE);
        db.execSQL(CREATE_ANSWER);
        db.execSQL(CREATE_ANSWER_REPORT);
        db.execSQL(CREATE_SELECT_STORY);
        db.execSQL(CREATE_READ_HOMEWORK);
        db.execSQL(CREATE_READ_ANSWER);
        db.execSQL(CREATE_READ_COMPLETE_STATE);
        db.execSQL(CREATE_ORAL_MESSAGE);
        db.execSQL(CREATE_RECORD_PROGRESS);
        db.execSQL(CREATE_EXAM_ANSWERS);
        db.execSQL(CREATE_EXAM);
        db.execSQL(CREATE_STORIES);
        db.execSQL(CREATE_EXAM_ORAL_MESSAGE);
        db.execSQL(CREATE_EXAM_ORAL_STATUS_MESSAGE);
        /* 下载 */
        db.execSQL(CREATE_THREAD_INFO);
        /* 自由对话 */
        // test
        db.execSQL(CREATE_VOICE_TEST);
        // storyinfo
        db.execSQL(CREATE_VOICE_STORYINFO);
        // question
        db.execSQL(CREATE_VOICE_QUESTION);

        // 自由朗读表
        db.execSQL(CREATE_SELFREAD_QUESTION);
        db.execSQL(CREATE_SELFREAD_TEST);

        // 连贯训练表
        db.execSQL(CREATE_KUO_TEST);
        db.execSQL(CREATE_KUO_STORYINFO);
        db.execSQL(CREATE_KUO_QUESTION);
    }

}
