/*
 * Holds a vehicle record as strings and extends WebResponseBody; editEnable defaults to "0" (not
 * editable), and every other field defaults to empty.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class CarBean(
        /**
         * 车牌号
         */
        @SerializedName("Plate_Number") var plate_Number: String = "",
        /**
         * 车辆id
         */
        @SerializedName("Car_Id") var car_Id: String = "",
        /**
         * 品牌
         */
        var brand: String = "",
        /**
         * 车型
         */
        var model: String = "",
        /**
         * 1可以编辑，0不可以编辑
         */
        var editEnable: String = "0",

        /**
         * 修改后的车牌
         */
        var modifyPlate_Number: String = "",

        //汽车价格
        var swept: String = "",
        //使用年限
        var use_age: String = "",
        //0、车险1、贷款
        @SerializedName("Fee_Flag") var fee_Flag: String = "",
        @SerializedName("Define_Oil") var define_Oil: String = ""
) : WebResponseBody()
