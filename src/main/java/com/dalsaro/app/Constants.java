/*
 * Holds the app's shared constants in one class with no behavior: key names, local file paths,
 * paging defaults, language codes, dictionary type codes, relative server endpoint paths and local
 * store names. AppApplication reads CONFIG, ISMONGOLIAN, LANG_CHINA and MONGOLIAN_FONT_NAME from
 * here. Most fields are static final and fixed when the class loads. BASE_PATH, PATH_TXT,
 * GLIDE_IMAGES, TIME_CONN_CONN and TIME_CONN_READ are static but not final, so code can reassign
 * them at runtime.
 */
package com.dalsaro.app;

/**
 * 常量
 */
public class Constants {

    /**
     * Permission name as a plain string; any code that sends or receives with it must use exactly
     * this value.
     */
    public final static String BROADCAST_PERMISSION = "lscy.permission.LOCAL_BROADCAST";

    /**
     * A bare file name with no directory, so a path has to be joined to it before use.
     */
    public final static String APK_NAME = "lscy.apk";
    public final static String NEWVERSION = "发现新版本";
    /**
     * Preferences file name passed to SharedPreferencesUtil.getInstance in
     * AppApplication.onCreate.
     */
    public final static String CONFIG = "config";
    /**
     * Keys in this run are plain strings. Renaming a value changes the key, so anything written
     * under the old string is no longer found through the constant.
     */
    public final static String PHONE = "phone";
    public final static String HEADERURL = "headerurl";
    public final static String USERINFO = "userinfo";
    public final static String TOKEN = "token";
    public final static String UID = "uid";
    public final static String POINTS = "points";
    public final static String USERNAME = "username";
    public static final String ISAGREEMENT = "is_agreement";
    /**
     * Read by AppApplication.getMongolLanguage with -1 as the default and compared only against
     * LANG_CHINA. Only a stored 2 selects Chinese, and a missing entry means Mongolian.
     */
    public static final String ISMONGOLIAN = "is_mongolian";
    /**
     * Absolute cache path with the package name written in and a trailing slash. PATH_TXT and
     * GLIDE_IMAGES copy its value once at class load, so reassigning it later leaves them pointing
     * at the old directory.
     */
    public static String BASE_PATH = "/data/data/com.dalsaro.app/cache/";
    /**
     * BASE_PATH already ends in "/", so this yields "/data/data/com.dalsaro.app/cache//book/". The
     * doubled slash resolves to the same directory.
     */
    public static String PATH_TXT = BASE_PATH + "/book/";
    /**
     * Joined the same way as PATH_TXT, giving "/data/data/com.dalsaro.app/cache//glige_images/".
     */
    public static String GLIDE_IMAGES = BASE_PATH + "/glige_images/";
    /**
     * Path inside the APK assets, not on disk; getMongolFont loads it with
     * Typeface.createFromAsset.
     */
    public static final String MONGOLIAN_FONT_NAME = "fonts/MONGOLQAGANTIG.TTF";


    /**
     * Page numbering here starts at 1, not 0.
     */
    public final static int DEFUALT_PAGE = 1;
    public final static int DEFUALT_PAGE_LIMIT = 6;
    /**
     * Folded at compile time to "&page=1&limit=6". Because it starts with '&', it only forms a
     * valid query when appended to a URL that already has '?' and a parameter.
     */
    public final static String DEFUALT_PAGENATION_PARAM = "&page=" + DEFUALT_PAGE + "&limit=" + DEFUALT_PAGE_LIMIT;
    /**
     * Leading and trailing slashes let it sit between a root path and a file name without extra
     * separators.
     */
    public static final String DOWNLOADDIR = "/Download/";
    /**
     * Not final, so both timeouts can be changed at runtime; no unit is stated here.
     */
    public static int TIME_CONN_CONN = 30;
    public static int TIME_CONN_READ = 30;

    public static final String NETWORK_STATUS = "network_status";

    /**
     * Boxed Integers that AppApplication compares through intValue(). getMongolLanguage tests only
     * against LANG_CHINA, so any stored value other than 2, including 1, counts as Mongolian.
     */
    public static final Integer LANG_MONGOL = 1;  // MN
    public static final Integer LANG_CHINA = 2; //ZH

