/*
 * Holds the numeric command codes for the request and response messages. Each code is written as a
 * hexadecimal string and turned into an int by Integer.parseInt with radix 16 when the class is
 * initialized. The codes fall into blocks by their high byte. The login and message list codes sit
 * at 0x03xx, a smaller group at 0x04xx, and the bulk of the rest at 0x05xx. There is also a single
 * 0x07xx code and one much larger response code.
 */
package com.zendeto.framework.comm;

/**
 * The values come from a method call, so none of these fields is a compile-time constant: they
 * cannot serve as case labels in a switch, and other classes read them at run time instead of
 * inlining them. Any new string must be plain hex digits without a 0x prefix; a string such as
 * "0x0301" makes parseInt throw NumberFormatException during class initialization, which stops the
 * whole class from loading. Nothing here keeps two names from sharing a value, so check the whole
 * class before picking a new code.
 */
public final class CommandBean {
    //无效命令
    public final static int NACK_RESP = Integer.parseInt("800000", 16);
    /**
     * 0x0710 parses to 1808 (7 × 256 + 16) and is the only code in the 0x07xx range. NACK_RESP
     * above is far larger: 0x800000 is 8388608, while every other code here stays below 0x0800
     * (2048). The digits read like decimal but are not: the login codes 0x0301 to 0x0308 are 769
     * to 776. MSG_LIST 0x0309 (777) is followed by MSG_DETAIL 0x0310 (784), seven apart, with
     * 0x030A to 0x030F unused.
     */
    public final static int GETSQEID = Integer.parseInt("0710", 16);

    /****************************************************************************************/
//    登录
    //用户注册请求获取证书
    public final static int DATASIGN_CSR = Integer.parseInt("0301", 16);

    //验证证书
    public final static int CHECK_CERT = Integer.parseInt("0302", 16);

    //用户登录
    public final static int USER_LOGIN = Integer.parseInt("0306", 16);

    //用户注册
    public final static int USER_REG = Integer.parseInt("0303", 16);

    //    退出登录
    public final static int USER_LOGIN_OUT = Integer.parseInt("0307", 16);

    //获取验证码
    public final static int VERIFICATION_CODE = Integer.parseInt("0305", 16);

    //找回密码
    public final static int BACKPWD = Integer.parseInt("0308", 16);

    //修改登录密码
    public final static int MODIFYPWD = Integer.parseInt("0414", 16);

    //设置支付密码
    public final static int SETPAYPWD = Integer.parseInt("0413", 16);
//***********************************消息列表*************************************//
    //消息列表
    public final static int MSG_LIST = Integer.parseInt("0309", 16);

    //消息详情
    public final static int MSG_DETAIL = Integer.parseInt("0310", 16);

//***********************************我的部分*************************************//
    //获取用户车队信息
    public final static int CLIENTELE_DATA = Integer.parseInt("0402", 16);
    //获取用户基本信息
    public final static int USER_INFO = Integer.parseInt("0403", 16);
    //获取发票抬头
    public final static int INVOICE_DATA = Integer.parseInt("0404", 16);
    //提现账户
    public final static int ACCOUNT_DATA = Integer.parseInt("0405", 16);
    //解绑银行卡
    public final static int REMOVE_BANK_CARD = Integer.parseInt("0407", 16);
    //解绑油卡
    public final static int REFUND_OIL_CARD = Integer.parseInt("0536", 16);
    //交易流水
    public final static int BILL_LIST = Integer.parseInt("0515", 16);
    //评价
    public final static int APPRAISE = Integer.parseInt("0514", 16);
    //礼品卡
    public final static int GIFT_CARD = Integer.parseInt("0512", 16);
    //礼品卡充值
    public final static int GIFT_CARD_USE = Integer.parseInt("0513", 16);
    //车辆列表
    public final static int CAR_LIST = Integer.parseInt("0507", 16);
    //添加车辆
    public final static int CAR_ADD = Integer.parseInt("0508", 16);
    //删除车辆
    public final static int CAR_REMOVE = Integer.parseInt("0509", 16);

