package com.zendeto.framework.app.rpc.data;

import com.zendeto.app.oil.data.rec.CarBean;
import com.zendeto.app.oil.data.rec.ConsumeBillBean;
import com.zendeto.app.oil.data.rec.MsgListBean;
import com.zendeto.app.oil.data.rec.RecUpdateBean;
import com.zendeto.app.oil.data.rec.RespAKeyPayListBean;
import com.zendeto.app.oil.data.rec.RespAKeyPayOilListBean;
import com.zendeto.app.oil.data.rec.RespAKeyPayParamsBean;
import com.zendeto.app.oil.data.rec.RespAbout;
import com.zendeto.app.oil.data.rec.RespAccountBean;
import com.zendeto.app.oil.data.rec.RespAdv;
import com.zendeto.app.oil.data.rec.RespBankAddressList;
import com.zendeto.app.oil.data.rec.RespBankBranchs;
import com.zendeto.app.oil.data.rec.RespBankCardImg;
import com.zendeto.app.oil.data.rec.RespBankCardInfo;
import com.zendeto.app.oil.data.rec.RespBankJobList;
import com.zendeto.app.oil.data.rec.RespBankMoneyToAccount;
import com.zendeto.app.oil.data.rec.RespBarcodeParse;
import com.zendeto.app.oil.data.rec.RespBillBean;
import com.zendeto.app.oil.data.rec.RespBillListBean;
import com.zendeto.app.oil.data.rec.RespCarListBean;
import com.zendeto.app.oil.data.rec.RespCarPayListBean;
import com.zendeto.app.oil.data.rec.RespChannelMsg;
import com.zendeto.app.oil.data.rec.RespCities;
import com.zendeto.app.oil.data.rec.RespClearIIAccount;
import com.zendeto.app.oil.data.rec.RespDisCouponListBean;
import com.zendeto.app.oil.data.rec.RespELGenBean;
import com.zendeto.app.oil.data.rec.RespEnterMoney;
import com.zendeto.app.oil.data.rec.RespGASList;
import com.zendeto.app.oil.data.rec.RespGiftCardBean;
import com.zendeto.app.oil.data.rec.RespGiftList;
import com.zendeto.app.oil.data.rec.RespHeaderImg;
import com.zendeto.app.oil.data.rec.RespIIAccountDetail;
import com.zendeto.app.oil.data.rec.RespIIAccountDetailPre;
import com.zendeto.app.oil.data.rec.RespIdCardImg;
import com.zendeto.app.oil.data.rec.RespIdCardInfo;
import com.zendeto.app.oil.data.rec.RespInvitationAward;
import com.zendeto.app.oil.data.rec.RespLoginBean;
import com.zendeto.app.oil.data.rec.RespModifyBankCard;
import com.zendeto.app.oil.data.rec.RespModifyBankPhoneNumNoCodeProgress;
import com.zendeto.app.oil.data.rec.RespModifyDealPaw;
import com.zendeto.app.oil.data.rec.RespMsgDetailBean;
import com.zendeto.app.oil.data.rec.RespNavigationListBean;
import com.zendeto.app.oil.data.rec.RespNoSensePayProtocolStatusBean;
import com.zendeto.app.oil.data.rec.RespOilAppraiseBean;
import com.zendeto.app.oil.data.rec.RespOilDetailBean;
import com.zendeto.app.oil.data.rec.RespOpenAccount;
import com.zendeto.app.oil.data.rec.RespPassGuardRandom;
import com.zendeto.app.oil.data.rec.RespPayMoney;
import com.zendeto.app.oil.data.rec.RespPayPwdStatus;
import com.zendeto.app.oil.data.rec.RespPaySortList;
import com.zendeto.app.oil.data.rec.RespPreOrderStatus;
import com.zendeto.app.oil.data.rec.RespProvinceAndBank;
import com.zendeto.app.oil.data.rec.RespRealNameMessage;
import com.zendeto.app.oil.data.rec.RespRechargeAmountList;
import com.zendeto.app.oil.data.rec.RespRechargeCouponBean;
import com.zendeto.app.oil.data.rec.RespRefundListBean;
import com.zendeto.app.oil.data.rec.RespRefundStatus;
import com.zendeto.app.oil.data.rec.RespRegBean;
import com.zendeto.app.oil.data.rec.RespResetDealPassword;
import com.zendeto.app.oil.data.rec.RespSendCode;
import com.zendeto.app.oil.data.rec.RespSupportBankList;
import com.zendeto.app.oil.data.rec.RespUserInfoBean;
import com.zendeto.app.oil.data.rec.ResponseCrtBean;
import com.zendeto.app.oil.data.req.ReqAKeyPayBean;
import com.zendeto.app.oil.data.req.ReqAKeyPayOilGunBean;
import com.zendeto.app.oil.data.req.ReqAKeyPayParamsBean;
import com.zendeto.app.oil.data.req.ReqAbout;
import com.zendeto.app.oil.data.req.ReqAccountBean;
import com.zendeto.app.oil.data.req.ReqActivationCompanyPayBean;
import com.zendeto.app.oil.data.req.ReqAdvBean;
import com.zendeto.app.oil.data.req.ReqAppraiseBean;
import com.zendeto.app.oil.data.req.ReqBackPwdBean;
import com.zendeto.app.oil.data.req.ReqBankBranch;
import com.zendeto.app.oil.data.req.ReqBankCardImg;
import com.zendeto.app.oil.data.req.ReqBankCardInfo;
import com.zendeto.app.oil.data.req.ReqBankMoneyToAccount;
import com.zendeto.app.oil.data.req.ReqBarcode;
import com.zendeto.app.oil.data.req.ReqBillBean;
import com.zendeto.app.oil.data.req.ReqBillParamsBean;
import com.zendeto.app.oil.data.req.ReqCancelPayOrder;
import com.zendeto.app.oil.data.req.ReqCarEdit;
import com.zendeto.app.oil.data.req.ReqCardAddBean;
import com.zendeto.app.oil.data.req.ReqCardRemoveBean;
import com.zendeto.app.oil.data.req.ReqCheckPayPwd;
import com.zendeto.app.oil.data.req.ReqCheckRefundPwd;
import com.zendeto.app.oil.data.req.ReqCities;
import com.zendeto.app.oil.data.req.ReqClearIIAccountPre;
import com.zendeto.app.oil.data.req.ReqDealPawChangeResult;
import com.zendeto.app.oil.data.req.ReqDisCountListBean;
import com.zendeto.app.oil.data.req.ReqELGenBean;
import com.zendeto.app.oil.data.req.ReqEnterMoney;
import com.zendeto.app.oil.data.req.ReqFeedback;
import com.zendeto.app.oil.data.req.ReqFingerprintLockBean;
import com.zendeto.app.oil.data.req.ReqGSAList;
import com.zendeto.app.oil.data.req.ReqGiftCardBean;
import com.zendeto.app.oil.data.req.ReqGiftCardUseBean;
import com.zendeto.app.oil.data.req.ReqGiftList;
import com.zendeto.app.oil.data.req.ReqHeaderImg;
import com.zendeto.app.oil.data.req.ReqIdCardImg;
import com.zendeto.app.oil.data.req.ReqIdCardImg2;
import com.zendeto.app.oil.data.req.ReqIdCardInfo;
import com.zendeto.app.oil.data.req.ReqLoginBean;
import com.zendeto.app.oil.data.req.ReqLoginOutBean;
import com.zendeto.app.oil.data.req.ReqModifyBankCard;
import com.zendeto.app.oil.data.req.ReqModifyBankPhoneNum;
import com.zendeto.app.oil.data.req.ReqModifyBankPhoneNumNoCode;
import com.zendeto.app.oil.data.req.ReqModifyOpenAccountPwd;
import com.zendeto.app.oil.data.req.ReqModifyPhoneNum;
import com.zendeto.app.oil.data.req.ReqModifyPwdBean;
import com.zendeto.app.oil.data.req.ReqMsgDetailBean;
import com.zendeto.app.oil.data.req.ReqMsgListBean;
import com.zendeto.app.oil.data.req.ReqNavigationListBean;
import com.zendeto.app.oil.data.req.ReqNickName;
import com.zendeto.app.oil.data.req.ReqOidAppraiseBean;
import com.zendeto.app.oil.data.req.ReqOilDetailBean;
import com.zendeto.app.oil.data.req.ReqOpenAccount;
import com.zendeto.app.oil.data.req.ReqOpenAccountQuery;
import com.zendeto.app.oil.data.req.ReqOpenCarNoSensePayBean;
import com.zendeto.app.oil.data.req.ReqPassGuardRandom;
import com.zendeto.app.oil.data.req.ReqPayMoney;
import com.zendeto.app.oil.data.req.ReqPhoneBean;
import com.zendeto.app.oil.data.req.ReqPreOrderStatus;
import com.zendeto.app.oil.data.req.ReqQrConsume;
import com.zendeto.app.oil.data.req.ReqRealNameMessage;
import com.zendeto.app.oil.data.req.ReqRechargeAmountListBean;
import com.zendeto.app.oil.data.req.ReqRechargeCouponListBean;
import com.zendeto.app.oil.data.req.ReqRegBean;
import com.zendeto.app.oil.data.req.ReqRemoveBankCardBean;
import com.zendeto.app.oil.data.req.ReqResetPassword;
import com.zendeto.app.oil.data.req.ReqSaveNoSensePayListBean;
import com.zendeto.app.oil.data.req.ReqSendCode;
import com.zendeto.app.oil.data.req.ReqSensePayBean;
import com.zendeto.app.oil.data.req.ReqSetPayPwdBean;
import com.zendeto.app.oil.data.req.ReqUnlockAccountPwd;
import com.zendeto.app.oil.data.req.ReqUpdateBean;
import com.zendeto.app.oil.data.req.ReqUserIdBean;
import com.zendeto.app.oil.data.req.RequestCertBean;
import com.zendeto.app.oil.data.req.UserIdBean;
import com.zendeto.framework.app.rpc.retrofit.BaseSubscriber;

