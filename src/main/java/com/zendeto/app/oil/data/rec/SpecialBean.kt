package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Serializable data class wrapping one required name string; its body is empty.
 */
data class SpecialBean (var name:String):Serializable{

}