    //获取免密支付状态
    public final static int NO_SENSE_PAY_LIST = Integer.parseInt("0510", 16);
    //查询开通免密协议状态
    public final static int NO_SENSE_PAY_PROTOCOL_STATUS = Integer.parseInt("0577", 16);
    //开通免密支付
    public final static int OPEN_CAR_NO_SENSE_PAY = Integer.parseInt("0578", 16);
    //获取目前已支持的免密支付银行列表
    public final static int SUPPORT_BANK_LIST = Integer.parseInt("0576", 16);
    //免密支付交易记录
    public final static int NO_SENSE_PAY_ORDER_LIST = Integer.parseInt("0579", 16);
    //保存至手机相册
    public final static int SAVE_NO_SENSE_PAY_ORDER_LIST = Integer.parseInt("0580", 16);

    //已预约加油站
    public final static int NAVIGATION_GAS_LIST = Integer.parseInt("0505", 16);
    //加密随机源获取
    public final static int ELGAMAL_RANDOM = Integer.parseInt("0520", 16);
    //二维码解析
    public final static int BARCODE_PARSE = Integer.parseInt("0521", 16);
    //获取银行卡信息
    public final static int BANK_CARD_INFO = Integer.parseInt("0511", 16);
    //上传银行卡图片
    public final static int BANK_CARD_IMG = Integer.parseInt("0522", 16);
    //上传身份证图片
    public final static int ID_CARD_IMG = Integer.parseInt("0523", 16);
    //获取身份证信息
    public final static int ID_CARD_INFO = Integer.parseInt("0530", 16);
    //密码键盘编辑输入时加密随机源
    public final static int PASS_GUARD_EDIT_RANDOM = Integer.parseInt("0524", 16);
    //开户获取验证码
    public final static int SEND_CODE = Integer.parseInt("0525", 16);
    //开户查询
    public final static int OPEN_ACCOUNT_QUERY = Integer.parseInt("0526", 16);
    //开户
    public final static int OPEN_ACCOUNT = Integer.parseInt("0527", 16);
    //充值
    public final static int PAY_MONEY = Integer.parseInt("0528", 16);
    //油品查询
    public final static int GAS_LIST = Integer.parseInt("0502", 16);
    //礼品查询
    public final static int GIFT_LIST = Integer.parseInt("0532", 16);
    //修改手机号码
    public final static int MODIFY_PHONE= Integer.parseInt("0402",16);
    //意见反馈
    public final static int FEEDBACK= Integer.parseInt("0519",16);
    //关于我们
    public final static int ABOUT= Integer.parseInt("0404",16);

    //上传头像
    public final static int UPLOAD_HEADER_IMG= Integer.parseInt("0411",16);
    //编辑车辆信息
    public final static int EDIT_CAR = Integer.parseInt("0533",16);
    //修改用户昵称
    public final static int NICK_NAME = Integer.parseInt("0534",16);
    //加油记录
    public final static int ENTER_MONEY_LIST = Integer.parseInt("0535",16);
    //退款审核状态
    public final static int REFUND_STATUS = Integer.parseInt("0539",16);
    //退款申请取消
    public final static int REFUND_CANCEL = Integer.parseInt("0538",16);
    //获取退款申请验证码
    public final static int CHECK_REFUND_PWD = Integer.parseInt("0537",16);
    //查询密码状态
    public final static int PAY_PWD_STATUS = Integer.parseInt("0540",16);
    //检测单条密码是否正确
    public final static int PAY_PWD_CHECK = Integer.parseInt("0541",16);
    //修改开户账户密码
    public final static int MODIFY_OPEN_ACCOUNT_PWD = Integer.parseInt("0542",16);
    //解锁账户
    public final static int UNLOCK_OPEN_ACCOUNT_PWD = Integer.parseInt("0543",16);
    //银行账户转账到平台账户
    public final static int BANK_MONEY_TO_ACCOUNT = Integer.parseInt("0544",16);
    //开启免密支付密码
    public final static int OPEN_NOPAYPWD = Integer.parseInt("0516",16);
    //关闭免密支付密码
    public final static int CLOSE_NOPAYPWD = Integer.parseInt("0517",16);
    //银行职业查询
    public final static int BANK_JOB_LIST = Integer.parseInt("0545",16);
    //获取地址
    public final static int BANK_ADDRESS = Integer.parseInt("0546",16);
    //修改银行卡
    public final static int MODIFY_BANK_CARD = Integer.parseInt("547",16);
    //软件更新升级
    public final static int APP_UPDATE = Integer.parseInt("0518",16);
    //验证银行预留手机号码是否正确
    public final static int PASSWORD_MESSAGE_VERIFY = Integer.parseInt("0548",16);
    //修改银行卡预留手机号
    public final static int MODIFY_BANK_PHONE_NUM = Integer.parseInt("0552",16);
    //修改银行卡预留手机号信息不存在
    public final static int MODIFY_BANK_PHONE_NUM_NO_CODE = Integer.parseInt("0553",16);
    //修改银行卡预留手机号信息不存在返回数据
    public final static int MODIFY_BANK_PHONE_NUM_NO_CODE_PROGRESS = Integer.parseInt("0554",16);

