package com.lc.lovewords.conn;

public interface Conn {
    /**
     * 服务器地址
     */
    String SERVICE = "https://203.0.113.10/";

    String LOGIN = "login";// 登录注册
    String REGISTER = "register";// 注册
    String FORGET_PASSWORD = "forget_password";// 忘记密码
    String GET_CODE = "get_code";// 获取验证码
    String INFO = "info";// 基本信息
    String INDEX = "index";// 首页
    String WRONG_COURSE = "wrong_course";// 错题列表
    String TEAM = "team";
    String TEAM_ALL = "team_all";// 团队
    String CHAPTER = "chapter";// 章节列表
    String LESSIONS = "lessions";
    String ADD_STUDY = "add_study";
    String INTEGRAL_SUBMIT = "integral_submit";// 会员中心积分统计
    /**************************我的********************************/
    String MY = "my";
    String INTEGRAL_LIST = "integral_list";// 积分明细
    String WITHDRAW= "withdraw";// 提交提现
    String BUY = "buy";// 直接支付
    String AGREEMENT = "agreement";//协议列表
    String ORDER = "order";// 兑换积分
    String IS_VIP = "is_vip";//判断是否会员
    String SET_IMAGE = "set_image";//设置头像
    String SET_USERNAME = "set_username";//设置昵称
    String SET_INVITED_NUMBER = "set_invited_number";//设置邀请编号
    String SHARE ="share";//我的邀请码
    String RESET = "reset";//设置新密码
    String UPDATE_PASSWORD = "update_password";
    String RESET_ALL = "reset_all";//重置
    String CENTER = "center";//会员中心
    String USER_INTEGRAL="user_integral";//用户积分选项
    String ABOUT = "about";//关于我们.


    /**
     * 用户隐私协议
     */
    String USER_PRIVACY = "user_privacy";
    String WEB_ANDROID = "web_android";




    /********** 听写 ***************/
    String WRITE = "write";
    String CHECK = "check";
    String CHECK_WRITE = "check_write";
    String WRONG_LIST = "wrong_list";// 错题列表
    String WRONG_DELETE = "wrong_delete";// 删除错题
    String WORD_ERROR = "word_error";// 错题举报
    /**********************************/

    /**********听力********************/
    String LISTEN = "listen"; // 听力接口, 拿到章节的单词
    /**************************/

    /********** 单词本 ***************/
    String WORD = "word";// 词汇列表
    String DELETE_COLLECT = "delete_collect";// 删除收藏
    /*****************************/

    /********** 收藏 ***************/
    String COLLECT = "collect";// 收藏列表
    String ADD_COLLECT = "add_collect";// 添加收藏
    String DESTROY_COLLECT = "destroy_collect";// 取消收藏
    /****************************/

    /**************测试***********************/
    String TEST = "test";//测试
    String EXAMINATION = "examination";//测验
    String EXAMINATION_WRITE = "examination_write";//填写本测试
    String EXAMINATION_LISTEN = "examination_listen";//听写测验
    String TEST_SCORE = "test_score";//分数提交
    String DELETE_SCORE = "delete_score";//删除成绩
    /****************************/
    String COURSE="course";//课程列表章节

    /*************内容**********************/
    String CONTENT = "content";
    String COLLECT_WORD = "collect_word";//单词本单元列表
    String INTEGRAL="integral";//兑币页面- 积分

    /*************支付**********************/
    String PAY_INTEGRAL="pay_integral";//积分兑换
    String ZFB_NOTIFYURL="http://203.0.113.10/notifyurl";//支付宝回调
    String WX_NOTIFYURL="www.baidu.com";//微信回调
    String WX_PAY="wx_pay";//微信支付

    String WEB_NAME = "web_name";//用户协议

    /**历史学习课程列表*/
    String LEARNED_COURSE = "learned_course";
    /**历史学习课程列表下的单元列表*/
    String LEARNED_CHAPTER = "learned_chapter";

}