import rx.Subscription;

/*
 * 汇总所有网络接口请求
 */
public interface WebDataInterface {

    /**
     * 获取关于信息
     */
    Subscription reqAbout(ReqAbout reqBean, BaseSubscriber<ResponseBean, RespAbout> baseSubscriber);

    /**
     * 获取广告数据
     */
    Subscription reqAdv(ReqAdvBean reqBean, BaseSubscriber<ResponseBean, RespAdv> baseSubscriber);

    /**
     * 获取消息列表
     */
    Subscription reqMsgList(ReqMsgListBean reqBean, BaseSubscriber<ResponseBean, MsgListBean> baseSubscriber);

    /**
     * 获取消息内容
     */
    Subscription reqMsgDetail(ReqMsgDetailBean reqBean, BaseSubscriber<ResponseBean, RespMsgDetailBean> baseSubscriber);

    /**
     * 获取用户信息
     */
    Subscription reqUserInfo(ReqUserIdBean reqBean, BaseSubscriber<ResponseBean, RespUserInfoBean> baseSubscriber);

    /**
     * 获取账户信息
     */
    Subscription reqUserInfo(ReqAccountBean reqBean, BaseSubscriber<ResponseBean, RespAccountBean> baseSubscriber);

    /**
     * 获取车辆信息
     */
    Subscription reqCarList(ReqUserIdBean reqBean, BaseSubscriber<ResponseBean, RespCarListBean> baseSubscriber);