    //交易密码重置
    public final static int DEAL_PASSWORD_RESET = Integer.parseInt("0557",16);
    //交易密码重置申请
    public final static int DEAL_PASSWORD_RESET_APPLY = Integer.parseInt("0558",16);
    //扫码支付预校验
    public final static int PRE_ORDER_STATUS = Integer.parseInt("0563",16);
    //MPOS支付
    public final static int QR_CONSUME = Integer.parseInt("0564",16);
    //取消支付订单
    public final static int CANCEL_PAY_ORDER = Integer.parseInt("0565",16);

    //省份和银行
    public final static int PROVINCE_AND_BANK = Integer.parseInt("0549",16);

    /**
     * CITIES is 0x0550, or 1360 (5 × 256 + 5 × 16). It looks like the next number after
     * PROVINCE_AND_BANK's 0x0549 (1353), but in hex six values, 0x054A to 0x054F, lie between
     * them, and no name here uses them. The same reading applies to MODIFY_BANK_CARD's string
     * "547": without a leading zero it still parses to 0x547, 1351, the same as "0547", because
     * leading zeros do not change a parseInt result.
     */
    public final static int CITIES = Integer.parseInt("0550",16);
    /**
     * BANK_BRANCH follows at 0x0551, 1361. The codes below this point are not in numeric order:
     * REFUND_LIST and REFUND_RESET_STATUS drop back to 0x0409 (1033) and 0x0408 (1032) among
     * 0x05xx neighbours. The last three, 0x0581 to 0x0583 (1409 to 1411), are the highest 0x05xx
     * values in the class, so a new 0x05xx code cannot be chosen by reading only the nearby lines.
     */
    public final static int BANK_BRANCH = Integer.parseInt("0551",16);
    //通联账户明细
    public final static int II_ACCOUNT_DETAIL = Integer.parseInt("0555",16);
    //通联清算前结果查询
    public final static int II_ACCOUNT_CLEAR_PRE = Integer.parseInt("0561",16);
    //通联清算
    public final static int II_ACCOUNT_CLEAR = Integer.parseInt("0560",16);
    //通联清算结果查询
    public final static int II_ACCOUNT_CLEAR_QUERY = Integer.parseInt("0562",16);

    //获取广告列表
    public final static int ADVERTISING = Integer.parseInt("0566",16);
    //拉拉团
    public final static int INVITATION_AWARD = Integer.parseInt("0567",16);
    //指纹锁功能
    public final static int FINGERPRINT_LOCK = Integer.parseInt("0568",16);
    //在线混合企业支付
    public final static int ACTIVATION_COMPANY_PAY = Integer.parseInt("0569",16);
    //云端获取车辆加油明细
    public final static int GET_OIL_DETAIL = Integer.parseInt("0570",16);
    //云端获取惠泽加油明细
    public final static int GET_OIL_APPRAISE = Integer.parseInt("0571",16);
    //账户解锁
    public final static int UNLOCK_ACC = Integer.parseInt("0556",16);
    //一键加油可选油品
    public final static int A_KEY_PAY_OIL_LIST = Integer.parseInt("0573",16);
    //一键加油可选油枪
    public final static int A_KEY_PAY_OIL_GUN_LIST = Integer.parseInt("0572",16);
    //一键加油支付
    public final static int A_KEY_PAY = Integer.parseInt("0574",16);
    //退款流程列表
    public final static int REFUND_LIST = Integer.parseInt("0409",16);
    //重置退款状态
    public final static int REFUND_RESET_STATUS = Integer.parseInt("0408",16);
    //查询电子发票信息
    public final static int E_BILL_LIST = Integer.parseInt("0575", 16);

    //获取优惠券组合信息
    public final static int GET_DIS_COUNT_LIST = Integer.parseInt("0581", 16);
    //获取充值优惠券
    public final static int GET_RECHARGE_COUPON = Integer.parseInt("0582", 16);
    //查询组合优惠券最小充值金额
    public final static int GET_RECHARGE_COUPON_START_AMOUNT = Integer.parseInt("0583", 16);
}
