package com.dalrevex.replytax.api;

public class ApiPaths {

    /**
     * 销顾接口
     */
    //取消咨询
    public static final String CANCEL_MEMBER_CONSULT = "consult/memberCancelConsult/{id}";
    //通过id查询会员咨询信息（个人中心）
    public static final String QUERY_MEMBER_CONSULT_BY_ID = "consult/queryMemberConsultById/{id}";


    /**
     * 文章
     */
    //文章 - 首页
    public static final String ARTICLE_HOME_PAGE = "article/homePage";
    //文章 - 列表
    public static final String ARTICLE_LIST_PAGE = "article/selectListByPage";
    //文章 - 通过id查询文章详情
    public static final String ARTICLE_BY_ID = "article/getById/{id}";
    //文章 - 查询文章管理列表
    public static final String ARTICLE_QUERY_PAGE = "article/queryPage";
    //文章 - 栏目分类列表
    public static final String ARTICLE_CATEGORY_LIST = "article/selectCategoryListVoList";
    //文章 - 栏目分类-二级列表
    public static final String ARTICLE_CATEGORY_TAXES_LEVEL_LIST = "article/selectCategoryTaxesLevelVoList";
    //文章 - 省份列表
    public static final String ARTICLE_PROVINCE_LIST = "article/selectProvinceList";


    /**
     * 获取招聘实体
     */
    public static final String JOB_BY_ID = "cms/jobs/{id}";

    /**
     * 查询我的简历
     */
    public static final String JOB_MEMBER_LIST = "cms/jobs/member/list";

    /**
     * 更新并新增我的简历
     */
    public static final String JOB_MEMBER_ADD = "cms/jobs/member/add";

    /**
     * 通过id查询我的简历
     */
    public static final String JOB_MEMBER_BY_ID = "cms/jobs/member/{id}";

    /**
     * 查询字典组
     */
    public static final String DICT_GROUP_LIST = "base/dict/group/list";

    /**
     * 查询字典组的值
     */
    public static final String DICT_GROUP_ITEM_LIST = "base/dict/group/item/list";

    /**
     * 我的钱包
     */
    public static final String MEMBER_WALLET = "member/wallet";

    /**
     * 创建支付订单
     */
    public static final String ORDER_CREATE = "order/create";

    /**
     * 我的钱包-消费明细
     */
    public static final String MEMBER_TRADE_DETAILS = "member/trade/details";

    /**
     * 获取专家列表（分页）
     */
    public static final String EXPERT_LIST_PAGE = "expert/queryByPage";

    /**
     * 会员提交咨询（免费）
     */
    public static final String SUBMIT_CONSULT_FREE = "consult/submitConsultByFree";

    /**
     * 专家 - 修改专家付费咨询开关
     */
    public static final String UPDATE_EXPERT_PAY_CONSULT = "expert/updateExpertPayConsult/{prePayConsult}";

    /**
     * 专家 - 修改专家上线状态
     */
    public static final String UPDATE_EXPERT_STATUS = "expert/updateExpertStatus/{status}";

    /**
     * 查询专家咨询信息（我的咨询-专家）
     */
    public static final String QUERY_EXPERT_CONSULT_BY_ID = "consult/queryExpertConsultById/{id}";

    /**
     * 专家咨询 - 查询专家咨询信息
     */
    public static final String EXPERT_CONSULT_BY_ID = "expert/queryExpertConsult/{id}";

    /**
     * 专家咨询 - 专家初次聊天提交
     */
    public static final String FIRST_CHAT_SUBMIT = "message/firstChatSubmit/{id}";

    /**
     * 修改专家是否接听电话回调
     */
    public static final String UPDATE_EXPERT_CALL = "/expert/updateExpertCall/{isCall}";

    /**
     * 查询专家详情，根据ID
     */
    public static final String EXPERT_DETAIL_BY_ID = "/expert/queryDetailById/{id}";

    /**
     * 消息模块
     */
    public static final String MESSAGE_CENTER = "message/messageCenter";

    //消息模块 - 专家咨询消息列表（分页）
    public static final String EXPERT_MESSAGE_PAGE = "message/queryExpertMessageByPage";

