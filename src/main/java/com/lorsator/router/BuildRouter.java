/*
 * Keeps a two-way registry between short string route keys and classes from the application's ui
 * packages, so code can go from a key to a class and back again. Both maps are filled once, in the
 * static initializer, when the JVM first initializes BuildRouter, and nothing in this class
 * changes them afterwards. Each registration writes the same pair into both maps, so classMap and
 * pathMap stay exact inverses as long as every key and every class is registered only once.
 * Callers read the public static fields directly, and a key or class that was never registered
 * simply yields null from HashMap.get.
 */
package com.lorsator.router;

import java.util.HashMap;

/**
 * Class is used without a type argument in both maps, because one map holds classes of several
 * unrelated kinds. The annotation silences the raw-type warnings this produces across the whole
 * class.
 */
@SuppressWarnings("rawtypes")
public class BuildRouter {
    /**
     * Forward table from route key to class. A get on a key that was never registered returns
     * null. The key must match the registered string exactly, case included, so "Enter" does not
     * find EnterActivity. The field is public, static and not final, so other code can edit the
     * map or replace it. Any entry added at runtime must also go into pathMap, or the reverse
     * lookup will not know it.
     */
    public static HashMap<String, Class> classMap = new HashMap<>();
    /**
     * Reverse table from class to its route key. Class does not override equals or hashCode, so
     * entries match by the exact class object. A subclass of a registered class is therefore not
     * found: get on a class extending MainActivity returns null, not "main".
     */
    public static HashMap<Class, String> pathMap = new HashMap<>();
    
