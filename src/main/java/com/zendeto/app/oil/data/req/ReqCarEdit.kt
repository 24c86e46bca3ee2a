/*
 * Request body for editing a car; every field defaults to an empty string.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

data class ReqCarEdit(
        @SerializedName("UserId") var userId:String="",
        var car_id:String="",
        var plate_number:String="",//车牌号
        var brand :String="",//品牌
        var model:String = "" ,//型号
        var swept:String="",//排量
        var use_age:String="")//使用时长
    : BodyBean()
