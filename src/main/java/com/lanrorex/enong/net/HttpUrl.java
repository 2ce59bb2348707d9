/*
 * Gathers the server endpoints the app requests, each a public static final String made by
 * prefixing BASE_URL to a relative path, plus a few int request and result codes. Every URL is a
 * constant expression, so javac folds the concatenation and copies the finished string into each
 * class that reads it; changing BASE_URL or a path needs every user recompiled, not just this
 * class. Several names resolve to the identical URL, and editing one leaves its twins unchanged.
 * Some entries already carry a query string such as ?actkey=expert, so further parameters on those
 * must start with & rather than ?.
 */
package com.lanrorex.enong.net;

/**
 * Holds only static constants, with no methods or instance state, so callers read them directly as
 * HttpUrl.NAME. BASE_IMAGE holds the same string as BASE_URL, so image paths and API paths resolve
 * against one host; pointing images elsewhere means editing BASE_IMAGE alone. Each result code is
 * its request code plus one: 201 and 202 for login, 301 and 302 for register, 305 and 306 for
 * logout.
 */
public class HttpUrl {
    /* 基础url */
    public static final String BASE_URL = "http://app-server.example/";
    /* 图片基础url */
    public static final String BASE_IMAGE = "http://app-server.example/";

    /* 登录请求码 */
    public static final int LOG_REQUEST_CODE = 201;
    /* 登录返回码 */
    public static final int LOG_RESULT_CODE = 202;
    /* 注册请求码 */
    public static final int REGISTER_REQUEST_CODE = 301;
    /* 注册返回码 */
    public static final int REGISTER_RESULT_CODE = 302;
    /* 退出登录请求码 */
    public static final int LOGOUT_REQUEST_CODE = 305;
    /* 退出登录返回码 */
    public static final int LOGOUT_RESULT_CODE = 306;