    /**
     * 获取消费账单
     */
    Subscription reqBillList(ReqBillBean reqBean, BaseSubscriber<ResponseBean, RespBillBean> baseSubscriber);

    /**
     * 获取消费账单
     */
    Subscription reqBillList2(ReqBillParamsBean reqBean, BaseSubscriber<ResponseBean, RespBillListBean> baseSubscriber);

    /**
     * 获取优惠券列表
     */
    Subscription reqDisCountList(ReqDisCountListBean reqBean, BaseSubscriber<ResponseBean, RespDisCouponListBean> baseSubscriber);

    /**
     * 获取订单状态
     */
    Subscription reqPreOrderStatus(ReqPreOrderStatus reqBean, BaseSubscriber<ResponseBean, RespPreOrderStatus> baseSubscriber);

    /**
     * 获取余额充值优惠列表
     */
    Subscription reqRechargeCouponList(ReqRechargeCouponListBean reqBean, BaseSubscriber<ResponseBean, RespRechargeCouponBean> baseSubscriber);

    /**
     * 获取余额充值金额列表
     */
    Subscription reqRechargeAmountList(ReqRechargeAmountListBean reqCouponListBean, BaseSubscriber<ResponseBean, RespRechargeAmountList> baseSubscriber);

    /**
     * 获取支付密码状态
     */
    Subscription reqPayPwdStatus(UserIdBean reqBean, BaseSubscriber<ResponseBean, RespPayPwdStatus> baseSubscriber);