    //消息模块 - 查询专家消息信息，根据ID
    public static final String EXPERT_MESSAGE_BY_ID = "message/queryExpertMessageById/{id}";

    //消息模块 - 专家提交咨询
    public static final String EXPERT_SUBMIT_CONSULT = "message/expertSubmitConsult";

    /**
     * 推送历史消息列表
     */
    public static final String PUSH_HISTORY_LIST = "message/selectPushHistoryVoList";


    //常用语 - 专家添加常用语
    public static final String ADD_FREQUENT_CONTENT = "expert/addFrequentlyContent";

    //常用语 - 专家查询常用语列表（分页）
    public static final String FIND_FREQUENT_CONTENT_PAGE = "expert/findByPageFrequentlyContent";

    //常用语 - 专家删除常用语
    public static final String DELETE_FREQUENT_CONTENT = "expert/deleteByIdFrequentlyContent/{id}";

    //常用语 - 专家修改常用语
    public static final String UPDATE_FREQUENT_CONTENT = "expert/updateFrequentlyContent";

    /**
     * 消息模块 - 查询咨询剩余时间
     */
    public static final String CONSULT_REMAIN_TIME ="message/selectConsultRemainTime/{sign}";

    /**
     * 根据IM账号获取用户名称
     */
    public static final String MEMBER_NAME_BY_IM_ID = "im/users/findMemberNameByImId";

    /**
     * 钱包支付订单
     */
    public static final String WALLET_PAY_ORDER = "wallet/pay/order";

    /**
     * 支付结果查询
     */
    public static final String ORDER_PAY_RESULT = "order/payResult/{orderNo}";


    /**
     * 文章 - 搜索 - 热门搜索
     */
    public static final String ARTICLE_TOP_SEARCH = "article/selectTopSearchVo";


    /**
     * 投诉留言
     */
    public static final String COMPLAINTS = "complaints";

    /**
     * 文章 - 纠错
     */
    public static final String ARTICLE_CORRECTION = "/article/articleCorrection";

    /**
     * 查询设置的免打扰时间
     */
    public static final String SELECT_NO_DISTURB = "member/selectNoDisturb";

    /**
     * 保存设置的免打扰时间
     */
    public static final String SAVE_NO_DISTURB = "member/saveNoDisturb";

    /**
     * 文章 - 详情，通过ID
     */
    public static final String ARTICLE_DETAIL_BY_ID = "/article/selectDetailById/{id}";

    /**
     * 分享活动 - 分享通知
     */
    public static final String SHARE_ACTIVITY_NOTIFY = "/member/activity/shareNotify/{activityId}";

    /**
     * 分享文章 - 通知（会员）
     */
    public static final String SHARE_ARTICLE_NOTIFY = "/member/article/shareNotify/{articleId}";

    /**
     * 专家 - 分享 - 通知（会员）
     */
    public static final String SHARE_EXPERT_NOTIFY = "/member/expert/shareNotify/{expertId}";

    /**
     * 收藏 - 收藏专家
     */
    public static final String FAVORITE_EXPERT = "/member/favorite/expert/{expertId}";

    /**
     * 收藏 - 取消收藏 - 专家
     */
    public static final String CANCEL_FAVORITE_EXPERT = "/member/favorite/expert/cancel/{expertId}";

    /**
     * 收藏 - 收藏文章
     */
    public static final String FAVORITE_ARTICLE = "/member/favorite/article/{articleId}";

    /**
     * 收藏 - 取消收藏 - 文章
     */
    public static final String CANCEL_FAVORITE_ARTICLE = "/member/favorite/article/cancel/{articleId}";

    /**
     * 文章 - 发送邮件
     */
    public static final String SEND_ARTICLE_MAIL = "/article/mail/send/{id}";