    /* 获取首页信息 */
    public static final String GET_HOME_INFO = BASE_URL + "api/common/index";
    /* 获取资讯列表信息 */
    public static final String GET_NEWLIST_INFO = BASE_URL + "api/news/newslist";
    /* 获取资讯详情 */
    public static final String GET_NEWEDETAIL_INFO = BASE_URL + "api/news/newsdetail";
    /* 获取知识与技术列表 */
    public static final String GET_KNOWDAGELIST_INFO = BASE_URL + "api/news/knowledgelist";
    /* 收藏知识与技术 */
    public static final String COLLOCT_KONWDAGE = BASE_URL + "api/news/setcollect";
    /* 搜索咨询专家 */
    public static final String SEARCH_DOCTOR_LIST = BASE_URL + "api/crop/expertlist";
    /* 获取咨询专家信息 */
    public static final String DOCTOR_DETAIL = BASE_URL + "api/crop/expertdetail";
    /* 获取附近的农技专家 */
    public static final String FUJIN_ZHUANJIA = BASE_URL + "api/crop/expertnear";
    /* 检测手机号是不是enong用户 */
    public static final String GET_PHONE_FRIEND = BASE_URL + "api/chat/fcheck";
    /* 请求加好友 */
    public static final String ADD_FRIEND = BASE_URL + "api/chat/fadd";
    /* 获取公告信息 */
    public static final String MYMESSAGE = BASE_URL + "api/user/messagelist";
    /* 删除公告信息 */
    public static final String DELMYMESSAGE = BASE_URL + "api/user/messagedel";
    /* 收藏店铺 */
    public static final String COLLEC_SHOP = BASE_URL + "api/user/collectshop";
    /* 收藏知识 */
    public static final String COLLEC_ZHISHI = BASE_URL + "api/user/collectnews";
    /* 问专家 */
    public static final String SUBMIT_QUESTION = BASE_URL + "api/crop/submitquestion";
    /* 获取微信付款信息 */
    public static final String PAY_WX = BASE_URL + "api/ebuy/towxpay";
    /* 获取支付宝付款信息 */
    public static final String AILI_PAY = BASE_URL + "api/ebuy/toalipay";
    /* 货到付款 */
    public static final String OFFLINEPAY = BASE_URL + "api/ebuy/tooffpay";
    /* 货到付款 */
    public static final String AILI_REMOVE = BASE_URL + "api/ebuy/tooffpay";
    /* 回复追问 */
    public static final String HUIFU = BASE_URL + "api/crop/submitappend";
    /* 回复专家 */
    public static final String REPT_BACK = BASE_URL + "api/crop/submitanswer";
    /* 跟踪 */
    public static final String question_feedback = BASE_URL + "api/crop/setdefault";
    /* 获取我的问题 */
	public static final String MY_QUESTION = BASE_URL + "api/crop/myquestion";
	/* 问题详情 */
	public static final String QUESTION_DETAIL_1 = BASE_URL + "api/crop/questiondetail";
    /* 评论线下专家 */
    public static final String PL_ZHUANJIA = BASE_URL + "api/crop/offlinecomadd";
    /* 评论专家 */
    public static final String ADD_DOCTOR_COMMENT = BASE_URL + "api/crop/comadd";
    /* 删除通知 */
    public static final String DELETE_MESS = BASE_URL + "api/crop/deloffline";
    /* 通知预约专家 */
    public static final String SUB_YUYUE_MESS = BASE_URL + "api/crop/offlineadd";
    /* 提交线下预约 */
    public static final String COMMIT_OFFLINE_GUIDE = BASE_URL + "api/crop/offlineadd";
    /* 设置线下预约 */
    public static final String DO_QUESTION = BASE_URL + "api/crop/setoffline";
    /* 获取离线专家 */
    public static final String GET_OFFLINE_DOCTORS = BASE_URL + "api/crop/offlineinfo";
    /* 购物车添加 */
    public static final String E_ADD_SHOPCAR = BASE_URL + "api/ebuy/cartadd";
    /* 获取专家具体信息 */
    public static final String GET_EXPERT_INFO = BASE_URL + "api/user/myexpertinfo";
    /* 更新专家信息 */
    public static final String UPDATE_EXPERT_INFO = BASE_URL + "api/user/upmyexpertinfo";
	/* 搜索好友 */
    public static final String SEARCH_FRIEND = BASE_URL + "api/chat/fpsearch";
    /* 查询好友列表 */
    public static final String FRIEND_LIST = BASE_URL + "api/chat/flist";
    /* 处理好友申请 */
    public static final String HANDLE_APPLY = BASE_URL + "api/chat/apply";
    /* 修改群信息 */
    public static final String MODEFY_GROUP_INFO = BASE_URL + "api/chat/fgup";
    /* 获取所有类型 */
    public static final String UNIVERSAL = BASE_URL + "api/common/getclass";
    /* 获取分类 */
    public static final String COMMON_TYPE = BASE_URL + "api/common/getclass";
    /* 获取群成员 */
	public static final String GET_NUMBER =BASE_URL+"api/chat/fgmember";
	/* 获取不在群内的好友 */
    public static final String NO_FRIEND = BASE_URL + "api/chat/flistnotingroup";
    /* 删除群好友 */
    public static final String REMOVE_NUMBER = BASE_URL + "api/chat/fgdel";
    /* 添加群好友 */
    public static final String ADD_GROUP = BASE_URL + "api/chat/fgaddmember";
    /* 创建群 */
    public static final String CREATE_GROUP = BASE_URL + "api/chat/fgadd";
    /* 退出群 */
    public static final String EXIT_GROUP = BASE_URL + "api/chat/fgesc";
    /* 搜索群 */
    public static final String SEARCH_GROUP = BASE_URL + "api/chat/fgsearch";
    /* 通过账号获取用户信息 */
    public static final String MOBID_TO_APP_INFO = BASE_URL + "api/chat/idtomobinfo";
    /* 获取群成员list */
    public static final String CHAT_GROUP_MEMBERS = BASE_URL + "api/chat/fgmember";
    /* 获取群列表 */
    public static final String CHAT_GROUP_LIST = BASE_URL + "api/chat/fglist";
    /* 删除好友 */
    public static final String DELETE_FRIEND = BASE_URL + "api/chat/fdel";
	/* 通过微信支付 */
    public static final String ORDER_BY_WC = BASE_URL + "api/user/ordertowxpay";
	/* 添加聊天记录 */
	public static final String ADDJL = BASE_URL + "api/crop/addchatlog";
	/* 聊天记录列表 */
	public static final String CHATLOGLIST = BASE_URL + "api/crop/chatloglist";
	/* 获取知识与技术详情 */
	public static final String GET_KNOWLEDGEDETAIL_INFO =  BASE_URL + "api/news/knowledgedetail"; 
	/* 知识与技术详情 */
	public static final String KNOWLEDGEDETILE = BASE_URL + "api/news/knowledgedetail";
	/* 设置推送状态 */
	public static final String JPUSH = BASE_URL + "api/user/setpushstatus";
    /* 删除一条信息 */
    public static final String DEL_MESSAGE = BASE_URL + "api/produce/mydel";
    /* 获取具体忙农病害结果 */
    public static final String QUESTION_DETAIL = BASE_URL + "api/crop/questiondetail";
    /* 我发布的供需信息 */
    public static final String NCPSJ_MY_PUBLISH = BASE_URL + "api/produce/mylist";
    /* 农情心声专家评论列表 */
    public static final String GET_DOCTOR_COMMENTS = BASE_URL + "api/crop/comlist";
    /* 评价问题 */
    public static final String COM_QUESTION = BASE_URL + "api/crop/comquestion";
    /* 专家筛选分类 */
    public static final String ZHUANJIA_SHAIXUAN = BASE_URL + "api/crop/gettypeclass";
    /* 附近的专家 */
    public static final String NEARBY_DOCTOR = BASE_URL + "api/crop/expertnear";
    /* 车源列表 */
    public static final String LIST_CARRESURSE = BASE_URL + "api/car/itrucklist";
    /* 货源列表 */
    public static final String LIST_GOODS = BASE_URL + "api/car/utrucklist";
    /* 我的货源列表 */
    public static final String LIST_MY_GOODSOURCE = BASE_URL + "api/car/utrucklist";
    /* 我发布的车辆信息 */
    public static final String MY_CAR_INFO = BASE_URL + "api/car/getitruck";
    /* 车辆详情 */
    public static final String CAR_DETILE = BASE_URL + "api/car/getitruck";
    /* 我的货源信息 */
    public static final String MY_GOODS_INFO = BASE_URL + "api/car/getutruck";
    /* 获取土肥问题答案 */
    public static final String MESSURE_RESULT = BASE_URL + "api/soil/resultdetail";
    /* 土肥测试提交评测结果 */
    public static final String SUBMIT_MESSURE = BASE_URL + "api/soil/resultadd";
    /* 农情心声专家回复等问题列表 */
    public static final String DAI_QUESTION = BASE_URL + "api/crop/waitanswer";