    /**
     * 获取随机数
     */
    Subscription reqELGenRandomNum(ReqELGenBean reqBean, BaseSubscriber<ResponseBean, RespELGenBean> baseSubscriber);

    /**
     * 获取油站详情
     */
    Subscription reqGetOilDetail(ReqOilDetailBean reqBean, BaseSubscriber<ResponseBean, RespOilDetailBean> baseSubscriber);

    /**
     * 获取油站评价
     */
    Subscription reqGetOilAppraise(ReqOidAppraiseBean reqBean, BaseSubscriber<ResponseBean, RespOilAppraiseBean> baseSubscriber);

    /**
     * 获取礼品列表
     */
    Subscription reqGiftList(ReqGiftList reqBean, BaseSubscriber<ResponseBean, RespGiftList> baseSubscriber);

    /**
     * 获取最新版本信息
     */
    Subscription requestAppUpdate(ReqUpdateBean reqBean, BaseSubscriber<ResponseBean, RecUpdateBean> baseSubscriber);

    /**
     * 上传身份证图片
     */
    Subscription reqUploadIdCard(ReqIdCardImg reqBean, BaseSubscriber<ResponseBean, RespIdCardImg> baseSubscriber);

    /**
     * 获取ID卡信息
     */
    Subscription reqIdCardInfo(ReqIdCardInfo reqBean, BaseSubscriber<ResponseBean, RespIdCardInfo> baseSubscriber);

    /**
     * 获取加油站列表
     */
    Subscription reqGASList(ReqGSAList reqBean, BaseSubscriber<ResponseBean, RespGASList> baseSubscriber);

    /**
     * 获取证书秘钥
     */
    Subscription requestCert(RequestCertBean reqBean, BaseSubscriber<ResponseBean, ResponseCrtBean> baseSubscriber);

    /**
     * 获取导航列表
     */
    Subscription reqNavigationList(ReqNavigationListBean reqBean, BaseSubscriber<ResponseBean, RespNavigationListBean> baseSubscriber);

    /**
     * 获取退款列表
     */
    Subscription reqRefundList(UserIdBean reqBean, BaseSubscriber<ResponseBean, RespRefundListBean> baseSubscriber);

    /**
     * 获取退款状态
     */
    Subscription reqRefundStatus(UserIdBean reqBean, BaseSubscriber<ResponseBean, RespRefundStatus> baseSubscriber);

    /**
     * 获取礼品卡
     */
    Subscription reqGiftCard(ReqGiftCardBean reqBean, BaseSubscriber<ResponseBean, RespGiftCardBean> baseSubscriber);