    //术语
    public static final int DIC_SHUYU = 0;
    //籍贯
    public static final int DIC_JIGUAN = 1;
    //专业
    public static final int DIC_ZHUANYE = 2;
    //汉蒙
    public static final int DIC_HANMENG = 3;
    //成语
    public static final int DIC_CHENGYU = 4;
    //宣传
    public static final int DIC_XUANCHUAN = 5;
    //时勉
    public static final int DIC_SHIMIAN = 6;
    //地名
    public static final int DIC_DIMING = 7;
    //代翻译
    public static final int DIC_DAIFANYI = 8;
    //评论
    public static final int DIC_PINGLUN = 9;
    //专家
    public static final int DIC_ZHUANJIA = 10;

    //正寄
    public static final int DIC_ZHENGJI = 11;

    //正寄条目
    public static final int DIC_ZHENGJITIAOMU = 12;


    /**
     * Server paths from here on are relative and start with '/', so each needs a host prefix. A
     * prefix that already ends in '/' would double the slash, as PATH_TXT does.
     */
    public static final String SERVER_SMS_SEND = "/api/app/user/sCode";       //访问验证码
    public static final String SERVER_REGISTER = "/api/app/user/registered";     //注册
    public static final String SERVER_LOGIN = "/api/app/user/login";       //登录
    public static final String SERVER_FORGET_PASSWORD = "/api/app/user/pwd";          //忘记密码
    //一键登录
    public static final String SERVER_SMS_CHECK = "/api/app/user/quick";
    public static final String SERVER_BANNER_LIST = "/api/app/index/bannerNew";
    public static final String SERVER_LICENSE = "/api/app/agreement";
    public static final String SERVER_SECURE_LICENSE = "/api/app/relAgreement";
    public static final String SERVER_CHECKUPDATE = "/api/app/version/selVersion";
    public static final String SERVER_USER_INFO_DETAIL = "/api/app/user/detail";
    public static final String SERVER_RADIO_COLLECT = "/api/app/audio/radio/collect";
    /**
     * Unlike most paths, this one carries a fixed class segment, 2, inside the constant itself.
     */
    public static final String SERVER_RADIO_DETAIL = "/api/app/audio/radio/class/2";
    public static final String SERVER_SAVE_USER_FEEDBACK = "/api/app/feedback/add";
    public static final String SERVER_PERSONAL_INTEGRAL_RULE = "/api/app/rule";
    public static final String SERVER_PERSONAL_INTEGRAL_TASK = "/api/app/task";
    public static final String SERVER_PERSONAL_INTEGRAL = "/api/app/user/integral";
    public static final String SERVER_INTEGRAL_AMOUNT = "/api/app/vip/getAmount";
    public static final String SERVER_VIP_LIST = "/api/app/vipsubject/index";
    public static final String SERVER_AUDIO_BANNER_LIST = "/api/app/audioIndex/bannerAudio";

    public static final String SERVER_AUDIO_DETAIL_INFO = "/api/app/audio/info";
    /**
     * Differs from SERVER_AUDIODIRIFREC_LIST, which uses /audio/ where this uses /audioIndex/.
     */
    public static final String SERVER_AUDIO_RECOMMENDED_LIST = "/api/app/audioIndex/audioDirIfRec";
    public static final String SERVER_AUDIO_SERIES_LIST = "/api/app/audioIndex/audioSeriesBooks";

    public static final String SERVER_AUDIO_DIR_COLLECT = "/api/app/audio/dir/collect";
    public static final String SERVER_VIDEO_INFO = "/api/app/video/info";
    public static final String SERVER_VIDEO_RELATED_LIST = "/api/app/video/list";
    public static final String SERVER_VIDEO_BANNER_LIST = "/api/app/videoIndex/bannerVideo";
    public static final String SERVER_PERSONAL_VIP = "/api/app/vip/list"; //VIP
    public static final String SERVER_VIP_BUY = "/api/app/vip/buyNew"; //VIP BUY
    //    VIP首页跳转
    public static final String SERVER_VIP_VIDEO_LIST = "/api/app/vipsubject/videoList/";
    /**
     * These VIP list paths end in '/' so that a segment can be appended; SERVER_VIP_AUDIO_LIST +
     * "5" gives "/api/app/vipsubject/audioList/5".
     */
    public static final String SERVER_VIP_AUDIO_LIST = "/api/app/vipsubject/audioList/";
    public static final String SERVER_VIP_EBOOK_LIST = "/api/app/vipsubject/ebookList/";
    public static final String SERVER_VIP_AUDIO_DETAILL = "/api/app/vipsubject/vipSubjectDetail";

