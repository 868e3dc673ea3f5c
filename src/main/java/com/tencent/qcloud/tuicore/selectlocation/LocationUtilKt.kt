/*
 * Intent extra keys that MapPositionActivity reads for its marker.
 */
package com.tencent.qcloud.tuicore.selectlocation

const val LATITUDE = "latitude"

const val LONGITUDE = "longitude"

const val DESC = "desc"
