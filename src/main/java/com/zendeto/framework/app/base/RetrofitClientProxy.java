/*
 * Routes every typed request of the WebDataInterface contract to one shared RetrofitClient, so
 * callers reach the backend through a single singleton. Each method pairs its request bean with a
 * CommandBean constant and turns both into one string with WebJsonHelper.webJsonStr. It then hands
 * that string and the caller's BaseSubscriber to retrofitClient.json and returns the rx
 * Subscription it gets back. The command constant picks the backend operation, the request bean
 * supplies its fields, and the subscriber's second type parameter names the response bean the
 * caller expects. The only state is the retrofitClient fetched when the class initializes; no
 * method here validates input, caches results or enforces an order of calls.
 */
package com.zendeto.framework.app.base;

import android.support.annotation.NonNull;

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
import com.zendeto.framework.app.rpc.data.ResponseBean;
import com.zendeto.framework.app.rpc.data.WebDataInterface;
import com.zendeto.framework.app.rpc.data.WebJsonHelper;
import com.zendeto.framework.app.rpc.data.WebResponseBody;
import com.zendeto.framework.app.rpc.retrofit.BaseSubscriber;
import com.zendeto.framework.app.rpc.retrofit.RetrofitClient;
import com.zendeto.framework.comm.CommandBean;

import rx.Subscription;

/**
 * Declared final with only a private constructor, so the static INSTANCE is the sole object of
 * this type; callers obtain it through getInstance and use it as their WebDataInterface.
 */
public final class RetrofitClientProxy implements WebDataInterface {
    /**
     * Assigned once in the constructor and reused by every request method; it is the only instance
     * state, so all calls go through the same RetrofitClient.
     */
    private RetrofitClient retrofitClient;

    /**
     * Built eagerly during class initialization, which the JVM runs once under a lock, so
     * concurrent first calls to getInstance see the same fully constructed object without extra
     * synchronization.
     */
    private static RetrofitClientProxy INSTANCE = new RetrofitClientProxy();

    private RetrofitClientProxy() {

        // Fetched here rather than per call, so RetrofitClient.getApiService runs once for this
        // proxy; an exception thrown here surfaces as a failure to initialize the class, and later
        // uses of the class fail as well.
        retrofitClient = RetrofitClient.getApiService();
    }

    /**
     * Never returns null, because INSTANCE is assigned by the static initializer and nothing in
     * this class reassigns it.
     */
    public static RetrofitClientProxy getInstance() {
        return INSTANCE;
    }