    /* 提交推荐信息 */
    public static final String SUB_JZ_MESS = BASE_URL + "api/ebuy/recommend";
    /* 购物车删除 */
    public static final String dele_shop = BASE_URL + "api/ebuy/cartdel";
    /* 购物车删除 */
    public static final String SHOP_CAR_DELETE = BASE_URL + "api/ebuy/cartdel";
    /* 购物车列表 */
    public static final String SHOP_CAR_LIST = BASE_URL + "api/ebuy/cartlist";
    /* 发布买求信息 */
    public static final String PUBLISH_BUY_PRUDUCT = BASE_URL + "api/produce/badd";
    /* 发布出售信息 */
    public static final String PUBLISH_SELL_PRUDUCT = BASE_URL + "api/produce/sadd";
    /* 供应信息 */
    public static final String GONGYING = BASE_URL + "api/produce/slist";
    /* 供应信息列表 */
    public static final String SHANGJI_SAIL_LIST = BASE_URL + "api/produce/slist";
    /* 供需信息分类列表 */
    public static final String NONGJI_FENLEI = BASE_URL + "api/produce/catelist";
    /* 反馈建议 */
    public static final String FEEDBACK = BASE_URL + "api/common/feedback";
    /* 修改订单状态 */
    public static final String EDIT_ORDER_STATE = BASE_URL + "api/user/upmyebuyorder";
    /* 修改订单状态 */
    public static final String CHAGE_STATUS = BASE_URL + "api/user/upmyebuyorder";
    /* E+电商评论列表 */
    public static final String E_COMMENT_LIST = BASE_URL + "api/ebuy/comlist";
    /* 评价订单 */
    public static final String PL_ORDER = BASE_URL + "api/user/commyebuyorder";
    /* 待预约专家 */
    public static final String DAI_EXPERT = BASE_URL + "api/crop/expchatloglist";
    /* 待预约通知 */
    public static final String DAI_BOOK = BASE_URL + "api/crop/expofflinelist";
    /* 我的E+订单 */
    public static final String MY_E_ORDER = BASE_URL + "api/user/myebuyorder";
    /* 供需信息历史供应 */
    public static final String SHANGJI_HQ_LIST = BASE_URL + "api/produce/hlist";
    /* E+电商分类 */
    public static final String TYPE_SHOP = BASE_URL + "api/ebuy/navlist";
    /* 关注店铺 */
    public static final String E_COLLECT_SHOP = BASE_URL + "api/ebuy/setfans";
    /* 取消发布信息 */
    public static final String CANCLE_PUBLISH_MESSAGE = BASE_URL + "api/soil/truckdel";
    /* 货源发布 */
    public static final String SUB_PRODUCT = BASE_URL + "api/soil/utruckadd";
    /* 提交开店申请 */
    public static final String SUB_OPENSHOP_MESSAGE = BASE_URL + "api/user/setshopapply";
    /* 求购信息列表 */
    public static final String SHANGJI_BUY_LIST = BASE_URL + "api/produce/blist";
    /**
     * Points at api/soil/utrucklist, the same string as HUODIGOODSLIST; LIST_GOODS and
     * LIST_MY_GOODSOURCE use api/car/utrucklist instead, so despite the shared utrucklist segment
     * these are two different URLs, and the wrong prefix reaches another endpoint.
     */
    public static final String LIST_PRODUCT = BASE_URL + "api/soil/utrucklist";
    /* 添加收货地址 */
    public static final String E_ADD_RECEIVE_ADDRESS = BASE_URL + "api/ebuy/addressadd";
    /* 删除收货地址 */
    public static final String E_DEL_RECEIVEADDRESS = BASE_URL + "api/ebuy/addressdel";
    /* 修改收货地址 */
    public static final String E_EDIT_RECEIVEADDRESS = BASE_URL + "api/ebuy/addressup";
    /* 获取单个收货地址 */
    public static final String E_GETONEADDRESS = BASE_URL + "api/ebuy/addressone";
    /* 收货地址列表 */
    public static final String E_RECEIVEADDRESS_LIST = BASE_URL + "api/ebuy/addresslist";
    /* 修改购物车数量 */
    public static final String SHOP_CAR_NUM = BASE_URL + "api/ebuy/cartup";
    /* 商品详情 */
    public static final String E_PRODUCT_DETAIL = BASE_URL + "api/ebuy/detail";
    /* 全部商品 */
    public static final String E_MORE_PRODUCT = BASE_URL + "api/ebuy/alllist";
    /* 全部商品 */
    public static final String SHOP_HOME_LIST = BASE_URL + "api/ebuy/alllist";
    /* 首页数据 */
    public static final String E_SHOUYE_DATA = BASE_URL + "api/ebuy/ilist";
    /* 首页更多数据 */
    public static final String E_SHOUYE_MOREDATA = BASE_URL + "api/ebuy/mlist";
    /* 种植列表 */
    public static final String PLANTLIST = BASE_URL + "api/ebuy/plantlist";
    /* 获取农技分类列表*/
    public static final String CATEGORY_LIST = BASE_URL+"api/produce/catelist";