    //常用H5 - url
    public static final String ACTIVE_DETAIL_PAGE = "bdo-h5/view/information/active_detail.html";
    public static final String ARTICLE_DETAIL_PAGE = "bdo-h5/view/information/article_detail.html";
    public static final String JOIN_US_DETAIL_PAGE = "bdo-h5/view/information/joinus_details.html";
    public static final String SPECIAL_DETAIL_PAGE = "bdo-h5/view/specialist/special_detail.html";
    public static final String OFFER_PAGE = "bdo-h5/view/complain/offer.html";
    public static final String GIFT_LIST_PAGE = "bdo-h5/view/gift/gift_list.html";
    public static final String EXCHANGE_DETAIL_PAGE = "view/gift/exchange_detail.html";
    public static final String USER_AGREEMENT_PAGE = "bdo-h5/view/about/userAgreement.html";
    public static final String AGREEMENT_DETAIL_PAGE = "bdo-h5/view/about/agreementDetail.html";
    public static final String COLLECT_LIST_PAGE = "bdo-h5/view/collect/collect_list.html";

    /**
     * 礼包 - 创建礼包订单
     */
    public static final String CREATE_GIFT_ORDER = "gift/order/create/{giftId}";

    /**
     * 礼包 - 支付礼包订单
     */
    public static final String PAY_GIFT_ORDER = "gift/order/pay/{orderNo}";

    /**
     * 服务 - 会员提交咨询（SVIP）
     */
    public static final String SUBMIT_CONSULT_SVIP = "/consult/submitConsultBySvip";

    /**
     * 专家 - 查询专家状态，根据ID
     */
    public static final String EXPERT_STATUS_BY_ID = "/expert/queryStatusById/{id}";


    /**
     * 发送短信
     */
    public static final String SEND_SMS = "sms/send";
    /**
     * 登录
     */
    public static final String LOGIN = "api/auth/login";
    /**
     * 登出
     */
    public static final String LOGOUT = "api/auth/logout";
    /**
     * 注册
     */
    public static final String REGISTER = "api/auth/register";
    /**
     * 快速登录
     */
    public static final String QUICK_LOGIN = "api/auth/login/quick";
    /**
     * 绑定注册
     */
    public static final String BOUND_REGISTER = "api/auth/bound/register";
    /**
     * 解绑
     */
    public static final String UNBIND = "member/unbound/{type}";
    /**
     * 绑定第三方账号
     */
    public static final String BIND = "member/bound";
    /**
     * 重置登录密码
     */
    public static final String RESET_LOGIN_PASS = "member/reset/loginPass";
    /**
     * 重置支付密码
     */
    public static final String RESET_PAY_PASS = "member/reset/payPass";
    /**
     * 重置-验证手机号码
     */
    public static final String RESET_SMS = "member/reset/sms";
    /**
     * 重置-校验验证码
     */
    public static final String RESET_VALID = "member/reset/valid";
    /**
     * 忘记密码
     */
    public static final String UPDATE_PASS_BY_PHONE = "member/updatePassByPhoneCode";
    /**
     * 个人信息更新
     */
    public static final String UPDATE_BASE_INFO = "member/updateBaseInfo";
    /**
     * 个人信息获取
     */
    public static final String GET_BASE_INFO = "member/getBaseInfo";
    /**
     * [签到]
     */
    public static final String SIGN_IN = "member/signIn";
    /**
     * [会员个人信息]
     */
    public static final String PERSONAL_INFO = "member/personal/info";
    /**
     * [会员服务等级]
     */
    public static final String LEVEL_INFO = "member/level/info";
    /**
     * 上传文件
     */
    public static final String UPLOAD_FILE = "file/upload";
    /**
     * 查询我的订阅
     */
    public static final String SUBSCRIPTION_LIST = "member/subscription/list";
    /**
     * 添加订阅
     */
    public static final String ADD_SUBSCRIPTION = "member/subscription/add";
    /**
     * 查询会员咨询信息（分页）
     */
    public static final String QUERY_MEMBER_CONSULT_PAGE = "consult/queryMemberConsultByPage";
    /**
     * 查询专家咨询信息（分页）
     */
    public static final String QUERY_EXPERT_CONSULT_PAGE = "consult/queryExpertConsultByPage";
    /**
     * 服务域名配置
     */
    public static String serverUrl = "http://203.0.113.10:8181/";
    public static String bdoUrl = "http://api.example/";
    public static String h5Url = "http://web.example/";
    /** Host of the files (avatars) the server names by relative path. */
    public static String resourceBaseUrl = "http://res.example/";

}