    /**
     * 登录
     */
    @Override
    public Subscription login(ReqLoginBean req, BaseSubscriber<ResponseBean, RespLoginBean> subscriber) {
        // Every method below has this two-step shape: the CommandBean constant names the
        // operation, req supplies its fields, and webJsonStr packs both into one string before
        // anything is sent. Here USER_LOGIN is paired with ReqLoginBean and the reply is typed as
        // RespLoginBean.
        String params = WebJsonHelper.webJsonStr(CommandBean.USER_LOGIN, req);
        // The Subscription comes straight from retrofitClient.json and this proxy keeps no
        // reference to it, so a caller that needs to cancel the request must hold it and
        // unsubscribe itself.
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 退登
     */
    @Override
    public Subscription loginOut(ReqLoginOutBean req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // The subscriber is typed with the generic WebResponseBody rather than a dedicated bean,
        // the same type used by each method here that has no specific result class.
        String params = WebJsonHelper.webJsonStr(CommandBean.USER_LOGIN_OUT, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 注册
     */
    @Override
    public Subscription appReg(ReqRegBean req, BaseSubscriber<ResponseBean, RespRegBean> subscriber) {
        // Because this method overrides WebDataInterface, changing either bean type here also
        // requires the matching change in the interface, or the class stops compiling.
        String params = WebJsonHelper.webJsonStr(CommandBean.USER_REG, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 重置密码(登录)
     */
    @Override
    public Subscription resetPwd(ReqBackPwdBean req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // The method name and the constant differ (resetPwd sends BACKPWD), so trace a call to the
        // server by its CommandBean constant rather than by the method name.
        String params = WebJsonHelper.webJsonStr(CommandBean.BACKPWD, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 修改密码
     */
    @Override
    public Subscription modifyPwd(ReqModifyPwdBean req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // MODIFYPWD is a separate command from SETPAYPWD in the next method, so the two password
        // operations stay distinct even though both reply with WebResponseBody.
        String params = WebJsonHelper.webJsonStr(CommandBean.MODIFYPWD, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 设置支付密码
     */
    @Override
    public Subscription setPayPwd(ReqSetPayPwdBean req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // No local check of the password fields happens in this proxy; whatever validation exists
        // is done before the call or by the server's answer.
        String params = WebJsonHelper.webJsonStr(CommandBean.SETPAYPWD, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 获取短信验证码
     */
    @Override
    public Subscription phoneCode(ReqPhoneBean req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // Each call sends VERIFICATION_CODE at once with no throttling here, so repeated taps
        // produce repeated requests unless the caller prevents them.
        String params = WebJsonHelper.webJsonStr(CommandBean.VERIFICATION_CODE, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 申请证书
     */
    @Override
    public Subscription requestCert(@NonNull RequestCertBean req, BaseSubscriber<ResponseBean, ResponseCrtBean> subscriber) {
        // NonNull is only an annotation for tooling; this method does not test req, so a null
        // value is passed on to webJsonStr unchanged.
        String params = WebJsonHelper.webJsonStr(CommandBean.DATASIGN_CSR, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 应用升级
     */
    @Override
    public Subscription requestAppUpdate(ReqUpdateBean req, BaseSubscriber<ResponseBean, RecUpdateBean> subscriber) {
        // APP_UPDATE replies with RecUpdateBean, which comes from the same rec package as the Resp
        // beans despite its different prefix.
        String params = WebJsonHelper.webJsonStr(CommandBean.APP_UPDATE, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 消息列表
     */
    @Override
    public Subscription reqMsgList(ReqMsgListBean req, BaseSubscriber<ResponseBean, MsgListBean> subscriber) {
        // The list and the detail of a message are two separate commands, MSG_LIST here and
        // MSG_DETAIL below, so showing a message's detail costs a second round trip.
        String params = WebJsonHelper.webJsonStr(CommandBean.MSG_LIST, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 消息详情
     */
    @Override
    public Subscription reqMsgDetail(ReqMsgDetailBean req, BaseSubscriber<ResponseBean, RespMsgDetailBean> subscriber) {
        // MSG_DETAIL takes its own ReqMsgDetailBean; whatever identifies the message must be set
        // on that bean by the caller.
        String params = WebJsonHelper.webJsonStr(CommandBean.MSG_DETAIL, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 用户信息
     */
    @Override
    public Subscription reqUserInfo(ReqUserIdBean req, BaseSubscriber<ResponseBean, RespUserInfoBean> subscriber) {
        // Two overloads share the name reqUserInfo and Java chooses between them by argument
        // types: a ReqUserIdBean with a RespUserInfoBean subscriber sends USER_INFO, a
        // ReqAccountBean with a RespAccountBean subscriber sends ACCOUNT_DATA.
        String params = WebJsonHelper.webJsonStr(CommandBean.USER_INFO, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 用户信息-账户数据
     */
    @Override
    public Subscription reqUserInfo(ReqAccountBean req, BaseSubscriber<ResponseBean, RespAccountBean> subscriber) {
        // This overload sends ACCOUNT_DATA; renaming or retyping either overload changes which
        // command existing callers reach without any other edit.
        String params = WebJsonHelper.webJsonStr(CommandBean.ACCOUNT_DATA, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 用户信息-解绑银行卡
     */
    @Override
    public Subscription reqRemoveBankCard(ReqRemoveBankCardBean req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // REMOVE_BANK_CARD replies with WebResponseBody only, so no updated card data comes back
        // from this call.
        String params = WebJsonHelper.webJsonStr(CommandBean.REMOVE_BANK_CARD, req);
        return retrofitClient.json(params, subscriber);
    }


    /**
     * 用户信息-退卡
     */
    @Override
    public Subscription reqRefundOilCard(ReqUserIdBean req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // ReqUserIdBean is also the request type of reqCarList and of the USER_INFO overload; only
        // the command constant tells these apart, so editing it would send the same request to a
        // different operation.
        String params = WebJsonHelper.webJsonStr(CommandBean.REFUND_OIL_CARD, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 账单数据
     */
    @Override
    public Subscription reqBillList(ReqBillBean req, BaseSubscriber<ResponseBean, RespBillBean> subscriber) {
        // BILL_LIST uses ReqBillBean and RespBillBean; reqBillList2 further down sends E_BILL_LIST
        // with different beans, so the two bill calls are not interchangeable.
        String params = WebJsonHelper.webJsonStr(CommandBean.BILL_LIST, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 评价/反馈
     */
    @Override
    public Subscription reqAppraise(ReqAppraiseBean req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // APPRAISE is a different command from FEEDBACK used by reqFeedback, although both reply
        // with WebResponseBody.
        String params = WebJsonHelper.webJsonStr(CommandBean.APPRAISE, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 礼品卡
     */
    @Override
    public Subscription reqGiftCard(ReqGiftCardBean req, BaseSubscriber<ResponseBean, RespGiftCardBean> subscriber) {
        // GIFT_CARD returns RespGiftCardBean; using a card is the separate GIFT_CARD_USE command
        // in the next method.
        String params = WebJsonHelper.webJsonStr(CommandBean.GIFT_CARD, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 礼品卡使用
     */
    @Override
    public Subscription reqGiftCardUse(ReqGiftCardUseBean req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // GIFT_CARD_USE replies with WebResponseBody only, so any new balance has to be fetched
        // with another call.
        String params = WebJsonHelper.webJsonStr(CommandBean.GIFT_CARD_USE, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 当前用户车辆列表
     */
    @Override
    public Subscription reqCarList(ReqUserIdBean req, BaseSubscriber<ResponseBean, RespCarListBean> subscriber) {
        // CAR_LIST takes the same ReqUserIdBean as other user-level calls; the result type
        // RespCarListBean is what distinguishes it for the subscriber.
        String params = WebJsonHelper.webJsonStr(CommandBean.CAR_LIST, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 当前用户添加车辆
     */
    @Override
    public Subscription reqAddCar(ReqCardAddBean req, BaseSubscriber<ResponseBean, CarBean> subscriber) {
        // CAR_ADD replies with a single CarBean rather than a Resp wrapper, so the subscriber
        // receives the added car directly.
        String params = WebJsonHelper.webJsonStr(CommandBean.CAR_ADD, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 当前用户解除绑定我的爱车
     */
    @Override
    public Subscription reqRemoveCar(ReqCardRemoveBean req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // CAR_REMOVE takes ReqCardRemoveBean, the type the interface declares for this method.
        String params = WebJsonHelper.webJsonStr(CommandBean.CAR_REMOVE, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 无感支付卡列表
     */
    @Override
    public Subscription reqNoSensePayCardList(ReqSensePayBean req, BaseSubscriber<ResponseBean, RespCarPayListBean> subscriber) {
        // NO_SENSE_PAY_LIST takes ReqSensePayBean and replies with RespCarPayListBean.
        String params = WebJsonHelper.webJsonStr(CommandBean.NO_SENSE_PAY_LIST, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 导航加油站列表
     */
    @Override
    public Subscription reqNavigationList(ReqNavigationListBean req, BaseSubscriber<ResponseBean, RespNavigationListBean> subscriber) {
        // NAVIGATION_GAS_LIST is a different command from GAS_LIST in reqGASList, with its own
        // request and response beans.
        String params = WebJsonHelper.webJsonStr(CommandBean.NAVIGATION_GAS_LIST, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 获取ElGamal随机数
     */
    @Override
    public Subscription reqELGenRandomNum(ReqELGenBean req, BaseSubscriber<ResponseBean, RespELGenBean> subscriber) {
        // This proxy only fetches the value; any use of the returned RespELGenBean is up to the
        // caller.
        String params = WebJsonHelper.webJsonStr(CommandBean.ELGAMAL_RANDOM, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 二维码识别/解析
     */
    @Override
    public Subscription reqBarcodeParse(ReqBarcode req, BaseSubscriber<ResponseBean, RespBarcodeParse> subscriber) {
        // BARCODE_PARSE sends the scanned content inside ReqBarcode and types the reply as
        // RespBarcodeParse.
        String params = WebJsonHelper.webJsonStr(CommandBean.BARCODE_PARSE, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 获取密码键盘随机数（用于加密输入的密码）
     */
    @Override
    public Subscription reqPassGuardRandom(ReqPassGuardRandom req, BaseSubscriber<ResponseBean, RespPassGuardRandom> subscriber) {
        // As with ELGAMAL_RANDOM, the random value is only fetched here and handed to the
        // subscriber; this class does not use it.
        String params = WebJsonHelper.webJsonStr(CommandBean.PASS_GUARD_EDIT_RANDOM, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 银行卡信息请求
     */
    @Override
    public Subscription reqReqBankCardInfo(ReqBankCardInfo req, BaseSubscriber<ResponseBean, RespBankCardInfo> subscriber) {
        // BANK_CARD_INFO replies with RespBankCardInfo; the method name reqReqBankCardInfo is what
        // the interface declares.
        String params = WebJsonHelper.webJsonStr(CommandBean.BANK_CARD_INFO, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 身份证信息解析
     */
    @Override
    public Subscription reqIdCardInfo(ReqIdCardInfo req, BaseSubscriber<ResponseBean, RespIdCardInfo> subscriber) {
        // ID_CARD_INFO is separate from ID_CARD_IMG used by reqUploadIdCard, with different
        // request and response beans.
        String params = WebJsonHelper.webJsonStr(CommandBean.ID_CARD_INFO, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 绑定银行卡-银行卡上传
     */
    @Override
    public Subscription reqUploadBankCard(ReqBankCardImg req, BaseSubscriber<ResponseBean, RespBankCardImg> subscriber) {
        // Image data travels inside req, so it goes through the same webJsonStr string as any
        // other call; this class has no separate upload path.
        String params = WebJsonHelper.webJsonStr(CommandBean.BANK_CARD_IMG, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 绑定银行卡-上传身份证
     */
    @Override
    public Subscription reqUploadIdCard(ReqIdCardImg req, BaseSubscriber<ResponseBean, RespIdCardImg> subscriber) {
        // ID_CARD_IMG follows the same single-string path as the bank card image upload above.
        String params = WebJsonHelper.webJsonStr(CommandBean.ID_CARD_IMG, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 绑定银行卡-发送动态码
     */
    @Override
    public Subscription reqBankSendCode(ReqSendCode req, BaseSubscriber<ResponseBean, RespSendCode> subscriber) {
        // SEND_CODE is a different command from VERIFICATION_CODE used by phoneCode, with its own
        // ReqSendCode and RespSendCode beans.
        String params = WebJsonHelper.webJsonStr(CommandBean.SEND_CODE, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 绑定银行卡-开通分账户
     */
    @Override
    public Subscription reqOpenAccount(ReqOpenAccount req, BaseSubscriber<ResponseBean, RespOpenAccount> subscriber) {
        // OPEN_ACCOUNT and OPEN_ACCOUNT_QUERY in the next method both reply with RespOpenAccount,
        // so one subscriber type can handle either reply.
        String params = WebJsonHelper.webJsonStr(CommandBean.OPEN_ACCOUNT, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 绑定银行卡-开通分账户-查询状态
     */
    @Override
    public Subscription reqOpenAccountQuery(ReqOpenAccountQuery req, BaseSubscriber<ResponseBean, RespOpenAccount> subscriber) {
        // Each call sends one query and nothing here repeats it; a caller that wants to poll the
        // status must call this method again itself.
        String params = WebJsonHelper.webJsonStr(CommandBean.OPEN_ACCOUNT_QUERY, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 绑定银行卡-充值
     */
    @Override
    public Subscription reqPayMoney(ReqPayMoney req, BaseSubscriber<ResponseBean, RespPayMoney> subscriber) {
        // PAY_MONEY takes ReqPayMoney and replies with RespPayMoney; no amount checks are made
        // here.
        String params = WebJsonHelper.webJsonStr(CommandBean.PAY_MONEY, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 加油站列表
     */
    @Override
    public Subscription reqGASList(ReqGSAList req, BaseSubscriber<ResponseBean, RespGASList> subscriber) {
        // GAS_LIST pairs the request type ReqGSAList with the response type RespGASList, named as
        // the interface declares them.
        String params = WebJsonHelper.webJsonStr(CommandBean.GAS_LIST, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 礼品列表
     */
    @Override
    public Subscription reqGiftList(ReqGiftList req, BaseSubscriber<ResponseBean, RespGiftList> subscriber) {
        // GIFT_LIST replies with RespGiftList.
        String params = WebJsonHelper.webJsonStr(CommandBean.GIFT_LIST, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 账户信息修改手机号
     */
    @Override
    public Subscription reqModifyPhoneNum(ReqModifyPhoneNum req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // MODIFY_PHONE changes the account phone number and is separate from MODIFY_BANK_PHONE_NUM
        // further down.
        String params = WebJsonHelper.webJsonStr(CommandBean.MODIFY_PHONE, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 意见反馈
     */
    @Override
    public Subscription reqFeedback(ReqFeedback req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // FEEDBACK replies with WebResponseBody only.
        String params = WebJsonHelper.webJsonStr(CommandBean.FEEDBACK, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 关于我们
     */
    @Override
    public Subscription reqAbout(ReqAbout req, BaseSubscriber<ResponseBean, RespAbout> subscriber) {
        // ABOUT takes ReqAbout and replies with RespAbout.
        String params = WebJsonHelper.webJsonStr(CommandBean.ABOUT, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 上传头像
     */
    @Override
    public Subscription reqUploadHeaderImg(ReqHeaderImg req, BaseSubscriber<ResponseBean, RespHeaderImg> subscriber) {
        // UPLOAD_HEADER_IMG replies with RespHeaderImg; as with other uploads the image rides
        // inside the one params string.
        String params = WebJsonHelper.webJsonStr(CommandBean.UPLOAD_HEADER_IMG, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 编辑车辆信息
     */
    @Override
    public Subscription reqEditCar(ReqCarEdit req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // EDIT_CAR takes ReqCarEdit and replies with WebResponseBody only, so refreshed car data
        // needs a later CAR_LIST call.
        String params = WebJsonHelper.webJsonStr(CommandBean.EDIT_CAR, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 编辑昵称
     */
    @Override
    public Subscription reqNickName(ReqNickName req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // NICK_NAME replies with WebResponseBody only.
        String params = WebJsonHelper.webJsonStr(CommandBean.NICK_NAME, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 入账列表
     */
    @Override
    public Subscription reqEnterMoney(ReqEnterMoney req, BaseSubscriber<ResponseBean, RespEnterMoney> subscriber) {
        // ENTER_MONEY_LIST takes ReqEnterMoney and replies with RespEnterMoney.
        String params = WebJsonHelper.webJsonStr(CommandBean.ENTER_MONEY_LIST, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 退卡状态
     */
    @Override
    public Subscription reqRefundStatus(UserIdBean req, BaseSubscriber<ResponseBean, RespRefundStatus> subscriber) {
        // This takes UserIdBean, not ReqUserIdBean; the two are distinct types, so callers must
        // build the one each signature declares.
        String params = WebJsonHelper.webJsonStr(CommandBean.REFUND_STATUS, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 取消退卡
     */
    @Override
    public Subscription reqCancelRefund(UserIdBean req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // REFUND_CANCEL shares UserIdBean with reqRefundStatus; only the constant separates a
        // status query from a cancellation.
        String params = WebJsonHelper.webJsonStr(CommandBean.REFUND_CANCEL, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 校验退卡密码
     */
    @Override
    public Subscription reqCheckRefundPwd(ReqCheckRefundPwd req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // CHECK_REFUND_PWD is a different command from PAY_PWD_CHECK used by reqCheckPayPwd.
        String params = WebJsonHelper.webJsonStr(CommandBean.CHECK_REFUND_PWD, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 支付密码设置查询
     */
    @Override
    public Subscription reqPayPwdStatus(UserIdBean req, BaseSubscriber<ResponseBean, RespPayPwdStatus> subscriber) {
        // PAY_PWD_STATUS replies with RespPayPwdStatus.
        String params = WebJsonHelper.webJsonStr(CommandBean.PAY_PWD_STATUS, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 支付密码校验
     */
    @Override
    public Subscription reqCheckPayPwd(ReqCheckPayPwd req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // PAY_PWD_CHECK replies with WebResponseBody only, so the result comes through the
        // subscriber's success or error path rather than a dedicated bean.
        String params = WebJsonHelper.webJsonStr(CommandBean.PAY_PWD_CHECK, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 开通无密支付
     */
    @Override
    public Subscription reqOpenNoPayPwd(UserIdBean req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // OPEN_NOPAYPWD and CLOSE_NOPAYPWD in the next method share request and response types;
        // swapping the constants would invert the effect with no compile error.
        String params = WebJsonHelper.webJsonStr(CommandBean.OPEN_NOPAYPWD, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 关闭无密支付
     */
    @Override
    public Subscription reqCloseNoPayPwd(UserIdBean req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // CLOSE_NOPAYPWD is the counterpart of OPEN_NOPAYPWD above.
        String params = WebJsonHelper.webJsonStr(CommandBean.CLOSE_NOPAYPWD, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 修改开户支付密码
     */
    @Override
    public Subscription reqModifyOpenAccountPwd(ReqModifyOpenAccountPwd req, BaseSubscriber<ResponseBean, RespChannelMsg> subscriber) {
        // MODIFY_OPEN_ACCOUNT_PWD replies with RespChannelMsg, the type shared by the two unlock
        // methods that follow.
        String params = WebJsonHelper.webJsonStr(CommandBean.MODIFY_OPEN_ACCOUNT_PWD, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 解锁开户支付密码
     */
    @Override
    public Subscription reqUnlockOpenAccountPwd(ReqUnlockAccountPwd req, BaseSubscriber<ResponseBean, RespChannelMsg> subscriber) {
        // UNLOCK_OPEN_ACCOUNT_PWD and UNLOCK_ACC in the next method take the same
        // ReqUnlockAccountPwd and reply with RespChannelMsg, so the constant alone decides which
        // unlock runs.
        String params = WebJsonHelper.webJsonStr(CommandBean.UNLOCK_OPEN_ACCOUNT_PWD, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 解锁开户账户
     */
    @Override
    public Subscription reqUnlockOpenAccount(ReqUnlockAccountPwd req, BaseSubscriber<ResponseBean, RespChannelMsg> subscriber) {
        // UNLOCK_ACC uses the same request bean as the password unlock above.
        String params = WebJsonHelper.webJsonStr(CommandBean.UNLOCK_ACC, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 网银转入页面所需信息
     */
    @Override
    public Subscription reqBankMoneyToAccount(ReqBankMoneyToAccount req, BaseSubscriber<ResponseBean, RespBankMoneyToAccount> subscriber) {
        // BANK_MONEY_TO_ACCOUNT takes ReqBankMoneyToAccount and replies with
        // RespBankMoneyToAccount.
        String params = WebJsonHelper.webJsonStr(CommandBean.BANK_MONEY_TO_ACCOUNT, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 职务列表
     */
    @Override
    public Subscription reqBankJobList(UserIdBean req, BaseSubscriber<ResponseBean, RespBankJobList> subscriber) {
        // BANK_JOB_LIST needs only a UserIdBean and replies with RespBankJobList.
        String params = WebJsonHelper.webJsonStr(CommandBean.BANK_JOB_LIST, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 银行卡配置的地址列表
     */
    @Override
    public Subscription reqBankAddress(UserIdBean req, BaseSubscriber<ResponseBean, RespBankAddressList> subscriber) {
        // BANK_ADDRESS needs only a UserIdBean and replies with RespBankAddressList.
        String params = WebJsonHelper.webJsonStr(CommandBean.BANK_ADDRESS, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 修改银行卡
     */
    @Override
    public Subscription reqModifyBankCard(ReqModifyBankCard req, BaseSubscriber<ResponseBean, RespModifyBankCard> subscriber) {
        // RespModifyBankCard is also the reply type of both bank phone changes below, so one
        // subscriber type can handle all three.
        String params = WebJsonHelper.webJsonStr(CommandBean.MODIFY_BANK_CARD, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 实名信息校验
     */
    @Override
    public Subscription reqRealNameMessage(ReqRealNameMessage req, BaseSubscriber<ResponseBean, RespRealNameMessage> subscriber) {
        // The method name and the constant differ: reqRealNameMessage sends
        // PASSWORD_MESSAGE_VERIFY.
        String params = WebJsonHelper.webJsonStr(CommandBean.PASSWORD_MESSAGE_VERIFY, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 修改银行卡绑定手机号--有验证码
     */
    @Override
    public Subscription reqModifyBankPhoneNum(ReqModifyBankPhoneNum req, BaseSubscriber<ResponseBean, RespModifyBankCard> subscriber) {
        // MODIFY_BANK_PHONE_NUM takes ReqModifyBankPhoneNum; the variant without a code is a
        // separate command with its own request bean.
        String params = WebJsonHelper.webJsonStr(CommandBean.MODIFY_BANK_PHONE_NUM, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 无短信验证码修改银行卡绑定手机号
     */
    @Override
    public Subscription reqModifyBankPhoneNumNoCode(ReqModifyBankPhoneNumNoCode req, BaseSubscriber<ResponseBean, RespModifyBankCard> subscriber) {
        // MODIFY_BANK_PHONE_NUM_NO_CODE replies with RespModifyBankCard like the variant with a
        // code.
        String params = WebJsonHelper.webJsonStr(CommandBean.MODIFY_BANK_PHONE_NUM_NO_CODE, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 无短信验证码修改银行卡绑定手机号进度查询
     */
    @Override
    public Subscription reqModifyBankPhoneNumNoCodeProgress(UserIdBean req, BaseSubscriber<ResponseBean, RespModifyBankPhoneNumNoCodeProgress> subscriber) {
        // The progress query needs only a UserIdBean and replies with
        // RespModifyBankPhoneNumNoCodeProgress.
        String params = WebJsonHelper.webJsonStr(CommandBean.MODIFY_BANK_PHONE_NUM_NO_CODE_PROGRESS, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 支付密码修改结果查询
     */
    @Override
    public Subscription reqDealPawCheckResult(ReqDealPawChangeResult req, BaseSubscriber<ResponseBean, RespModifyBankPhoneNumNoCodeProgress> subscriber) {
        String params = WebJsonHelper.webJsonStr(CommandBean.MODIFY_BANK_PHONE_NUM_NO_CODE_PROGRESS, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 重置支付密码
     */
    @Override
    public Subscription reqResetPassword(ReqResetPassword req, BaseSubscriber<ResponseBean, RespResetDealPassword> subscriber) {
        // DEAL_PASSWORD_RESET replies with RespResetDealPassword.
        String params = WebJsonHelper.webJsonStr(CommandBean.DEAL_PASSWORD_RESET, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 修改支付密码-重置密码申请
     */
    @Override
    public Subscription reqModifyDealPaw(ReqIdCardImg2 req, BaseSubscriber<ResponseBean, RespModifyDealPaw> subscriber) {
        // DEAL_PASSWORD_RESET_APPLY takes ReqIdCardImg2 and replies with RespModifyDealPaw.
        String params = WebJsonHelper.webJsonStr(CommandBean.DEAL_PASSWORD_RESET_APPLY, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 取消待支付的订单
     */
    @Override
    public Subscription reqCancelPayOrder(ReqCancelPayOrder req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // CANCEL_PAY_ORDER replies with WebResponseBody only.
        String params = WebJsonHelper.webJsonStr(CommandBean.CANCEL_PAY_ORDER, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 获取银行省列表及渠道银行列表
     */
    @Override
    public Subscription reqProvinceAndBank(UserIdBean req, BaseSubscriber<ResponseBean, RespProvinceAndBank> subscriber) {
        // PROVINCE_AND_BANK, CITIES and BANK_BRANCH below are three separate requests; this class
        // does not chain them, so any value one needs from another is set by the caller on its
        // request bean.
        String params = WebJsonHelper.webJsonStr(CommandBean.PROVINCE_AND_BANK, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 获取城市列表
     */
    @Override
    public Subscription reqCities(ReqCities req, BaseSubscriber<ResponseBean, RespCities> subscriber) {
        // CITIES takes ReqCities and replies with RespCities.
        String params = WebJsonHelper.webJsonStr(CommandBean.CITIES, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 获取银行支行
     */
    @Override
    public Subscription reqBankBranch(ReqBankBranch req, BaseSubscriber<ResponseBean, RespBankBranchs> subscriber) {
        // BANK_BRANCH takes ReqBankBranch and replies with RespBankBranchs.
        String params = WebJsonHelper.webJsonStr(CommandBean.BANK_BRANCH, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 获取II类账户详情
     */
    @Override
    public Subscription reqIIAccountDetail(UserIdBean req, BaseSubscriber<ResponseBean, RespIIAccountDetail> subscriber) {
        // II_ACCOUNT_DETAIL needs only a UserIdBean and replies with RespIIAccountDetail.
        String params = WebJsonHelper.webJsonStr(CommandBean.II_ACCOUNT_DETAIL, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 预清算账户
     */
    @Override
    public Subscription reqClearIIAccountPre(ReqClearIIAccountPre req, BaseSubscriber<ResponseBean, RespIIAccountDetailPre> subscriber) {
        // II_ACCOUNT_CLEAR_PRE and II_ACCOUNT_CLEAR_QUERY further down both reply with
        // RespIIAccountDetailPre, so one subscriber type serves both.
        String params = WebJsonHelper.webJsonStr(CommandBean.II_ACCOUNT_CLEAR_PRE, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 清算账户
     */
    @Override
    public Subscription reqClearIIAccount(UserIdBean req, BaseSubscriber<ResponseBean, RespClearIIAccount> subscriber) {
        // II_ACCOUNT_CLEAR replies with RespClearIIAccount, a different type from the pre-clear
        // and query replies.
        String params = WebJsonHelper.webJsonStr(CommandBean.II_ACCOUNT_CLEAR, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 清算账户-查询结果
     */
    @Override
    public Subscription reqClearIIAccountQuery(UserIdBean req, BaseSubscriber<ResponseBean, RespIIAccountDetailPre> subscriber) {
        // Each call sends one query; nothing here repeats it or links it to an earlier
        // II_ACCOUNT_CLEAR call.
        String params = WebJsonHelper.webJsonStr(CommandBean.II_ACCOUNT_CLEAR_QUERY, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 获取邀请奖励
     */
    @Override
    public Subscription reqInvitationAward(UserIdBean req, BaseSubscriber<ResponseBean, RespInvitationAward> subscriber) {
        // INVITATION_AWARD needs only a UserIdBean and replies with RespInvitationAward.
        String params = WebJsonHelper.webJsonStr(CommandBean.INVITATION_AWARD, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 获取预授权状态
     */
    @Override
    public Subscription reqPreOrderStatus(ReqPreOrderStatus req, BaseSubscriber<ResponseBean, RespPreOrderStatus> subscriber) {
        // PRE_ORDER_STATUS takes ReqPreOrderStatus; repeated checks mean repeated calls to this
        // method.
        String params = WebJsonHelper.webJsonStr(CommandBean.PRE_ORDER_STATUS, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 消费查询，获取消费明细
     */
    @Override
    public Subscription reqQrConsume(ReqQrConsume req, BaseSubscriber<ResponseBean, ConsumeBillBean> subscriber) {
        // QR_CONSUME replies with ConsumeBillBean, which lacks the Resp prefix but comes from the
        // same rec package.
        String params = WebJsonHelper.webJsonStr(CommandBean.QR_CONSUME, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 首页广告
     */
    @Override
    public Subscription reqAdv(ReqAdvBean req, BaseSubscriber<ResponseBean, RespAdv> subscriber) {
        // ADVERTISING takes ReqAdvBean and replies with RespAdv.
        String params = WebJsonHelper.webJsonStr(CommandBean.ADVERTISING, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 指纹密码锁
     */
    @Override
    public Subscription reqFingerprintLock(ReqFingerprintLockBean req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // FINGERPRINT_LOCK replies with WebResponseBody only.
        String params = WebJsonHelper.webJsonStr(CommandBean.FINGERPRINT_LOCK, req);
        return retrofitClient.json(params, subscriber);
    }


    /**
     * 激活企业支付
     */
    @Override
    public Subscription reqActivationCompanyPay(ReqActivationCompanyPayBean req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // ACTIVATION_COMPANY_PAY replies with WebResponseBody only.
        String params = WebJsonHelper.webJsonStr(CommandBean.ACTIVATION_COMPANY_PAY, req);
        return retrofitClient.json(params, subscriber);
    }


    /**
     * 加油详情
     */
    @Override
    public Subscription reqGetOilDetail(ReqOilDetailBean req, BaseSubscriber<ResponseBean, RespOilDetailBean> subscriber) {
        // GET_OIL_DETAIL takes ReqOilDetailBean and replies with RespOilDetailBean.
        String params = WebJsonHelper.webJsonStr(CommandBean.GET_OIL_DETAIL, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 加油评价
     */
    @Override
    public Subscription reqGetOilAppraise(ReqOidAppraiseBean req, BaseSubscriber<ResponseBean, RespOilAppraiseBean> subscriber) {
        // GET_OIL_APPRAISE takes ReqOidAppraiseBean, the type the interface declares, and replies
        // with RespOilAppraiseBean.
        String params = WebJsonHelper.webJsonStr(CommandBean.GET_OIL_APPRAISE, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 退卡列表
     */
    @Override
    public Subscription reqRefundList(UserIdBean req, BaseSubscriber<ResponseBean, RespRefundListBean> subscriber) {
        // REFUND_LIST needs only a UserIdBean and replies with RespRefundListBean.
        String params = WebJsonHelper.webJsonStr(CommandBean.REFUND_LIST, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 一键支付-油品列表
     */
    @Override
    public Subscription reqAKeyPayOilList(ReqAKeyPayBean req, BaseSubscriber<ResponseBean, RespAKeyPayListBean> subscriber) {
        // A_KEY_PAY_OIL_LIST, A_KEY_PAY_OIL_GUN_LIST and A_KEY_PAY are three independent requests
        // with distinct beans; any value one needs from another is carried by the caller.
        String params = WebJsonHelper.webJsonStr(CommandBean.A_KEY_PAY_OIL_LIST, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 一键支付-油枪列表
     */
    @Override
    public Subscription reqAKeyPayOilGunList(ReqAKeyPayOilGunBean req, BaseSubscriber<ResponseBean, RespAKeyPayOilListBean> subscriber) {
        // A_KEY_PAY_OIL_GUN_LIST takes ReqAKeyPayOilGunBean and replies with
        // RespAKeyPayOilListBean.
        String params = WebJsonHelper.webJsonStr(CommandBean.A_KEY_PAY_OIL_GUN_LIST, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 一键支付
     */
    @Override
    public Subscription reqAKeyPay(ReqAKeyPayParamsBean req, BaseSubscriber<ResponseBean, RespAKeyPayParamsBean> subscriber) {
        // A_KEY_PAY takes ReqAKeyPayParamsBean and replies with RespAKeyPayParamsBean.
        String params = WebJsonHelper.webJsonStr(CommandBean.A_KEY_PAY, req);
        return retrofitClient.json(params, subscriber);
    }


    /**
     * 重置退卡状态
     */
    @Override
    public Subscription reqResetRefundStatus(UserIdBean req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // REFUND_RESET_STATUS shares UserIdBean with the other refund calls; only the constant
        // makes this a reset.
        String params = WebJsonHelper.webJsonStr(CommandBean.REFUND_RESET_STATUS, req);
        return retrofitClient.json(params, subscriber);
    }


    /**
     * 查询车辆无感支付协议状态
     */
    @Override
    public Subscription reqNoSensePayProtocolStatus(UserIdBean req, BaseSubscriber<ResponseBean, RespNoSensePayProtocolStatusBean> subscriber) {
        // NO_SENSE_PAY_PROTOCOL_STATUS replies with RespNoSensePayProtocolStatusBean.
        String params = WebJsonHelper.webJsonStr(CommandBean.NO_SENSE_PAY_PROTOCOL_STATUS, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 开通车辆无感支付
     */
    @Override
    public Subscription reqOpenCarNoSensePay(ReqOpenCarNoSensePayBean req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // OPEN_CAR_NO_SENSE_PAY replies with WebResponseBody only.
        String params = WebJsonHelper.webJsonStr(CommandBean.OPEN_CAR_NO_SENSE_PAY, req);
        return retrofitClient.json(params, subscriber);
    }


    /**
     * 车辆无感支持银行卡列表
     */
    @Override
    public Subscription reqSupportBank(UserIdBean req, BaseSubscriber<ResponseBean, RespSupportBankList> subscriber) {
        // SUPPORT_BANK_LIST needs only a UserIdBean and replies with RespSupportBankList.
        String params = WebJsonHelper.webJsonStr(CommandBean.SUPPORT_BANK_LIST, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 车辆无感 已绑定的银行卡列表 以及车辆无感排序
     */
    @Override
    public Subscription reqNoSensePayOrderList(UserIdBean req, BaseSubscriber<ResponseBean, RespPaySortList> subscriber) {
        // NO_SENSE_PAY_ORDER_LIST replies with RespPaySortList; saving a new order is the separate
        // command in the next method.
        String params = WebJsonHelper.webJsonStr(CommandBean.NO_SENSE_PAY_ORDER_LIST, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 车辆无感 保存银行列表顺序
     */
    @Override
    public Subscription reqSaveNoSensePayOrderList(ReqSaveNoSensePayListBean req, BaseSubscriber<ResponseBean, WebResponseBody> subscriber) {
        // SAVE_NO_SENSE_PAY_ORDER_LIST sends the order held in ReqSaveNoSensePayListBean and
        // replies with WebResponseBody only.
        String params = WebJsonHelper.webJsonStr(CommandBean.SAVE_NO_SENSE_PAY_ORDER_LIST, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 账单
     */
    @Override
    public Subscription reqBillList2(ReqBillParamsBean req, BaseSubscriber<ResponseBean, RespBillListBean> subscriber) {
        // E_BILL_LIST uses ReqBillParamsBean and RespBillListBean, unlike BILL_LIST in
        // reqBillList.
        String params = WebJsonHelper.webJsonStr(CommandBean.E_BILL_LIST, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 优惠券列表
     */
    @Override
    public Subscription reqDisCountList(ReqDisCountListBean req, BaseSubscriber<ResponseBean, RespDisCouponListBean> subscriber) {
        // GET_DIS_COUNT_LIST takes ReqDisCountListBean and replies with RespDisCouponListBean.
        String params = WebJsonHelper.webJsonStr(CommandBean.GET_DIS_COUNT_LIST, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 充值券列表
     */
    @Override
    public Subscription reqRechargeCouponList(ReqRechargeCouponListBean req, BaseSubscriber<ResponseBean, RespRechargeCouponBean> subscriber) {
        // GET_RECHARGE_COUPON replies with RespRechargeCouponBean.
        String params = WebJsonHelper.webJsonStr(CommandBean.GET_RECHARGE_COUPON, req);
        return retrofitClient.json(params, subscriber);
    }

    /**
     * 充值金额列表
     */
    @Override
    public Subscription reqRechargeAmountList(ReqRechargeAmountListBean req, BaseSubscriber<ResponseBean, RespRechargeAmountList> subscriber) {
        // The method name and the constant differ: reqRechargeAmountList sends
        // GET_RECHARGE_COUPON_START_AMOUNT and replies with RespRechargeAmountList.
        String params = WebJsonHelper.webJsonStr(CommandBean.GET_RECHARGE_COUPON_START_AMOUNT, req);
        return retrofitClient.json(params, subscriber);
    }

}