    /**
     * 获取城市信息
     */
    Subscription reqCities(ReqCities reqBean, BaseSubscriber<ResponseBean, RespCities> baseSubscriber);

    /**
     * 获取省份及银行信息
     */
    Subscription reqProvinceAndBank(UserIdBean reqBean, BaseSubscriber<ResponseBean, RespProvinceAndBank> baseSubscriber);

    /**
     * 获取银行分行信息
     */
    Subscription reqBankBranch(ReqBankBranch reqBean, BaseSubscriber<ResponseBean, RespBankBranchs> baseSubscriber);

    /**
     * 获取职业列表
     */
    Subscription reqBankJobList(UserIdBean reqBean, BaseSubscriber<ResponseBean, RespBankJobList> baseSubscriber);

    /**
     * 获取开户地址列表
     */
    Subscription reqBankAddress(UserIdBean reqBean, BaseSubscriber<ResponseBean, RespBankAddressList> baseSubscriber);

    /**
     * 上传银行卡图片
     */
    Subscription reqUploadBankCard(ReqBankCardImg reqBean, BaseSubscriber<ResponseBean, RespBankCardImg> baseSubscriber);

    /**
     * 获取银行卡信息
     */
    Subscription reqReqBankCardInfo(ReqBankCardInfo reqBean, BaseSubscriber<ResponseBean, RespBankCardInfo> baseSubscriber);

    /**
     * 获取支持银行的列表
     */
    Subscription reqSupportBank(UserIdBean reqBean, BaseSubscriber<ResponseBean, RespSupportBankList> baseSubscriber);

    /**
     * 获取我的邀请奖励
     */
    Subscription reqInvitationAward(UserIdBean reqBean, BaseSubscriber<ResponseBean, RespInvitationAward> baseSubscriber);

    /**
     * 获取开户状态查询
     */
    Subscription reqOpenAccountQuery(ReqOpenAccountQuery reqBean, BaseSubscriber<ResponseBean, RespOpenAccount> baseSubscriber);

    /**
     * 获取密码控件随机数
     */
    Subscription reqPassGuardRandom(ReqPassGuardRandom reqBean, BaseSubscriber<ResponseBean, RespPassGuardRandom> baseSubscriber);

    /**
     * 入金
     */
    Subscription reqEnterMoney(ReqEnterMoney reqBean, BaseSubscriber<ResponseBean, RespEnterMoney> baseSubscriber);