    /**
     * Resolves to api/produce/blist, exactly the same URL as SHANGJI_BUY_LIST, so the two names
     * are interchangeable at runtime; GONGYING and SHANGJI_SAIL_LIST likewise share
     * api/produce/slist, the supply-side counterpart.
     */
    public static final String XUQIU = BASE_URL + "api/produce/blist";
    /* 获取开店申请信息 */
    public static final String GET_OPENSHOP_MESSAGE = BASE_URL + "api/user/getshopapply";
    /* 账号登录 */
    public static final String LOG_URL = BASE_URL + "api/user/login";
    /* 注册 */
    public static final String REGISTER_URL = BASE_URL + "api/user/register";
    /* 发送短信 */
    public static final String MESS_URL = BASE_URL + "api/user/sendmess";
    /*查询注册*/
    public static final String User_info = BASE_URL + "api/chat/idtomobinfo";
    /* 找回密码 */
    public static final String LOOK_PASS = BASE_URL + "api/user/findpswd";
    /* 获取实名认证信息 */
    public static final String GET_REAL_INFO = BASE_URL + "api/user/myrealinfo";
    /* 提交实名认证 */
    public static final String UP_REAL_INTO = BASE_URL + "api/user/upmyrealinfo";
    /* 土肥测试状态设置 */
    public static final String DO_TU = BASE_URL + "api/user/settestapply";
    /* 土肥测试获取专家状态 */
    public static final String DO_GET = BASE_URL + "api/user/gettestapply";
    /* 我的资金列表 */
    public static final String PRICELIST = BASE_URL + "api/account/pricelist";
    /* 单笔悬赏获取总价 */
    public static final String TOTALPRICE = BASE_URL + "api/account/totalprice";
    /* 金币记录 */
    public static final String JIBI_LOG = BASE_URL + "api/account/goldlog";
    /* 提现记录 */
    public static final String DRAW_LOG = BASE_URL + "api/account/withdraw";
    /* 绑定银行卡 */
    public static final String SETBANK = BASE_URL + "api/account/setbank";
    /* 获取银行卡 */
    public static final String GETBANK = BASE_URL + "api/account/getbank";
    /* 金币兑换余额 */
    public static final String CHANG = BASE_URL + "api/account/goldtomoney";
    /* 余额提现 */
    public static final String DRAW = BASE_URL + "api/account/createwithdraw";
    /* 获取专家分类 */
    public static final String GET_ZHONG_KIND = BASE_URL + "api/common/getclass?actkey=expert";
    /* 获取岗位分类 */
    public static final String GET_JOB_KIND = BASE_URL + "api/common/getclass?actkey=tmpworker";
    /* 获取车辆分类 */
    public static final String GET_CAR_KIND = BASE_URL + "api/common/getnclass?actkey=farmcar";
    /* 获取托管方式分类 */
    public static final String TUOGUANFS = BASE_URL + "api/common/getclass?actkey=fieldtype";
    /* 首页版本检测 */
    public static final String UPVERSION = BASE_URL + "api/common/checkversion";