    public static final String SERVER_VIDEO_ADD_LIKE = "/api/app/video/like";
    public static final String SERVER_VIDEO_ADD_COLLECT = "/api/app/video/dir/collect";

    public static final String SERVER_VIDEO_DETAIL = "/api/app/video/dir/videoDirDetail";
    public static final String SERVER_VIDEO_CLASSIFY_LIST = "/api/app/videoIndex/class/list";
    public static final String SERVER_VIDEO_SUB_CLASSIFY_LIST = "/api/app/videoIndex/class/seclist";
    /**
     * Same string as SERVER_VIDEODIRIFREC_LIST on the next line, so both names reach one endpoint
     * and only stay equal if both are edited together.
     */
    public static final String SERVER_VIDEO_RECOMMENDED_LIST = "/api/app/videoIndex/videoDirIfRec";
    public static final String SERVER_VIDEODIRIFREC_LIST = "/api/app/videoIndex/videoDirIfRec";
    public static final String SERVER_ALL_VIDEO_LIST = "/api/app/videoIndex/allDirList";
    /**
     * Ends in '/', so a class segment can be appended. SERVER_CLASSIFY_ALL_AUDIO_LIST,
     * SERVER_CLASSIFY_ALL_EBOOK_LIST and the MN ebook class path follow the same pattern.
     */
    public static final String SERVER_ALL_VIDEO_LIST_BY_CLASSIFY = "/api/app/videoIndex/class/";
    public static final String SERVER_ALL_KEPU_VIDEO_LIST = "/api/app/videoIndex/allKpDirList";

    /**
     * Kepu paths mirror the general video ones with Kp or kp in the name, for example
     * videoDirKpIfRec beside videoDirIfRec.
     */
    public static final String SERVER_KEPU_VIDEO_RECOMMENDED_LIST = "/api/app/videoIndex/videoDirKpIfRec";

    public static final String SERVER_KEPU_VIDEO_BANNER_LIST = "/api/app/videoIndex/bannerKpzg";
    public static final String SERVER_KEPU_VIDEO_CLASSIFY_LIST = "/api/app/videoIndex/kpclass/list";
    public static final String SERVER_KEPU_YEARS_LIST = "/api/app/videoIndex/getYears";
    //    分年度 分分类 科普视频列表
    public static final String SERVER_ALL_VIDEO_LIST_BY_YEAR_CLASSIFY = "/api/app/videoIndex/kpClass/";

    public static final String SERVER_HISTORY_WATCHED_VIDEO_LIST = "/api/app/history/vlist";
    /**
     * The same batchDelete path is also SERVER_HISTORY_WATCHED_AUDIO_DELETE. Which history kind is
     * removed is not encoded in the path.
     */
    public static final String SERVER_HISTORY_WATCHED_VIDEO_DELETE = "/api/app/history/batchDelete";

    /**
     * Video collect list and batch cancel sit under /video/, apart from the /history/ watched list
     * above.
     */
    public static final String SERVER_HISTORY_COLLECT_VIDEO_LIST = "/api/app/video/collect";
    public static final String SERVER_HISTORY_COLLECT_VIDEO_LIST_CANCEL = "/api/app/video/batchCancelCollect";
    public static final String SERVER_VIDEO_SHARE_NUM = "/api/app/video/shareNum";

    //    语音
    public static final String SERVER_AUDIO_DETAIL = "/api/app/audio/dir/audioDirDetail";
    public static final String SERVER_AUDIO_DETAIL_ITEM_LIST = "/api/app/audio/list";
    /**
     * Saving play progress posts to /history/add, the same history area the watched lists are read
     * from.
     */
    public static final String SERVER_AUDIO_SAVE_PLAY_PROGRESS = "/api/app/history/add";
    public static final String SERVER_AUDIO_CLASSIFY_LIST = "/api/app/audioIndex/class/list";
    public static final String SERVER_AUDIO_SUB_CLASSIFY_LIST = "/api/app/audioIndex/class/seclist";
    public static final String SERVER_AUDIODIRIFREC_LIST = "/api/app/audio/audioDirIfRec";
    public static final String SERVER_ALL_AUDIO_LIST = "/api/app/audioIndex/allDirList";
    public static final String SERVER_CLASSIFY_ALL_AUDIO_LIST = "/api/app/audioIndex/class/";
    public static final String SERVER_HISTORY_WATCHED_AUDIO_LIST = "/api/app/history/alist";
    public static final String SERVER_HISTORY_COLLECT_AUDIO_LIST = "/api/app/audio/collect";
    public static final String SERVER_HISTORY_COLLECT_AUDIO_LIST_CANCEL = "/api/app/audio/batchCancelCollect";
    public static final String SERVER_HISTORY_WATCHED_AUDIO_DELETE = "/api/app/history/batchDelete";