    /**
     * 保存无感支付排序
     */
    Subscription reqSaveNoSensePayOrderList(ReqSaveNoSensePayListBean reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 查询无感支付排序
     */
    Subscription reqNoSensePayOrderList(UserIdBean reqBean, BaseSubscriber<ResponseBean, RespPaySortList> baseSubscriber);

    /**
     * 一键支付油品列表
     */
    Subscription reqAKeyPayOilList(ReqAKeyPayBean reqAKeyPayBean, BaseSubscriber<ResponseBean, RespAKeyPayListBean> baseSubscriber);

    /**
     * 一键支付油枪列表
     */
    Subscription reqAKeyPayOilGunList(ReqAKeyPayOilGunBean reqAKeyPayOilGunBean, BaseSubscriber<ResponseBean, RespAKeyPayOilListBean> baseSubscriber);

    /**
     * 根据支付金额和支付列表支付
     */
    Subscription reqAKeyPay(ReqAKeyPayParamsBean reqAKeyPayParams, BaseSubscriber<ResponseBean, RespAKeyPayParamsBean> baseSubscriber);

    /**
     * 添加车辆
     */
    Subscription reqAddCar(ReqCardAddBean reqBean, BaseSubscriber<ResponseBean, CarBean> baseSubscriber);

    /**
     * 二维码消费
     */
    Subscription reqQrConsume(ReqQrConsume req, BaseSubscriber<ResponseBean, ConsumeBillBean> baseSubscriber);

    /**
     * 解析条码信息
     */
    Subscription reqBarcodeParse(ReqBarcode reqBean, BaseSubscriber<ResponseBean, RespBarcodeParse> baseSubscriber);

    /**
     * 获取无感支付车辆列表
     */
    Subscription reqNoSensePayCardList(ReqSensePayBean reqSensePayBean, BaseSubscriber<ResponseBean, RespCarPayListBean> funResubscriber);

    /**
     * 查询无感支付协议状态
     */
    Subscription reqNoSensePayProtocolStatus(UserIdBean reqBean, BaseSubscriber<ResponseBean, RespNoSensePayProtocolStatusBean> baseSubscriber);

    /**
     * 清空II类账户
     */
    Subscription reqClearIIAccount(UserIdBean reqBean, BaseSubscriber<ResponseBean, RespClearIIAccount> baseSubscriber);

    /**
     * 查询清空IIA预上传信息
     */
    Subscription reqClearIIAccountPre(ReqClearIIAccountPre reqBean, BaseSubscriber<ResponseBean, RespIIAccountDetailPre> baseResubscriber);

    /**
     * 查询清空IIA预上传信息
     */
    Subscription reqClearIIAccountQuery(UserIdBean reqBean, BaseSubscriber<ResponseBean, RespIIAccountDetailPre> baseResubscriber);

    /**
     * 获取IIA账户信息
     */
    Subscription reqIIAccountDetail(UserIdBean reqBean, BaseSubscriber<ResponseBean, RespIIAccountDetail> baseResubscriber);
    /**
     * 重置退款状态
     */
    Subscription reqResetRefundStatus(UserIdBean reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseResubscriber);
    /**
     * 加油卡退款
     */
    Subscription reqRefundOilCard(ReqUserIdBean reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseResubscriber);

    /**
     * 用户注册
     */
    Subscription appReg(ReqRegBean reqBean, BaseSubscriber<ResponseBean, RespRegBean> baseSubscriber);

    /**
     * 用户登录
     */
    Subscription login(ReqLoginBean reqBean, BaseSubscriber<ResponseBean, RespLoginBean> baseSubscriber);

    /**
     * 获取短信验证码
     */
    Subscription phoneCode(ReqPhoneBean reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 重置密码
     */
    Subscription resetPwd(ReqBackPwdBean reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 修改密码
     */
    Subscription modifyPwd(ReqModifyPwdBean reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 设置支付密码
     */
    Subscription setPayPwd(ReqSetPayPwdBean reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);


    /**
     * 用户退出
     */
    Subscription loginOut(ReqLoginOutBean reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 用户反馈
     */
    Subscription reqFeedback(ReqFeedback reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 修改开户密码
     */
    Subscription reqModifyOpenAccountPwd(ReqModifyOpenAccountPwd reqBean, BaseSubscriber<ResponseBean, RespChannelMsg> baseSubscriber);

    /**
     * 解锁开户密码
     */
    Subscription reqUnlockOpenAccountPwd(ReqUnlockAccountPwd reqBean, BaseSubscriber<ResponseBean, RespChannelMsg> baseSubscriber);

    /**
     * 解锁开户账户
     */
    Subscription reqUnlockOpenAccount(ReqUnlockAccountPwd reqBean, BaseSubscriber<ResponseBean, RespChannelMsg> baseSubscriber);

    /**
     * 上传头像
     */
    Subscription reqUploadHeaderImg(ReqHeaderImg reqBean, BaseSubscriber<ResponseBean, RespHeaderImg> baseSubscriber);

    /**
     * 修改昵称
     */
    Subscription reqNickName(ReqNickName reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 修改手机号
     */
    Subscription reqModifyPhoneNum(ReqModifyPhoneNum reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 获取银行验证码
     */
    Subscription reqBankSendCode(ReqSendCode reqBean, BaseSubscriber<ResponseBean, RespSendCode> baseSubscriber);

    /**
     * 解绑银行卡
     */
    Subscription reqRemoveBankCard(ReqRemoveBankCardBean reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);


    /**
     * 编辑车辆
     */
    Subscription reqEditCar(ReqCarEdit reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 开启免密支付
     */
    Subscription reqOpenNoPayPwd(UserIdBean reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 开通车辆无感支付
     */
    Subscription reqOpenCarNoSensePay(ReqOpenCarNoSensePayBean req, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 关闭免密支付
     */
    Subscription reqCloseNoPayPwd(UserIdBean reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 校验支付密码
     */
    Subscription reqCheckPayPwd(ReqCheckPayPwd reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 校验退款密码
     */
    Subscription reqCheckRefundPwd(ReqCheckRefundPwd reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 取消退款
     */
    Subscription reqCancelRefund(UserIdBean reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 取消支付订单
     */
    Subscription reqCancelPayOrder(ReqCancelPayOrder reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 激活企业支付
     */
    Subscription reqActivationCompanyPay(ReqActivationCompanyPayBean reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 设置指纹锁
     */
    Subscription reqFingerprintLock(ReqFingerprintLockBean reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 删除车辆
     */
    Subscription reqRemoveCar(ReqCardRemoveBean reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 开户
     */
    Subscription reqOpenAccount(ReqOpenAccount reqBean, BaseSubscriber<ResponseBean, RespOpenAccount> baseSubscriber);

    /**
     * 银行资金转入账户
     */
    Subscription reqBankMoneyToAccount(ReqBankMoneyToAccount reqBean, BaseSubscriber<ResponseBean, RespBankMoneyToAccount> baseSubscriber);

    /**
     * 获取实名信息
     */
    Subscription reqRealNameMessage(ReqRealNameMessage reqBean, BaseSubscriber<ResponseBean, RespRealNameMessage> baseSubscriber);


    /**
     * 修改交易密码
     */
    Subscription reqModifyDealPaw(ReqIdCardImg2 reqBean, BaseSubscriber<ResponseBean, RespModifyDealPaw> baseSubscriber);

    /**
     * 修改密码状态查询
     */
    Subscription reqDealPawCheckResult(ReqDealPawChangeResult reqBean, BaseSubscriber<ResponseBean, RespModifyBankPhoneNumNoCodeProgress> baseSubscriber);

    /**
     * 修改银行卡
     */
    Subscription reqModifyBankCard(ReqModifyBankCard reqBean, BaseSubscriber<ResponseBean, RespModifyBankCard> baseSubscriber);

    /**
     * 查询免验证码修改银行预留手机号进度
     */
    Subscription reqModifyBankPhoneNumNoCodeProgress(UserIdBean reqBean, BaseSubscriber<ResponseBean, RespModifyBankPhoneNumNoCodeProgress> baseSubscriber);

    /**
     * 修改银行预留手机号
     */
    Subscription reqModifyBankPhoneNum(ReqModifyBankPhoneNum reqBean, BaseSubscriber<ResponseBean, RespModifyBankCard> baseSubscriber);

    /**
     * 免验证码修改银行预留手机号
     */
    Subscription reqModifyBankPhoneNumNoCode(ReqModifyBankPhoneNumNoCode reqBean, BaseSubscriber<ResponseBean, RespModifyBankCard> baseSubscriber);

    /**
     * 重置交易密码
     */
    Subscription reqResetPassword(ReqResetPassword reqBean, BaseSubscriber<ResponseBean, RespResetDealPassword> baseSubscriber);

    /**
     * 评价
     */
    Subscription reqAppraise(ReqAppraiseBean reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 使用礼品卡
     */
    Subscription reqGiftCardUse(ReqGiftCardUseBean reqBean, BaseSubscriber<ResponseBean, WebResponseBody> baseSubscriber);

    /**
     * 支付
     */
    Subscription reqPayMoney(ReqPayMoney reqBean, BaseSubscriber<ResponseBean, RespPayMoney> baseSubscriber);
}