    /*
     *
     * 版本检测及帮助
     * Begin
     * */
    public static final String HELP = BASE_URL + "api/common/helper";
    /*
     *
     * 版本检测及帮助
     * End
     * */

	/*-----------商机信息start--------*/
    /*商机车辆信息分类*/
    public static final String HUODICARLIST = BASE_URL + "api/soil/itrucklist";
    /* 商机同步取到商品列表 */
    public static final String HUODIGOODSLIST = BASE_URL + "api/soil/utrucklist";
    /* 线下专家列表 */
    public static final String XIANXIA_LIST = BASE_URL + "api/crop/offlinelist";
	/*-----------商机信息end--------*/

	/*土肥测试相关 begin*/
    /* 测土配方服务机构列表 */
    public static final String GET_STATION_LIST = BASE_URL + "api/soil/serverlist";
    /* 货车地图 */
    public static final String XJHD_MAP = BASE_URL + "api/soil/truckmap";
    /* 空车地图 */
    public static final String EMPTYCAR_MAP = BASE_URL + "api/car/imap";
    /* 货源地图 */
    public static final String GOODS_MAP = BASE_URL + "api/car/umap";
    /* 农机管家 闲置农机 */
    public static final String LIST_CAR = BASE_URL + "api/soil/itrucklist";
    /* 我发布的车辆列表 */
    public static final String PUBLISH_LIST = BASE_URL + "api/soil/mytrucklist";
    /* 删除车源货源信息 */
    public static final String PICKREMOVE = BASE_URL + "api/car/truckdel";
    /* 提交车辆信息 */
    public static final String SUB_CAR_INFO = BASE_URL + "api/car/setitruck";
    /* 提交货物信息 */
    public static final String SUB_GOOD_INFO = BASE_URL + "api/car/setutruck";
    /* 发布车辆信息 */
    public static final String SUB_CAR = BASE_URL + "api/soil/itruckadd";
    /* 我的认证信息 */
    public static final String CAR_VALIDATE_INFO = BASE_URL + "api/car/getpapers";
    /* 车辆认证 */
    public static final String CAR_VALIDATE = BASE_URL + "api/car/setpapers";
    /* 收费标准 */
    public static final String MESSURE_INDEX = BASE_URL + "api/soil/serverindex";

/*土肥相关 end*/