    public static final String SERVER_AUDIO_I_LIKE_IT = "/api/app/audio/like";
    public static final String SERVER_AUDIO_SHARE_NUM = "/api/app/audio/shareNum";

    /**
     * The MN ebook history and collect lists use their own paths, mnelist and collectmn, rather
     * than a parameter on the plain ebook paths.
     */
    public static final String SERVER_HISTORY_WATCHED_EBOOK_LIST_MN = "/api/app/history/mnelist";
    public static final String SERVER_HISTORY_COLLECT_EBOOK_LIST_MN = "/api/app/ebook/collectmn";
    //获取通知状态
    public static final String SERVER_GET_NOTICE_STATUS = "/api/app/user/msgStatus";
    //设置通知状态
    public static final String SERVER_SET_NOTICE_STATUS = "/api/app/user/setUpMsgStatus";
    //ebook
    public static final String SERVER_ALL_EBOOK_LIST = "/api/app/ebookIndex/allDirList";
    public static final String SERVER_CLASSIFY_ALL_EBOOK_LIST = "/api/app/ebookIndex/class/";
    /**
     * Each plain ebook list has an MN twin with its own path: allMnDirList, mnclass/ and
     * ebookDirMnIfRecLscy.
     */
    public static final String SERVER_ALL_EBOOK_LIST_MN = "/api/app/ebookIndex/allMnDirList";
    public static final String SERVER_CLASSIFY_ALL_EBOOK_LIST_MN = "/api/app/ebookIndex/mnclass/";
    public static final String SERVER_EBOOKDIRIFREC_LIST = "/api/app/ebookIndex/ebookDirIfRecLscy";
    public static final String SERVER_EBOOKDIRIFREC_LIST_MN = "/api/app/ebookIndex/ebookDirMnIfRecLscy";
    public static final String SERVER_HISTORY_WATCHED_EBOOK_LIST = "/api/app/history/elist";
    public static final String SERVER_EBOOK_DIR_Like = "/api/app/ebook/dir/like";
    public static final String SERVER_EBOOK_DIR_COLLECT = "/api/app/ebook/dir/collect";
    public static final String SERVER_HISTORY_COLLECT_EBOOK_LIST = "/api/app/ebook/collect";
    public static final String SERVER_HISTORY_COLLECT_EBOOK_LIST_CANCEL = "/api/app/ebook/batchCancelCollect";
    public static final String SERVER_DO_LOGOUT = "/api/app/user/userSignOut";
    public static final String SERVER_DO_UNREGISTER = "/api/app/user/cancellation";
    public static final String SERVER_EBOOK_DETAIL = "/api/app/ebook/dir/eBookDirDetail";
    public static final String SERVER_EBOOK_BANNER_LIST = "/api/app/ebookIndex/bannerEbook";
    public static final String SERVER_EBOOK_CLASSIFY_LIST = "/api/app/ebookIndex/class/list";
    public static final String SERVER_EBOOK_SUB_CLASSIFY_LIST = "/api/app/ebookIndex/class/seclist";
    public static final String SERVER_EBOOK_SERIES_LIST = "/api/app/ebookIndex/ebookSeriesBooks";
    /**
     * The plain and MN related lists differ only in ebook versus mnebook in the path.
     */
    public static final String SERVER_DETAIL_RELATED_ITEM_LIST = "/api/app/ebook/relate/ebook/list";
    public static final String SERVER_DETAIL_RELATED_ITEM_LIST_MN = "/api/app/ebook/relate/mnebook/list";

    public static final String SERVER_USER_INFO_UPLOAD_HEAD = "/api/app/upload/image";

    public static final String SERVER_USER_INFO_SAVE = "/api/app/user/datum/edit";