    static {
        // Each registration is a pair of puts, forward then reverse, with the same key string and
        // class literal. Keeping the two lines together is what keeps the maps inverse.
        // HashMap.put replaces an entry silently on a repeated key. For example, registering a
        // second class under "enter" would leave classMap pointing at the new class while pathMap
        // still maps EnterActivity to "enter". A class literal here does not run that class's
        // static initializer.
        classMap.put("enter", com.ld.technology.chain.ui.enter.EnterActivity.class);
        pathMap.put(com.ld.technology.chain.ui.enter.EnterActivity.class, "enter");
        // Keys are not always derived from class names. CustomFragment is registered under
        // "client", so code that builds a key from a class name would miss it and should read
        // pathMap instead.
        classMap.put("client", com.ld.technology.chain.ui.item0_custom.CustomFragment.class);
        pathMap.put(com.ld.technology.chain.ui.item0_custom.CustomFragment.class, "client");
        classMap.put("customFile", com.ld.technology.chain.ui.item0_custom.operate.CustomFileActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item0_custom.operate.CustomFileActivity.class, "customFile");
        // Select-prefixed keys recur across sections, for example selectBank, selectCustom,
        // selectGoods and selectProvince, each mapped to a different class. These strings share
        // one flat namespace, so a new key must be unique across the whole block, not just within
        // its section.
        classMap.put("selectBank", com.ld.technology.chain.ui.item0_custom.select.SelectBankActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item0_custom.select.SelectBankActivity.class, "selectBank");
        // There are three salesman selectors: selectSettleSalesMan here, selectBusinessSalesMan
        // and selectOilSalesMan. Each is registered to its own class; they are not aliases for a
        // single class.
        classMap.put("selectSettleSalesMan", com.ld.technology.chain.ui.item0_custom.select.SelectSettleSalesManActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item0_custom.select.SelectSettleSalesManActivity.class, "selectSettleSalesMan");
        // The settle_company classes use the keys settle0, settle1, settle2Company,
        // settle2CompanyInfo, settle2Personal, settle3 and settleResult. Lookups match whole
        // strings only, so "settle2" on its own returns null.
        classMap.put("settle0", com.ld.technology.chain.ui.item0_custom.settle_company.Settle0Activity.class);
        pathMap.put(com.ld.technology.chain.ui.item0_custom.settle_company.Settle0Activity.class, "settle0");
        classMap.put("settle1", com.ld.technology.chain.ui.item0_custom.settle_company.Settle1Activity.class);
        pathMap.put(com.ld.technology.chain.ui.item0_custom.settle_company.Settle1Activity.class, "settle1");
        classMap.put("settle2Company", com.ld.technology.chain.ui.item0_custom.settle_company.Settle2CompanyActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item0_custom.settle_company.Settle2CompanyActivity.class, "settle2Company");
        classMap.put("settle2CompanyInfo", com.ld.technology.chain.ui.item0_custom.settle_company.Settle2CompanyInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item0_custom.settle_company.Settle2CompanyInfoActivity.class, "settle2CompanyInfo");
        classMap.put("settle2Personal", com.ld.technology.chain.ui.item0_custom.settle_company.Settle2PersonalActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item0_custom.settle_company.Settle2PersonalActivity.class, "settle2Personal");
        classMap.put("settle3", com.ld.technology.chain.ui.item0_custom.settle_company.Settle3Activity.class);
        pathMap.put(com.ld.technology.chain.ui.item0_custom.settle_company.Settle3Activity.class, "settle3");
        classMap.put("settleResult", com.ld.technology.chain.ui.item0_custom.settle_company.SettleResultActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item0_custom.settle_company.SettleResultActivity.class, "settleResult");
        // "account", "bankAccount" and "bankAccountInfo" are three unrelated entries. No prefix
        // matching happens, so each must be requested by its full key.
        classMap.put("account", com.ld.technology.chain.ui.item100_mine.account.AccountActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.account.AccountActivity.class, "account");
        classMap.put("bankAccount", com.ld.technology.chain.ui.item100_mine.account.bank.BankAccountActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.account.bank.BankAccountActivity.class, "bankAccount");
        classMap.put("bankAccountInfo", com.ld.technology.chain.ui.item100_mine.account.bank.BankAccountInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.account.bank.BankAccountInfoActivity.class, "bankAccountInfo");
        classMap.put("cashAccount", com.ld.technology.chain.ui.item100_mine.account.cash.CashAccountActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.account.cash.CashAccountActivity.class, "cashAccount");
        classMap.put("creditAccount", com.ld.technology.chain.ui.item100_mine.account.credit.CreditAccountActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.account.credit.CreditAccountActivity.class, "creditAccount");
        classMap.put("creditApply", com.ld.technology.chain.ui.item100_mine.account.credit.CreditApplyActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.account.credit.CreditApplyActivity.class, "creditApply");
        classMap.put("integralAccount", com.ld.technology.chain.ui.item100_mine.account.integral.IntegralAccountActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.account.integral.IntegralAccountActivity.class, "integralAccount");
        // RechargeActivity and the classes after it sit directly in the account package rather
        // than in a subpackage. That has no effect on the key: only the string passed to put
        // matters.
        classMap.put("recharge", com.ld.technology.chain.ui.item100_mine.account.RechargeActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.account.RechargeActivity.class, "recharge");
        classMap.put("rechargeCheck", com.ld.technology.chain.ui.item100_mine.account.RechargeCheckActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.account.RechargeCheckActivity.class, "rechargeCheck");
        classMap.put("rechargeCheckInfo", com.ld.technology.chain.ui.item100_mine.account.RechargeCheckInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.account.RechargeCheckInfoActivity.class, "rechargeCheckInfo");
        classMap.put("rechargeInfo", com.ld.technology.chain.ui.item100_mine.account.RechargeInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.account.RechargeInfoActivity.class, "rechargeInfo");
        classMap.put("selectAccount", com.ld.technology.chain.ui.item100_mine.account.SelectAccountActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.account.SelectAccountActivity.class, "selectAccount");
        classMap.put("myCompany", com.ld.technology.chain.ui.item100_mine.company.MyCompanyActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.company.MyCompanyActivity.class, "myCompany");
        classMap.put("qrInfo", com.ld.technology.chain.ui.item100_mine.info.QrInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.info.QrInfoActivity.class, "qrInfo");
        classMap.put("userInfo", com.ld.technology.chain.ui.item100_mine.info.UserInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.info.UserInfoActivity.class, "userInfo");
        // Classes whose names end in Fragment, like MineFragment, sit in the same map as those
        // ending in Activity. The value type is just Class, so nothing here tells a caller which
        // kind it got back.
        classMap.put("mine", com.ld.technology.chain.ui.item100_mine.MineFragment.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.MineFragment.class, "mine");
        classMap.put("modifyLoginPass", com.ld.technology.chain.ui.item100_mine.pass.ModifyLoginPassActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.pass.ModifyLoginPassActivity.class, "modifyLoginPass");
        classMap.put("modifyPayPass", com.ld.technology.chain.ui.item100_mine.pass.ModifyPayPassActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.pass.ModifyPayPassActivity.class, "modifyPayPass");
        classMap.put("feedback", com.ld.technology.chain.ui.item100_mine.setting.FeedbackActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.setting.FeedbackActivity.class, "feedback");
        classMap.put("imReport", com.ld.technology.chain.ui.item100_mine.setting.ImReportActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.setting.ImReportActivity.class, "imReport");
        classMap.put("setting", com.ld.technology.chain.ui.item100_mine.setting.SettingActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.setting.SettingActivity.class, "setting");
        classMap.put("drivingCardInfo", com.ld.technology.chain.ui.item100_mine.upload.DrivingCardInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.upload.DrivingCardInfoActivity.class, "drivingCardInfo");
        classMap.put("drivingCardUpload", com.ld.technology.chain.ui.item100_mine.upload.DrivingCardUploadActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.upload.DrivingCardUploadActivity.class, "drivingCardUpload");
        classMap.put("idCardInfo", com.ld.technology.chain.ui.item100_mine.upload.IdCardInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.upload.IdCardInfoActivity.class, "idCardInfo");
        classMap.put("idCardUpload", com.ld.technology.chain.ui.item100_mine.upload.IdCardUploadActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.upload.IdCardUploadActivity.class, "idCardUpload");
        classMap.put("professionalCardInfo", com.ld.technology.chain.ui.item100_mine.upload.ProfessionalCardInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.upload.ProfessionalCardInfoActivity.class, "professionalCardInfo");
        // The key "licenseProfessionalUpload" does not follow the class name
        // ProfessionalCardUploadActivity, unlike its neighbour "professionalCardInfo". Code that
        // opens this class must use the key exactly as written, and pathMap returns that same
        // string for it.
        classMap.put("licenseProfessionalUpload", com.ld.technology.chain.ui.item100_mine.upload.ProfessionalCardUploadActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.upload.ProfessionalCardUploadActivity.class, "licenseProfessionalUpload");
        classMap.put("faceVerify", com.ld.technology.chain.ui.item100_mine.verify.FaceVerifyActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item100_mine.verify.FaceVerifyActivity.class, "faceVerify");
        classMap.put("businessAdd", com.ld.technology.chain.ui.item1_business.add.BusinessAddActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item1_business.add.BusinessAddActivity.class, "businessAdd");
        classMap.put("businessFile", com.ld.technology.chain.ui.item1_business.add.BusinessFileActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item1_business.add.BusinessFileActivity.class, "businessFile");
        classMap.put("businessRefuse", com.ld.technology.chain.ui.item1_business.add.BusinessRefuseActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item1_business.add.BusinessRefuseActivity.class, "businessRefuse");
        classMap.put("goodsAdd", com.ld.technology.chain.ui.item1_business.add.GoodsAddActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item1_business.add.GoodsAddActivity.class, "goodsAdd");
        // BusinessFragment is registered as "business" among the item1_business activities.
        // "business", "businessInfo" and "businessInfo2" are three distinct entries, and
        // "businessInfo2" maps to BusinessInfo2Activity, not to a second BusinessInfoActivity.
        classMap.put("business", com.ld.technology.chain.ui.item1_business.BusinessFragment.class);
        pathMap.put(com.ld.technology.chain.ui.item1_business.BusinessFragment.class, "business");
        classMap.put("businessFileInfo", com.ld.technology.chain.ui.item1_business.info.BusinessFileInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item1_business.info.BusinessFileInfoActivity.class, "businessFileInfo");
        classMap.put("businessInfo2", com.ld.technology.chain.ui.item1_business.info.BusinessInfo2Activity.class);
        pathMap.put(com.ld.technology.chain.ui.item1_business.info.BusinessInfo2Activity.class, "businessInfo2");
        classMap.put("businessInfo", com.ld.technology.chain.ui.item1_business.info.BusinessInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item1_business.info.BusinessInfoActivity.class, "businessInfo");
        classMap.put("selectBusinessSalesMan", com.ld.technology.chain.ui.item1_business.select.SelectBusinessSalesManActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item1_business.select.SelectBusinessSalesManActivity.class, "selectBusinessSalesMan");
        classMap.put("selectCustom", com.ld.technology.chain.ui.item1_business.select.SelectCustomActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item1_business.select.SelectCustomActivity.class, "selectCustom");
        classMap.put("selectGoods", com.ld.technology.chain.ui.item1_business.select.SelectGoodsActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item1_business.select.SelectGoodsActivity.class, "selectGoods");
        // stage, serve and driver each register one top-level class under a one-word key. "mine",
        // "business", "oilcard", "message", "friends" and "car" follow the same pattern.
        classMap.put("stage", com.ld.technology.chain.ui.item20_stage.StageFragment.class);
        pathMap.put(com.ld.technology.chain.ui.item20_stage.StageFragment.class, "stage");
        classMap.put("serve", com.ld.technology.chain.ui.item21_serve.ServeFragment.class);
        pathMap.put(com.ld.technology.chain.ui.item21_serve.ServeFragment.class, "serve");
        classMap.put("driver", com.ld.technology.chain.ui.item23_driver.DriverFragment.class);
        pathMap.put(com.ld.technology.chain.ui.item23_driver.DriverFragment.class, "driver");
        classMap.put("carDriver", com.ld.technology.chain.ui.item23_driver.manage.CarDriverActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item23_driver.manage.CarDriverActivity.class, "carDriver");
        classMap.put("driverBind", com.ld.technology.chain.ui.item23_driver.manage.DriverBindActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item23_driver.manage.DriverBindActivity.class, "driverBind");
        classMap.put("driverInfo", com.ld.technology.chain.ui.item23_driver.manage.DriverInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item23_driver.manage.DriverInfoActivity.class, "driverInfo");
        // Keys keep the case written here, such as "oilcardCostInfo" with a lower-case c in card.
        // By contrast, oilOpen, oilReapply and oilSend use a separate oil prefix. A lookup with
        // "oilCardCostInfo" returns null.
        classMap.put("oilcardCostInfo", com.ld.technology.chain.ui.item2_oilcard.info.OilcardCostInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item2_oilcard.info.OilcardCostInfoActivity.class, "oilcardCostInfo");
        classMap.put("oilcardCostList", com.ld.technology.chain.ui.item2_oilcard.info.OilcardCostListActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item2_oilcard.info.OilcardCostListActivity.class, "oilcardCostList");
        classMap.put("oilcardInfo", com.ld.technology.chain.ui.item2_oilcard.info.OilcardInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item2_oilcard.info.OilcardInfoActivity.class, "oilcardInfo");
        classMap.put("oilcard", com.ld.technology.chain.ui.item2_oilcard.OilcardFragment.class);
        pathMap.put(com.ld.technology.chain.ui.item2_oilcard.OilcardFragment.class, "oilcard");
        classMap.put("oilOpen", com.ld.technology.chain.ui.item2_oilcard.OilOpenActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item2_oilcard.OilOpenActivity.class, "oilOpen");
        classMap.put("oilReapply", com.ld.technology.chain.ui.item2_oilcard.operate.OilReapplyActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item2_oilcard.operate.OilReapplyActivity.class, "oilReapply");
        classMap.put("oilSend", com.ld.technology.chain.ui.item2_oilcard.operate.OilSendActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item2_oilcard.operate.OilSendActivity.class, "oilSend");
        classMap.put("selectOilCar", com.ld.technology.chain.ui.item2_oilcard.select.SelectOilCarActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item2_oilcard.select.SelectOilCarActivity.class, "selectOilCar");
        classMap.put("selectOilSalesMan", com.ld.technology.chain.ui.item2_oilcard.select.SelectOilSalesManActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item2_oilcard.select.SelectOilSalesManActivity.class, "selectOilSalesMan");
        classMap.put("selectProvince", com.ld.technology.chain.ui.item2_oilcard.select.SelectProvinceActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item2_oilcard.select.SelectProvinceActivity.class, "selectProvince");
        classMap.put("message", com.ld.technology.chain.ui.item3_message.MessageFragment.class);
        pathMap.put(com.ld.technology.chain.ui.item3_message.MessageFragment.class, "message");
        classMap.put("systemMessage", com.ld.technology.chain.ui.item3_message.SystemMessageActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item3_message.SystemMessageActivity.class, "systemMessage");
        // Some friend keys put the verb first. FriendsAddActivity is "addFriend", with a singular
        // Friend, while FriendsNewActivity stays "friendsNew".
        classMap.put("addFriend", com.ld.technology.chain.ui.item4_friends.add.FriendsAddActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item4_friends.add.FriendsAddActivity.class, "addFriend");
        classMap.put("friendsInfo2", com.ld.technology.chain.ui.item4_friends.add.FriendsInfo2Activity.class);
        pathMap.put(com.ld.technology.chain.ui.item4_friends.add.FriendsInfo2Activity.class, "friendsInfo2");
        classMap.put("friendsInfo", com.ld.technology.chain.ui.item4_friends.add.FriendsInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item4_friends.add.FriendsInfoActivity.class, "friendsInfo");
        classMap.put("friendsNew", com.ld.technology.chain.ui.item4_friends.add.FriendsNewActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item4_friends.add.FriendsNewActivity.class, "friendsNew");
        classMap.put("remarkEdit", com.ld.technology.chain.ui.item4_friends.add.RemarkEditActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item4_friends.add.RemarkEditActivity.class, "remarkEdit");
        // FriendsActivity is registered as "friendsChild" and FriendsFragment as "friends". The
        // plain key "friends" therefore resolves to FriendsFragment, not to FriendsActivity.
        classMap.put("friendsChild", com.ld.technology.chain.ui.item4_friends.FriendsActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item4_friends.FriendsActivity.class, "friendsChild");
        classMap.put("friends", com.ld.technology.chain.ui.item4_friends.FriendsFragment.class);
        pathMap.put(com.ld.technology.chain.ui.item4_friends.FriendsFragment.class, "friends");
        classMap.put("searchFriends", com.ld.technology.chain.ui.item4_friends.select.SearchFriendsActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item4_friends.select.SearchFriendsActivity.class, "searchFriends");
        classMap.put("selectFriend", com.ld.technology.chain.ui.item4_friends.select.SelectFriendActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item4_friends.select.SelectFriendActivity.class, "selectFriend");
        // CarAddActivity uses the reordered key "addCar", so "carAdd" returns null.
        classMap.put("addCar", com.ld.technology.chain.ui.item5_car.CarAddActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item5_car.CarAddActivity.class, "addCar");
        classMap.put("car", com.ld.technology.chain.ui.item5_car.CarFragment.class);
        pathMap.put(com.ld.technology.chain.ui.item5_car.CarFragment.class, "car");
        classMap.put("carInfo", com.ld.technology.chain.ui.item5_car.CarInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item5_car.CarInfoActivity.class, "carInfo");
        // The license classes come in Info and Upload pairs for car, operation and transport. Each
        // member of a pair has its own key and its own reverse entry.
        classMap.put("licenseCarInfo", com.ld.technology.chain.ui.item5_car.license.LicenseCarInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item5_car.license.LicenseCarInfoActivity.class, "licenseCarInfo");
        classMap.put("licenseCarUpload", com.ld.technology.chain.ui.item5_car.license.LicenseCarUploadActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item5_car.license.LicenseCarUploadActivity.class, "licenseCarUpload");
        classMap.put("licenseOperationInfo", com.ld.technology.chain.ui.item5_car.license.LicenseOperationInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item5_car.license.LicenseOperationInfoActivity.class, "licenseOperationInfo");
        classMap.put("licenseOperationUpload", com.ld.technology.chain.ui.item5_car.license.LicenseOperationUploadActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item5_car.license.LicenseOperationUploadActivity.class, "licenseOperationUpload");
        classMap.put("licenseTransportInfo", com.ld.technology.chain.ui.item5_car.license.LicenseTransportInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item5_car.license.LicenseTransportInfoActivity.class, "licenseTransportInfo");
        classMap.put("licenseTransportUpload", com.ld.technology.chain.ui.item5_car.license.LicenseTransportUploadActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item5_car.license.LicenseTransportUploadActivity.class, "licenseTransportUpload");
        classMap.put("carAttach", com.ld.technology.chain.ui.item5_car.operate.CarAttachActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item5_car.operate.CarAttachActivity.class, "carAttach");
        classMap.put("carHire", com.ld.technology.chain.ui.item5_car.operate.CarHireActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item5_car.operate.CarHireActivity.class, "carHire");
        classMap.put("carOil", com.ld.technology.chain.ui.item5_car.operate.CarOilActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item5_car.operate.CarOilActivity.class, "carOil");
        classMap.put("carOilApply", com.ld.technology.chain.ui.item5_car.operate.CarOilApplyActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item5_car.operate.CarOilApplyActivity.class, "carOilApply");
        classMap.put("carOilApplyInfo", com.ld.technology.chain.ui.item5_car.operate.CarOilApplyInfoActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item5_car.operate.CarOilApplyInfoActivity.class, "carOilApplyInfo");
        classMap.put("carOilLogoff", com.ld.technology.chain.ui.item5_car.operate.CarOilLogoffActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item5_car.operate.CarOilLogoffActivity.class, "carOilLogoff");
        classMap.put("selectCarType", com.ld.technology.chain.ui.item5_car.select.SelectCarTypeActivity.class);
        pathMap.put(com.ld.technology.chain.ui.item5_car.select.SelectCarTypeActivity.class, "selectCarType");
        // MainActivity is registered last under "main". Registration order does not matter to
        // lookups, and because HashMap keeps no insertion order, iterating either map gives
        // entries in hash order rather than the order written here.
        classMap.put("main", com.ld.technology.chain.ui.MainActivity.class);
        // When this last put finishes, each map holds 95 entries, because no key or class repeats
        // above. If a later edit repeats one, the two sizes can drift apart.
        pathMap.put(com.ld.technology.chain.ui.MainActivity.class, "main");
    }
}