    /* 农机、用工、土地流转、托管、田地信息列表 */
    public static final String FOR_CAR_LIST = BASE_URL + "api/soil/ifarmcarlist";
    /**
     * Takes the u- path ufarmcarlist, the reverse of FOR_CAR_LIST above, which takes ifarmcarlist;
     * in these list pairs the u/i letter does not follow the FOR_/DO_ name uniformly, so read the
     * path rather than the name when picking a list.
     */
    public static final String DO_CAR_LIST = BASE_URL + "api/soil/ufarmcarlist";
    /**
     * Unlike the car pair, the job pair gives FOR_ the u- path and DO_ the i- path.
     */
    public static final String FOR_JOB_LIST = BASE_URL + "api/soil/uworkerlist";
    /**
     * The i- counterpart of FOR_JOB_LIST; the two strings differ only in the first letter of the
     * last path segment.
     */
    public static final String DO_JOB_LIST = BASE_URL + "api/soil/iworkerlist";
    /**
     * Land transfer list, u- side; this segment is spelled exchange, unlike the exchage spelling
     * in the certification paths further down.
     */
    public static final String FOR_LIU_LIST = BASE_URL + "api/soil/uexchangelist";
    /**
     * The i- side of the transfer pair, following the same FOR_ to u- mapping as the job pair.
     */
    public static final String DO_LIU_LIST = BASE_URL + "api/soil/iexchangelist";
    /**
     * Trusteeship list, u- side; this pair again gives FOR_ the u- path.
     */
    public static final String FOR_TUO_LIST = BASE_URL + "api/soil/utrusteeshiplist";
    /**
     * The i- side of the trusteeship pair.
     */
    public static final String DO_TUO_LIST = BASE_URL + "api/soil/itrusteeshiplist";
    /**
     * Like the car pair and unlike the middle three, the field pair gives FOR_ the i- path
     * ifieldslist.
     */
    public static final String FOR_ZHONG_LIST = BASE_URL + "api/soil/ifieldslist";
    /**
     * So DO_ZHONG_LIST takes ufieldslist; of the five list pairs, car and fields map FOR_ to i-
     * while job, transfer and trusteeship map it to u-.
     */
    public static final String DO_ZHONG_LIST = BASE_URL + "api/soil/ufieldslist";

    /* 我发布的农机、用工、土地流转、托管、田地信息 */
    public static final String PUB_FOR_CAR = BASE_URL + "api/soil/myfarmcarlist";
    /**
     * The my-list paths have no u-/i- split, so each category gets a single constant here instead
     * of a pair.
     */
    public static final String PUB_FOR_JOB = BASE_URL + "api/soil/myworkerlist";
    /**
     * Uses the exchange spelling, matching the transfer list paths above.
     */
    public static final String PUB_FOR_LIU = BASE_URL + "api/soil/myexchangelist";
    /**
     * Single my-list path for trusteeship, same pattern as its neighbours.
     */
    public static final String PUB_FOR_TUO = BASE_URL + "api/soil/mytrusteeshiplist";
    /**
     * Fifth of the my-list paths, one per category in the same order as the list pairs: car, job,
     * transfer, trusteeship, fields.
     */
    public static final String PUB_FOR_ZHONG = BASE_URL + "api/soil/myfieldslist";

