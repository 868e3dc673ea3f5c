package com.ld.technology.chain.api

import com.lorsator.http.Link
import com.lorsator.http.annotation.GET
import com.lorsator.http.annotation.JSON
import com.lorsator.http.annotation.POST
import com.lorsator.http.annotation.Param
import com.lorsator.http.annotation.Params
import com.lorsator.http.annotation.Path
import org.json.JSONObject

/**
 * Shared ApiCar instance used by callers of these endpoints. Because it is lateinit, it has no
 * value until something assigns it, and any read before then throws
 * UninitializedPropertyAccessException. Assignment must therefore happen before the first request.
 * It is a var, so a later assignment replaces the instance for every caller that reads it
 * afterwards.
 */
lateinit var apiCar: ApiCar

/** The Java-style getter some screens call. */
@JvmName("apiCarOf")
fun getApiCar() = apiCar
//车辆、车队
interface ApiCar {

    /**
     * 校验车辆/添加车辆
     */
    @POST("/AppManageVehicle/AddVehicle")
    fun addVehicle(): Link


    //车辆列表
    @JSON
    @POST("/AppManageVehicle/List")
    @Params("limit=15")
    fun vehicleList(@Param("page") page: Int, @Param("lSysTableBtn") lSysTableBtn: String,
                    @Param("list_where") list_where: JSONObject): Link
    /**
     * 车辆数据
     * @param vehicleID 车辆绑定ID
     */
    @POST("/AppManageVehicle/CompanyVehicleCardInfo/{id}")
    fun vehicleData(@Path("id")vehicleID: String): Link

    /**
     * 获取标准车型列表
     */
    @GET("/AppManageVehicle/VehicleModelData")
    fun vehicleModelList(): Link

    /**
     * 车辆基本数据
     * @param id 绑定id
     */
    @POST("/AppManageVehicle/GetVehicleBasicData/{id}")
    fun carBaseData(@Path("id")id: String): Link

    /**
     * 车辆登记证信息
     */
    @GET("/AppManageVehicle/RegistrationCertificateViewData/{id}")
    fun carOwnerInfo(@Path("id")id: String): Link
    /**
     * 车辆经营许可证
     */
    @GET("/AppManageVehicle/CarLicenseDetail/{id}")
    fun getCarLicenseData(@Path("id")id: String): Link

    /**
     * 上传车辆经营证
     * @param id 车辆绑定id
     * @param actionType（upload:上传、auto:识别,ocr的id）
     * @param vehicleID 车辆绑定id
     */
    @JSON
    @POST("/AppManageVehicle/CarLicenseEdit")
    fun carLicenseUpload(@Param("id")id: String,@Param("vehicleID")vehicleID: String,
                         @Param("actionType")actionType: String): Link

    /**
     * 车辆营运证（挂靠专用）
     */
    @GET("/AppManageVehicle/CarOperatingLicenseDetail/{id}")
    fun getCarOperatingLicenseData(@Path("id")id: String): Link

    /**
     * 上传车辆营运证（挂靠专用）
     * @param id 车辆绑定id
     * @param actionType（upload:上传、auto:识别,ocr的id）
     * @param vehicleID 车辆绑定id
     */
    @JSON
    @POST("/AppManageVehicle/CarOperatingLicenseEdit")
    fun carOperatingLicenseUpload(@Param("id")id: String,@Param("vehicleID")vehicleID: String,
                                  @Param("actionType")actionType: String): Link
    /**
     * 设置驾驶员绑定车辆
     */
    @JSON
    @POST("/AppManageVehicle/SetBindingVehicle")
    fun setDriverRole(@Param("type")  type: Int, @Param("vehicleID") vehicleID: String,
                       @Param("driverID")  driverID: String): Link
    /**
     * 驾驶员绑定车辆列表 @param page 页码，@param id 车辆id，@param word 搜索车牌号（vehicleNumber）或司机名称（driverName）或融合通信号码（appPhone）
     */
    @GET("/AppManageVehicle/DriverBindVehicleList")
    @Params("limit=15")
    fun carDriverList(@Param("page") page: Int, @Param("vehicleID") id: String,
                      @Param("word") word: String): Link

    /**
     * 车辆认证协议信息（挂靠）  @param id 绑定ID
     */
    @GET("/AppManageVehicle/LinkedVehicleDetail/{id}")
    fun carAttachInfo(@Path("id") id: String): Link
    /**
     * 挂靠认证（挂靠） @param id 绑定ID ,@param imgNames 图片名称，@param idCard 车主身份证，@param remark 同意说明
     */
    @JSON
    @POST("/AppManageVehicle/SetLinkedVehicle")
    fun carSetAttach(@Param("id") id: String, @Param("imgNames") imgNames: String,
                     @Param("personalCard") idCard: String, @Param("remark") remark: String): Link

    /**
     * 租赁协议信息（租赁）  @param id 绑定ID
     */
    @GET("/AppManageVehicle/HireVehicleDetail/{id}")
    fun carHireInfo(@Path("id") id: String): Link

    /**
     * 租赁渣土证（租赁）  @param id 绑定ID @param url 图片名称 @param endTime 有效期 @param remark 同意说明
     */
    @JSON
    @POST("/AppManageVehicle/SetHireVehicle")
    fun carSetHire(@Param("id") id: String, @Param("url") url: String,
                   @Param("endTime") endTime: String, @Param("remark") remark: String): Link
    /**
     * 车主认证（上传证件信息）-区分站内车主、站外车主
     * @param actionType （upload:上传、auto:识别）
     * @param id 车辆绑定id
     */
    @JSON
    @POST("/AppManageVehicle/UploadCarOwner")
    fun uploadCarOwner(@Param("id")id: String, @Param("actionType")actionType: String): Link
    /**
     * Takes the same id and actionType as uploadCarOwner above (upload or auto per that method's
     * notes). It differs only in posting to the UploadCarOwner_Invited path. Both are JSON posts
     * with identical parameter keys, so a change to the keys of one should be matched in the other
     * unless the server treats the two paths differently.
     */
    @JSON
    @POST("/AppManageVehicle/UploadCarOwner_Invited")
    fun uploadCarOwnerByMessage(@Param("id")id: String, @Param("actionType")actionType: String): Link

    /**
     * 车辆运输证
     */
    @GET("/AppManageVehicle/CarTransportLicenseDetail/{id}")
    fun getCarTransportLicenseData(@Path("id")id: String): Link

    /**
     * 上传车辆运输证
     * @param id 车辆绑定id
     * @param actionType（upload:上传、auto:识别
     * @param vehicleID 车辆绑定id
     */
    @JSON
    @POST("/AppManageVehicle/CarTransportLicenseEdit")
    fun carTransportLicenseUpload(@Param("id")id: String,@Param("vehicleID")vehicleID: String,
                         @Param("actionType")actionType: String): Link
}