    public static final String SERVER_USER_INFO_GRADE = "/api/app/user/getGrade";

    public static final String SERVER_IFUNREAD_LIST = "/api/app/message/ifUnRead";

    public static final String SERVER_NOTICE_LIST = "/api/app/message/list";

    public static final String SERVER_NOTICE_DETAIL = "/api/app/message/read";

    public static final String SERVER_NOTICE_DELETE = "/api/app/message/batchDelete";

    //    关注
    public static final String SERVER_PERSONAL_CENTER_FOLLOW = "/api/app/user/collectArtist";
    //    关于我们
    public static final String SERVER_PERSONAL_CONTACTUS = "/api/app/contact";
    public static final String SERVER_PERSONAL_CENTER_DETAIL = "/api/app/artist/selectArtist";
    public static final String SERVER_USER_INFO_COLLECT = "/api/app/audio/collectNum";
    public static final String SERVER_SEARCH = "/api/app/all/search";
    //WECHAT相关
    public static final String SERVER_WECHAT_BIND = "/api/app/user/andro_wechat";
    public static final String SERVER_WECHAT_BIND_PHONE = "/api/app/user/app_third_bind";

    /**
     * 以下是词典相关接口
     */
    public static final String SERVER_SUFFIX = "/api/dics/search.do";
    /**
     * Dictionary paths use /api/dics/ with a .do suffix, unlike the /api/app/ paths above.
     */
    public static final String SERVER_HEADER = "/api/dics/header.do";
    public static final String SERVER_PASSWORD = "/api/dics/password.do";
    public static final String SERVER_NICKNAME = "/api/dics/nickname.do";

    //点赞
    public static final String SERVER_LIKE = "/api/dics/like.do";
    //取消点赞
    public static final String SERVER_UNLIKE = "/api/dics/unlike.do";
    //点赞列表
    public static final String LIKES = "like";
    //取消点赞列表
    public static final String UNLIKES = "unlike";
    //添加评论
    public static final String SERVER_ADD_PINGLUN = "/api/dics/addPinglun.do";
    //标记代翻译
    public static final String SERVER_ADD_DAIFANYI = "/api/dics/addDaifanyi.do";
    //添加正寄
    public static final String SERVER_ADD_ZHENGJI = "/api/dics/addZhengji.do";
    //添加通用条目
    public static final String SERVER_ADD_TIAOMU = "/api/dics/addTiaomu.do";

    //我的翻译
    public static final String SERVER_LIST_MYFANYI = "/api/dics/listMyFanyi.do";
    //我的代翻译
    public static final String SERVER_LIST_MYDAIFANYI = "/api/dics/listMyDaifanyi.do";
    //我的评论
    public static final String SERVER_LIST_MYPINGLUN = "/api/dics/listMypinglun.do";

    //代翻译
    public static final String SERVER_LIST_DAIFANYI = "/api/dics/listDaifanyi.do";
    //正寄
    public static final String SERVER_LIST_ZHENGJI = "/api/dics/listZhengji.do";
    //通知
    public static final String SERVER_LIST_TONGZHI = "/api/dics/listTongzhi.do";
    //通用条目
    public static final String SERVER_LIST_TIAOMU = "/api/dics/listTiaomu.do";
    /**
     * Last dictionary server path; the constants after it are local names, not routes.
     */
    public static final String SERVER_ADD_USERITEM = "/api/dics/addUseritem.do";

    /**
     * Local store names, each distinct and ending in _DB, with no '/' in them, unlike the server
     * constants.
     */
    public static final String LAST_WATCHED_DB = "last_watched_DB";
    public static final String COLLECT_DB = "collect_DB";
    public static final String DOWNLOAD_AUDIO_DB = "download_audio_DB";

    public static final String DOWNLOAD_AUDIO_DIR_DB = "download_audio_dir_DB";
    public static final String DOWNLOAD_VIDEO_DB = "download_video_DB";

    public static final String DOWNLOAD_VIDEO_DIR_DB = "download_video_dir_DB";
    /**
     * These HISTORY names share the word history with the server paths but are not routes and are
     * never joined to a host.
     */
    public static final String HISTORY_AUDIO_DB = "history_audio_DB";

    public static final String HISTORY_VIDEO_DB = "history_video_DB";
    public static final String HISTORY_EBOOK_DB = "history_ebook_DB";
}