    /* 发布农机、用工、土地流转、托管、田地信息 */
    public static final String SUB_FOR_CAR = BASE_URL + "api/soil/ufarmcaradd";
    /**
     * Unlike the list pairs, every SUB_ pair maps FOR_ to the u-...add path and DO_ to the
     * i-...add path, so SUB_FOR_CAR points to ufarmcaradd while FOR_CAR_LIST reads ifarmcarlist;
     * for car and fields the add and list constants do not line up by name.
     */
    public static final String SUB_DO_CAR = BASE_URL + "api/soil/ifarmcaradd";
    /**
     * The u- add path for workers, which pairs by name with FOR_JOB_LIST, whose list path is also
     * u-.
     */
    public static final String SUB_FOR_JOB = BASE_URL + "api/soil/uworkeradd";
    /**
     * The i- add path for workers, matching DO_JOB_LIST.
     */
    public static final String SUB_DO_JOB = BASE_URL + "api/soil/iworkeradd";
    /**
     * This name alone ends in lower-case liu; Java names are case-sensitive, so it must be
     * referenced as SUB_FOR_liu, not SUB_FOR_LIU.
     */
    public static final String SUB_FOR_liu = BASE_URL + "api/soil/uexchangeadd";
    /**
     * The i- add path for transfers, matching DO_LIU_LIST.
     */
    public static final String SUB_DO_LIU = BASE_URL + "api/soil/iexchangeadd";
    /**
     * The u- add path for trusteeship, matching FOR_TUO_LIST.
     */
    public static final String SUB_FOR_TUO = BASE_URL + "api/soil/utrusteeshipadd";
    /**
     * The i- add path for trusteeship, matching DO_TUO_LIST.
     */
    public static final String SUB_DO_TUO = BASE_URL + "api/soil/itrusteeshipadd";
    /**
     * The u- add path for fields, whereas FOR_ZHONG_LIST reads the i- list, so the FOR_ name
     * points to opposite letters here.
     */
    public static final String SUB_FOR_ZHONG = BASE_URL + "api/soil/ufieldsadd";
    /**
     * The i- add path for fields, the opposite letter to DO_ZHONG_LIST, which reads ufieldslist.
     */
    public static final String SUB_DO_ZHONG = BASE_URL + "api/soil/ifieldsadd";

    /* 删除农机、用工、土地流转、托管、田地信息 */
    public static final String CAN_FOR_CAR = BASE_URL + "api/soil/farmcardel";
    /**
     * Delete paths carry no u-/i- prefix, so one CAN_ constant per category stands in for the
     * pairs used by lists and adds.
     */
    public static final String CAN_FOR_JOB = BASE_URL + "api/soil/workerdel";
    /**
     * Transfer delete path, spelled exchange like the list paths.
     */
    public static final String CAN_FOR_LIU = BASE_URL + "api/soil/exchangedel";
    /**
     * Trusteeship delete path, following the same single-path pattern.
     */
    public static final String CAN_FOR_TUO = BASE_URL + "api/soil/trusteeshipdel";
    /**
     * Field delete path; with the four above it gives one delete path per category, in the order
     * car, job, transfer, trusteeship, fields.
     */
    public static final String CAN_FOR_ZHONG = BASE_URL + "api/soil/fieldsdel";

    /* 土地流转认证 */
    public static final String IS_LIU_RENZHENG = BASE_URL + "api/soil/getexchagepapers";
    /**
     * The set- partner of the get- path above; both are spelled exchagepapers, without the n found
     * in exchange elsewhere, so the string must be copied exactly rather than aligned with the
     * other transfer paths.
     */
    public static final String SUB_LIU_RENZHENG = BASE_URL + "api/soil/setexchagepapers";
    /* 托管认证 */
    public static final String IS_TUO_RENZHENG = BASE_URL + "api/soil/gettrusteeshippapers";
    /**
     * The set- partner of IS_TUO_RENZHENG; its segment is spelled trusteeship, as in the
     * trusteeship list, add and delete paths.
     */
    public static final String SUB_TUO_RENZHENG = BASE_URL + "api/soil/settrusteeshippapers";

	//订单支付宝回调
	public static  final  String ALI_CALL = BASE_URL+"api/notifypay/alipay";

}
